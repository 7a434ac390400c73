/*
 * Shows a banner carousel of top articles and a paged list of articles for the category id stored
 * under "information_id_3", and each item opens CityHotNewDetail. onActivityCreated creates the
 * lists, finds the views, wires the listeners, then sends two POST requests through ConnectUtil.
 * One request builds the banner images, indicator dots and caption. The other fills real_list five
 * rows per page. Pull-down resets page to 1 and replaces the rows; pull-up raises page and passes
 * "ismore" so the success callback appends instead of clearing.
 */
package com.example.wuchanglifecircle.realestatechannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.AdvertisementAdapter;
import com.example.wuchanglifecircle.adapter.RealEstateChannelAdapter;
import com.example.wuchanglifecircle.bean.Advertisement;
import com.example.wuchanglifecircle.bean.AdvertisementGson;
import com.example.wuchanglifecircle.bean.RealEstateChannelModel;
import com.example.wuchanglifecircle.cityhotnew.CityHotNewDetail;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.example.wuchanglifecircle.view.ListViewForScrollView;
import com.example.wuchanglifecircle.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldHouseFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	private View view;
	private LayoutInflater mInflater;
	private Context context;
	private Activity activity;
	private XUtilsImageLoader mImageLoader;
	
	private ConnectUtil utils;
	private ListViewForScrollView realEstate_list;
	private RealEstateChannelAdapter realAdapter;
	private List<RealEstateChannelModel> real_list;
	
	private AdvertisementAdapter mAdadapter;
	private PullToRefreshView mPullToRefreshView;
	private int page = 1;
	private ViewPager mCityViewPager;
	private TextView mymall_count;
	private RelativeLayout old_house_contanier;
	
	/**
	 * 变动指示色
	 * 
	 */
	private LinearLayout zhishiq;
	/**
	 * Number of banner items in the last ad response; onPageSelected uses it as the modulus that
	 * turns a pager position into a dot index.
	 */
	private int size;
	private List<ImageView> adsLists;
	/**
	 * Indicator dots, one per banner item at the same index as adsLists. They are filled only when
	 * the response has two or more items.
	 */
	private List<ImageView> dianList;
	
	/**
	 * Banner height as a percent of screen width; with screenW 720 the container becomes 720 by
	 * 720*50/100 = 360 pixels.
	 */
	private float bizhi = 50f;
	private int ad_position = 0;
	
	/**
	 * Last parsed banner response; setDian and the single-item branch read captions from its data
	 * list.
	 */
	private AdvertisementGson ad_mode_gson;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mImageLoader = MyApplication.getInstance().mImageLoader;
		
		utils = new ConnectUtil();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflates through the inflater built in onCreate from the application context, not the
		// inflater passed in.
		view = mInflater.inflate(R.layout.city_hot_new_activity, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lists are created before initView and before both requests, because the callbacks
		// append to them; a new view gets a banner adapter over its own new adsLists.
		real_list = new ArrayList<RealEstateChannelModel>();
		adsLists = new ArrayList<>();
		dianList = new ArrayList<>();
		mAdadapter = null;
		initView();
		initEvent();
		getAdData();
		getListData(null,page);
	}
	
	public void initView() {
		realEstate_list = (ListViewForScrollView) view.findViewById(R.id.city_hot_list);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.city_refresh_view);
		old_house_contanier = (RelativeLayout) view.findViewById(R.id.city_hot_contanier);
		mymall_count = (TextView) view.findViewById(R.id.mymall_count);
		zhishiq = (LinearLayout) view.findViewById(R.id.zhishiqi);
		mCityViewPager = (ViewPager) view.findViewById(R.id.city_hot_viewpager);
		mCityViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Maps the page position onto the banner items; with size 3, position 4 selects
				// dot 1.
				setDian(position%size, zhishiq);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	/**
	 * Rebuilds the dot row, marking the dot at position as chosen and the rest as unchosen, and
	 * shows the title of item position. It expects dianList to hold a dot for every entry in
	 * adsLists.
	 */
	public void setDian(int position,LinearLayout ad_point_context){
		// The same ImageView objects are added back on every call, so they must first be detached
		// from this parent.
		ad_point_context.removeAllViews();
		for(int i=0;i<adsLists.size();i++){	
			ImageView img = dianList.get(i);
			if(i==position){
				img.setImageResource(R.drawable.choice_dian);
			}else{
				img.setImageResource(R.drawable.choice_undian);
			}
			ad_point_context.addView(img);
			mymall_count.setText(ad_mode_gson.data.get(position).title);
		}
	}
	
	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		realEstate_list.setOnItemClickListener(this);
	}
	
	public void getAdData(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classifyId",SHPUtils.getParame(context, "information_id_3"));
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "articleTextApp/getIsTopArticleTextListByPageSize.do", activity, paramsMap, new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray data = obj.getJSONArray("data");
					// An empty data array hides the whole banner container and returns before any
					// image, dot or adapter is made.
					if(data.length()!=0){
						old_house_contanier.setVisibility(View.VISIBLE);
					}else{
						old_house_contanier.setVisibility(View.GONE);
						return;
					}
					for(int i = 0; i < data.length(); i ++){
						JSONObject ad = data.getJSONObject(i);
						Advertisement ad_mode = new Advertisement();
						Gson gson = new Gson();
						// Gson maps the whole response body into ad_mode_gson, and its data list
						// drives every step below.
						ad_mode_gson = gson.fromJson(result, AdvertisementGson.class);
					}
					
					size = ad_mode_gson.data.size();
					
					for(int i=0;i<size;i++){
						ImageView imageView = new ImageView(context);
						String url = ad_mode_gson.data.get(i).icon;
						mImageLoader.display(imageView, url, false);
						// Copied into a final local so each click listener keeps its own item's
						// id.
						final String ad_id = ad_mode_gson.data.get(i).id;
						imageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,CityHotNewDetail.class);
								intent.putExtra("id", ad_id);
								startActivity(intent);
							}
						});
						adsLists.add(imageView);
						// A lone banner item gets no dot; its title is shown directly further
						// down.
						if(ad_mode_gson.data.size()==1){
							
						}else{
							ImageView img = new ImageView(context);
							dianList.add(img);
						}
					}
					// Sizes the banner container to full screen width and a height of bizhi
					// percent of that width.
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
							CommonConfig.screenW,
							(int) (CommonConfig.screenW * bizhi / 100));
					old_house_contanier.setLayoutParams(lp2);
					if(ad_mode_gson.data.size()==1){
						// 只有一条时没有小圆点，标题直接显示
						mymall_count.setText(ad_mode_gson.data.get(0).title);
					}else{
						// With two or more items, the first dot is selected and the first title is
						// shown.
						setDian(0, zhishiq);
					}
					// The adapter is created once per view around adsLists.
					if(mAdadapter==null){
						mAdadapter = new AdvertisementAdapter(adsLists);
					}
					mCityViewPager.setAdapter(mAdadapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailureCallBack(HttpException e, String result) {
				e.printStackTrace();
			}
		}, 1, "正在获取数据。请稍后");
	}
	
	/**
	 * Loads one page of five articles for the stored category. When isMore is "ismore" the rows
	 * are appended to real_list; any other value, null included, replaces them.
	 */
	public void getListData(final String isMore,int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classifyId", SHPUtils.getParame(context, "information_id_3"));
		paramsMap.put("currentPage", currentPage+"");
		paramsMap.put("pageSize", "5");

		utils.toConntectServer(HttpRequest.HttpMethod.POST,"articleTextApp/getArticleTextListByPage.do",activity, paramsMap, new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				// Both indicators are ended because the same callback serves pull-down and
				// pull-up.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// Clearing happens before parsing, so a refresh or first load shows only the new
				// page.
				if(!"ismore".equals(isMore)){
					real_list.clear();
				}
				
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray data = obj.getJSONArray("data");
					// Every field is read with getString, so a missing key throws JSONException.
					// Rows parsed before it stay in real_list, and the catch shows them.
					for(int i = 0; i < data.length(); i ++){
						JSONObject bj = data.getJSONObject(i);
						RealEstateChannelModel recm = new RealEstateChannelModel();
						recm.id = bj.getString("id");
						recm.appCode = bj.getString("appCode");
						recm.classifyId = bj.getString("classifyId");
						recm.title = bj.getString("title");
						recm.icon = bj.getString("icon");
						recm.createTime = bj.getString("createTime");
						recm.updateTime = bj.getString("updateTime");
						recm.instruction = bj.getString("instruction");
						recm.creator = bj.getString("creator");
						recm.url = bj.getString("url");
						recm.text = bj.getString("text");
						real_list.add(recm);
					}
					// The adapter is created once and afterwards handed the same real_list, then
					// reattached to the list view.
					if(realAdapter==null){
						realAdapter = new RealEstateChannelAdapter(context, real_list);
					}else{
						realAdapter.setData(real_list);
					}
					realEstate_list.setAdapter(realAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
					if(realAdapter!=null) realAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailureCallBack(HttpException e, String result) {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// the failed page is asked for again by the next pull-up
				if("ismore".equals(isMore)) page--;
			}
		}, 1, "正在获取数据。请稍后");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {	//下拉
		// A pull-down always starts again from the first page.
		page = 1;
		getListData(null,page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {	//上拉
		// page is raised before the request and lowered again if the request fails.
		page++;
		getListData("ismore",page);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, CityHotNewDetail.class);
		// The clicked position is used directly as an index into real_list, so list rows must line
		// up one-to-one with it.
		intent.putExtra("id", real_list.get(position).id);
		startActivity(intent);
	}
}
