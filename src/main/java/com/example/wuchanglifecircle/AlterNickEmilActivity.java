/*
 * Lets the user edit a nickname handed in through the launching intent and save it to the server.
 * Tapping save trims the text, rejects it if empty, and posts it as nickName through ConnectUtil.
 * When the reply's status is 1, the name is cached in shared preferences under "usernickname" and
 * result 888 is set for the caller. Once the reply parses, its showMessage is toasted and the
 * screen closes whatever the status.
 */
package com.example.wuchanglifecircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterNickEmilActivity extends Activity implements View.OnClickListener {
	EditText contentText;
	TextView saveText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_nick_emi);
		String nick = getIntent().getStringExtra("nick");
		InitTopView.initTop("昵称", this);
		findViews(nick);
	}

	private void findViews(String nick) {
		contentText = (EditText) findViewById(R.id.alter_nick_text);
		// The extra may be absent, in which case the field starts empty.
		if (nick != null) {
			contentText.setText(nick);
		}
		// The shared top bar's right-hand text view is made visible, relabelled and reused here as
		// the save button.
		saveText = (TextView) findViewById(R.id.texts);
		saveText.setVisibility(View.VISIBLE);
		saveText.setTextColor(getResources().getColor(R.color.white));
		saveText.setText("保存");
		saveText.setOnClickListener(this);
		findViewById(R.id.alter_nick_icon_delect).setOnClickListener(this);
	}

	/**
	 * Only the save text and the delete icon register this listener, so every id other than the
	 * save text is treated as the delete icon and clears the field.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.texts) {
			final String nickname = contentText.getText().toString().trim();
			if ("".equals(nickname)) {
				ToastUtil.mackToastSHORT("昵称不能为空", getApplicationContext());
			} else {
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("nickName", nickname);
				new ConnectUtil().toConntectServer(
						HttpRequest.HttpMethod.POST, "userapp/modifySelf.app",
						AlterNickEmilActivity.this, paramsMap,
						new ConnectUtil.CallBack() {

							public void onSuccessCallBack(String result) {
								try {
									JSONObject json = new JSONObject(result);
									if (json.getInt("status") == 1) {
										Intent intent = new Intent();
										SHPUtils.saveParame(
												getApplicationContext(),
												"usernickname", nickname);
										// Result 888 carries an empty intent, so it only signals
										// that the nickname changed; the new name itself is
										// written only to shared preferences.
										setResult(888, intent);
									}
									ToastUtil.mackToastSHORT(
											json.getString("showMessage"),
											getApplicationContext());
									AlterNickEmilActivity.this.finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							public void onFailureCallBack(HttpException e,
									String result) {
								ToastUtil.mackToastSHORT(result,
										getApplicationContext());
							}
						}, 1, "正在为你保存");
			}
		} else {
			contentText.setText("");
		}
	}
}
