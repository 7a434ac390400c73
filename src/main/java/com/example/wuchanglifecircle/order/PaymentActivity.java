package com.example.wuchanglifecircle.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.associator.MyBooks;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类名称：PaymentActivity
 * @类描述：订单支付页面
 * 
 */
public class PaymentActivity extends Activity implements View.OnClickListener {
	
	private TextView sureText; // 确认支付按钮
	
	private ImageView yueImg; // 余额选择图片
	private ImageView weichatImg; // 微信支付选择图片
	private ImageView alipayImg; // 支付宝选中图片
	private TextView priceText; // 需要支付的价格
	private TextView newestText; // 余额显示
	private TextView yu_e_Text; // 余额
	
	/**
	 * Sent to the server only when type is non-null; the partner purchase posts no order ids.
	 */
	private String mainOrderIds; // 订单id;
	/**
	 * Null means the partner purchase; otherwise an order payment, where "books" or "submitOreder"
	 * decides what happens after a payment.
	 */
	private String type;	// 支付用的参数
	
	/**
	 * Stays null until queryBalance answers with status 1, so the balance row can tell "still
	 * loading" apart from "too little money".
	 */
	protected Float newestPrice;	// 余额
	private String price;	// 需要支付的初始金额
	
	/**
	 * Empty means nothing is chosen yet, and the confirm button refuses to submit. The values
	 * "balance", "alipay" and "wx" are sent unchanged as billAmountChannel and also decide how the
	 * server reply is handled.
	 */
	private String payaway = "";	// 支付方式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		
		// This title is replaced below once type has been read.
		InitTopView.initTop("订单支付", PaymentActivity.this);
		
		Intent intent = getIntent();
		// 是多个订单的合并支付
		mainOrderIds = intent.getStringExtra("mainOrderIds");
		type = getIntent().getStringExtra("type");
		if (type == null) {
			// 成为合伙人
			InitTopView.initTop("支付成为合伙人", PaymentActivity.this);
		} else {
			InitTopView.initTop("订单支付", PaymentActivity.this);
		}
		price = intent.getStringExtra("totalMoney");

		findViewById(R.id.yu_e_rela).setOnClickListener(this);
		findViewById(R.id.alipay_rela).setOnClickListener(this);
		findViewById(R.id.weichat_rela).setOnClickListener(this);
		findViewById(R.id.sure_pay).setOnClickListener(this);

		yueImg = (ImageView) findViewById(R.id.yu_e_icon_check);
		alipayImg = (ImageView) findViewById(R.id.aliba_pay_check);
		weichatImg = (ImageView) findViewById(R.id.weixin_pay_check);
		priceText = (TextView)findViewById(R.id.welltopay_price);
		priceText.setText("￥" + price);
		newestText = (TextView) findViewById(R.id.newest_price);
		
		// The request runs asynchronously, so until it answers the balance row only shows a
		// loading toast.
		toGetNewestPrice();
	}

	private void toGetNewestPrice() {
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"userapp/usercard/queryBalance.app", PaymentActivity.this, null,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {

						try {
							JSONObject json = new JSONObject(result);
							// Only status 1 fills newestPrice. Any other status, or a
							// JSONException, leaves it null.
							if (json.getInt("status") == 1) {
								// 成功
								String priceN = json.getString("data");
								newestPrice = Float.valueOf(priceN);
								newestText.setText("余额: ￥" + priceN);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException exception,
							String mag) {

					}
				}, 0, "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.yu_e_rela :
				// 余额支付
				if (price == null || newestPrice == null) {
					ToastUtil.mackToastSHORT("正在加载余额，请稍后", PaymentActivity.this);
					return;
				}
				// Example: a balance of 20.5 and a price of "30" give 20.5 < 30.0, so the toast
				// shows and payaway keeps its earlier value.
				if (newestPrice < Float.valueOf(price)) {
					ToastUtil.mackToastSHORT("余额少于支付金额", PaymentActivity.this);
					return;
				}
				payaway = "balance";
				// Only one check mark is visible at a time. The balance mark uses INVISIBLE rather
				// than GONE when another row is picked.
				yueImg.setVisibility(View.VISIBLE);
				weichatImg.setVisibility(View.GONE);
				alipayImg.setVisibility(View.GONE);
				break;
			case R.id.alipay_rela :
				payaway = "alipay";
				yueImg.setVisibility(View.INVISIBLE);
				weichatImg.setVisibility(View.GONE);
				alipayImg.setVisibility(View.VISIBLE);
				break;
			case R.id.weichat_rela :
				payaway = "wx";
				yueImg.setVisibility(View.INVISIBLE);
				weichatImg.setVisibility(View.VISIBLE);
				alipayImg.setVisibility(View.GONE);
				break;
			case R.id.sure_pay :
				if ("".equals(payaway)) {
					ToastUtil.mackToastSHORT("请选择支付方式", PaymentActivity.this);
					return;
				}
				String url;
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				url = "mall/app/order/payOrder.app";	// 提交订单url
				// A non-null type posts mainOrderIds to payOrder. A null type switches the url to
				// buyPartner and sends only the channel.
				if (type != null) {
					// 多个订单id
					paramsMap.put("mainOrderIds", mainOrderIds);
				} else {
					url = "mall/app/order/buyPartner.app";
				}
				paramsMap.put("billAmountChannel", payaway); // balance(余额)
																// alipay(ali支付)
																// wx(微信支付)
				new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, url,
						PaymentActivity.this, paramsMap, new ConnectUtil.CallBack() {
							@Override
							public void onSuccessCallBack(String result) {

								try {
									JSONObject json = new JSONObject(result);
									Gson gson = new Gson();
									if (json.getInt("status") == 1) {
										String data = json.getString("data");
										// 成功 如果余额支付 ，支付完成
										if (!"balance".equals(payaway) && !"{}".equals(data)) {
											// 跳转发起支付
											Pingpp.createPayment(PaymentActivity.this, data);

										} else {
											//返回
											ToastUtil.mackToastSHORT(json.getString("showMessage"),PaymentActivity.this);
											// Reached for balance payments, or when the server
											// returns "{}" as data. Both mean no external payment
											// is started: the paid result (999 for "books", the
											// "partner" broadcast) goes out as after a Ping++
											// success, then this goes straight to the order list.
											toDoAction(1, 0, 0);
											Intent intent = new Intent();
											intent.setClass(PaymentActivity.this, MyBooks.class);
											startActivity(intent);
											finish();
										}
									} else {
										ToastUtil.mackToastSHORT(
												json.getString("showMessage"),
												PaymentActivity.this);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailureCallBack(HttpException exception,
									String mag) {

							}
						}, 1, "正在支付");
				break;
		}
	}
	
	// 支付后跳转
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String info = "";
				if ("success".equals(result)) {
					info = "支付成功";
					// success (1,1,1) sends the result, opens orders and closes. cancel (0,1,1)
					// opens orders and closes without a result. fail and invalid (0,0,0) keep the
					// page open unless type is "submitOreder".
					toDoAction(1, 1, 1);

				} else if ("fail".equals(result)) {
					info = "支付失败";
					toDoAction(0, 0, 0);

				} else if ("cancel".equals(result)) {
					toDoAction(0, 1, 1);
					info = "取消支付";
					
				} else if ("invalid".equals(result)) {
					toDoAction(0, 0, 0);
					info = "支付插件未安装";
				}
				ToastUtil.mackToastSHORT(info, PaymentActivity.this);
			}
		}
	}

	/** 
	 *@param sendResult：支付成功后是否返回结果或发送广播
	 *@param openOrders：是否跳转到订单页面
	 *@param closePage：是否关闭当前页面
	 */
	private void toDoAction(int sendResult, int openOrders, int closePage) {
		// 跳转需要看来源类型
		Intent intent = new Intent();
		// A non-null type other than "books" or "submitOreder" matches no branch, so only
		// closePage has any effect.
		if ("books".equals(type)) {
			// 由预约来的
			if (sendResult == 1) {
				// setResult takes effect when this activity finishes. On the balance path that is
				// the finish() right after this call.
				setResult(999, intent);
			}
		} else if ("submitOreder".equals(type)) {
			// 订单
			// Only openOrders opens the order list; a failed payment leaves this page open.
			if (openOrders == 1) {
				intent.setClass(PaymentActivity.this, MyBooks.class);
				startActivity(intent);
			}
		} else if (type == null) {
			// 正常成为合伙人过来的
			if (sendResult == 1) {
				Intent intentToMIntent = new Intent();
				intentToMIntent.setAction("partner");
				sendBroadcast(intentToMIntent);
			}
		}
		// Closing is decided by closePage alone, whatever the source type.
		if (closePage == 1) {
			finish();
		}
	}
	
}
