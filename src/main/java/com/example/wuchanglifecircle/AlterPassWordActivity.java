/*
 * Changes the signed-in user's password after checking the form on the device. The confirm button
 * runs its checks in a fixed order: original password present, new password present, confirmation
 * present, and both new entries equal. The first failing check shows its toast and stops. Only
 * then does toSubmit send MD5 hashes of the old and new passwords to modifyPassword.app, and the
 * server's showMessage is toasted for any reply that parses.
 */
package com.example.wuchanglifecircle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.StringUtil;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPassWordActivity extends Activity {

	EditText oriPassText,newPassText1,newPassText2;

	TextView sureText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_password);
		InitTopView.initTop("修改密码", this);
		oriPassText = (EditText) findViewById(R.id.alter_password_phone);
		newPassText1 = (EditText) findViewById(R.id.alter_password_newpass1);
		newPassText2 = (EditText) findViewById(R.id.alter_password_newpass2);
		sureText = (TextView) findViewById(R.id.alter_password_btn);
		sureText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String oriStr = oriPassText.getText().toString().trim();
				if ("".equals(oriStr)) {
					ToastUtil.mackToastSHORT("请输入原始密码",AlterPassWordActivity.this);
				}else {
					String new1 = newPassText1.getText().toString().trim();
					if (("").equals(new1)) {
						ToastUtil.mackToastSHORT("请输入密码", AlterPassWordActivity.this);
					}else {
						String new2 = newPassText2.getText().toString().trim();
						if (("").equals(new2)) {
							ToastUtil.mackToastSHORT("请输入确认密码", AlterPassWordActivity.this);
						} else {
							// Both entries are compared after trimming, so "abc123 " and "abc123"
							// count as the same. On a mismatch both new fields are cleared, but
							// the original password is kept.
							if (!new1.equals(new2)) {
								ToastUtil.mackToastSHORT("两次输入的密码不同，请重新输入", AlterPassWordActivity.this);
								newPassText1.setText("");
								newPassText2.setText("");
							} else {
								toSubmit(oriStr,new1);
							} 
						}
					}
 				}
			}
		});
	}
	
	protected void toSubmit(String oriStr, String new1) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Both values are hashed with the same helper, so only hashes go into the parameter map
		// and the server compares hashes, not plain passwords.
		paramsMap.put("oldPassWord", StringUtil.getMD5String(oriStr));
		paramsMap.put("passWord", StringUtil.getMD5String(new1));
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"userapp/modifyPassword.app", this, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							ToastUtil.mackToastSHORT(json.getString("showMessage"),AlterPassWordActivity.this);
							// On any other status the screen stays open, so the user can correct
							// the form and try again.
							if (json.getInt("status")==1) {
								AlterPassWordActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
					}
				}, 1, "正为你提交");
		
	}
}
