/*
 * Sends xUtils HTTP requests to the configured server and manages an optional loading dialog
 * around them. toConntectServer builds the request body from a fixed appCode plus the caller's
 * map, and adds a ticket header read from SHPUtils COOKIE. It then calls the CallBack's success or
 * failure method and dismisses the dialog afterwards. The dialog's view and its Dialog are created
 * once per ConnectUtil instance and reused by later showProgressDialog calls, so one instance
 * keeps one dialog bound to the first Activity that showed it.
 */
package com.example.wuchanglifecircle.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @描述：联网工具类
 */
public class ConnectUtil {
	private Activity activity;
	private Dialog progressDialog;
	private View v;
	protected AnimationDrawable mAnimation; // 加载对话框中的动画
	private int showPro;
	private String msg;
	public interface CallBack {
		void onSuccessCallBack(String result);

		void onFailureCallBack(HttpException e, String result);
	}
	public void toConntectServer(final HttpRequest.HttpMethod method, final String url, final Activity act, final Map<String, String> paramsMap,
			 final CallBack callback, int showPro, String msg) {
		this.msg = msg;
		activity = act;
		// Only showPro 1 opens the dialog, and flag 0 makes that dialog cancelable with the back
		// key.
		if (showPro == 1) {
			showProgressDialog(activity, msg, 0);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("appCode", "WU_CHANG_APP");
		// The stored cookie value is sent as the "ticket" header; getParame returns null when
		// nothing has been saved under COOKIE.
		params.addHeader("ticket", SHPUtils.getParame(activity, SHPUtils.COOKIE));
		// A null map is accepted, and then only appCode is sent in the body.
		if (paramsMap != null) {
			Set<String> s = paramsMap.keySet();
			for (Iterator<String> it = s.iterator(); it.hasNext();) {
				String key = it.next();
				String value = paramsMap.get(key);
				params.addBodyParameter(key, value);
			}
		}
		HttpUtils mHttpUtils = new HttpUtils();
		// The relative path is appended to CommonConfig.getServerUrl(), for example
		// "tipsApp/getTipsListByAppPage.do".
		mHttpUtils.send(method, CommonConfig.getServerUrl() + url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String result) {
				// The caller's callback runs first, then a short toast shows the exception code
				// joined directly to the raw result text, and only then is the dialog closed.
				callback.onFailureCallBack(exception, result);
				ToastUtil.mackToastSHORT("" + exception.getExceptionCode() + result, act);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// The caller gets the raw response body, and the dialog is dismissed only after
				// the callback returns, so the caller's parsing happens while the dialog is still
				// showing.
				callback.onSuccessCallBack(info.result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} 
		});
	}
	public void showProgressDialog(Activity activity, String msg, int flag) {
		LayoutInflater mInflater = LayoutInflater.from(activity);
		// The view is inflated once and reused, so each later call only updates the same text and
		// image views.
		if (v == null) {
			v = mInflater.inflate(R.layout.dialogview, null);
		}
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView alertText = (TextView) v.findViewById(R.id.msg);
		if (msg != null && !"".equals(msg)) {
			alertText.setVisibility(View.VISIBLE);
			alertText.setText(msg);
		} else {
			alertText.setVisibility(View.GONE);
		}

		mAnimation = (AnimationDrawable) img.getBackground();
		// Starting the animation is posted to the view's message queue, so it runs after the
		// current call has finished instead of inside it.
		img.post(new Runnable() {
			@Override
			public void run() {
				mAnimation.start();
			}

		});
		if (progressDialog == null) {
			progressDialog = new Dialog(activity, R.style.MyDialog);
			progressDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// A flag of 1 blocks cancellation, and any other value allows it.
		if (flag == 1) {
			progressDialog.setCancelable(false);
		} else {
			progressDialog.setCancelable(true);
		}
		// This check stops a second call from showing the same dialog again.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 方法描述： progressDismiss
	 * void
	 */
	public void progressDismiss() {
		// This method can be called even when no dialog was ever created.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
