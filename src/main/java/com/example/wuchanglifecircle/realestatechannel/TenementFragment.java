/*
 * Shows a channel of articles in a fragment: a banner of ads in a ViewPager with indicator dots
 * and a title, above a pull-to-refresh list of articles loaded five at a time. onActivityCreated
 * resets the lists, binds views and listeners, then starts two POST requests through ConnectUtil:
 * one for the banner, one for page 1 of the list. Both requests use the classifyId stored under
 * "information_id_5". Pulling down reloads page 1 and replaces the list, pulling up fetches the
 * next page and appends it, and tapping a banner image or a row opens CityHotNewDetail with that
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
import android.widget.ListView;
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

/**
 * One instance serves as header-refresh, footer-refresh and row-click listener; initEvent
 * registers it for all three.
 */
public class TenementFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	private View view;
	private PullToRefreshView mPullToRefreshView;
	private List<RealEstateChannelModel> real_list;
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	private ConnectUtil utils;
	private ListView realEstate_list;
	private RealEstateChannelAdapter realAdapter;
	/**
	 * Number of the list page last requested, starting at 1; onHeaderRefresh sets it back to 1 and
	 * onFooterRefresh raises it by one.
	 */
	private int page = 1;
	private RelativeLayout tenement_contanier;
	// 轮播图
	private LinearLayout zhishiq;
	private List<ImageView> adsLists, dianList;
	private AdvertisementGson ad_mode_gson;
	private ViewPager mCityViewPager;
	private AdvertisementAdapter mAdadapter;
	/**
	 * size is the ad count from the latest banner response, read later by onPageSelected.
	 */
	private int size, ad_position = 0;
	private TextView mymall_count;
	/**
	 * Banner height as a percent of screen width: with 50 on a 1080-pixel-wide screen the
	 * container becomes 540 pixels high.
	 */
	private float bizhi = 50;
	private XUtilsImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be attached here; the application context taken from the activity is
		// used below for inflating, image views and intents.
		activity = getActivity();
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mImageLoader = MyApplication.getInstance().mImageLoader;
		utils = new ConnectUtil();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Uses the inflater built in onCreate, so onCreate has to run first; false leaves
		// attaching the view to the fragment manager.
		view = mInflater.inflate(R.layout.city_hot_new_activity, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// New lists are made for each new view, so images, dots and rows from an earlier view are
		// not carried over.
		real_list = new ArrayList<RealEstateChannelModel>();
		adsLists = new ArrayList<ImageView>();
		dianList = new ArrayList<ImageView>();
		// a new view gets a banner adapter over its own new adsLists
		mAdadapter = null;
		initView();
		initEvent();
		getAdData();
		// A null isMore makes the first response replace the list rather than append to it.
		getListData(null, page);
	}

	public void initView() {
		realEstate_list = (ListViewForScrollView) view.findViewById(R.id.city_hot_list);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.city_refresh_view);
		tenement_contanier = (RelativeLayout) view.findViewById(R.id.city_hot_contanier);
		mymall_count = (TextView) view.findViewById(R.id.mymall_count);
		zhishiq = (LinearLayout) view.findViewById(R.id.zhishiqi);
		mCityViewPager = (ViewPager) view.findViewById(R.id.city_hot_viewpager);
		mCityViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// The modulo keeps the dot index within the ad count, for example page 4
						// with 3 ads marks dot 1.
						setDian(arg0 % size, zhishiq);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}

	/**
	 * Rebuilds the indicator: every dot is removed and added again in order, with only index i
	 * drawn as selected, and the title of ad i is shown; dianList must hold at least as many views
	 * as adsLists.
	 */
	public void setDian(int i, LinearLayout ad_point_context) {
		ad_point_context.removeAllViews();
		for (int a = 0; a < adsLists.size(); a++) {
			ImageView img = dianList.get(a);
			if (a == i) {
				img.setImageResource(R.drawable.choice_dian);
			} else {
				img.setImageResource(R.drawable.choice_undian);
			}
			ad_point_context.addView(img);
			mymall_count.setText(ad_mode_gson.data.get(i).title);
		}
	}
	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		realEstate_list.setOnItemClickListener(this);
	}
	public void getAdData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The banner is filtered by the same stored classifyId as the article list.
		paramsMap.put("classifyId", SHPUtils.getParame(context, "information_id_5"));
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "articleTextApp/getIsTopArticleTextListByPageSize.do", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject obj = null;
							JSONArray data = new JSONObject(result).getJSONArray("data");
							// An empty data array hides the whole banner container instead of
							// showing an empty pager.
							if (data.length() != 0) {
								tenement_contanier.setVisibility(View.VISIBLE);
								for (int j = 0; j < data.length(); j++) {
									obj = data.getJSONObject(j);
									Advertisement ad_model = new Advertisement();
									Gson gson = new Gson();
									ad_mode_gson = gson.fromJson(result, AdvertisementGson.class);
								}
								// The ad count comes from the Gson-parsed object, and it decides
								// how many images and dots are built.
								size = ad_mode_gson.data.size();
								for (int j = 0; j < size; j++) {
									ImageView imageView = new ImageView(
											context);
									String url = ad_mode_gson.data.get(j).icon;
									mImageLoader.display(imageView, url, false);
									final String ad_id = ad_mode_gson.data
											.get(j).id;
									imageView
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															context,
															CityHotNewDetail.class);
													intent.putExtra("id", ad_id);
													startActivity(intent);
												}
											});
									adsLists.add(imageView);
									// Dots are made only when there is more than one ad, matching
									// the choice below between setDian and showing the title
									// directly.
									if (ad_mode_gson.data.size() != 1) {
										ImageView img = new ImageView(context);
										dianList.add(img);
									}
								}
								// 调整轮播图高度
								LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
										CommonConfig.screenW,
										(int) (CommonConfig.screenW * bizhi / 100));
								// Sets the banner container to full screen width and a height of
								// bizhi percent of that width.
								tenement_contanier.setLayoutParams(lp2);
								if (ad_mode_gson.data.size() != 1) {
									setDian(0, zhishiq);
								} else {
									// 只有一条时没有小圆点，标题直接显示
									mymall_count.setText(ad_mode_gson.data.get(0).title);
								}
								// The adapter is built once per view over adsLists.
								if (mAdadapter == null) {
									mAdadapter = new AdvertisementAdapter(
											adsLists);
								}
								mCityViewPager.setAdapter(mAdadapter);
							} else {
								tenement_contanier.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException arg0,
							String arg1) {
						arg0.printStackTrace();
					}
				}, 1, "正在获取数据。请稍后");
	}
	/**
	 * The page parameter shadows the field, so callers pass the counter in; isMore equal to
	 * "ismore" means append, anything else means replace.
	 */
	public void getListData(final String isMore, int page) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classifyId", SHPUtils.getParame(context, "information_id_5"));
		paramsMap.put("currentPage", page + "");
		// Five rows per page: with page 3 the server is asked for the third group of five.
		paramsMap.put("pageSize", "5");
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "articleTextApp/getArticleTextListByPage.do", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						// Both indicators are stopped whichever pull started the request, so
						// neither stays spinning.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// The list is cleared only after a response arrives, so old rows stay
						// visible while a refresh is in progress.
						if (!"ismore".equals(isMore)) {
							real_list.clear();
						}
						try {
							JSONArray data = new JSONObject(result).getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.getJSONObject(i);
								RealEstateChannelModel recm = new RealEstateChannelModel();
								// getString throws JSONException on a missing key, which ends the
								// loop with the rows added so far kept.
								recm.id = obj.getString("id");
								recm.appCode = obj.getString("appCode");
								recm.classifyId = obj.getString("classifyId");
								recm.title = obj.getString("title");
								recm.icon = obj.getString("icon");
								recm.createTime = obj.getString("createTime");
								recm.updateTime = obj.getString("updateTime");
								recm.instruction = obj.getString("instruction");
								recm.creator = obj.getString("creator");
								recm.url = obj.getString("url");
								recm.text = obj.getString("text");
								real_list.add(recm);
							}
							if (realAdapter == null) {
								realAdapter = new RealEstateChannelAdapter(context, real_list);
							} else {
								// The adapter is built once and afterwards given real_list again;
								// it is re-set on the ListView after every load.
								realAdapter.setData(real_list);
							}
							realEstate_list.setAdapter(realAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
							// real_list may already be cleared or partly filled
							if (realAdapter != null) realAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailureCallBack(HttpException arg0,
							String arg1) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// the failed page is asked for again by the next pull-up
						if ("ismore".equals(isMore)) TenementFragment.this.page--;
					}
				}, 1, "正在获取数据。请稍后");
	}
	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down always restarts at page 1, so an earlier pull-up count is dropped.
		page = 1;
		getListData(null, page);
	}
	/**
	 * 更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The counter advances before the request (and back if it fails), and "ismore" makes the
		// response append to the list.
		page += 1;
		getListData("ismore", page);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, CityHotNewDetail.class);
		// position is used directly as an index into real_list, the list the adapter was given.
		intent.putExtra("id", real_list.get(position).id);
		startActivity(intent);
	}

}
