/*
 * Shows the saved avatar and name read through SHPUtils, and routes clicks to the nickname editor,
 * the password screen or logout. The nickname editor is started for a result so the name can be
 * redrawn on return. Logout removes the stored user keys, broadcasts headandname and closes the
 * screen.
 */
package com.example.wuchanglifecircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.view.CircleImageView;

/**
 * 设置：头像、昵称，修改昵称、修改密码、退出登录
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private CircleImageView setting_icon;
	private TextView setting_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		InitTopView.initTop("设置", this);
		setting_icon = (CircleImageView) findViewById(R.id.setting_icon);
		setting_name = (TextView) findViewById(R.id.setting_name);
		findViewById(R.id.setting_nick).setOnClickListener(this);
		findViewById(R.id.setting_password).setOnClickListener(this);
		findViewById(R.id.setting_exit).setOnClickListener(this);
		changeHead();
		changeName();
	}

	/**
	 * 头像：有保存的头像地址就加载，否则默认头像
	 */
	private void changeHead() {
		String head = SHPUtils.getParame(this, "userheadpath");
		if (head != null) {
			MyApplication.getInstance().mImageLoader.display(setting_icon, head, false);
		} else {
			setting_icon.setImageResource(R.drawable.userhead);
		}
	}

	/**
	 * 名字：昵称，没有昵称时显示手机号
	 */
	private void changeName() {
		String nick = SHPUtils.getParame(this, "usernickname");
		// An empty nickname is treated like a missing one, so a user who never set one sees their
		// phone_num instead.
		if (nick == null || "".equals(nick)) {
			setting_name.setText(SHPUtils.getParame(this, "phone_num"));
		} else {
			setting_name.setText(nick);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_nick:
			Intent nick = new Intent(this, AlterNickEmilActivity.class);
			// The current nickname is passed so the editor can prefill it; it is null when none is
			// saved.
			nick.putExtra("nick", SHPUtils.getParame(this, "usernickname"));
			startActivityForResult(nick, 888);
			break;
		case R.id.setting_password:
			startActivity(new Intent(this, AlterPassWordActivity.class));
			break;
		case R.id.setting_exit:
			exitLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除保存的用户，通知会员中心回到未登录状态
	 */
	private void exitLogin() {
		// Stored values are cleared before the broadcast is sent, so receivers that reread them
		// find the logged-out state.
		SHPUtils.removeUserData(this);
		SHPUtils.removeKey(this, "cookie");
		SHPUtils.removeKey(this, "phone_num");
		SHPUtils.removeKey(this, "usernickname");
		SHPUtils.removeKey(this, "ispartner");
		SHPUtils.removeKey(this, "user_email");
		SHPUtils.removeKey(this, "address_model");
		sendBroadcast(new Intent("headandname"));
		ToastUtil.mackToastSHORT("已退出登录", getApplicationContext());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改昵称成功返回888
		if (resultCode == 888) {
			// Rereads usernickname, so an empty nickname after editing falls back to the phone
			// number again.
			changeName();
		}
	}
}
