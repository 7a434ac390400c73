/*
 * Withdrawal management screen with a style text, three inputs and a submit area. Click listeners
 * are attached to the style text and the submit area, but onClick handles no id, so taps on them
 * do nothing.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.InitTopView;

public class WithDrawCashManage extends Activity implements View.OnClickListener {
	private Activity activity;
	private Context context;
	private LayoutInflater mInflater;
	private TextView manage_style ;
	/**
	 * These inputs are only looked up in initView; no shown code reads their text.
	 */
	private EditText manage_diy,manage_account,manage_num;
	private RelativeLayout manage_bottom_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_manage);
		InitTopView.initTop("提现管理", this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		initView();
		initEvent();
	}
	

	public void initView() {
        manage_style = (TextView) findViewById(R.id.manage_style);
        manage_diy = (EditText) findViewById(R.id.manage_diy);
        manage_account = (EditText) findViewById(R.id.manage_account);
        manage_num = (EditText) findViewById(R.id.manage_num);
        manage_bottom_submit = (RelativeLayout) findViewById(R.id.manage_bottom_submit);
        
	}

	public void initEvent() {
		manage_style.setOnClickListener(this);
		manage_bottom_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every id falls through to default and returns, so nothing is validated or sent.
		switch (v.getId()) {
		default:
			return;
		}
		
	}
	

}
