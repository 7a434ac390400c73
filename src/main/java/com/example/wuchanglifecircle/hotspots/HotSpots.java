/*
 * Shows a paged list of hot spots near the user. A location fix is requested first; its callback
 * stores the coordinates, saves them as strings under the keys "lon" and "lat", and loads page 1.
 * Pulling down reloads page 1 and replaces the rows. Pulling up appends the next page and rolls
 * the counter back if the request fails. The fields page, hot_list and hot_adapter are shared by
 * these paths. Tapping a row opens HotSpotsDetailActivity with that row's id, and the search
 * button opens SearchActivity with type "hotSpots".
 */
package com.example.wuchanglifecircle.hotspots;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.HotSpotsAdapter;
import com.example.wuchanglifecircle.bean.HotSpotsModel;
import com.example.wuchanglifecircle.search.SearchActivity;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.ConnectUtil.CallBack;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.LocationUtil;
import com.example.wuchanglifecircle.util.LocationUtil.LocationCallBack;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.view.PullToRefreshView;
import com.example.wuchanglifecircle.view.PullToRefreshView.OnFooterRefreshListener;
import com.example.wuchanglifecircle.view.PullToRefreshView.OnHeaderRefreshListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSpots extends Activity implements OnHeaderRefreshListener,OnFooterRefreshListener,OnItemClickListener,OnClickListener{
	private Activity activity;
	private Context context;
	private PullToRefreshView mPullToRefreshView;
	private ListView hot_spots_list;
	private LayoutInflater mInflater;
	private ConnectUtil utils;
	/**
	 * Page number of the last request. It starts at 1, is reset to 1 by a pull-down, goes up by
	 * one on each pull-up, and goes back down when an appended page fails.
	 */
	private int page = 1;
	/**
	 * Both stay at 0.0 until the location callback runs, so any request made before that sends
	 * zero coordinates.
	 */
	private double now_lat, now_lon;
	private HotSpotsAdapter hot_adapter;
	/**
	 * The adapter and onItemClick both read this list, so a row position is an index into it.
	 */
	List<HotSpotsModel> hot_list;
	private ImageView search_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_spots_activity);
		InitTopView.initTop("热门景点", this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		hot_list = new ArrayList<HotSpotsModel>();
		initView();
		initEvent();
		utils.showProgressDialog(activity, "正在获取数据。请稍后", 1);
		// The first page is requested only inside this callback, so the list stays empty until a
		// location arrives.
		new LocationUtil().initLocation(activity, new LocationCallBack() {
			@Override
			public void loctionCallback(double lat, double lon, String city, String districe) {
				now_lon = lon;
				now_lat = lat;
				SHPUtils.saveParame(context, "lon", lon + "");
				SHPUtils.saveParame(context, "lat", lat + "");
				getListData(null, page);
			}
		}, "", 0);
	}
	
	public void initView() {
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		hot_spots_list = (ListView) findViewById(R.id.hot_spots_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.hot_sports_refresh_view);
	}
	
	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		hot_spots_list.setOnItemClickListener(this);
		search_btn.setOnClickListener(this);
	}
	
	/**获取信息列表*/
	public void getListData(final String isMore, final int currentPage) {
		HashMap<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("userLon", now_lon+"");
		paramsMap.put("userLat", now_lat+"");
		paramsMap.put("currentPage", currentPage+"");
		paramsMap.put("pageSize", "10");
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "hotSpotsApp/getHotSpotsListByPage.do", activity, paramsMap, new CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				// Both indicators are closed because this one callback serves both the pull-down
				// and the pull-up.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// The list is cleared only after a successful reply, so a failed pull-down keeps
				// the rows already shown.
				if (!"ismore".equals(isMore)) hot_list.clear();
				try {
					JSONArray data = new JSONObject(result).getJSONArray("data");
					JSONObject obj;
					HotSpotsModel hsm;
					// getString throws when a field is missing, which ends the loop and leaves
					// only the rows parsed before it.
					for(int i=0;i<data.length();i++){
						obj = data.getJSONObject(i);
						hsm = new HotSpotsModel();
						hsm.id = obj.getString("id");
						hsm.title = obj.getString("title");
						hsm.littleTitle = obj.getString("littleTitle");
						hsm.picUrl = obj.getString("picUrl");
						hsm.longitude = obj.getString("longitude");
						hsm.latitude = obj.getString("latitude");
						hsm.areaCode = obj.getString("areaCode");
						hsm.address = obj.getString("address");
						hsm.appCode = obj.getString("appCode");
						hsm.userDistance = obj.getString("userDistance");
						hot_list.add(hsm);
					}
					// One adapter is reused over the same hot_list, so the list that item clicks
					// read is always the one on screen; it is set once, so appending keeps the
					// scroll position.
					if (hot_adapter == null) {
						hot_adapter = new HotSpotsAdapter(context, hot_list);
						hot_spots_list.setAdapter(hot_adapter);
					} else {
						hot_adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// hot_list may already be cleared or partly filled
					if (hot_adapter != null) hot_adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailureCallBack(HttpException e, String result) {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// the failed page is asked for again by the next pull-up
				if ("ismore".equals(isMore)) page--;
			}
		}, 1, "正在获取数据。请稍后");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Going back to page 1 means a later pull-up continues from page 2.
		page = 1;
		getListData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Each pull-up asks for the next page, e.g. after two pulls page is 3, which requests rows
		// 21 to 30 at size 10; a failed one is rolled back.
		page += 1;
		getListData("ismore", page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(HotSpots.this, HotSpotsDetailActivity.class);
		intent.putExtra("id", hot_list.get(position).id);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(HotSpots.this, SearchActivity.class);
		intent.putExtra("type", "hotSpots");
		startActivity(intent);
	}
}
