/*
 * Shows a paged list of travel agencies from the server, five per request, with pull-to-refresh at
 * both ends. A pull-down resets `page` to 1 and replaces the list. A pull-up advances `page` and
 * appends to the list. `page`, `travelroute_mode` and the adapter are shared by every request
 * callback, and the list is read again when a row is tapped. A tapped row opens the detail screen
 * with that agency's id, and the search icon opens the search screen.
 */
package com.example.wuchanglifecircle.travelagency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.TravelAgencyAdapter;
import com.example.wuchanglifecircle.bean.TravelRouteAgencyModel;
import com.example.wuchanglifecircle.search.SearchActivity;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.view.PullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for both refresh directions, row clicks and the search icon; all of
 * them are wired up in initEvent.
 */
public class TravelAgency extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener,View.OnClickListener {
	private LayoutInflater mInflater;
	private Activity activity;
	private Context context;
	private ConnectUtil utils;
	private ListView travel_list;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * One-based page number of the last page requested; onHeaderRefresh resets it, onFooterRefresh
	 * increments it and a failed append decrements it.
	 */
	private int page = 1;
	/**
	 * Backing list for the adapter and for onItemClick, so a row position indexes straight into
	 * it.
	 */
	private List<TravelRouteAgencyModel> travelroute_mode;
	private TravelAgencyAdapter travleRoute_Adapter;
	private ImageView search_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the withdraw_cash_detail_activity layout; initView looks up its list, refresh
		// view and search icon by id.
		setContentView(R.layout.withdraw_cash_detail_activity);
		InitTopView.initTop("旅行社", this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		travelroute_mode = new ArrayList<>();
		// Views must be found before initEvent attaches listeners and before getData's callback
		// touches them.
		initView();
		initEvent();
		// 获取数据
		getData(null, page);
	}

	public void initView() {
		search_btn = (ImageView) findViewById(R.id.search_btn);
		// The search icon is made visible on this screen; its clicks go to onClick.
		search_btn.setVisibility(View.VISIBLE);
		travel_list = (ListView) findViewById(R.id.withdrawdetail_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.withdraw_cash_refresh_view);
	}

	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		travel_list.setOnItemClickListener(this);
		search_btn.setOnClickListener(this);
	}

	/**
	 * Passing "ismore" appends the response to the current list; any other value, including null,
	 * replaces it. With a page size of 5, successive pull-ups request currentPage 2, 3 and so on.
	 */
	public void getData(final String isMore,
			int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", "5");
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"agencyApp/getAgencyListByAppPage.do", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						// Both refresh indicators are stopped whichever gesture started the
						// request, including the first load from onCreate.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// The clear runs before parsing, so a reply that fails to parse leaves a
						// replace-load with an empty list.
						if(!"ismore".equals(isMore)){			
							travelroute_mode.clear();
						}
						try {
							// Expects the reply to be an object whose "data" array holds agency
							// objects; getString throws if any listed key is absent, which ends
							// the loop at that item.
							JSONArray data = new JSONObject(result)
									.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.getJSONObject(i);
								TravelRouteAgencyModel tram = new TravelRouteAgencyModel();
								tram.id = obj.getString("id");
								tram.name = obj.getString("name");
								tram.classifyId = obj.getString("classifyId");
								tram.picUrl = obj.getString("picUrl");
								tram.phone = obj.getString("phone");
								tram.longitude = obj.getString("longitude");
								tram.latitude = obj
										.getString("latitude");
								tram.areaCode = obj.getString("areaCode");
								tram.address = obj.getString("address");
								tram.openTime = obj.getString("openTime");
								tram.closeTime = obj
										.getString("closeTime");
								tram.remark = obj.getString("remark");

								tram.createTime = obj
										.getString("createTime");
								tram.updateTime = obj
										.getString("updateTime");
								tram.appCode = obj.getString("appCode");
								tram.content = obj.getString("content");
								
								travelroute_mode
										.add(tram);
							}
							// The adapter is built and set once over travelroute_mode, so rows always
							// mirror it and appending keeps the scroll position.
							if (travleRoute_Adapter == null) {
								travleRoute_Adapter = new TravelAgencyAdapter(
										context, travelroute_mode);
								travel_list.setAdapter(travleRoute_Adapter);
							} else {
								travleRoute_Adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// travelroute_mode may already be cleared or partly filled
							if (travleRoute_Adapter != null) travleRoute_Adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// the failed page is asked for again by the next pull-up
						if ("ismore".equals(isMore)) page--;
					}
				}, 1, "正为你获取数据");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting here keeps later pull-ups counting on from page 2.
		page = 1;
		getData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advance before the request so getData fetches the following page and appends it; a
		// failed request steps back.
		page++;
		getData("ismore",page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, TravelAgencyDetailActivity.class);
		// Only the id is passed; the detail screen fetches everything else itself.
		intent.putExtra("id", travelroute_mode.get(position).id);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(TravelAgency.this,SearchActivity.class);
		// The search screen receives the extra "type" with the value "travelAgency".
		intent.putExtra("type", "travelAgency");
		startActivity(intent);
	}
}
