/*
 * Confirms a points exchange for one sub-goods item passed in the Intent: "bean", "num" and
 * "name". The user picks a delivery address, adds a remark, then submits. addressId gates the
 * submission and is sent as "area". It comes either from the stored "address_model" string or from
 * the AddressItem returned by ReceiptAddressActivity. A status of 1 finishes every activity in
 * CommonConfig.activityList, broadcasts the "scorechange" action and closes this screen.
 */
package com.example.wuchanglifecircle.exchange_score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.associator.ReceiptAddressActivity;
import com.example.wuchanglifecircle.bean.AddressItem;
import com.example.wuchanglifecircle.bean.SubGoodModel;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SureExchangeScoreActivity extends Activity implements
		View.OnClickListener {
	/**
	 * After initView, addAddressRela is shown when no address is known, and AddressRela shows the
	 * chosen address.
	 */
	private RelativeLayout addAddressRela, AddressRela;
	private AddressItem addressItem;
	private TextView addressText, nameText, phoneText;
	private ImageView toChangeImg;
	private EditText editText;
	/**
	 * Stays null until an address is loaded from storage or picked, and submit refuses to post
	 * while it is null.
	 */
	private String addressId;
	/**
	 * mode and num keep the Intent values so that toExchange can send them.
	 */
	private SubGoodModel mode;
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_exchange);
		InitTopView.initTop("确定兑换", SureExchangeScoreActivity.this);
		Intent intent = getIntent();
		mode = (SubGoodModel) intent.getSerializableExtra("bean");
		// A missing "num" extra counts as one item.
		num = intent.getIntExtra("num", 1);
		String name=intent.getStringExtra("name");
		initView(mode, num,name);
	}

	private void initView(SubGoodModel mode, int num,String name) {
		addAddressRela = (RelativeLayout) findViewById(R.id.add_location_rela);
		AddressRela = (RelativeLayout) findViewById(R.id.location_rela);
		addressText = (TextView) findViewById(R.id.address);
		nameText = (TextView) findViewById(R.id.name);
		phoneText = (TextView) findViewById(R.id.phone);
		toChangeImg = (ImageView)findViewById(R.id.change_loaction_icon);
		toChangeImg.setOnClickListener(SureExchangeScoreActivity.this);
		findViewById(R.id.submit).setOnClickListener(this);
		String addressmode = SHPUtils.getParame(getApplicationContext(),
				"address_model");
		// With no stored address, only the add-address panel is shown, and it opens the picker
		// through onClick.
		if (addressmode == null) {
			addAddressRela.setVisibility(View.VISIBLE);
			addAddressRela.setOnClickListener(this);
		} else {
			AddressRela.setVisibility(View.VISIBLE);
			addAddressRela.setVisibility(View.GONE);
			// Saved address is stored as "id,,name,,phone,,detail"
			String[] addressM = addressmode.split(",,");
			// The stored string must split into at least four parts; fewer throws
			// ArrayIndexOutOfBoundsException here.
			addressId = addressM[0];
			AddressItem addr = new AddressItem();
			addr.receipName = addressM[1];
			addr.phone = addressM[2];
			addr.addressDetail = addressM[3];
			setAddress(addr);
		}
		TextView scoreT = (TextView) findViewById(R.id.score);
		// Points needed for num items.
		scoreT.setText(mode.promotCredit * num + "");
		findViewById(R.id.submit).setOnClickListener(this);
		ImageView img = (ImageView) findViewById(R.id.sure_exchange_img);
		MyApplication.getInstance().mImageLoader.display(img, mode.url, false);
		TextView nameT = (TextView) findViewById(R.id.sure_exchange_name);
		nameT.setText(name);
		TextView guiTextView = (TextView) findViewById(R.id.sure_exchange_guige);
		guiTextView.setText("规格"+mode.attrValue);
		TextView numT = (TextView) findViewById(R.id.sure_exchange_num);
		numT.setText("数量：" + num);
		TextView scoreText = (TextView) findViewById(R.id.sure_exchange_score);
		// Shows the unit price, unlike the total above: promotCredit 120 with num 3 shows 360
		// there and "120积分" here.
		scoreText.setText(mode.promotCredit + "积分");
		editText=(EditText) findViewById(R.id.remarks);
	}

	private void setAddress(AddressItem addressMode) {
		addressText.setText(addressMode.addressDetail);
		nameText.setText(addressMode.receipName);
		phoneText.setText(addressMode.phone);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Both the add panel and the change icon open ReceiptAddressActivity with type 1 and
		// request code 888; the result arrives in onActivityResult.
		case R.id.add_location_rela:
		case R.id.change_loaction_icon:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),ReceiptAddressActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 888);
			break;
		case R.id.submit:
			if(addressId==null){
				ToastUtil.mackToastSHORT("请选择收货地址", this);
			}else{
				toExchange();
			}
		break;
		default:
			break;
		}

	}

	private void toExchange() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("exchangeAmount", num +"");
		paramsMap.put("subGoodsId", mode.subGoodsId);
		paramsMap.put("scoreGoId", mode.scoreGoId);
		paramsMap.put("area", addressId);
		// The remark is sent as typed, including an empty string.
		paramsMap.put("remark", editText.getText().toString());
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"scoreApp/exChangeSubGoodByScore.app",
				SureExchangeScoreActivity.this, paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (1 == json.getInt("status")) {
								// Closing the listed activities and broadcasting "scorechange"
								// lets other screens close or refresh points before this one
								// finishes.
								for( Activity activity :CommonConfig.activityList){
									activity.finish();
								}
								Intent intent=new Intent("scorechange");
								sendBroadcast(intent);
								finish();
							}
							// Runs for any parsed status, so the server's showMessage is shown on
							// success and on rejection.
							ToastUtil.mackToastSHORT(json.getString("showMessage"),
									SureExchangeScoreActivity.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// A network failure does nothing, and the screen stays open for another try.
					@Override
					public void onFailureCallBack(HttpException e, String result) {

					}
				}, 1, "正在为你提交");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result is taken as an address pick, whatever the request code. Its id
		// replaces addressId, including one loaded from storage, and the address panel replaces
		// the add panel.
		if (data != null) {
			addressItem = (AddressItem) data.getSerializableExtra("bean");
			addressId = addressItem.id + "";
			AddressRela.setVisibility(View.VISIBLE);
			addAddressRela.setVisibility(View.GONE);
			setAddress(addressItem);
		}
	}
}
