/*
 * Shows the user's lottery-draw records page in a WebView. onCreate sets the title bar, turns on
 * JavaScript and wide-viewport single-column layout, then calls setcookie. setcookie clears the
 * WebView cookie store and writes a "ticket" cookie built from the saved "cookie" preference. It
 * then syncs and loads the records page, asking for page 1 with 15 entries, so the server can
 * identify the user. The settings are applied before the load starts.
 */
package com.example.wuchanglifecircle.internet;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;

public class LotteryRecordActivity extends Activity {
	private WebView my_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_webview);
		InitTopView.initTop("抽奖记录", this);
		my_webview = (WebView) findViewById(R.id.my_webview);
		setWebViewSetting(my_webview);
		setcookie(my_webview);
	}
	public void setcookie(WebView webview){
		// getInstance() below needs the sync manager created first (a WebView does it on some hosts only)
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
        // This wipes every cookie in the app's shared WebView store, not only this server's, so
        // other WebView screens lose their cookies as well.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        String cook = SHPUtils.getParame(getApplicationContext(), "cookie");
        String cookieString = "ticket="+cook;
        // The cookie is registered for the same URL that is loaded two lines below, so it is sent
        // with that request.
        cookieManager.setCookie(CommonConfig.getServerUrl() + "luckyDrawH5/myRecords.h5?currentPage=1&pageSize=15", cookieString);
        CookieSyncManager.getInstance().sync();
        webview.loadUrl(CommonConfig.getServerUrl() + "luckyDrawH5/myRecords.h5?currentPage=1&pageSize=15");
        webview.requestFocus();
	}
	public void setWebViewSetting(WebView webview){
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		webview.getSettings().setLoadWithOverviewMode(true);  
	}
}
