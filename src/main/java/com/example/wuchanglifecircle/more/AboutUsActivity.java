/*
 * Shows the "about us" screen. The local app version is written at once, and then a server request
 * fills in the support phone number and the app logo. Tapping the call row opens the dialer with
 * that number, or shows a toast while no number has been loaded. Tapping the web row opens
 * AgreementActivity.
 */
package com.example.wuchanglifecircle.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.AgreementActivity;
import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.VersionUpgrade;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends Activity implements View.OnClickListener {

	private TextView about_us_versionCode;
	private TextView about_us_callnum;
	private ImageView about_us_pic;
	private RelativeLayout about_us_call;
	private RelativeLayout about_us_web;
	/**
	 * Stays null until getData succeeds, and onClick checks it before dialing.
	 */
	private String call_num;
	private XUtilsImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		InitTopView.initTop("关于我们", this);
		initView();
		initEvent();
		getData();
	}

	public void initView() {
		mImageLoader = MyApplication.instance.mImageLoader;
		about_us_versionCode = (TextView) findViewById(R.id.about_us_versionCode);
		about_us_callnum = (TextView) findViewById(R.id.about_us_callnum);
		about_us_pic = (ImageView) findViewById(R.id.about_us_pic);
		about_us_call = (RelativeLayout) findViewById(R.id.about_us_call);
		about_us_web = (RelativeLayout) findViewById(R.id.about_us_web);

		// Built from the installed version, so it shows even when the request fails.
		about_us_versionCode.setText("for Android V"
				+ VersionUpgrade.getLocalVersion());
	}

	public void initEvent() {
		about_us_call.setOnClickListener(this);
		about_us_web.setOnClickListener(this);
	}

	private void getData() {
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"appInfo/getSysAppIntriInfo.do", this, null, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							// The response must hold a data object. If customerPhone is present
							// but appLogo is missing, the number is already set and shown before
							// the exception skips the logo.
							JSONObject data = new JSONObject(result)
									.getJSONObject("data");
							call_num = data.getString("customerPhone");
							about_us_callnum.setText(call_num);
							mImageLoader.display(about_us_pic,
									data.getString("appLogo"), false);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailureCallBack(HttpException t,
							String strMsg) {
						t.printStackTrace();
					}
				}, 0, null);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.about_us_call:
			// Before the response arrives, or after it fails, a toast is shown instead of the
			// dialer.
			if (null != call_num) {
				Uri uri = Uri.parse("tel:" + call_num);
				// ACTION_DIAL opens the dialer with the number filled in and leaves the call to
				// the user.
				intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} else {
				ToastUtil.mackToastSHORT("暂无联系号码",
						this.getApplicationContext());
			}
			break;

		case R.id.about_us_web:
			intent = new Intent(this.getApplicationContext(),
					AgreementActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
