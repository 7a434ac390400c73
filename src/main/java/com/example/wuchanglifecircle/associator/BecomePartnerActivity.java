/*
 * An activity that shows a partner-upgrade introduction page in a WebView, loaded from the
 * configured server base URL, with a button that requests the partner purchase price and opens
 * payment. A successful response with status 1 starts PaymentActivity for a result carrying
 * totalMoney under request code 901. Any other status shows the server's message as a toast.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.order.PaymentActivity;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BecomePartnerActivity extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.become_partner);
		
		InitTopView.initTop("会员升级", this);
		
		WebView webview = (WebView)findViewById(R.id.webview);
		
		// The page address is the server base URL from CommonConfig joined with a fixed static
		// path.
		webview.loadUrl(CommonConfig.getServerUrl() + "/static/protocol/introduction.html");
		setWebViewSetting(webview);
		findViewById(R.id.button).setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// Only the button is registered with this listener, so each tap sends a new price request.
		getPreByPartner();
	}
	
	
	/**
	 * Enables JavaScript for the page, and combines a wide viewport with overview mode so content
	 * is scaled to the screen width, laid out as a single column.
	 */
	public void setWebViewSetting(WebView webview) {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
	}
	
	private void getPreByPartner() {
		ConnectUtil util = new ConnectUtil();

		// Transport failures are ignored and JSON parse errors are only printed, so in those cases
		// the screen stays as it was.
		util.toConntectServer(HttpRequest.HttpMethod.POST,
				"mall/app/order/preBuyPartner.app", this, null,
				new ConnectUtil.CallBack() {

					@Override
					public void onFailureCallBack(HttpException exception,
							String msg) {

					}

					@Override
					public void onSuccessCallBack(String result) {

						try {
							JSONObject json = new JSONObject(result);
							// Status 1 means success and leads to payment; any other value shows
							// showMessage instead.
							if (1 == json.getInt("status")) {
								String totalMoney = json.getJSONObject("data").getString("totalMoney");
					
								Intent intent = new Intent(BecomePartnerActivity.this,
										PaymentActivity.class);
								intent.putExtra("totalMoney", totalMoney);
								startActivityForResult(intent,
										901);
							} else {
								ToastUtil.mackToastSHORT(
										json.getString("showMessage"),
										BecomePartnerActivity.this);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 0, null);
	}
}
