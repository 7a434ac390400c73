/*
 * Shows the user agreement page from the server in a WebView.
 */
package com.example.wuchanglifecircle;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.InitTopView;

/**
 * 用户协议
 */
public class AgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_webview);
		InitTopView.initTop("用户协议", this);
		WebView webview = (WebView) findViewById(R.id.my_webview);
		// With a WebViewClient set, links in the page load inside this WebView instead of being
		// handed to another app.
		webview.setWebViewClient(new WebViewClient());
		// The page path is appended directly to getServerUrl, so the configured base must end with
		// a slash.
		webview.loadUrl(CommonConfig.getServerUrl() + "static/protocol/agreement.html");
	}
}
