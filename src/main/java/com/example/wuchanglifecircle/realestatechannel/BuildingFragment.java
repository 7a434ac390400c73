/*
 * Shows a real-estate article channel with a top ad carousel above a paged article list, both
 * keyed by a classify id kept in shared preferences. onActivityCreated builds the lists and views,
 * wires the listeners, then starts two requests. The top-article request fills adsLists, dianList
 * and ad_mode_gson, which the page-change listener and setDian read later. The list request loads
 * five items per page. A header pull resets page to 1 and replaces the list, and a footer pull
 * raises page and appends. Tapping an ad image or a list row opens CityHotNewDetail with that
 * article's id.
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

public class BuildingFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	// 广告
	// 图片的比例 拉伸开始的比例
	private float bizhi = 50;
	// 布局
	private PullToRefreshView mPullToRefreshView;
	// 最新列表
	private ListViewForScrollView realEstate_list;
	// list_data
	private List<RealEstateChannelModel> real_list;
	// 适配器
	private RealEstateChannelAdapter realAdapter;
	// 图片加载
	private XUtilsImageLoader mImageLoader;
	// viewpager
	private ViewPager mCityViewPager;
	// 图片适配器
	private AdvertisementAdapter mAdadapter;
	// 广告数据
	private AdvertisementGson ad_mode_gson;
	// 总数
	private int size = 0;
	/**
	 * One image per ad, in server order. setDian walks this list's size to draw the dots.
	 */
	private List<ImageView> adsLists;
	/**
	 * A single ConnectUtil is shared by the ad request and every list request.
	 */
	private ConnectUtil utils;
	// 点
	private List<ImageView> dianList;
	// 点panel
	private LinearLayout zhishiq;
	// 广告容器
	private RelativeLayout building_contanier;
	// 上下文
	private Activity activity;
	// 上下文
	private Context context;
	// 填充器
	private LayoutInflater mInflater;
	// 视图
	private View view;
	/**
	 * Shows the title of the ad whose dot is highlighted.
	 */
	private TextView mymall_count;
	// 当前页码
	private int page = 1;
	// 广告位置
	private int ad_position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// The application context is used for inflating, for the ad and dot ImageViews and for the
		// detail intents.
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mImageLoader = MyApplication.getInstance().mImageLoader;
		utils = new ConnectUtil();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated with mInflater, built from the application context, not with the
		// inflater passed in.
		view = mInflater.inflate(R.layout.city_hot_new_activity, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These lists must exist before getAdData and getListData run, because their callbacks
		// fill them.
		real_list = new ArrayList<RealEstateChannelModel>();
		adsLists = new ArrayList<ImageView>();
		dianList = new ArrayList<ImageView>();
		// 初始化视图和事件
		initView();
		initEvent();
		// 得到广告数据
		getAdData();
		// 获取最新list数据
		getListData(null, page);

	}

	/** 初始化view **/
	public void initView() {
		realEstate_list = (ListViewForScrollView) view
				.findViewById(R.id.city_hot_list);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.city_refresh_view);
		building_contanier = (RelativeLayout) view
				.findViewById(R.id.city_hot_contanier);
		// 广告标题
		mymall_count = (TextView) view.findViewById(R.id.mymall_count);
		zhishiq = (LinearLayout) view.findViewById(R.id.zhishiqi);
		// 广告
		mCityViewPager = (ViewPager) view.findViewById(R.id.city_hot_viewpager);
		// 设置点移动
		mCityViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// size is the ad count set by getAdData, so the page index wraps onto a
						// dot. Example: with 3 ads, page 4 gives 4 % 3 = 1, the second dot.
						setDian(position % size, zhishiq);
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
	}

	/**
	 * 设置点的高亮
	 * 
	 * @param po
	 * @param ad_point_context
	 */
	public void setDian(int po, LinearLayout ad_point_context) {
		// The same dot views from dianList are removed and added back on every call, with only po
		// drawn as choice_dian. dianList gets one entry per ad only when there are two or more
		// ads, which is the case in which getAdData calls this.
		ad_point_context.removeAllViews();
		int size = adsLists.size();
		for (int i = 0; i < size; i++) {
			ImageView img = dianList.get(i);

			if (i == po) {
				img.setImageResource(R.drawable.choice_dian);
			} else {
				img.setImageResource(R.drawable.choice_undian);
			}
			ad_point_context.addView(img);
			// The title always follows the highlighted ad, index po.
			mymall_count.setText(ad_mode_gson.data.get(po).title);
		}
	}

	/** 初始化事件 **/
	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		realEstate_list.setOnItemClickListener(this);

	}

	/**
	 * 获取广告数据
	 */
	public void getAdData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The ad request and the list request both read the same "information_id_4" preference, so
		// they show the same classify.
		paramsMap.put("classifyId", SHPUtils.getParame(context,
				"information_id_4"));
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"articleTextApp/getIsTopArticleTextListByPageSize.do", activity,
				paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							// 判断是否有广告
							JSONObject json = new JSONObject(result);
							JSONArray data = json.getJSONArray("data");
							// An empty data array hides the whole ad area and leaves adsLists and
							// dianList empty.
							if (data.length() == 0) {
								building_contanier.setVisibility(View.GONE);
								return;
							}
							building_contanier.setVisibility(View.VISIBLE);

							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.getJSONObject(i);
								Advertisement ad_mode = new Advertisement();
								Gson gson = new Gson();
								// The whole response is parsed into AdvertisementGson, so
								// ad_mode_gson.data mirrors the JSON "data" array used below.
								ad_mode_gson = gson.fromJson(result,
										AdvertisementGson.class);
							}

							// 取得高亮点
							size = ad_mode_gson.data.size();
							for (int i = 0; i < size; i++) {
								ImageView imageView = new ImageView(context);

								// 获取图片地址
								String url = ad_mode_gson.data.get(i).icon;
								mImageLoader.display(imageView, url, false);
								// The id is copied into a final local so each image's listener
								// opens its own article.
								final String ad_id = ad_mode_gson.data.get(i).id;
								imageView
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// 跳转详情
												{
													Intent intent = new Intent(
															context,
															CityHotNewDetail.class);
													intent.putExtra("id", ad_id);
													startActivity(intent);
												}
											}
										});
								adsLists.add(imageView);

								// 如果是多个广告imageview
								if (ad_mode_gson.data.size() != 1) {
									ImageView img = new ImageView(context);
									dianList.add(img);
								}
							}

							// The ad area is screenW wide and bizhi percent of that tall. Example:
							// screenW 1080 and bizhi 50 give 1080 * 50 / 100 = 540 px.
							LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
									CommonConfig.screenW,
									(int) (CommonConfig.screenW * bizhi / 100));
							building_contanier.setLayoutParams(lp2);

							if (ad_mode_gson.data.size() != 1) {
								setDian(0, zhishiq);
							} else {
								// 只有一条时没有小圆点，标题直接显示
								mymall_count.setText(ad_mode_gson.data.get(0).title);
							}

							// 初始化adapter

							if (mAdadapter == null) {
								// The adapter wraps adsLists itself and is built only on the first
								// load.
								mAdadapter = new AdvertisementAdapter(adsLists);
							}
							mCityViewPager.setAdapter(mAdadapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException exception,
							String mag) {
						// On failure the ad area keeps its layout state and the error is only
						// logged.
						exception.printStackTrace();
					}
				}, 1, "正在获取数据。请稍后");
	}

	/**
	 * 获取文本数据
	 */
	public void getListData(final String isMore, int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classifyId", SHPUtils.getParame(context,
				"information_id_4"));
		paramsMap.put("currentPage", currentPage + "");
		// Pages hold 5 items, so page 3 asks for items 11 to 15.
		paramsMap.put("pageSize", "5");
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"articleTextApp/getArticleTextListByPage.do", activity,
				paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						// Both indicators are stopped whichever pull started the request.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// isMore is null for the first load and for header pulls, which replace
						// the list. "ismore" from a footer pull appends to it.
						if (!"ismore".equals(isMore)) {
							real_list.clear();
						}
						try {
							JSONObject json = new JSONObject(result);
							JSONArray data = json.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.getJSONObject(i);
								RealEstateChannelModel recm = new RealEstateChannelModel();
								// getString throws on a missing key. That ends the loop, and items
								// already added stay in real_list.
								recm.id = obj.getString("id");
								recm.appCode = obj.getString("appCode");
								recm.classifyId = obj.getString("classifyId");
								recm.title = obj.getString("title");
								recm.icon = obj.getString("icon");
								recm.createTime = obj.getString("createTime");
								recm.updateTime = obj.getString("updateTime");
								recm.instruction = obj
										.getString("instruction");
								recm.creator = obj.getString("creator");
								recm.url = obj.getString("url");
								recm.text = obj.getString("text");
								real_list.add(recm);
							}
							// 显示数据
							if (realAdapter == null) {

								// Built once, then reused with setData. setAdapter runs again
								// after each load.
								realAdapter = new RealEstateChannelAdapter(
										context, real_list);
							} else {
								realAdapter.setData(real_list);
							}
							realEstate_list.setAdapter(realAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException exception,
							String mag) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();

					}
				}, 1, "正在获取数据。请稍后");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Going back to page 1 pairs with the null isMore, so the list is cleared before the first
		// page is refilled.
		page = 1;
		// 获取刷新数据
		getListData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page is raised before the request, so the request asks for the next unseen page.
		page++;
		// 获取刷新数据
		getListData("ismore", page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, CityHotNewDetail.class);
		// Row position indexes real_list directly, because the adapter is built over that same
		// list.
		intent.putExtra("id", real_list.get(position).id);// 文章id
		startActivity(intent);
	}

}
