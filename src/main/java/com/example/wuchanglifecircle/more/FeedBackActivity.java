/*
 * Collects user feedback. A tap on submit checks that the text has at least five characters,
 * gathers the stored phone number, device maker, app version and API level, and posts them
 * together with the text. The screen closes only when the server answers with status 1, and the
 * server's message is toasted either way.
 */
package com.example.wuchanglifecircle.more;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.VersionUpgrade;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener {

	private EditText msg;
	private TextView submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		InitTopView.initTop("意见反馈", this);
		initView();
	}

	public void initView() {
		msg = (EditText) findViewById(R.id.feed_msg);
		submit = (TextView) findViewById(R.id.feed_submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Four characters or fewer are rejected with a toast, and nothing is sent.
		if (msg.getText().length() < 5) {
			ToastUtil.mackToastSHORT("内容不能少于5个字", this);
			return;
		}

		// Defaults to an empty string, so the contactContent key is always present even when no
		// phone number is stored.
		String phone = "";
		String phone1 = SHPUtils.getParame(this, "phone_num");
		if (phone1 != null) {
			phone = phone1;
		}

		String name = Build.MANUFACTURER;// 获取设备厂商

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("phoneType", "android");
		paramsMap.put("deviceName", name);
		paramsMap.put("contactContent", phone);
		paramsMap.put("content", msg.getText().toString());
		paramsMap.put("appVersion", VersionUpgrade.getLocalVersion());

		int currentapiVersion = Build.VERSION.SDK_INT;// 获取系统API版本
		paramsMap.put("osVersion", currentapiVersion + "");

		ConnectUtil utils = new ConnectUtil();
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "feedBackApp/addAppFeedBack.do",
				this, paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// On any other status the screen stays open with the text kept, so the
							// user can retry.
							if (1 == json.getInt("status")) {
								finish();
							}
							ToastUtil.mackToastSHORT(
									json.getString("showMessage"),
									FeedBackActivity.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// The failure handler is empty, so the screen and the typed text remain as
					// they were.
					@Override
					public void onFailureCallBack(HttpException t,
							String strMsg) {
					}
				}, 1, "正在提交");
	}

}
