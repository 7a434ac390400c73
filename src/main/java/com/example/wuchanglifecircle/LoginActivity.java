/*
 * Signs the user in with a phone number and password and caches the returned profile on the
 * device. onClick checks that the phone is non-empty and accepted by CheckStringUtil.checkAccount,
 * and that the password is non-empty; toLogin then posts the phone and the MD5 hash of the
 * password to login.do. On status 1 the ticket and profile fields go to shared preferences, a
 * "phonechange" broadcast is sent and the screen closes. The server's showMessage is toasted for
 * any reply that parses. The forgot-password link opens FindPassWordBackActivity, and the top
 * bar's text, relabelled as register, opens RegistActivity.
 */
package com.example.wuchanglifecircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wuchanglifecircle.util.CheckStringUtil;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ShowSoftInput;
import com.example.wuchanglifecircle.util.StringUtil;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText phoneEdit, password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		InitTopView.initTop("登录", this);
		// The shared top bar's right-hand text view becomes the register entry and is handled by
		// the same onClick under R.id.texts.
		TextView rigistText = (TextView) findViewById(R.id.texts);
		rigistText.setVisibility(View.VISIBLE);
		rigistText.setText("注册");
		rigistText.setOnClickListener(this);
		findviews();
	}

	private void findviews() {
		phoneEdit = (EditText) findViewById(R.id.login_phone);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_forget_password).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		ShowSoftInput.showSoftInput(phoneEdit, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 登录
		case R.id.login_btn:
			String phoneStr = phoneEdit.getText().toString().trim();
			if ("".equals(phoneStr)) {
				ToastUtil.mackToastSHORT("请填写联系电话", this);
				// Each failed check shows its toast and breaks out of the switch, so the later
				// checks and the request do not run.
				break;
			} else {
				String checkAccountResult = CheckStringUtil
						.checkAccount(phoneStr);
				if (checkAccountResult != null) {
					ToastUtil.mackToastSHORT(checkAccountResult, this);
					break;
				} else {
					String pass = password.getText().toString().trim();
					if ("".equals(pass)) {
						ToastUtil.mackToastSHORT("请填写密码", this);
						break;
					} else {
						HashMap<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("userName", phoneStr);
						paramsMap.put("passWord", StringUtil.getMD5String(pass));
						// toLogin builds its own parameter map from the raw phone and password and
						// hashes the password itself.
						toLogin(phoneStr,pass);
					}
				}
			}
			break;
		// 忘记密码
		case R.id.login_forget_password:
			Intent intentforeet = new Intent(this,
					FindPassWordBackActivity.class);
			startActivity(intentforeet);
			break;
		// 注册
		case R.id.texts:
			Intent intentToRegist = new Intent(this,RegistActivity.class);
			startActivity(intentToRegist);
			break;
		default:
			break;
		}

	}

	private void toLogin(String phoneStr, String pass) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userName", phoneStr);
		paramsMap.put("passWord", StringUtil.getMD5String(pass));
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"userapp/login.do", this, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.getInt("status")==1) {
								// The fields are read one at a time, so a missing key throws
								// partway through. Any values saved before it remain, no toast is
								// shown and the screen stays open.
								JSONObject dataObj = json.getJSONObject("data");
								SHPUtils.saveParame(LoginActivity.this, "cookie", dataObj.getString("ticket"));
								// Integer fields are stored as strings by appending "", so an
								// isPartner of 1 is saved as "1".
								SHPUtils.saveParame(LoginActivity.this, "ispartner", dataObj.getInt("isPartner")+"");
								SHPUtils.saveParame(LoginActivity.this, "phone_num", dataObj.getString("userName"));
								SHPUtils.saveParame(LoginActivity.this, "USER_ID", dataObj.getString("userId"));
								SHPUtils.saveParame(LoginActivity.this, "username", dataObj.getString("name"));
								SHPUtils.saveParame(LoginActivity.this, "usernickname", dataObj.getString("nickName"));
								SHPUtils.saveParame(LoginActivity.this, "usersex", dataObj.getInt("sex")+"");
								SHPUtils.saveParame(LoginActivity.this, "userheadpath", dataObj.getString("headUrl"));
								SHPUtils.saveParame(LoginActivity.this, "user_email", dataObj.getString("email"));
								// The "phonechange" broadcast is sent only after every saveParame
								// call above has run.
								Intent broIntent = new Intent("phonechange");
								sendBroadcast(broIntent);
								Intent intent = new Intent(LoginActivity.this,MainActivity.class);
								LoginActivity.this.finish();
							}
							ToastUtil.mackToastSHORT(json.getString("showMessage"),
									LoginActivity.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						// Network failures are only logged here, with an empty tag.
						Log.i("", result);
					}
				}, 1, "正在为你提交");
	}
}
