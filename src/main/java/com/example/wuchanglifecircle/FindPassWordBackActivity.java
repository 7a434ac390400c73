/*
 * Resets a forgotten password using a verification code that the server issues for a phone number.
 * Both buttons share onClick, which first requires a non-empty phone that
 * CheckStringUtil.checkAccount accepts. The code button then asks the server for a code, while the
 * confirm button also requires a code and a password of at least six characters before posting the
 * reset. The code and password fields carry the values checked in onClick into connectServer,
 * which reads them only for a reset. A successful reset opens MainActivity and closes this screen.
 */
package com.example.wuchanglifecircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.example.wuchanglifecircle.util.CheckStringUtil;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.StringUtil;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class FindPassWordBackActivity extends Activity implements View.OnClickListener {
	private EditText phoneEdit,checkCodeEdit,passwordEdit;
	private String code,password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		InitTopView.initTop("找回密码", this);
		findViews();
	}

	private void findViews() {
		phoneEdit = (EditText) findViewById(R.id.forget_phone);
		checkCodeEdit = (EditText) findViewById(R.id.forget_checkcode);
		passwordEdit = (EditText) findViewById(R.id.forget_password);
		findViewById(R.id.forget_find_sure).setOnClickListener(this);
		findViewById(R.id.forget_getcheckcode_btn).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		String phoneStr = "";
		phoneStr = phoneEdit.getText().toString().trim();
		if ("".equals(phoneStr)) {
			ToastUtil.mackToastSHORT("请填写联系电话",this);
		} else {
			String checkAccountResult = CheckStringUtil
					.checkAccount(phoneStr);
			// checkAccount returns null for an acceptable phone; otherwise it returns a message,
			// which is shown as is.
			if (checkAccountResult != null) {
				ToastUtil.mackToastSHORT(checkAccountResult,this);
			} else {
				if (id==R.id.forget_getcheckcode_btn) {
					connectServer(phoneStr, "userapp/getPasswordRegCode.do", 1);
				}else {
					code = checkCodeEdit.getText().toString().trim();
					if ("".equals(code)) {
						ToastUtil.mackToastSHORT("验证码不能为空",this);
					} else {
						password = passwordEdit.getText().toString().trim();
						if ("".equals(password)) {
							ToastUtil.mackToastSHORT("请输入登录密码",this);
						} else {
							// Length is taken after trimming, so "  abc12 " becomes "abc12", which
							// is five characters long and is rejected.
							if (password.length()<6) {
								ToastUtil.mackToastSHORT("密码少于六位！",this);
							}else {
								connectServer(phoneStr, "userapp/backePassword.do", 2);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * type 1 requests a code and sends only userName. type 2 performs the reset and adds the
	 * hashed password and the typed code as regCode.
	 */
	private void connectServer(String phoneStr, String url,final int type) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userName", phoneStr);
		if (type==2) {
			paramsMap.put("passWord", StringUtil.getMD5String(password));
			paramsMap.put("regCode", code);
		}
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, url,
				this, paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.getInt("status")==1) {
								// A status of 1 for a code request only shows the server message,
								// which leaves the user on this screen to type the code.
								if (type==2) {
									Intent intent = new Intent(FindPassWordBackActivity.this,MainActivity.class);
									startActivity(intent);
									FindPassWordBackActivity.this.finish();
								}
							}
							ToastUtil.mackToastSHORT(json.getString("showMessage"),
									FindPassWordBackActivity.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						Log.i("", result);
					}
				}, 1, "正在为您提交预约信息请稍后");
	}
}
