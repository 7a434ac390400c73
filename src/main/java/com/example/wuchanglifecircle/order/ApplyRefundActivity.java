/*
 * Lets the user pick one of three refund reasons and posts it with the order id, closing with a
 * result when the server accepts it. onCreate wires the three reason rows and the submit button to
 * onClick, which keeps one check mark visible and copies the chosen row's label into causeStr.
 * Submit then runs applyRefund, which needs both causeStr and the id read in onCreate.
 */
package com.example.wuchanglifecircle.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRefundActivity extends Activity implements View.OnClickListener {
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	/**
	 * Stays null until a reason row is tapped; submit asks for one until then.
	 */
	private String causeStr;
	/**
	 * Read once in onCreate from the "mainOrderId" extra; it is null if the caller did not supply
	 * it, and the request map then holds null for it.
	 */
	private String mainOrderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applyrefund);
		img1 = (ImageView) findViewById(R.id.cause1_img);
		img2 = (ImageView) findViewById(R.id.cause2_img);
		img3 = (ImageView) findViewById(R.id.cause3_img);
		findViewById(R.id.cause1).setOnClickListener(this);
		findViewById(R.id.cause2).setOnClickListener(this);
		findViewById(R.id.cause3).setOnClickListener(this);
		text1 = (TextView) findViewById(R.id.cause1_text);
		text2 = (TextView) findViewById(R.id.cause2_text);
		text3 = (TextView) findViewById(R.id.cause3_text);
		mainOrderId = getIntent().getStringExtra("mainOrderId");
		findViewById(R.id.submit).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The reason rows act like radio buttons: each tap shows only its own check image and
		// overwrites causeStr with that row's label, so the last tap wins. For example, tapping
		// row 2 then row 3 sends row 3's text.
		switch (v.getId()) {
		case R.id.cause1:
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);
			causeStr = text1.getText().toString();
			break;
		case R.id.cause2:
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
			causeStr = text2.getText().toString();
			break;
		case R.id.cause3:
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.VISIBLE);
			causeStr = text3.getText().toString();
			break;
		case R.id.submit:
			if (causeStr == null) {
				ToastUtil.mackToastSHORT("请选择退款原因", this);
				return;
			}
			applyRefund();
			break;

		default:
			break;
		}
	}

	/**
	 * The server's showMessage is toasted on any reply that parses. Only status 1 finishes, with
	 * result code 888 and an empty but non-null Intent; OrderDetailActivity tests exactly that
	 * non-null data to treat its request 890 as done. Any other status leaves the screen open for
	 * another submit.
	 */
	private void applyRefund() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mainOrderId", mainOrderId);
		map.put("reason", causeStr);
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"mall/app/order/applyRefund.app", this, map,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							ToastUtil.mackToastSHORT(json.getString("showMessage"), ApplyRefundActivity.this);
							if(1==json.getInt("status")){
								Intent intent = new Intent();
								setResult(888, intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {

					}
				}, 1, "正在为你提交");
	}
}
