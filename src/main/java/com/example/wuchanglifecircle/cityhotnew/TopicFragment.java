/*
 * Shows one article category as a banner carousel above a paged article list, both filled through
 * ConnectUtil POST requests whose classifyId is read from SHPUtils under "information_id_2".
 * onActivityCreated resets the lists, binds the views and listeners, then starts the banner
 * request and the request for the first list page; each request fills shared fields in its own
 * callback. Pulling down reloads page 1 and replaces the list, pulling up asks for the next page
 * and appends to it, and the page counter is the state these handlers share with the list
 * callbacks. Tapping a banner image or a list row opens CityHotNewDetail with that article's id.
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

/**
 * 城市动态中精彩专题
 *
 */
public class TopicFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	private Activity activity;
	private Context context;
	private View view;
	private LayoutInflater mInflater;
	AdvertisementGson ad_mode_gson;
	private XUtilsImageLoader mImageLoader;
	/**
	 * Banner height as a percentage of screen width: with 50 and a screen 1080 pixels wide, the
	 * container is set to 1080 by 540.
	 */
	private float bizhi = 50; // 轮播图的大小
	private AdvertisementAdapter mAdadapter;
	/**
	 * One ImageView per banner item, in response order; setDian walks this list by index and reads
	 * dianList at the same index, so the two lists grow together whenever there is more than one
	 * banner.
	 */
	private List<ImageView> adsLists;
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
	 * Next list page to request, starting at 1; pull-up raises it, pull-down resets it, and a
	 * failed pull-up lowers it again.
	 */
	private int page = 1;
	/**
	 * Number of banner items in the last non-empty banner response; the page-change listener
	 * divides by it to pick a dot.
	 */
	private int size;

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
		// Inflates with the inflater built in onCreate from the application context; attachToRoot
		// is false because the fragment manager adds the returned view to the container itself.
		view = mInflater.inflate(R.layout.city_hot_new_activity, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		utils.showProgressDialog(activity, "数据加载中", 1);
		// Fresh lists on every call, so a recreated view starts with no banners, dots or rows from
		// an earlier view; city_adapter is kept and gets the new list later through setData.
		city_list = new ArrayList<CityHotNewModel>();
		adsLists = new ArrayList<ImageView>();
		dianList = new ArrayList<ImageView>();
		// a new view gets a banner adapter over its own new adsLists
		mAdadapter = null;
		// initView must run before initEvent and before the requests, because both use the views
		// it looks up.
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
		// Both pull directions end in getListData, whose callbacks complete the header and footer
		// indicators.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		city_hot_list.setOnItemClickListener(this);

	}

	/**
	 * 设置广告栏轮播
	 */
	public void getAdData() {
		// 封装请求参数
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The list request reads the same stored key, so the banner and the list show the same
		// category.
		paramsMap.put("classifyId",
				SHPUtils.getParame(context, "information_id_2"));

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
					// An empty data array hides the whole banner container and returns before
					// anything is built, leaving adsLists, dianList, size and the adapter as they
					// were.
					if (data.length() != 0) {
						city_hot_contanier.setVisibility(View.VISIBLE);
					} else {
						city_hot_contanier.setVisibility(View.GONE);
						return;
					} 
					// Each pass parses the full response with Gson, so once the loop ends
					// ad_mode_gson holds every banner item from the response.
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
						// Copied to a final local so each click listener keeps the id of its own
						// banner.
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
						// With a single banner no dot views are created and setDian is not called
						// below; the title is shown directly instead.
						if(ad_mode_gson.data.size()!=1){
							//添加小圆点
							ImageView img = new ImageView(context);
							dianList.add(img);
						}
					}
					// Width is screenW and height is screenW * bizhi / 100, cast to int so any
					// fraction is dropped.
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
					// The adapter is built once per view over adsLists.
					if (mAdadapter == null) {
						mAdadapter = new AdvertisementAdapter(adsLists);
					}
					// The adapter is set again after each successful banner response, so the pager
					// picks up the images just added to adsLists.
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
		// Rebuilds the indicator on each call: every dot is removed, then re-added with only the
		// one at position marked selected; position also picks the banner title shown in
		// mymall_count.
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
	 * Requests one page of five articles for the category; isMore equal to "ismore" appends the
	 * rows to city_list, and any other value, null included, replaces the list. currentPage is
	 * sent as a decimal string.
	 */
	public void getListData(final String isMore,int currentPage) {
		// 封装请求参数
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classifyId",SHPUtils.getParame(context, "information_id_2"));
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
						// Both indicators are completed whichever pull started the request,
						// including the first load from onActivityCreated.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						if (!"ismore".equals(isMore)) {
							// The list is cleared before parsing, so a JSON error during a refresh
							// leaves it empty or partly filled, as the catch then shows it.
							city_list.clear();
						}
						try {
							// 获取Json中的数据集
							JSONArray data = new JSONObject(result)
									.getJSONArray("data");
							// getString throws JSONException when a key is missing, which ends the
							// loop; rows added before the failing item stay in city_list.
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
							// The adapter is made once over city_list; later responses hand the
							// same list to setData, and it is set on the ListView again each time.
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
		// Resetting to 1 before the request makes a pull-down always reload the first page and
		// replace the list.
		page = 1;
		getListData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is raised before the request and rolled back if the request fails.
		page += 1;
		getListData("ismore", page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(context, CityHotNewDetail.class);
		// position is used directly as an index into city_list, the list the adapter was given.
		intent.putExtra("id", city_list.get(position).id);
		startActivity(intent);
	}
}
