/*
 * Shows the string passed in the starting intent's "Extra" extra under a titled top bar. When that
 * text holds a web link, it also shows a button that opens the first such link in a viewer through
 * ACTION_VIEW.
 */
package com.example.wuchanglifecircle.sao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.InitTopView;

@SuppressLint("NewApi")
public class ScanResult extends Activity{
	
	private TextView mTextView;
	private ImageView mImageView;
	private Button link_go;
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_result);
		InitTopView.initTop("扫码结果", this);
		mTextView = (TextView) findViewById(R.id.result);
		mImageView = (ImageView) findViewById(R.id.qrcode_bitmap);
		link_go = (Button)findViewById(R.id.link_go);
		setText();
		
	}
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private String testBundleString = null;
	private void setText() {
		// The scanned text arrives in the starting intent under the key "Extra".
		testBundleString = getIntent().getStringExtra("Extra");
		//显示扫描到的内容
		mTextView.setText(testBundleString);
		// The link button appears whenever "http:" or "https:" occurs anywhere in the text, and
		// opens the link from there up to the next blank.
		if(testBundleString.contains("http:") || testBundleString.contains("https:")){
			link_go.setVisibility(View.VISIBLE);
			link_go.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(testBundleString.replaceFirst("(?s)^.*?(https?:\\S*).*$", "$1"));
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(it);
				}
			});
		}else{
			link_go.setVisibility(View.GONE);
		}
	}

}
