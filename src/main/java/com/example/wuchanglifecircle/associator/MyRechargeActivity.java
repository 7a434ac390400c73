/*
 * Collects a recharge amount and a pay channel, asks the server for a Ping++ charge and hands it
 * to Pingpp.createPayment; the payment outcome comes back through onActivityResult. The chosen
 * channel is kept in payaway and mirrored by two check images. The amount is copied into the
 * amount field only when the server accepts the request, so the success screen shows what was
 * submitted even if the text field is edited later. On success the screen opens RechargeSuccess,
 * sets RESULT_OK and finishes, while cancel, fail and invalid only show a toast.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额充值：输入金额，选择支付宝或微信，经Ping++支付
 */
public class MyRechargeActivity extends Activity implements View.OnClickListener {

	private EditText recharge_amount;
	private ImageView alipayImg;
	private ImageView weichatImg;
	/** alipay 或 wx，未选择时为空 */
	private String payaway = "";
	/** 提交充值时的金额，支付成功后显示 */
	private String amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recharge);
		InitTopView.initTop("充值", this);
		// 余额文字由钱包页传来，已带"￥"
		TextView moneyText = (TextView) findViewById(R.id.recharge_money);
		moneyText.setText(getIntent().getStringExtra("my_money"));
		recharge_amount = (EditText) findViewById(R.id.recharge_amount);
		alipayImg = (ImageView) findViewById(R.id.recharge_alipay_check);
		weichatImg = (ImageView) findViewById(R.id.recharge_wx_check);
		findViewById(R.id.recharge_alipay).setOnClickListener(this);
		findViewById(R.id.recharge_wx).setOnClickListener(this);
		findViewById(R.id.recharge_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_alipay:
			// Choosing a channel sets payaway and swaps both check images, so after the first
			// choice exactly one appears checked.
			payaway = "alipay";
			alipayImg.setImageResource(R.drawable.order_checked);
			weichatImg.setImageResource(R.drawable.order_unchecked);
			break;
		case R.id.recharge_wx:
			payaway = "wx";
			alipayImg.setImageResource(R.drawable.order_unchecked);
			weichatImg.setImageResource(R.drawable.order_checked);
			break;
		case R.id.recharge_sure:
			// Only emptiness is checked here; any non-empty text, such as 0, goes to the server as
			// typed.
			String money = recharge_amount.getText().toString().trim();
			if ("".equals(money)) {
				ToastUtil.mackToastSHORT("请输入充值金额", this);
			} else if ("".equals(payaway)) {
				ToastUtil.mackToastSHORT("请选择支付方式", this);
			} else {
				toRecharge(money);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 成功时data为Ping++的charge，交给Ping++发起支付
	 */
	private void toRecharge(final String money) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The server receives the raw amount text and the channel string, which is alipay or wx.
		paramsMap.put("amount", money);
		paramsMap.put("billAmountChannel", payaway);
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, "userapp/usercard/recharge.app",
				MyRechargeActivity.this, paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// Status 1 means data holds the charge for Ping++. Any other status
							// shows the server's showMessage and no payment starts, and a
							// JSONException is only logged.
							if (json.getInt("status") == 1) {
								amount = money;
								Pingpp.createPayment(MyRechargeActivity.this, json.getString("data"));
							} else {
								ToastUtil.mackToastSHORT(json.getString("showMessage"), MyRechargeActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
					}
				}, 1, "正在提交充值");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a Ping++ result with RESULT_OK is handled; it carries a pay_result string, and any
		// other request or result code is ignored.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			if ("success".equals(result)) {
				Intent intent = new Intent(this, RechargeSuccess.class);
				// payaway still holds the channel chosen before paying, so the label matches it;
				// any value other than alipay is shown as WeChat.
				intent.putExtra("payawy", "alipay".equals(payaway) ? "支付宝" : "微信");
				intent.putExtra("price", amount);
				startActivity(intent);
				// Lets a caller that started this screen for a result know the recharge succeeded.
				setResult(RESULT_OK);
				finish();
			} else if ("cancel".equals(result)) {
				ToastUtil.mackToastSHORT("取消支付", this);
			} else if ("fail".equals(result)) {
				ToastUtil.mackToastSHORT("支付失败", this);
			} else if ("invalid".equals(result)) {
				ToastUtil.mackToastSHORT("支付插件未安装", this);
			}
		}
	}
}
