/*
 * Loads one order by id and shows its receiver, money, goods and status, with two buttons whose
 * actions depend on the numeric status. onCreate only starts the request. The layout is set inside
 * the reply callback, so initView runs after parsing has filled the fields, and setBottomBtnStatus
 * then maps the status to labels and visibility. Both button listeners read the same status to
 * pick a server call through connectServer or a child screen, and onActivityResult moves the
 * status on when a child returns data, then redraws the buttons.
 */
package com.example.wuchanglifecircle.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.OrderSubmitAdapter;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity {
	private int success;
	// 控件
	private TextView orderStatuText;
	private TextView receipNameText;
	private TextView receipPhoneText;
	private TextView addressNameText;
	private TextView totalMoneyText;
	private TextView expressMoneyText;
	private TextView goodsPriceText;
	private TextView mainOrderIdText;
	private ListView goodsListView;
	private TextView but1;
	private TextView but2;
	private TextView fapiaoText;
	private TextView remarkText;
	private String invoiceHead;
	private String remark;
	protected String orderTime;

	// 数据
	private double totalMoney;
	private String mainOrderId;
	private String receipName;
	private String receipPhone;
	private String addressName;
	private double expressMoney;
	private int status;
	private int addressId;
	private String transMethod;
	private String shopId;
	private List<ShopCart_goods> goodsLsit;
	private OrderSubmitAdapter mAdapter;
	private String shopOnlineId;
	private ConnectUtil connectUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		connectUtil=new ConnectUtil();
		// The id arrives under the plural "mainOrderIds" extra but is sent to the server as
		// "mainOrderId"; a missing extra gives null.
		String mainid = intent.getStringExtra("mainOrderIds");
		toGetOrderDetail(mainid);
	}

	// 初始化数据
	private void toGetOrderDetail(String mainOrderIds) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mainOrderId", mainOrderIds);
		// Every outcome calls setContentView and initTop itself, because no layout is set before
		// this reply: status 1, any other status, a parse error and an HTTP failure. Only the
		// status 1 path reaches initView, so only there are the fields shown and the buttons given
		// listeners.
		connectUtil.toConntectServer(
				HttpRequest.HttpMethod.POST,
				"mall/app/order/getMainOrderInfo.app", OrderDetailActivity.this,
				paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						JSONObject json;
						try {
							json=new JSONObject(result);
							setContentView(R.layout.orders_detail);
							InitTopView.initTop("订单详情",OrderDetailActivity.this);
							// Each getString, getInt and getDouble throws JSONException on a
							// missing key. Control then drops to the catch after the layout is set
							// but before initView, so the screen shows no order data.
							if (1==json.getInt("status")) {
								JSONObject datajson = json.getJSONObject("data");
								JSONObject orderMainJson = datajson.getJSONObject("orderMain");
								remark = orderMainJson.getString("remark");
								invoiceHead = orderMainJson.getString("invoiceHead");
								orderTime = orderMainJson.getString("orderTime");
								addressId = orderMainJson.getInt("addressId");
								addressName = orderMainJson.getString("addressName");
								expressMoney = orderMainJson.getDouble("expressMoney");
								receipName = orderMainJson.getString("receipName");
								totalMoney = orderMainJson.getDouble("totalMoney");
								receipPhone = orderMainJson.getString("receipPhone");
								status = orderMainJson.getInt("status");
								transMethod = orderMainJson.getString("transMethod");
								mainOrderId = orderMainJson.getString("mainOrderId");
								// The list is rebuilt on each load. Item price and totalMoney are
								// kept as the reply's text (12.5 stays 12.5) for the adapter;
								// subGoodsCount repeats quantity.
								goodsLsit = new ArrayList<ShopCart_goods>();
								JSONArray array = datajson
										.getJSONArray("orderGoodsList");
								for (int i = 0; i < array.length(); i++) {
									JSONObject goodsObj = array.getJSONObject(i);
									ShopCart_goods good = new ShopCart_goods();
									good.thumb = goodsObj.getString("thumb");
									good.attrValue = goodsObj.getString("attrValue");
									good.price = goodsObj.getString("price");
									good.quantity = goodsObj.getInt("quantity");
									good.subGoodsCount = good.quantity + "";
									good.totalMoney = goodsObj.getString("totalMoney");
									good.goodsName = goodsObj.getString("goodsName");
									goodsLsit.add(good);
								}
								initView();
							} else {
								setContentView(R.layout.orders_detail);
								InitTopView.initTop("订单详情",OrderDetailActivity.this);
								String message = json.getString("showMessage");
								ToastUtil.mackToastSHORT(message,OrderDetailActivity.this);
							}
						} catch (JSONException e) {
							setContentView(R.layout.orders_detail);
							InitTopView.initTop("订单详情",OrderDetailActivity.this);
							ToastUtil.mackToastSHORT("数据解析失败",OrderDetailActivity.this);
							e.printStackTrace();
						}
						
					}
					@Override
					public void onFailureCallBack(HttpException e, String result) {
						setContentView(R.layout.orders_detail);
						InitTopView.initTop("订单详情",OrderDetailActivity.this);
					}
				}, 1, "正在获取");
	}
	protected void initView() {
		fapiaoText = (TextView) findViewById(R.id.orderdetail_fapiao);
		// An empty invoiceHead or remark shows a fixed placeholder instead. Only the empty string
		// is tested, so any other value, whitespace included, is shown as is.
		if("".equals(invoiceHead)){
			fapiaoText.setText("发票抬头:  "+"未开发票");
		}
		else{
			fapiaoText.setText("发票抬头:  "+invoiceHead);
		}
		remarkText = (TextView) findViewById(R.id.remarks);
		if("".equals(remark)){
			remarkText.setText("无留言");
		}
		else{
			remarkText.setText(remark);
		}
		TextView timeText = (TextView) findViewById(R.id.orderdetail_time);
		timeText.setText("下单时间:"+orderTime);
		
		// 获取页面控件
		but1 = (TextView) findViewById(R.id.orderdetail_btn1);
		but2 = (TextView) findViewById(R.id.orderdetail_btn2);
		mainOrderIdText = (TextView) findViewById(R.id.orderdetail_id);
		orderStatuText = (TextView) findViewById(R.id.orderdetail_status);
		receipNameText = (TextView) findViewById(R.id.name);
		receipPhoneText = (TextView) findViewById(R.id.phone);
		addressNameText = (TextView) findViewById(R.id.address);
		goodsPriceText = (TextView) findViewById(R.id.orderdetail_goodsprice);
		expressMoneyText = (TextView) findViewById(R.id.orderdetail_yunfei);
		totalMoneyText = (TextView) findViewById(R.id.orderdetail_payprice);
		goodsListView = (ListView) findViewById(R.id.orderdetail_goodlist);
		but1.setOnClickListener(new but1OnclickListener());
		but2.setOnClickListener(new but2OnclickListener());
		// 初始化数据
		mainOrderIdText.setText("订单号:" + mainOrderId);
		// Both amounts are concatenated as doubles, so a total of 25 shows as 25.0.
		totalMoneyText.setText("实付款:  ￥" + totalMoney);
		expressMoneyText.setText("运费:  ￥" + expressMoney);
		// The goods price is derived, not read: totalMoney minus expressMoney in double, passed
		// through BigDecimal to float for display. For 0.3 minus 0.1 the double result is
		// 0.19999999999999998, and floatValue rounds it so the text shows 0.2. For 25.0 minus 5.0
		// it shows 20.0.
		BigDecimal bigDecimal = new BigDecimal(Double.valueOf(totalMoney
				- expressMoney));
		goodsPriceText.setText("商品实价:  ￥" + bigDecimal.floatValue());
		goodsListView.setAdapter(new OrderSubmitAdapter(OrderDetailActivity.this,
				goodsLsit));
		receipNameText.setText(receipName);
		receipPhoneText.setText(receipPhone);
		addressNameText.setText(addressName);
		setBottomBtnStatus();
	}

	private void setBottomBtnStatus() {
		// Each listed status sets the status label and which of but1 and but2 are shown. The
		// listeners below branch on the same values, so a new status has to be added in all three
		// places to stay consistent. A status not listed here changes nothing, leaving whatever
		// the layout or an earlier call set.
		if (status == 10) {
			orderStatuText.setText("待付款");
			but1.setText("取消订单");
			but2.setText("支付");
			but1.setVisibility(View.VISIBLE);
			but2.setVisibility(View.VISIBLE);
		} else if (status == 30) {
			orderStatuText.setText("待收货");
			but1.setText("申请退款");
			but2.setText("确定收货");
			but1.setVisibility(View.VISIBLE);
			but2.setVisibility(View.VISIBLE);
		} else if (status == 40) {
			orderStatuText.setText("待评价");
			but1.setVisibility(View.GONE);
			but2.setText("评价");
			but2.setVisibility(View.VISIBLE);
		} else if (status == 20) {
			orderStatuText.setText("待发货");
			but2.setVisibility(View.GONE);
			but1.setText("申请退款");
			but1.setVisibility(View.VISIBLE);
		} else if (status == 200) {
			orderStatuText.setText("待退款");
			but2.setText("取消退款");
			but2.setVisibility(View.VISIBLE);
			but1.setVisibility(View.GONE);
		} else if (status == 230) {
			orderStatuText.setText("已退款");
			but1.setText("删除");
			but1.setVisibility(View.VISIBLE);
			but2.setVisibility(View.GONE);
		} else if (status == 404) {
			orderStatuText.setText("已取消");
			but1.setText("删除");
			but1.setVisibility(View.VISIBLE);
			but2.setVisibility(View.GONE);
		} else if (status == 400) {
			orderStatuText.setText("已取消");
			but1.setText("删除");
			but1.setVisibility(View.VISIBLE);
			but2.setVisibility(View.GONE);
		} else if (status == 50) {
			orderStatuText.setText("已完成");
			but1.setText("删除");
			but1.setVisibility(View.VISIBLE);
			but2.setVisibility(View.GONE);
		}
	}

	/**
	 * A type of 1 sends the id under "mainOrderIds", and any other type sends it under
	 * "mainOrderId"; only removeOrder passes 1. On a status 1 reply it finishes with result 10001
	 * and an empty Intent, so a caller testing for non-null data sees the action as done. Other
	 * statuses only toast showMessage.
	 */
	public void connectServer(String url, int type, String message) {
		HashMap<String, String> map = new HashMap<String, String>();
		String key="";
		if (type == 1) {
			key="mainOrderIds";
		} else {
			key="mainOrderId";
		}
		map.put(key, mainOrderId);
		connectUtil.toConntectServer(HttpRequest.HttpMethod.POST, url,
				OrderDetailActivity.this, map, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							ToastUtil.mackToastSHORT(json.getString("showMessage"), OrderDetailActivity.this);
							if(1==json.getInt("status")){
								Intent intent = new Intent();
								setResult(10001, intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					@Override
					public void onFailureCallBack(HttpException e, String result) {
					}
				}, 1, message);
	}

	/**
	 * but1 cancels the order through the server at status 10 and opens ApplyRefundActivity for
	 * request 890 at 20 or 30. At every other status it calls removeOrder, including statuses for
	 * which setBottomBtnStatus hides but1.
	 */
	private class but1OnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (status == 10) {
				connectServer("mall/app/order/cancleOrder.app", 0, "正在为你提交");
			} else if (status == 20 || status == 30) {
				Intent intent = new Intent(getApplicationContext(),
						ApplyRefundActivity.class);
				intent.putExtra("mainOrderId", mainOrderId);
				startActivityForResult(intent, 890);
			} else {
				connectServer("mall/app/order/removeOrder.app", 1, "正在为你提交");
			}
		}
	}

	/**
	 * but2 opens payment at status 10 (request 888, with totalMoney passed as text, so 25.0
	 * becomes "25.0"). It cancels the refund at 200, confirms receipt at 30 and opens the
	 * evaluation screen at 40 (request 889). Other statuses do nothing.
	 */
	private class but2OnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (status == 10) {
				Intent intent = new Intent(OrderDetailActivity.this,
						PaymentActivity.class);
				intent.putExtra("mainOrderIds", mainOrderId);
				intent.putExtra("totalMoney", totalMoney + "");
				intent.putExtra("type", "books");
				startActivityForResult(intent, 888);
			} else if (status == 200) {
				connectServer("mall/app/order/cancleRefund.app", 0, "正在为你提交");
			} else if (status == 30) {
				connectServer("mall/app/order/confirmReceiving.app", 0,
						"正在为你提交");
			} else if (status == 40) {
				Intent intentTOEvaluate = new Intent(OrderDetailActivity.this,
						OrderEvaluateActivity.class);
				intentTOEvaluate.putExtra("order_id", mainOrderId);
				startActivityForResult(intentTOEvaluate, 889);
			}
		}
	}

	/**
	 * A non-null data Intent is the only success test, and resultCode is not checked; a back press
	 * with no setResult delivers null data, so nothing changes. Example: a refund applied from
	 * status 30 comes back from ApplyRefundActivity as 888 with an Intent, so request 890 sets
	 * status 200. but1 then hides and but2 offers cancelling the refund. The new status is kept
	 * locally only, and the order is not reloaded from the server.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == 888) {
				status = 20;
			}
			else if (requestCode == 889) {
				status = 50;
			}
			else if (requestCode == 890) {
				status = 200;
			}
			setBottomBtnStatus();
		}
	}
}
