/*
 * Shows one article category as a banner carousel above a paged article list, both loaded through
 * ConnectUtil POST requests with a classifyId read from SHPUtils under "information_id_1".
 * onActivityCreated creates fresh lists, looks up the views, registers the pull and click
 * listeners, then starts the banner request and the request for page 1; each request's callback
 * fills the shared fields. A pull-down reloads page 1 into an emptied list, a pull-up requests the
 * next page and appends it, and the page field links those handlers to the list callbacks. Banner
 * images and list rows both open CityHotNewDetail with the chosen article's id.
 */
package com.example.wuchanglifecircle.cityhotnew;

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
import com.example.wuchanglifecircle.adapter.CityHotNewAdapter;
import com.example.wuchanglifecircle.bean.Advertisement;
import com.example.wuchanglifecircle.bean.AdvertisementGson;
import com.example.wuchanglifecircle.bean.CityHotNewModel;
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

public class UpdateSituationFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	
	private Activity activity;
	private Context context;
	private View view;
	private LayoutInflater mInflater;
	private XUtilsImageLoader mImageLoader;
	@SuppressWarnings("unused")
	private int ad_position = 0;
	/**
	 * Banner height as a percentage of screen width; at 50 a 720-pixel-wide screen gives a 720 by
	 * 360 container.
	 */
	private float bizhi = 50; // 轮播图的大小
	private AdvertisementGson ad_mode_gson;
	private AdvertisementAdapter mAdadapter;
	/** 小圆点的容器 */
	private List<ImageView> dianList;
	private LinearLayout zhishiq;
	private TextView mymall_count;
	private ViewPager mCityViewPager;
	private RelativeLayout city_hot_contanier;
	private PullToRefreshView mPullToRefreshView;
	private ConnectUtil utils;
	private List<CityHotNewModel> city_list;
	// 声明适配器
	private CityHotNewAdapter city_adapter;
	private ListViewForScrollView city_hot_list;
	/**
	 * Page number of the most recent list request; starts at 1, goes up on pull-up, back to 1 on
	 * pull-down, and down by one when a pull-up request fails.
	 */
	private int page = 1;
	/**
	 * Count of banner items from the last non-empty banner response, used as the divisor when
	 * mapping a pager position to a dot.
	 */
	private int size;
	/**
	 * Banner ImageViews in response order; setDian loops over this list and reads dianList at the
	 * same index, so both lists are filled together when there are two or more banners.
	 */
	private List<ImageView> adsLists;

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
		// Uses the inflater made in onCreate; attachToRoot is false since the fragment manager
		// attaches the returned view.
		view = mInflater.inflate(R.layout.city_hot_new_activity, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		utils.showProgressDialog(activity, "数据加载中", 1);
		// New lists each time the activity is created, so nothing from an earlier view is reused;
		// city_adapter survives and receives the new list through setData.
		city_list = new ArrayList<CityHotNewModel>();
		adsLists = new ArrayList<ImageView>();
		dianList = new ArrayList<ImageView>();
		// a new view gets a banner adapter over its own new adsLists
		mAdadapter = null;
		// Views must be looked up here before initEvent registers listeners on them and before the
		// callbacks touch them.
		initView();
		initEvent();
		getAdData();
		getListData(null, page);
	}
	
	/** 加载组件 */
	public void initView() {
		city_hot_list = (ListViewForScrollView) view.findViewById(R.id.city_hot_list);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.city_refresh_view);
		city_hot_contanier = (RelativeLayout) view.findViewById(R.id.city_hot_contanier);
		mymall_count = (TextView) view.findViewById(R.id.mymall_count);
		zhishiq = (LinearLayout) view.findViewById(R.id.zhishiqi);
		mCityViewPager = (ViewPager) view.findViewById(R.id.city_hot_viewpager);
		mCityViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// 设置小圆点
						int dotIndex = position%size;
						setDian(dotIndex, zhishiq);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}

	/** 加载事件 */
	public void initEvent() {
		// Every pull ends in getListData, whose success and failure callbacks both complete the
		// header and footer indicators.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		city_hot_list.setOnItemClickListener(this);
	}
	
	/**
	 * 设置广告栏轮播
	 */
	public void getAdData() {
		// 封装请求参数
		HashMap<String, String> paramsMap = new HashMap<String, String>();;
		// The list request uses this same stored key, so banner and list belong to one category.
		paramsMap.put("classifyId",SHPUtils.getParame(context, "information_id_1"));

		// 服务的方法名
		String urlSecond = "articleTextApp/getIsTopArticleTextListByPageSize.do";
		// 采用POST请求
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		String tipMsg = "正在获取数据。请稍后";
		utils.toConntectServer(httpMethod, urlSecond, activity, paramsMap, new ConnectUtil.CallBack() {

			@Override
			public void onSuccessCallBack(String result) {
				try {
					// 获取Json中的数据集
					JSONArray data = new JSONObject(result).getJSONArray("data");
					// With no banner items the container is hidden and the method returns, so no
					// views, dots or adapter are created.
					if (data.length() != 0) {
						city_hot_contanier.setVisibility(View.VISIBLE);
					} else {
						city_hot_contanier.setVisibility(View.GONE);
						return;
					} 
					// Every pass parses the whole response into AdvertisementGson, so after the
					// loop ad_mode_gson holds all banner items.
					for (int i = 0; i < data.length(); i++) {
						// 以此获取数据集中的对象
						JSONObject obj = data.getJSONObject(i);
						Advertisement ad = new Advertisement();
						Gson gson = new Gson();
						ad_mode_gson = gson.fromJson(result,AdvertisementGson.class);
					}
					size = ad_mode_gson.data.size();
					for (int i = 0; i < size; i++) {
						ImageView imageView = new ImageView(context);
						String url = ad_mode_gson.data.get(i).icon;
						mImageLoader.display(imageView, url, false);
						// Held in a final local so each click listener opens the banner it was
						// built for.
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
						// A single banner gets no dot view; setDian is then skipped and that
						// banner's title is set directly below.
						if(ad_mode_gson.data.size()!=1){
							//添加小圆点
							ImageView img = new ImageView(context);
							dianList.add(img);
						}
					}
					// Height is screenW * bizhi / 100 truncated to int; width is the full screen
					// width.
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
							CommonConfig.screenW, (int) (CommonConfig.screenW
									* bizhi / 100));
					city_hot_contanier.setLayoutParams(lp2);
					if(ad_mode_gson.data.size()!=1){
						//设置小圆点默认
						setDian(0, zhishiq);
					}else{
						// 只有一条时没有小圆点，标题直接显示
						mymall_count.setText(ad_mode_gson.data.get(0).title);
					}
					// Built once per view over adsLists.
					if (mAdadapter == null) {
						mAdadapter = new AdvertisementAdapter(adsLists);
					}
					// Set after every successful non-empty response so the pager shows the images
					// just added.
					mCityViewPager.setAdapter(mAdadapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {
					e.printStackTrace();
			}

		}, 1, tipMsg);

	}

	/** 设置小圆点 */
	public void setDian(int position, LinearLayout ad_point_context) {
		// All dots are removed and re-added each call, with only the dot at position shown as
		// selected; the title of the banner at position goes into mymall_count.
		ad_point_context.removeAllViews();
		for (int i = 0; i < adsLists.size(); i++) {
			ImageView img = dianList.get(i);
			if(i == position){
				img.setImageResource(R.drawable.choice_dian);
			}else{
				img.setImageResource(R.drawable.choice_undian);
			}
			ad_point_context.addView(img);
			mymall_count.setText(ad_mode_gson.data.get(position).title);
		}
	}
	
	/**
	 * Requests one page of five articles; passing "ismore" keeps the existing rows and appends,
	 * while null or any other value clears city_list first. currentPage is sent as text.
	 */
	public void getListData(final String isMore,int currentPage) {
		// 封装请求参数
		HashMap<String, String> paramsMap = new HashMap<String, String>();;
		paramsMap.put("classifyId",
				SHPUtils.getParame(context, "information_id_1"));
		paramsMap.put("currentPage",currentPage + "");
		paramsMap.put("pageSize","5");

		// 服务的方法名
		String urlSecond = "articleTextApp/getArticleTextListByPage.do";
		// 采用POST请求
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		String tipMsg = "正在获取数据。请稍后";
		utils.toConntectServer(httpMethod, urlSecond, activity, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						// Both indicators are completed on every response, whichever pull started
						// it.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						if (!"ismore".equals(isMore)) {
							// The list is cleared before parsing, so a JSON error on a refresh
							// leaves it empty or partly filled, as the catch then shows it.
							city_list.clear();
						}
						try {
							// 获取Json中的数据集
							JSONArray data = new JSONObject(result)
									.getJSONArray("data");
							// A missing key makes getString throw, ending the loop with earlier
							// rows of this page already in city_list.
							for (int i = 0; i < data.length(); i++) {
								// 以此获取数据集中的对象
								JSONObject obj = data.getJSONObject(i);
								// 封装数据
								CityHotNewModel chnm = new CityHotNewModel();
								chnm.id = obj.getString("id");
								chnm.appCode = obj.getString("appCode");
								chnm.classifyId = obj.getString("classifyId");
								chnm.title = obj.getString("title");
								chnm.icon = obj.getString("icon");
								chnm.createTime = obj.getString("createTime");
								chnm.updateTime = obj.getString("updateTime");
								chnm.instruction = obj.getString("instruction");
								chnm.creator = obj.getString("creator");
								chnm.url = obj.getString("url");
								chnm.text = obj.getString("text");
								city_list.add(chnm);
							}
							// The adapter is created once over city_list; later responses pass the
							// list through setData, and the adapter is set on the ListView again
							// each time.
							if (city_adapter == null) {
								// 将数据放入适配器
								city_adapter = new CityHotNewAdapter(context,city_list);
							} else {
								city_adapter.setData(city_list);
							}
							// 将适配器放入ListView
							city_hot_list.setAdapter(city_adapter);
						} catch (JSONException e) {
							e.printStackTrace();
							if (city_adapter != null) city_adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// the failed page is asked for again by the next pull-up
						if ("ismore".equals(isMore)) page--;
					}

				}, 1, tipMsg);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Starting from 1 again means a pull-down always replaces the list with the first page.
		page = 1;
		getListData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number is increased before the request and decreased again if the request
		// fails.
		page += 1;
		getListData("ismore", page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(context, CityHotNewDetail.class);
		// position indexes city_list directly, the same list the adapter shows.
		intent.putExtra("id", city_list.get(position).id);
		startActivity(intent);
	}
}
