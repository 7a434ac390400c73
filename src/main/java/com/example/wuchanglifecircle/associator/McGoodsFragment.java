/*
 * Shows the user's collected goods (type GOODS) in a pull-to-refresh list of five rows per page.
 * onCreate prepares the request helper and the row list, onCreateView inflates the layout, and
 * onActivityCreated binds views and listeners, then loads page 1. Header pulls and successful
 * deletions reload page 1 into an emptied list; footer pulls append the next page. Each row has
 * two buttons, one opening a mall detail screen by the row's shopId and one deleting the
 * collection, and a row click opens ShopDetail with the row's contextId.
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
import com.example.wuchanglifecircle.localgrouppurchase.MallDetailActivity;
import com.example.wuchanglifecircle.shop.ShopDetail;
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

public class McGoodsFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener{

	private View view;
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	
	private PullToRefreshView mPullToRefreshView;
	private ListView mGoods_list;
	private CollectAdapter collect_Adapter;
	/**
	 * Backing rows for the adapter and all click handlers; kept as the same list object and
	 * refilled in place.
	 */
	private List<CollectModel> goods_mode;
	private ConnectUtil utils;
	
	/**
	 * One-based page last requested; page n covers rows 5(n-1)+1 to 5n.
	 */
	private int page = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		activity = getActivity();
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		// Must exist before onActivityCreated starts the first load, which clears or appends to
		// it.
		goods_mode = new ArrayList<CollectModel>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Uses the application-context inflater built in onCreate rather than the parameter.
		view = mInflater.inflate(R.layout.hot_spots_activity2, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initEvent();
		// A null isMore means the first page replaces whatever the list holds.
		getListData(null, page);
	}

	public void initView(){
		mGoods_list = (ListView) view.findViewById(R.id.hot_spots_list);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.publiclist_refresh_view);
	}
	
	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mGoods_list.setOnItemClickListener(this);
	}

	/**
	 * Requests page currentPage of GOODS collections; "ismore" appends the result, any other
	 * isMore (null here) clears the list first. Both a network failure and a parse failure on a
	 * footer load step page back by one.
	 */
	public void getListData(final String isMore, int currentPage){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", "GOODS");
		paramsMap.put("currentPage", currentPage+"");
		paramsMap.put("pageSize", "5");		
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "collection/myCollections.app", activity, paramsMap, new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				// Both indicators are stopped since either pull can have started this request.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				if (!"ismore".equals(isMore)) {
					goods_mode.clear();
				}
				JSONArray array;
				try {
					// Any row missing one of these keys throws JSONException and ends the loop,
					// keeping the rows already added.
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
						goods_mode.add(cm);
					}
					// The first load creates and sets the adapter over goods_mode, and later
					// loads only redraw that same list, keeping the scroll position.
					if (collect_Adapter == null) {
						collect_Adapter = new CollectAdapter(context, goods_mode);
						mGoods_list.setAdapter(collect_Adapter);
					} else {
						collect_Adapter.notifyDataSetChanged();
					}
					
					// Set again after every load; the tag holds the row position, and the shop id
					// sent is read from goods_mode at click time.
					collect_Adapter.onAddClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Requires the adapter to store an Integer row position in each
							// button's tag.
							int curPosition = (int) v.getTag();
							Intent intent = new Intent(activity, MallDetailActivity.class);
							intent.putExtra("shopId", goods_mode.get(curPosition).shopId);
							startActivity(intent);
						}
					};
					// Deletes the tapped row's collection by its id, not by contextId or shopId.
					collect_Adapter.onDelClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int curPosition = (int) v.getTag();
							delCollect(goods_mode.get(curPosition).id);
						}
					};
					
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure on a footer load also undoes the increment, so the next
					// footer pull retries the same page.
					if ("ismore".equals(isMore)) page--;
				}
			}
			
			@Override
			public void onFailureCallBack(HttpException e, String result) {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// Rolls back the footer increment so no page is skipped; header loads keep page at
				// 1.
				if ("ismore".equals(isMore)) page--;
			}
		}, 1, "正在获取数据。请稍后");
	}
	
	/**
	 * Posts the delete for one collection id; on the expected reply it reloads from page 1 so tags
	 * match the refreshed rows.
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
					// Only this exact showMessage text leads to the toast and reload; other
					// replies change nothing on screen.
					if ("操作成功".equals(showMessage)) {
						ToastUtil.mackToastLONG(showMessage, context);
						// Going back to page 1 discards appended pages; with two pages shown, ten
						// rows shrink to the first five.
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
		// Restarts paging at 1, and the null isMore empties the list before the new rows are
		// added.
		page = 1;
		getListData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The counter moves before the fetch and moves back if it fails. With page 2 already
		// shown, a pull requests page 3.
		page ++;
		getListData("ismore", page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ShopDetail.class);
		// ShopDetail receives the row's contextId under the key goods_id.
		intent.putExtra("goods_id", goods_mode.get(position).contextId);
		startActivity(intent);
	}
}
