/*
 * Runs the registration screen. Every click first validates the phone number, then either requests
 * a verification code or submits the registration. A code request starts a 60-second countdown: a
 * TimerTask posts message 1 each second, and the handler decrements seconds and relabels the
 * button until the countdown ends. flag blocks new requests while it runs. A successful
 * registration saves the user's profile to preferences, broadcasts "phonechange" so MainActivity
 * refreshes, opens MainActivity and finishes.
 */
package com.example.wuchanglifecircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wuchanglifecircle.util.CheckStringUtil;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.StringUtil;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends Activity implements View.OnClickListener {

	private EditText phoneEdit;

	private EditText checkCodeEdit;
	private EditText passwordEdit;
	private EditText registcodeEdit;

	private TextView regist_getcheckcode_btn;

	private Timer timer;
	private MyTimerTask mTimerTask;
	private int seconds;
	/**
	 * True while the countdown runs; the handler clears it at the end. onClick ignores code
	 * requests while it is set.
	 */
	private boolean flag;

	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;

	private String password;
	private String code;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Example: seconds starts at 60. The first tick, one second after scheduling,
				// shows 59. After 59 ticks seconds is 1, so the 60th tick ends the countdown,
				// about a minute after the request.
				if (seconds > 1) {
					seconds--;
					regist_getcheckcode_btn.setText("重新获取(" + seconds + ")");
				} else {
					flag = false;
					// The tag mirrors flag ("0" while counting, "1" when free) but is not read in
					// this class.
					regist_getcheckcode_btn.setTag("1");
					regist_getcheckcode_btn.setText("获取验证码");
					regist_getcheckcode_btn.setTextColor(getResources().getColor(R.color.child_title));
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rigest);
		InitTopView.initTop("注册", this);

		/** 初始化代码 */
		activity = this;
		this.context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);

		findView();

	}

	private void findView() {
		registcodeEdit = (EditText) findViewById(R.id.regist_code);
		phoneEdit = (EditText) findViewById(R.id.regist_phone);
		checkCodeEdit = (EditText) findViewById(R.id.regist_checkcode);
		passwordEdit = (EditText) findViewById(R.id.regist_password);
		findViewById(R.id.regist_btn).setOnClickListener(this);
		regist_getcheckcode_btn = (TextView) findViewById(R.id.regist_getcheckcode_btn);

		regist_getcheckcode_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		String phoneStr = phoneEdit.getText().toString().trim();
		// The phone number is checked for both buttons, so an empty or rejected number stops a
		// code request as well as a registration.
		if ("".equals(phoneStr)) {
			ToastUtil.mackToastSHORT("请填写联系电话", this);
		} else {
			String checkAccountResult = CheckStringUtil.checkAccount(phoneStr);
			// checkAccount returns null when the number is acceptable, otherwise the message to
			// show.
			if (checkAccountResult != null) {
				ToastUtil.mackToastSHORT(checkAccountResult, this);
				return;
			} else {
				if (id == R.id.regist_getcheckcode_btn) {
					if (!flag) {
						setUnClick();
						connectServer(phoneStr, "userapp/getRegistRegCode.do", 1);
					}
				} else {

					code = checkCodeEdit.getText().toString().trim();
					if ("".equals(code)) {
						ToastUtil.mackToastSHORT("验证码不能为空", this);
					} else {
						password = passwordEdit.getText().toString().trim();
						if ("".equals(password)) {
							ToastUtil.mackToastSHORT("请输入登录密码", this);
						} else {
							// The length is measured after trim, so leading or trailing spaces do
							// not count toward the six characters.
							if (password.length() < 6) {
								ToastUtil.mackToastSHORT("密码少于六位！", this);
							} else {
								connectServer(phoneStr, "userapp/regist.do", 2);
							}
						}
					}
				}
			}
		}

	}

	private void setUnClick() {
		regist_getcheckcode_btn.setTag("0");
		flag = true;
		seconds = 60;
		regist_getcheckcode_btn.setText("重新获取(" + seconds + ")");
		regist_getcheckcode_btn.setTextColor(getResources().getColor(R.color.gray_text));
		// A daemon timer, so it does not keep the process alive. It is cancelled by the handler at
		// the end of the countdown or in onDestroy.
		timer = new Timer(true);
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimerTask = new MyTimerTask();
		// The first tick comes one second after the request, matching the 60 already shown.
		timer.schedule(mTimerTask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// 界面销毁时停止倒计时
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// The task runs on the timer's thread. Posting to the handler moves the button update
			// onto the main thread.
			RegistActivity.this.handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Type 1 sends only userName, for the code request. Type 2 adds the MD5 of the password, the
	 * entered code and an optional invitation code, for registration.
	 */
	private void connectServer(String phoneStr, String url, final int type) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userName", phoneStr);
		if (type == 2) {
			paramsMap.put("passWord", StringUtil.getMD5String(password));
			paramsMap.put("regCode", code);
			String yaoqingcode = registcodeEdit.getText().toString();
			// The invitation field is not trimmed. Only an entry of exactly 6 characters is sent;
			// any other length is silently left out.
			if (!"".equals(yaoqingcode) && yaoqingcode.length() == 6) {
				paramsMap.put("invitationCode", yaoqingcode);
			}
		}
		
		ConnectUtil connectUtil = new ConnectUtil();
		connectUtil.toConntectServer(HttpRequest.HttpMethod.POST, url, RegistActivity.this, paramsMap, new ConnectUtil.CallBack() {

			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Status 1 means success. Any other status shows the server's showMessage.
					if (json.getInt("status") == 1) {

						ToastUtil.mackToastSHORT(json.getString("showMessage"), RegistActivity.this);
						if (type == 2) {
							JSONObject dataObj = json.getJSONObject("data");
							
							SHPUtils.saveParame(RegistActivity.this, "cookie", dataObj.getString("ticket"));
							// A new account starts as non-partner "0", which MainActivity parses
							// with Integer.valueOf when it handles "phonechange".
							SHPUtils.saveParame(RegistActivity.this, "ispartner", "0");
							SHPUtils.saveParame(RegistActivity.this, "phone_num", dataObj.getString("userName"));
							SHPUtils.saveParame(RegistActivity.this, "USER_ID", dataObj.getString("userId"));
							SHPUtils.saveParame(RegistActivity.this, "username", dataObj.getString("name"));
							SHPUtils.saveParame(RegistActivity.this, "usernickname", dataObj.getString("nickName"));
							SHPUtils.saveParame(RegistActivity.this, "usersex", dataObj.getInt("sex") + "");
							SHPUtils.saveParame(RegistActivity.this, "userheadpath", dataObj.getString("headUrl"));
							SHPUtils.saveParame(RegistActivity.this, "user_email", dataObj.getString("email"));
							// Sent after the profile keys are saved, so MainActivity's receiver
							// reads the new USER_ID and ispartner.
							Intent broIntent = new Intent("phonechange");
							sendBroadcast(broIntent);
							Intent intent = new Intent(RegistActivity.this, MainActivity.class);
							RegistActivity.this.startActivity(intent);
							finish();
						}
					} else {
						ToastUtil.mackToastSHORT(json.getString("showMessage"), RegistActivity.this);
						// Setting seconds to 0 makes the next tick take the else branch, which
						// stops the countdown and re-enables the code button at once. If no
						// countdown is running, it has no visible effect.
						seconds = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {
				// A failure is only logged; the countdown, if running, continues.
				Log.i("", result);
			}
		}, 1, "正在为您提交预约信息请稍后");
	}

}
