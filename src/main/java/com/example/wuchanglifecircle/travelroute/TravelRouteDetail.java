/*
 * Loads one travel route by the id passed in the intent and shows it as an expandable schedule
 * list under a header with an image pager and the route's content text. onCreate reads the extras,
 * builds the header, then calls getData. Its success callback parses the response with Gson into
 * mode, fills the pager through getHeadMsg when the response has files or getHeadNoPicMsg
 * otherwise, and expands every schedule group. adsLists, dianList and urlList are shared by the
 * header code, the page listener and the image viewer, all indexed by picture position.
 */
package com.example.wuchanglifecircle.travelroute;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.AdvertisementAdapter;
import com.example.wuchanglifecircle.adapter.TravelRouteDetailAdapter;
import com.example.wuchanglifecircle.bean.TravelRouteDetailModel;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ScanImgUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TravelRouteDetail extends Activity {
	private Activity activity;
	/**
	 * Stays null until getHeadMsg runs, which happens only when a response has at least one file.
	 */
	private List<String> urlList;
	private List<ImageView> adsLists;
	private List<ImageView> dianList;
	private ViewPager mTravelRouteViewPager;
	private TravelRouteDetailModel mode;
	private LinearLayout zhishiq;
	private Context context;
	private ConnectUtil utils;
	private ExpandableListView travel_expandablelistview;
	private TravelRouteDetailAdapter travelAdapter;
	private TextView travel_title;
	private RelativeLayout travelroute_contanier;
	/**
	 * The pager height as a percentage of screen width: on a 1080-pixel-wide screen, 1080 * 50 /
	 * 100 gives a height of 540.
	 */
	private float bizhi = 50f;
	private String title;
	private LayoutInflater mInflater;
	private String id;
	private XUtilsImageLoader mImageLoader;
	private AdvertisementAdapter mAdadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_detail);
		activity = this;
		context = this.activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		mImageLoader = MyApplication.instance.mImageLoader;
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		adsLists = new ArrayList<ImageView>();
		dianList = new ArrayList<ImageView>();
		InitTopView.initTop(title, this);
		initView();
		getData();
	}

	public void initView() {
		travel_expandablelistview = (ExpandableListView) this
				.findViewById(R.id.travel_expandablelistview);
		// Passing null removes the expand/collapse arrow from every group row.
		travel_expandablelistview.setGroupIndicator(null);
		// The header is added here, before getData sets the adapter, because older platform list
		// views reject addHeaderView once an adapter is set.
		travel_expandablelistview.addHeaderView(getHeadView());
	}

	public View getHeadView() {
		View head = mInflater.inflate(R.layout.travelroutehead, null, false);
		travelroute_contanier = (RelativeLayout) head
				.findViewById(R.id.viewpager_contanier);
		zhishiq = (LinearLayout) head.findViewById(R.id.zhishiqi);
		mTravelRouteViewPager = (ViewPager) head
				.findViewById(R.id.travel_viewpager);
		mTravelRouteViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The position is taken modulo the picture count, so any pager position
						// maps to a dot: with 3 pictures, position 7 selects dot 1.
						setDian(position % urlList.size(), zhishiq);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		travel_title = (TextView) head.findViewById(R.id.travel_title);
		return head;
	}

	/**
	 * Rebuilds the indicator from scratch. Every view is removed, then the first adsLists.size()
	 * views of dianList are added back, and only the one at position gets the chosen image.
	 * dianList must hold at least as many views as adsLists.
	 */
	public void setDian(int position, LinearLayout ad_point_context) {
		ad_point_context.removeAllViews();
		for (int i = 0; i < adsLists.size(); i++) {
			ImageView img = dianList.get(i);
			if (i == position) {
				img.setImageResource(R.drawable.travel_choice_dian);
			} else {
				img.setImageResource(R.drawable.travel_unchoice_dian);
			}
			ad_point_context.addView(img);
		}
	}

	public void getData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", id);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "routeApp/queryRouteById.do",
				activity, paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						Gson gson = new Gson();
						// The whole response is mapped in one step. mode.data, its commFiles,
						// travelRoute and scheduleModels are all read below without checks, so the
						// response must carry each of them.
						mode = gson.fromJson(result,
								TravelRouteDetailModel.class);
						if (mode.data.commFiles.size() > 0) {
							getHeadMsg();
						} else {
							getHeadNoPicMsg();
						}

						// Only the route's content is put into the header text; a null content
						// leaves the layout's text as it was.
						if (mode.data.travelRoute.content != null) {
							travel_title.setText(mode.data.travelRoute.content);
						}

						// The adapter is built only from the first response's scheduleModels, but
						// setAdapter runs on every success.
						if (travelAdapter == null) {
							travelAdapter = new TravelRouteDetailAdapter(
									context, mode.data.scheduleModels);
						}
						travel_expandablelistview.setAdapter(travelAdapter);
						// Expanding every group shows the whole schedule without any tapping.
						for (int i = 0; i < mode.data.scheduleModels.size(); i++)
							travel_expandablelistview.expandGroup(i);
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						e.printStackTrace();
					}

				}, 1, "正在获取数据。请稍后");
	}

	public void getHeadMsg() {
		// A new urlList is built on each call, and the click listeners read the field when tapped,
		// so they see the latest list.
		urlList = new ArrayList<String>();
		for (int i = 0; i < mode.data.commFiles.size(); i++) {
			ImageView imageView = new ImageView(context);
			// The tag holds the picture's index as text; the click handler parses it back to tell
			// ScanImgUtil which picture to open first.
			imageView.setTag("" + i);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ScanImgUtil.scanImg(TravelRouteDetail.this, urlList,
							Integer.valueOf(v.getTag().toString()));
				}
			});
			String url = mode.data.commFiles.get(i).resUrl;
			urlList.add(url);
			mImageLoader.display(imageView, url, false);
			adsLists.add(imageView);
			// Dots are made only when there is more than one picture, so a single picture shows no
			// indicator and setDian below is skipped too.
			if (mode.data.commFiles.size() != 1) {
				ImageView img = new ImageView(context);
				dianList.add(img);
			}
		}
		// Both header paths use the same size: full screen width and a height of bizhi percent of
		// it.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(CommonConfig.screenW,
				(int) (CommonConfig.screenW * bizhi / 100));
		mTravelRouteViewPager.setLayoutParams(lp2);
		if (mode.data.commFiles.size() != 1) {
			setDian(0, zhishiq);
		}
		if (mAdadapter == null) {
			mAdadapter = new AdvertisementAdapter(adsLists);
		}
		mTravelRouteViewPager.setAdapter(mAdadapter);
	}

	public void getHeadNoPicMsg() {
		// With no files the pager gets one placeholder image, with no dots and no click handler,
		// and urlList stays unset.
		ImageView img_title = new ImageView(context);
		img_title.setImageResource(R.drawable.no_src);
		adsLists.add(img_title);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(CommonConfig.screenW,
				(int) (CommonConfig.screenW * bizhi / 100));
		mTravelRouteViewPager.setLayoutParams(lp2);
		if (mAdadapter == null) {
			mAdadapter = new AdvertisementAdapter(adsLists);
		}
		mTravelRouteViewPager.setAdapter(mAdadapter);
	}
}
