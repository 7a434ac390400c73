/*
 * Shows a paged list of travel routes fetched from the server, five per request, with pull-down to
 * reload from page 1 and pull-up to append the next page. onCreate looks up the views, sets the
 * listeners, then loads page 1. The refresh callbacks adjust the shared page counter before
 * calling getListData, whose callback either replaces or extends travel_list and refreshes the one
 * adapter bound to it. Tapping a row opens the route's detail screen with its title and id, and
 * the search icon opens the search screen.
 */
package com.example.wuchanglifecircle.travelroute;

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
import com.example.wuchanglifecircle.adapter.TravelRouteAdapter;
import com.example.wuchanglifecircle.bean.TravelRouteModel;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TravelRoute extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private Activity activity;
	private Context context;
	private LayoutInflater mInflater;
	private ConnectUtil utils;
	private PullToRefreshView mPullToRefreshView;
	private TravelRouteAdapter travel_adapter;
	private ListView travelroute_list;
	private List<TravelRouteModel> travel_list;
	private ImageView search_btn;
	/**
	 * The page number of the last request: pull-down resets it to 1, pull-up increments it before
	 * asking, and a failed append steps it back.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_route_activity);
		InitTopView.initTop("旅行线路", this);
		activity = this;
		context = this.activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		travel_list = new ArrayList<TravelRouteModel>();
		// initView must run before initEvent, because listeners are set on the views it looks up.
		// Both must run before getListData, whose callback uses mPullToRefreshView.
		initView();
		initEvent();
		getListData(null, page);
	}

	public void initView() {
		search_btn = (ImageView) this.findViewById(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		travelroute_list = (ListView) this.findViewById(R.id.travel_list);
		mPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.travel_list_refresh_view);

	}

	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		travelroute_list.setOnItemClickListener(this);
		search_btn.setOnClickListener(this);
	}

	/**
	 * An isMore of "ismore" means append; any other value, including null, makes a successful
	 * response replace the list. Each request asks for page currentPage with pageSize 5.
	 */
	public void getListData(final String isMore, int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", "" + currentPage);
		paramsMap.put("pageSize", "5");
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "routeApp/getRouteByPage.do",
				activity, paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						// Both refresh indicators are stopped whichever gesture started the
						// request, since the callback does not track which one did.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						if (!"ismore".equals(isMore)) {
							// Clearing happens before parsing, so on a reload the list holds only
							// items parsed from this response, up to any parse error.
							travel_list.clear();
						}
						try {
							// The response must be an object with a "data" array whose elements
							// carry all eight string fields below. getString throws JSONException
							// on a missing field, which stops the loop at that item.
							JSONArray data = new JSONObject(result)
									.getJSONArray("data");

							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.getJSONObject(i);
								TravelRouteModel trm = new TravelRouteModel();
								trm.id = obj.getString("id");
								trm.title = obj.getString("title");
								trm.picUrl = obj.getString("picUrl");
								trm.creator = obj.getString("creator");
								trm.content = obj.getString("content");
								trm.createTime = obj.getString("createTime");
								trm.updateTime = obj.getString("updateTime");
								trm.appCode = obj.getString("appCode");
								travel_list.add(trm);
							}
							// set once, so appending keeps the scroll position
							if (travel_adapter == null) {
								travel_adapter = new TravelRouteAdapter(
										context, travel_list);
								travelroute_list.setAdapter(travel_adapter);
							} else {
								travel_adapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Items added before the parse error are still shown, because the
							// adapter is told the list changed.
							if (travel_adapter != null) travel_adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// the failed page is asked for again by the next pull-up
						if ("ismore".equals(isMore)) page--;
					}

				}, 0, "正在获取数据。请稍后");

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// With pages 1 to 3 loaded, page is 3; a pull-down sets it to 1 and replaces the list with
		// the first five routes, so the next pull-up asks for page 2.
		page = 1;
		getListData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before the request: with page 2 loaded, a pull-up asks for page 3, and if
		// that fails page returns to 2.
		page++;
		getListData("ismore", page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, TravelRouteDetail.class);
		// The detail screen reads both extras, title for its top bar and id for its server query.
		intent.putExtra("title", travel_list.get(position).title);
		intent.putExtra("id", travel_list.get(position).id);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("type", "touristRoutes");
		startActivity(intent);
	}
}
