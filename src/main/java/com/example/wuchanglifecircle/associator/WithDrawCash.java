/*
 * Handles a cash withdrawal request. It loads the balance and the user's bank card list, lets the
 * user add a card through WithDrawCashAdd, and checks the typed amount against the balance. It
 * then sends the request for the checked card. State is shared across callbacks: data holds the
 * balance string from getData, delMoney holds the amount being withdrawn, and withdraw_admin_list
 * holds the cards shown by the adapter. On a successful withdrawal the remaining balance goes back
 * to the caller with result code 10000.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.WithDrawCashAdapter;
import com.example.wuchanglifecircle.bean.WithDrawCashAdminModel;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.view.ListViewForScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithDrawCash extends Activity implements View.OnClickListener {
	/** 当前 Activity 实例 */
	private Activity activity;
	/** 当前 上下文 实例 */
	private Context context;
	/** LayoutInflater 实例 */
	private LayoutInflater mInflater;
	/** ConnectUtil 实例 */
	private ConnectUtil utils;

	private ListViewForScrollView withdraw_list;// 银行卡帐号列表
	private LinearLayout withdraw_add_admin;// 添加帐号
	private RelativeLayout withdraw_cash_bottom_submit;// 提交
	private TextView withdraw_price;// 显示可提现金额
	private EditText withdraw_cash_num;
	/**
	 * 金额
	 */
	private String data;
	/**
	 * Filled by getListData and extended by onActivityResult. onClick scans it for the first card
	 * whose ischeck is true.
	 */
	private List<WithDrawCashAdminModel> withdraw_admin_list;
	private WithDrawCashAdapter withdrawAdapter;// 适配器
	private WithDrawCashAdminModel wdcam;// 添加银行卡信息

	/**
	 * Set just before getMoney so the success callback can subtract it from the balance.
	 */
	private double delMoney;// 减少的金额数

	private TextView texts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash);
		InitTopView.initTop("提现申请", this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		withdraw_admin_list = new ArrayList<WithDrawCashAdminModel>();
		initView();
		initEvent();
		// Both requests start here and run independently, so the balance may arrive before or
		// after the card list.
		getData();
		getListData();
	}

	/**
	 * Initialize View
	 */
	public void initView() {
		texts = (TextView) findViewById(R.id.texts);
		// Sizes the text view to four ems.
		texts.setEms(4);
		texts.setText("交易明细");
		texts.setVisibility(View.VISIBLE);
		withdraw_price = (TextView) findViewById(R.id.withdraw_price);
		withdraw_cash_num = (EditText) findViewById(R.id.withdraw_cash_num);
		withdraw_list = (ListViewForScrollView) findViewById(R.id.withdraw_list);
		withdraw_add_admin = (LinearLayout) findViewById(R.id.withdraw_add_admin);
		withdraw_cash_bottom_submit = (RelativeLayout) findViewById(R.id.withdraw_cash_bottom_submit);
	}

	/**
	 * Event Listener
	 */
	public void initEvent() {
		texts.setOnClickListener(this);
		withdraw_add_admin.setOnClickListener(this);
		withdraw_cash_bottom_submit.setOnClickListener(this);
	}

	/**
	 * @Method_name:getData
	 * @Method_description:获取金额
	 * @return:void
	 */
	public void getData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"userapp/usercard/queryBalance.app", activity, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// The balance is kept as the raw string. Submit validation and the
							// success callback parse it later.
							data = json.getString("data");
							if (!"".equals(data)) {
								withdraw_price.setText("￥" + data);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e,
							String result) {
						e.printStackTrace();
					}
				}, 1, "正为你获取数据");
	}

	public void getListData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"userapp/usercard/mycardlist.app", activity, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// A missing or non-array "data" throws here and is caught below,
							// leaving the list and adapter as they were.
							JSONArray jsonArr = json.getJSONArray("data");
							WithDrawCashAdminModel cashmsg;
							// Cards are appended to the existing list without clearing it first.
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject obj = jsonArr.getJSONObject(i);
								cashmsg = new WithDrawCashAdminModel();
								cashmsg.id = obj.getString("id");
								cashmsg.userId = obj.getString("userId");
								cashmsg.appCode = obj.getString("appCode");
								cashmsg.cardNo = obj.getString("cardNo");
								cashmsg.channel = obj.getString("channel");
								cashmsg.bankName = obj.getString("bankName");
								cashmsg.cardName = obj.getString("cardName");
								withdraw_admin_list.add(cashmsg);
							}

							// The adapter is created once; later loads hand it the same list
							// through setData. It is reattached to the view either way.
							if (withdrawAdapter == null) {
								withdrawAdapter = new WithDrawCashAdapter(
										context, withdraw_admin_list);
							} else {
								withdrawAdapter.setData(withdraw_admin_list);
							}
							withdraw_list.setAdapter(withdrawAdapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e,
							String result) {
						e.printStackTrace();
					}
				}, 0, "");
	}

	/**
	 * 提现的请求
	 * 
	 * @param cardId
	 * @param withdrawMoney
	 */
	public void getMoney(String cardId, String withdrawMoney) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cardId", cardId);
		paramsMap.put("withdrawMoney", withdrawMoney);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"userapp/usercard/withdraw.app", activity, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							String showMessage = json.getString("showMessage");
							ToastUtil.mackToastLONG(showMessage, context);
							// Success is detected by matching showMessage against the exact text
							// "操作成功", not by a status code.
							if ("操作成功".equals(showMessage)) {
								Intent intent = new Intent(context,
										MyBalance.class);
								// With balance "120.5" and a withdrawal of 20, the caller receives
								// 100.5 as the double extra "money".
								double changeMoney = Double.parseDouble(data)
										- delMoney;
								intent.putExtra("money", changeMoney);
								setResult(10000, intent);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e,
							String result) {
						e.printStackTrace();
					}
				}, 1, "正为你获取数据");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.texts:
			Intent texts = new Intent(context, WithDrawCashDetailActivity.class);
			// The detail screen is told to show withdrawal records through the "WITHDRAW" type
			// extra.
			texts.putExtra("type", "WITHDRAW");
			startActivity(texts);
			break;
		// 添加帐号
		case R.id.withdraw_add_admin:
			Intent add = new Intent(context, WithDrawCashAdd.class);
			startActivityForResult(add, 10086);
			break;
		// 提现提交
		case R.id.withdraw_cash_bottom_submit:
			// data stays null until the balance response arrives, and is empty if the server sent
			// an empty string.
			if (data == null || "".equals(data)) {
				ToastUtil.mackToastLONG("提现金额为0", context);
				return;
			}
			String withdraw_cash = withdraw_cash_num.getText().toString()
					.trim();
			if ("".equals(withdraw_cash)) {
				ToastUtil.mackToastLONG("请输入提现金额", context);
				return;
			}
			// Only amounts above the balance are rejected. With balance "50", input "50" gives 0
			// and passes, while "50.01" is refused. Input that is no number, such as ".", is
			// refused too.
			double result;
			try {
				result = Double.parseDouble(withdraw_cash)
						- Double.parseDouble(data);
			} catch (NumberFormatException e) {
				ToastUtil.mackToastLONG("提现金额有误", context);
				return;
			}
			// A positive difference means the amount exceeds the balance. With balance "50", input
			// "60" gives 10 and is refused.
			if (result > 0) {
				ToastUtil.mackToastLONG("提现金额上限为" + data + "元", context);
				return;
			}
			// 查找选中的提现帐号
			for (int i = 0; i < withdraw_admin_list.size(); i++) {
				if (withdraw_admin_list.get(i).ischeck) {
					// Stores the amount before the request, because the asynchronous callback
					// reads delMoney to work out the remaining balance.
					delMoney = Double.parseDouble(withdraw_cash);
					getMoney(withdraw_admin_list.get(i).id, withdraw_cash);
					return;
				}
			}
			ToastUtil.mackToastLONG("请选择提现帐号", context);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a returned Intent is handled, and only request code 10086 from the add-account
		// screen.
		if (data != null) {
			/**
			 * 添加帐号的回调
			 */
			if (requestCode == 10086) {
				// The new card arrives as a Serializable under "mode" and is appended locally
				// without refetching the card list.
				wdcam = (WithDrawCashAdminModel) data
						.getSerializableExtra("mode");
				withdraw_admin_list.add(wdcam);
				if (withdrawAdapter == null) {
					withdrawAdapter = new WithDrawCashAdapter(context,
							withdraw_admin_list);
				} else {
					withdrawAdapter.setData(withdraw_admin_list);
				}
				withdraw_list.setAdapter(withdrawAdapter);
			}
		}
	}
}
