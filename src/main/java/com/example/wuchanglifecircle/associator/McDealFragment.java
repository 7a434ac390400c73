/*
 * Shows the user's collected articles (type ARTICLE) in a pull-to-refresh list, five rows per
 * page. onCreate builds the request helper and the backing list, onCreateView inflates the layout,
 * and onActivityCreated binds the views and listeners before loading page 1, so this order must
 * hold. Header pulls and successful deletions reload from page 1 and replace the rows, while
 * footer pulls append the next page. The page counter, the row list and the adapter are shared by
 * every callback, and a row click opens the article detail by the row's contextId.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.CollectAdapter;
import com.example.wuchanglifecircle.bean.CollectModel;
import com.example.wuchanglifecircle.cityhotnew.CityHotNewDetail;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.view.PullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 收藏的优惠 */
public class McDealFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener{

	private View view;
	/**
	 * Application context, used for the inflater, the adapter, the toast and the detail intent.
	 */
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	
	private PullToRefreshView mPullToRefreshView;
	private ListView mInformation_list;
	private CollectAdapter information_Adapter;
	/**
	 * Rows behind the list; the adapter and the click handlers index it by position, so it is
	 * cleared and refilled in place, never replaced.
	 */
	private List<CollectModel> information_mode;
	private ConnectUtil utils;
	
	/**
	 * One-based page last requested, sent as currentPage together with a pageSize of 5.
	 */
	private int page = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		activity = getActivity();
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		// Created here, before any load, so the callbacks can clear and append without a null
		// check.
		information_mode = new ArrayList<CollectModel>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated with the inflater made in onCreate from the application context, not with the
		// one passed in.
		view = mInflater.inflate(R.layout.hot_spots_activity2, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initEvent();
		// First load; a null isMore makes the callback replace the rows rather than append.
		getListData(null, page);
	}

	public void initView(){
		mInformation_list = (ListView) view.findViewById(R.id.hot_spots_list);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.publiclist_refresh_view);
	}
	
	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mInformation_list.setOnItemClickListener(this);
	}

	/**
	 * Posts a request for one page of collections; an isMore of "ismore" appends the returned
	 * rows, and any other value, including null, clears the list first. The rows arrive in
	 * onSuccessCallBack, and onFailureCallBack undoes a footer pull's page increment.
	 */
	public void getListData(final String isMore, int currentPage){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", "ARTICLE");
		paramsMap.put("currentPage", currentPage+"");
		paramsMap.put("pageSize", "5");		
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "collection/myCollections.app", activity, paramsMap, new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				// Both indicators are ended because this callback serves header and footer pulls
				// alike.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				if (!"ismore".equals(isMore)) {
					information_mode.clear();
				}
				JSONArray array;
				try {
					// Every field is read with getString, so a row missing any key throws
					// JSONException and stops the loop; rows added before it stay in the list.
					array = new JSONObject(result).getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						CollectModel cm = new CollectModel();
						cm.id = obj.getString("id");
						cm.appCode = obj.getString("appCode");
						cm.userId = obj.getString("userId");
						cm.type = obj.getString("type");
						cm.contextId = obj.getString("contextId");
						cm.shopId = obj.getString("shopId");
						cm.picUrl = obj.getString("picUrl");
						cm.context = obj.getString("context");
						cm.goodsAmount = obj.getString("goodsAmount");
						cm.createTime = obj.getString("createTime");
						information_mode.add(cm);
					}
					// The adapter is built and set once around information_mode, so the adapter and
					// the click handlers index one list; later loads only redraw it, keeping the
					// scroll position.
					if (information_Adapter == null) {
						information_Adapter = new CollectAdapter(context, information_mode);
						mInformation_list.setAdapter(information_Adapter);
					} else {
						information_Adapter.notifyDataSetChanged();
					}
					
					// Reassigned after each load; it reads information_mode at click time, so the
					// position in the button's tag must index the current list.
					information_Adapter.onDelClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The cast requires the adapter to tag each delete button with its
							// Integer row position.
							int curPosition = (int) v.getTag();
							delCollect(information_mode.get(curPosition).id);
						}
					};
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailureCallBack(HttpException e, String result) {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// Undoes the increment from onFooterRefresh, so the next footer pull asks for the
				// same page again; header loads leave page at 1.
				if ("ismore".equals(isMore)) page--;
			}
		}, 1, "正在获取数据。请稍后");
	}
	
	/**
	 * Asks the server to delete one collection by its id, then reloads from page 1 so the row
	 * positions match the server's list.
	 */
	public void delCollect(String collectionId){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("collectionId", collectionId);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "collection/delCollection.app", activity, paramsMap, new ConnectUtil.CallBack() {
			
			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					String showMessage = obj.getString("showMessage");
					// Only this exact showMessage text triggers the toast and reload; any other
					// reply leaves the list untouched and shows nothing.
					if ("操作成功".equals(showMessage)) {
						ToastUtil.mackToastLONG(showMessage, context);
						// Resetting to page 1 drops appended pages; after a delete with three
						// pages shown, only the first five rows come back.
						page = 1;
						getListData(null, page);
					}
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

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts paging; the null isMore clears the rows before the new first page is added.
		page = 1;
		getListData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before the request and rolled back if it fails. After two footer
		// pulls page is 3, which asks for rows 11 to 15.
		page ++;
		getListData("ismore", page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, CityHotNewDetail.class);
		// The article detail is opened by contextId, not by the collection id used for deletion.
		intent.putExtra("id", information_mode.get(position).contextId);
		startActivity(intent);
	}
}
