/*
 * Loads one agency's detail by the id passed in the intent, decodes the reply with Gson and fills
 * an image pager, a dot indicator and three text fields. onCreate finds the views and then calls
 * getData. The success callback builds urlList, adsLists and dianList in step with each other, and
 * setDian later reads dianList by the indices of adsLists. Tapping an image opens a viewer over
 * urlList at that index. The phone icon opens the dialer once `mode` has arrived.
 */
package com.example.wuchanglifecircle.travelagency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.AdvertisementAdapter;
import com.example.wuchanglifecircle.bean.TravelAgencyGsonModel;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ScanImgUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.example.wuchanglifecircle.view.ListViewForScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TravelAgencyDetailActivity extends Activity implements View.OnClickListener {
	private LayoutInflater mInflater;
	private Activity activity;
	private Context context;
	private ConnectUtil utils;
	/**
	 * Read from the "id" extra set by the list screen and sent as the request's only parameter.
	 */
	private String id;
	private ViewPager mTravelViewPager;
	private AdvertisementAdapter mAdadapter;
	/**
	 * The pager's pages, one ImageView per image, or one placeholder when there are no images.
	 */
	private List<ImageView> adsLists;
	private TravelAgencyGsonModel mode;
	private TextView travel_agency_title,travel_agency_add,travel_agency_des;
	/**
	 * For example, a screen width of 1080 px gives a pager height of 1080 * 50 / 100 = 540 px.
	 */
	private float bizhi = 50; // ViewPager height as a percentage of screen width
	private RelativeLayout travel_agency_contanier;
	private ListViewForScrollView travel_agency_list;
	private LinearLayout travel_agency_bottom;
	private LinearLayout zhishiq;
	/**
	 * Holds the image URLs in response order, so the tag i on a page matches urlList.get(i).
	 */
	private List<String> urlList;
	private XUtilsImageLoader mImageLoader;
	private List<ImageView> dianList;
	private ImageView tel_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_agency_detail);
		InitTopView.initTop("旅行社详情", this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		mImageLoader = MyApplication.instance.mImageLoader;
		id = getIntent().getStringExtra("id");
		adsLists = new ArrayList<ImageView>();
		// One dot ImageView per image, created only when there is more than one image.
		dianList = new ArrayList<>();
		initView();
		getData();

	}

	public void initView() {
		travel_agency_contanier = (RelativeLayout) findViewById(R.id.travel_agency_contanier);
		zhishiq = (LinearLayout) findViewById(R.id.zhishiqi);
		mTravelViewPager = (ViewPager) findViewById(R.id.travel_agency_viewpager);
		mTravelViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int position) {
				// Takes the page position modulo the image count before selecting a dot; with 3
				// images, position 7 selects dot 1.
				setDian(position % urlList.size(), zhishiq);
			}
		});
		travel_agency_title = (TextView) findViewById(R.id.travel_agency_title);
		travel_agency_add = (TextView) findViewById(R.id.travel_agency_add);
		travel_agency_des = (TextView) findViewById(R.id.travel_agency_des);
		tel_icon = (ImageView) findViewById(R.id.tel_icon);
		tel_icon.setOnClickListener(this);
		travel_agency_bottom = (LinearLayout) findViewById(R.id.travel_agency_bottom);
	}

	/**
	 * Rebuilds the indicator row by removing all its views and re-adding the same dot views from
	 * dianList. Only the dot at `position` uses choice_dian. dianList must hold at least as many
	 * entries as adsLists.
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

	public void getData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", id);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"agencyApp/queryAgencyById.do", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						Gson gson = new Gson();
						mode = gson.fromJson(result, TravelAgencyGsonModel.class);
						urlList = new ArrayList<String>();
						if(mode.data.commFiles.size() != 0){
							for (int i = 0; i < mode.data.commFiles.size(); i++) {
								ImageView imageView = new ImageView(context);
								// The index is stored as a string tag and parsed back in the click
								// handler to open the viewer at that image.
								imageView.setTag(""+i);
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ScanImgUtil.scanImg(TravelAgencyDetailActivity.this,urlList,Integer.valueOf(v.getTag().toString()));
									}
								});
								String url = mode.data.commFiles.get(i).resUrl;
								urlList.add(url);
								mImageLoader.display(imageView, url, false);
								adsLists.add(imageView);
								// No dots are made for a single image, so that case shows no
								// indicator.
								if(mode.data.commFiles.size() != 1){
									ImageView img = new ImageView(context);
									dianList.add(img);
								}
							}
							// Full screen width, with the height set to bizhi percent of that
							// width.
							RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
									CommonConfig.screenW,
									(int) (CommonConfig.screenW * bizhi / 100f));
							mTravelViewPager.setLayoutParams(lp2);
							if(mode.data.commFiles.size() != 1){
								// The first dot starts out selected, matching the pager's first
								// page.
								setDian(0, zhishiq);
							}
							// The adapter is built only on the first success; setAdapter then
							// binds it over adsLists.
							if (mAdadapter == null) {
								mAdadapter = new AdvertisementAdapter(adsLists);
							}
							mTravelViewPager.setAdapter(mAdadapter);
						}else{
							// With no images, a single no_src placeholder is shown, with no click
							// handler and no dots.
							ImageView img_title = new ImageView(context);
							img_title.setImageResource(R.drawable.no_src);
							adsLists.add(img_title);
							RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
									CommonConfig.screenW,
									(int) (CommonConfig.screenW * bizhi / 100f));
							mTravelViewPager.setLayoutParams(lp2);
							if (mAdadapter == null) {
								mAdadapter = new AdvertisementAdapter(adsLists);
							}
							mTravelViewPager.setAdapter(mAdadapter);
						}
						// Filled after the pager, from the same decoded `mode`.
						travel_agency_title.setText(mode.data.name);
						travel_agency_add.setText(mode.data.address);
						travel_agency_des.setText(mode.data.content);
					}
					@Override
					public void onFailureCallBack(HttpException e, String result) {
						// A failure is only logged, so `mode` stays null and the phone icon does
						// nothing.
						e.printStackTrace();
					}
				}, 1, "正为你获取数据");
	}
	@Override
	public void onClick(View v) {
		// No number before the detail has arrived.
		if (mode == null) {
			return;
		}
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mode.data.phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
