/*
 * Shows the user's avatar and a name line together with a picture fetched from a URL the caller
 * passes in. Type 1 shows recommendation text and reads the picture URL as a plain string. Any
 * other type shows a shop title and reads "codePic" from a data object. The name and avatar come
 * from values saved in preferences. A share button reused from the top bar opens a fixed share.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ShareUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.example.wuchanglifecircle.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class Spread extends Activity implements View.OnClickListener {
	private String title;
	/** 当前 Activity 实例 */
	private Activity activity;
	/** 当前 上下文 实例 */
	private Context context;
	/** LayoutInflater 实例 */
	private LayoutInflater mInflater;
	/** XUtilsImageLoader 实例 */
	private XUtilsImageLoader mImageLoader;

	private CircleImageView spread_icon;
	private TextView spread_name;
	private ImageView spread_pic;
	private ImageView share_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread);
		activity = this;
		// The application context is used for preferences and the inflater. The activity itself is
		// passed where a screen is needed.
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mImageLoader = MyApplication.instance.mImageLoader;
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		InitTopView.initTop(title, this);
		int type = intent.getIntExtra("type", 0);// 1 为推荐，其他为小店
		String url = intent.getStringExtra("url");
		initView(type);
		getData(url, type);
	}

	public void initView(int type) {
		spread_icon = (CircleImageView) findViewById(R.id.spread_icon);
		String userStr = SHPUtils.getParame(context, "userheadpath");
		// 设置头像
		mImageLoader.display(spread_icon, userStr, false);

		spread_name = (TextView) findViewById(R.id.spread_name);
		String name_msg = SHPUtils.getParame(context, "usernickname");
		// Falls back to the saved phone number when no nickname is stored as a non-empty string.
		if ("".equals(name_msg)) {
			name_msg = SHPUtils.getParame(context, "phone_num");
		}
		// 设置名字
		if (type == 1) {
			spread_name.setText("我是" + name_msg + "\n和我一起加入分销生活圈吧");
		} else {
			spread_name.setText(name_msg + "的小店");
		}

		spread_pic = (ImageView) findViewById(R.id.spread_pic);
		// 设置分享按钮
		share_btn = (ImageView) findViewById(R.id.search_btn);
		share_btn.setImageResource(R.drawable.share_btn);
		share_btn.setVisibility(View.VISIBLE);
		share_btn.setOnClickListener(this);
	}

	/**
	 * 获取图片的请求接口
	 * 
	 * @param url
	 */
	public void getData(String url, final int type) {
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, url, activity,
				null, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// For type 1 the response's "data" is the image URL itself. Otherwise
							// "data" is an object that carries the URL in "codePic".
							if (type == 1) {
								String data = json.getString("data");
								// An empty URL skips loading, so the picture view keeps whatever
								// it showed before.
								if (!"".equals(data)) {
									mImageLoader.display(spread_pic, data,
											false);
								}
							} else {
								JSONObject dataObj = json
										.getJSONObject("data");
								mImageLoader.display(spread_pic,
										dataObj.getString("codePic"), false);
							}
						} catch (Exception e) {
							// Any parse error is only printed, and the picture stays unchanged.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e,
							String result) {
						e.printStackTrace();
					}
				}, 1, "正为你获取数据");
	}

	@Override
	public void onClick(View v) {
		// Every click shares the same fixed title, text and link with no image. share_btn is the
		// only view that registers this listener.
		ShareUtil.share(this, "来至分销生活圈的分享", "快来加入我们吧。成为我们的合伙人",
				"http://share.example/app", null);
	}
}
