/*
 * Shows a recharge confirmation with the payment method and amount passed in as the "payawy" and
 * "price" extras. Its only button closes the screen.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.InitTopView;

/**
 * 充值成功界面
 */
public class RechargeSuccess extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recharge_success_activity);
		InitTopView.initTop("充值成功", this);
		Intent intent=getIntent();
		String price=intent.getStringExtra("price");
		String payawy=intent.getStringExtra("payawy");
		initView(price,payawy);
	}
	
	public void initView(String price,String payawy){
		TextView payawyText = (TextView) findViewById(R.id.recharge_payawy);
		TextView  recharge_priceText = (TextView) findViewById(R.id.recharge_price);
		payawyText.setText(payawy);
		// The amount is shown as received, with the yuan sign in front.
		recharge_priceText.setText("￥"+price);
		findViewById(R.id.recharge_submit).setOnClickListener(this);	
		}

	@Override
	public void onClick(View v) {
	 // Only recharge_submit registers this listener, so any click here just closes the screen.
	 finish();
	}
}
