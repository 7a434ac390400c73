/*
 * Loads one hot spot by the id given in the intent extra "id" and shows its details. No layout is
 * set until the server replies. On success the layout is inflated, the views are bound, and a
 * picture pager is built with a row of dots that marks the current picture. The text fields are
 * then filled from a Gson-parsed model. On failure the same layout is shown with only its title
 * bar set.
 */
package com.example.wuchanglifecircle.hotspots;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.AdvertisementAdapter;
import com.example.wuchanglifecircle.bean.HotSportsDetailGsonModel;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.ConnectUtil.CallBack;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ScanImgUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotSpotsDetailActivity extends Activity {
	private XUtilsImageLoader mImageLoader;
	private ConnectUtil utils;
	private String id;
	private RelativeLayout hot_sport_contanier;
	private LinearLayout zhishiq;
	private ViewPager hot_sport_viewpager;
	private TextView hot_scenery_name, hot_scenery_des, hot_sports_des, hot_sports_price, hot_sports_time, hot_sports_address;
	/**
	 * Pager height as a percent of screen width. For example, with a screen 720 px wide the height
	 * is 720 * 50 / 100 = 360 px.
	 */
	private float bizhi = 50f;
	private AdvertisementAdapter mAdadapter;
	/**
	 * adsLists holds one ImageView per picture. dianList holds one indicator dot per picture and
	 * is filled only when there is more than one picture.
	 */
	private List<ImageView> adsLists, dianList;
	/**
	 * Picture URLs in the same order as adsLists. The whole list is passed to the image viewer on
	 * a tap.
	 */
	private List<String> urlList; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = MyApplication.instance.mImageLoader;
		utils = new ConnectUtil();
		id = getIntent().getStringExtra("id");
		adsLists = new ArrayList<ImageView>();
		dianList = new ArrayList<ImageView>();
		// setContentView is deferred to the request callbacks, so no view exists until the reply
		// arrives.
		getData(id);
	}
	
	/**
	 * This must run after setContentView in the success callback, because these lookups search the
	 * layout set there.
	 */
	public void initView() {
		hot_sport_contanier = (RelativeLayout) findViewById(R.id.hot_sports_contanier);
		zhishiq = (LinearLayout) findViewById(R.id.zhishiqi);
		hot_sport_viewpager = (ViewPager) findViewById(R.id.hot_sports_viewpager);
		hot_sport_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The modulo keeps the dot index within the picture count. For example, with 3
				// pictures, page 4 marks dot 1.
				setDian(position % urlList.size(), zhishiq);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		hot_scenery_name = (TextView) findViewById(R.id.hot_scenery_name);
		hot_scenery_des = (TextView) findViewById(R.id.hot_scenery_des);
		hot_sports_des = (TextView) findViewById(R.id.hot_sports_des);
		hot_sports_price = (TextView) findViewById(R.id.hot_sports_price);
		hot_sports_time = (TextView) findViewById(R.id.hot_sports_time);
		hot_sports_address = (TextView) findViewById(R.id.hot_sports_address);
	}
	
	/**
	 * The dots are rebuilt on each call. All of them are removed, then re-added in order, and only
	 * the one at position gets the selected image.
	 */
	public void setDian(int position, LinearLayout ad_point_context) {
		ad_point_context.removeAllViews();
		for (int i = 0; i < adsLists.size(); i++) {
			ImageView img = dianList.get(i);
			if (i == position) {
				img.setImageResource(R.drawable.choice_dian);
			} else {
				img.setImageResource(R.drawable.choice_undian);
			}
			ad_point_context.addView(img);
		}
	}
	
	public void getData(String id) {
		HashMap<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("id", id);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "hotSpotsApp/queryHotSpotsById.do", this, paramsMap, new CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				setContentView(R.layout.hot_sports_detail_activity);
				InitTopView.initTop("景点详情", HotSpotsDetailActivity.this);
				initView();
				Gson gson = new Gson();
				HotSportsDetailGsonModel mode = gson.fromJson(result, HotSportsDetailGsonModel.class);
				// The pager is set up only when there is at least one picture. With none, only the
				// text fields are filled.
				if (mode.data.commFiles.size() != 0) {
					urlList = new ArrayList<String>();
					for (int i = 0; i < mode.data.commFiles.size(); i++) {
						ImageView imageView = new ImageView(HotSpotsDetailActivity.this);
						// The index is stored as a string tag and parsed back in the click
						// handler, so each picture opens the viewer at its own place in urlList.
						imageView.setTag(i + "");
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ScanImgUtil.scanImg(HotSpotsDetailActivity.this, urlList, Integer.valueOf(v.getTag().toString()));
							}
						});
						String url = mode.data.commFiles.get(i).resUrl;
						urlList.add(url);
						mImageLoader.display(imageView, url, false);
						adsLists.add(imageView);
						// A single picture gets no dot, so no indicator row is shown.
						if (mode.data.commFiles.size() != 1) {
							ImageView img = new ImageView(HotSpotsDetailActivity.this);
							dianList.add(img);
						}
					}
					// Full screen width, with height set to bizhi percent of that width.
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(CommonConfig.screenW, (int) (CommonConfig.screenW * bizhi / 100));
					hot_sport_viewpager.setLayoutParams(lp2);
					if (mode.data.commFiles.size() != 1) {
						setDian(0, zhishiq);
					}
					// The adapter is created once over adsLists and then attached to the freshly
					// inflated pager.
					if (mAdadapter == null)
						mAdadapter = new AdvertisementAdapter(adsLists);
					hot_sport_viewpager.setAdapter(mAdadapter);
				}
				hot_scenery_name.setText(mode.data.title);
				hot_scenery_des.setText(mode.data.littleTitle);
				hot_sports_des.setText(mode.data.content);
				hot_sports_price.setText(mode.data.price + "元起");
				hot_sports_time.setText(mode.data.openTime + "-" + mode.data.closeTime);
				hot_sports_address.setText(mode.data.address);
			}
			
			@Override
			public void onFailureCallBack(HttpException e, String result) {
				e.printStackTrace();
				// The layout is still inflated so the title bar appears, but the text views keep
				// their layout defaults.
				setContentView(R.layout.hot_sports_detail_activity);
				InitTopView.initTop("热门景点", HotSpotsDetailActivity.this);
			}
		}, 1, "正为你获取数据");
	}
}
