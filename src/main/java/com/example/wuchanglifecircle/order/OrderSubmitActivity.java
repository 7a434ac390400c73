/*
 * Shows the cart goods, freight and total passed in from the previous screen, lets the user choose
 * a delivery address, and places the order. The address comes from a stored "address_model" string
 * or is picked in ReceiptAddressActivity, and each pick sends a preOrder request that recomputes
 * freight and totals and redraws them through setPrice. Submitting needs addressId set and posts
 * the order with the same goods JSON and order type. On status 1 it broadcasts "shopcartchange",
 * opens PaymentActivity with the new order ids and total, and closes this screen.
 */
package com.example.wuchanglifecircle.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.OrderSubmitAdapter;
import com.example.wuchanglifecircle.associator.ReceiptAddressActivity;
import com.example.wuchanglifecircle.bean.AddressItem;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.view.UnScollListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitActivity extends Activity implements View.OnClickListener {
	private RelativeLayout addAddressRela;
	private TextView addressText;
	private RelativeLayout AddressRela;
	private TextView nameText;
	private TextView phoneText;
	private TextView totalPriceText;
	private OrderSubmitAdapter mAdapter;
	private UnScollListView mListView;
	private TextView yunfeiText;
	private TextView yunfeiText1;
	private EditText remarkText;
	private ImageView toChangeImg;
	/**
	 * Set from the stored address or from a pick; while null, submitting is blocked.
	 */
	private String addressId;
	/**
	 * Order type from the intent; both requests send "10" when it is null.
	 */
	private String type;
	private String yunfei;
	private String goodsPrice;
	private String totalMoney;
	private String orderFlag;
	private AddressItem addressItem;
	private EditText fapiaoEditText;
	private	ArrayList<ShopCart_goods> goods = new ArrayList<ShopCart_goods>();
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_submit);
		InitTopView.initTop("提交订单", this);
		Intent intent = this.getIntent();
		Gson gson = new Gson();
		// This list feeds the adapter and is sent as JSON in both the preOrder and takeOrder
		// requests.
		goods = (ArrayList<ShopCart_goods>) intent.getSerializableExtra("bean");
		// The prices arrive as strings and are shown as received until a preOrder reply replaces
		// them.
		yunfei = intent.getStringExtra("yunfei");
		goodsPrice = intent.getStringExtra("goodsPrice");
		totalMoney = intent.getStringExtra("totalMoney");
		orderFlag = intent.getStringExtra("orderFlag");
		type = intent.getStringExtra("ordertype");
		findviews();
	}

	private void findviews() {
		remarkText = (EditText) findViewById(R.id.remarks);
		fapiaoEditText = (EditText) findViewById(R.id.order_submit_fapiao_edit);
		yunfeiText = (TextView) findViewById(R.id.order_submit_yunfei);
		yunfeiText1 = (TextView) findViewById(R.id.yunfei);
		totalPriceText = (TextView) findViewById(R.id.total);
		mListView = (UnScollListView) findViewById(R.id.goodlist);
		addAddressRela = (RelativeLayout) findViewById(R.id.add_location_rela);
		AddressRela = (RelativeLayout) findViewById(R.id.location_rela);
		addressText = (TextView) findViewById(R.id.address);
		nameText = (TextView) findViewById(R.id.name);
		phoneText = (TextView) findViewById(R.id.phone);
		toChangeImg = (ImageView) findViewById(R.id.change_loaction_icon);
		toChangeImg.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		
		// A null value means no stored address, so only the add-address row is shown and made
		// clickable.
		String addressmode = SHPUtils.getParame(getApplicationContext(), "address_model");

		if(addressmode == null){
			addAddressRela.setVisibility(View.VISIBLE);
			addAddressRela.setOnClickListener(this);
		}else{
			AddressRela.setVisibility(View.VISIBLE);
			addAddressRela.setVisibility(View.GONE);
			// The stored value holds fields joined by ",,": id, name, phone, detail. For
			// "7,,A,,B,,C", addressId becomes "7", name "A", phone "B" and detail "C".
			String[] addressM = addressmode.split(",,");
			addressId = addressM[0];
			AddressItem addr = new AddressItem();
			addr.receipName = addressM[1];
			addr.phone = addressM[2];
			addr.addressDetail = addressM[3];
			setAddress(addr);
		}
		
		// Here setPrice shows the intent values; a stored address triggers no preOrder request.
		setPrice();
			mAdapter = new OrderSubmitAdapter(this, goods);
			mListView.setAdapter(mAdapter);
	}



	private void setAddress(AddressItem addressMode) {
		addressText.setText(addressMode.addressDetail);
		nameText.setText(addressMode.receipName);
		phoneText.setText(addressMode.phone);
	}

	private void setPrice() {
		yunfeiText.setText("￥" + yunfei);
		yunfeiText1.setText("运费： ￥" + yunfei);
		totalPriceText.setText("合计： ￥" + totalMoney);

	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		// The add row and the change icon both open the same address list with type 1 and request
		// code 888.
		case R.id.add_location_rela:
			intent.setClass(getApplicationContext(), ReceiptAddressActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 888);
			break;
		case R.id.change_loaction_icon:
			intent.setClass(getApplicationContext(), ReceiptAddressActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 888);
			break;
		case R.id.submit:
			// Without an address, submit only shows a toast and sends no request.
			if(addressId == null){
				ToastUtil.mackToastSHORT("请添加收货地址", OrderSubmitActivity.this);
			}else{
				toSubmitOrder();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the order request, with transMethod fixed at "1" and remark and invoiceHead sent even
	 * when empty.
	 */
	private void toSubmitOrder() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("addressId", addressId);
		paramsMap.put("transMethod", "1");
		paramsMap.put("remark", remarkText.getText().toString());
		paramsMap.put("orderFlag", orderFlag);
		paramsMap.put("invoiceHead", fapiaoEditText.getText().toString());
		if (type == null) {
			paramsMap.put("orderType", "10");
		} else {
			paramsMap.put("orderType", type);
		}
		Gson gson = new Gson();
		paramsMap.put("goodsListJson", gson.toJson(goods));
		ConnectUtil connectUtil = new ConnectUtil();
		connectUtil.toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/order/takeOrder.app", OrderSubmitActivity.this, paramsMap, new ConnectUtil.CallBack() {

			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");
					// Only status 1 counts as success; any other status shows the server's
					// showMessage and stays on this screen.
					if (status == 1) {
						JSONObject jsonObj = json.getJSONObject("data");
						String orderids = jsonObj.getString("mainOrderIds");
						String total = jsonObj.getString("totalMoney");
						Intent intent = new Intent(getApplicationContext(),PaymentActivity.class);
						intent.putExtra("mainOrderIds", orderids);
						intent.putExtra("totalMoney", total);
						intent.putExtra("type", "submitOreder");
						// The "shopcartchange" broadcast goes out before PaymentActivity starts
						// and this screen finishes.
						Intent changeShopCart = new Intent();
						changeShopCart.setAction("shopcartchange");
						sendBroadcast(changeShopCart);
						startActivity(intent);
						finish();
					} else {
						ToastUtil.mackToastSHORT(json.getString("showMessage"), OrderSubmitActivity.this);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {

			}

		}, 1, "正为你提交订单");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying an Intent is read as an address pick; 888 is the only request
		// started here. The chosen id becomes addressId, the address rows swap, and prices are
		// refreshed for that address.
		if (data != null) {
			addressItem = (AddressItem) data.getSerializableExtra("bean");
			addressId = addressItem.id + "";
			AddressRela.setVisibility(View.VISIBLE);
			addAddressRela.setVisibility(View.GONE);
			setAddress(addressItem);
			prepareSubmitOrder(goods);
		}

	}

	/**
	 * Asks the server for freight and totals for the goods at the chosen address, reading
	 * addressItem, so onActivityResult must have set it first.
	 */
	public void prepareSubmitOrder(ArrayList<ShopCart_goods> good) {
		Gson gson = new Gson();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String jsonStr = gson.toJson(good);
		paramsMap.put("goodsListJson", jsonStr);
		if (type == null) {
			paramsMap.put("orderType", "10");
		} else {
			paramsMap.put("orderType", type);
		}
		paramsMap.put("addressId", addressItem.id + "");
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/order/preOrder.app", OrderSubmitActivity.this, paramsMap, new ConnectUtil.CallBack() {

			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");
					// On status 1 freight, goods price and total are replaced and redrawn;
					// otherwise showMessage is shown and the old prices stay.
					if (status == 1) {
						JSONObject jsonObj = json.getJSONObject("data");
						yunfei = jsonObj.getString("expressMoney");
						goodsPrice = jsonObj.getString("goodsMoney");
						totalMoney = jsonObj.getString("totalMoney");
						setPrice();
					} else {
						ToastUtil.mackToastSHORT(json.getString("showMessage"), OrderSubmitActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {
			}

		}, 0, "");

	}
}
