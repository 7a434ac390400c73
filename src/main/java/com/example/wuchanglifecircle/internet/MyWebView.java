/*
 * Opens a web page named by the launching intent, or the lottery page when the intent carries type
 * 1. For type 1, a "抽奖记录" label opens LotteryRecordActivity, and setcookie loads the lottery init
 * page with a "ticket" cookie taken from the saved preference. For any other type, initView loads
 * the intent URL and installs MyClient. MyClient keeps followed links inside this WebView and
 * shows a progress dialog from each page start until it finishes or fails. The flag extra decides
 * whether the intent URL is relative to the configured server or already absolute.
 */
package com.example.wuchanglifecircle.internet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;

public class MyWebView extends Activity {
	private WebView my_webview;
	private Context context;
	private LayoutInflater mInflater;
	private Activity activity;
	/**
	 * Only "0" marks the intent URL as a path under CommonConfig.getServerUrl(); any other value,
	 * including null, uses it unchanged.
	 */
	private String flag = "0";
	private String title;
	private String url;
	private ConnectUtil utils;
	/**
	 * This is read from the "type" extra and defaults to 0 when absent; only 1 selects the lottery
	 * branch.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_webview);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		title = this.getIntent().getStringExtra("title");
		InitTopView.initTop(title, this);
		utils = new ConnectUtil();
		flag = this.getIntent().getStringExtra("flag");
		// The constant-first equals is null-safe, so a missing "flag" extra falls into the
		// absolute-URL branch.
		if ("0".equals(flag)) {
			url = CommonConfig.getServerUrl()
					+ this.getIntent().getStringExtra("url");
		} else {
			url = this.getIntent().getStringExtra("url");
		}
		type = this.getIntent().getIntExtra("type", 0);
		my_webview = (WebView) findViewById(R.id.my_webview);
		// The type-1 branch never installs MyClient, so no progress dialog appears there.
		if(type==1){
			TextView text = (TextView)findViewById(R.id.texts);
			text.setVisibility(View.VISIBLE);
			text.setText("抽奖记录");
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(context, LotteryRecordActivity.class);
					startActivity(mIntent);	
				}
			});
			setcookie(my_webview);
			setWebViewSetting(my_webview);
		} else {
			initView();	
		}
	}
	public void setcookie(WebView webview){
		// getInstance() below needs the sync manager created first (a WebView does it on some hosts only)
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        String cook = SHPUtils.getParame(getApplicationContext(), "cookie");
        String cookieString = "ticket="+cook;
        cookieManager.setCookie(CommonConfig.getServerUrl() + "luckyDrawH5/init.h5", cookieString);
        CookieSyncManager.getInstance().sync();
        webview.loadUrl(CommonConfig.getServerUrl() + "luckyDrawH5/init.h5");
        webview.requestFocus();
	}
	public void setWebViewSetting(WebView webview){
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		webview.getSettings().setLoadWithOverviewMode(true);  
	}
	/**
	 * Type 0 path: file access is off, DOM storage is on, and MyClient drives the progress dialog.
	 */
	public void initView() {
		my_webview.loadUrl(url);
		WebSettings webSettings = my_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);// 打开JS
		webSettings.setAllowFileAccess(false);// 关闭文件访问
		webSettings.setDomStorageEnabled(true);// 开启 DOM storage API。
		my_webview.setVerticalScrollBarEnabled(false);// 关闭流动的滚动条
		my_webview.setWebViewClient(new MyClient());

	}

	class MyClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The link is loaded into this same WebView, and returning true tells WebView that the
			// navigation is already handled.
			my_webview.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each page start, including each followed link, opens the dialog. onPageFinished or
			// onReceivedError closes it.
			utils.showProgressDialog(activity, "正在加载网页", 1);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			utils.progressDismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// This closes the dialog on a failed load too, so it does not stay up over an error
			// page.
			utils.progressDismiss();
		}
	}
}
