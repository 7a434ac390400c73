/*
 * Lists local group-buy deals, five per page, from the server's groupon list for classify id "23",
 * in a pull-to-refresh ListView. A pull-down resets page to 1 and replaces the list. A pull-up
 * increments page and appends, and on failure it steps page back so the same page is requested
 * again. Each successful response is parsed into LocalGroupPurchaseModel objects in local_list.
 * The adapter shares that list and is only notified afterwards. Tapping a row opens
 * LocalGroupPurchaseDetail with that deal's mainGoodsId, and the search icon opens SearchActivity
 * for group buying.
 */
package com.example.wuchanglifecircle.localgrouppurchase;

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
import com.example.wuchanglifecircle.adapter.LocalGroupPurchaseAdapter;
import com.example.wuchanglifecircle.bean.LocalGroupPurchaseModel;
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

public class LocalGroupPurchase extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener,
		View.OnClickListener {
	private Activity activity;
	private Context context;
	private ListView deal_list;
	private PullToRefreshView mPullToRefreshView;
	private LocalGroupPurchaseAdapter local_Adapter;
	private LayoutInflater mInflater;
	private ConnectUtil utils;
	/**
	 * This is the list shown by the adapter; it is cleared on a fresh load and grown on "ismore"
	 * loads.
	 */
	private List<LocalGroupPurchaseModel> local_list;
	/**
	 * This holds the page most recently requested, 1-based; onFooterRefresh raises it before the
	 * request and a failed append lowers it again.
	 */
	private int page = 1;
	private ImageView search_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_activity);
		InitTopView.initTop("本地团购", this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		local_list = new ArrayList<LocalGroupPurchaseModel>();
		initView();
		initEvent();
		// The first load passes null for isMore, which takes the replace path.
		getListData(null, page);
	}

	public void initView() {
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		deal_list = (ListView) findViewById(R.id.deal_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.deal_refresh_view);
	}

	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		deal_list.setOnItemClickListener(this);
		search_btn.setOnClickListener(this);
	}

	/**
	 * isMore equal to "ismore" appends the results to local_list; any other value, null included,
	 * clears the list first.
	 */
	public void getListData(final String isMore, int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classifyId", "23");
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", 5 + "");
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"mall/app/groupon/getGrouponList.do", activity, paramsMap,
				new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				// Both refresh indicators are finished because the request may come from either
				// pull direction or from onCreate.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				if (!"ismore".equals(isMore)) {
					local_list.clear();
				}
				try {
					JSONArray data = new JSONObject(result)
					.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj = data.getJSONObject(i);
						LocalGroupPurchaseModel lgpm = new LocalGroupPurchaseModel();
						// getString throws JSONException when a key is missing, which stops
						// parsing at that item; items added before it stay in local_list.
						lgpm.goodsName = obj.getString("goodsName");
						lgpm.goodsNumber = obj.getString("goodsNumber");
						lgpm.productPlace = obj.getString("productPlace");
						lgpm.classifyId = obj.getString("classifyId");
						lgpm.cname = obj.getString("cname");
						lgpm.thumb = obj.getString("thumb");
						lgpm.images = obj.getString("images");
						lgpm.shopId = obj.getString("shopId");
						lgpm.shopName = obj.getString("shopName");
						lgpm.originalPrice = obj
								.getString("originalPrice");
						lgpm.promotPrice = obj.getString("promotPrice");
						lgpm.checkStatus = obj.getString("checkStatus");
						lgpm.orderCount = obj.getString("orderCount");
						lgpm.totalAmount = obj.getString("totalAmount");
						lgpm.grouponStatus = obj
								.getString("grouponStatus");
						lgpm.grouponGoodsId = obj
								.getString("grouponGoodsId");
						lgpm.mainGoodsId = obj.getString("mainGoodsId");
						lgpm.goodsStatus = obj.getString("goodsStatus");
						lgpm.appCode = obj.getString("appCode");
						lgpm.startTime = obj.getString("startTime");
						lgpm.endTime = obj.getString("endTime");
						lgpm.createTime = obj.getString("createTime");
						local_list.add(lgpm);
					}
					// The adapter is set once, so an appended page keeps the scroll position;
					// it holds local_list itself, so later loads only announce the change.
					if (local_Adapter == null) {
						local_Adapter = new LocalGroupPurchaseAdapter(
								context, local_list);
						deal_list.setAdapter(local_Adapter);
					} else {
						local_Adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureCallBack(HttpException e,
					String result) {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// This undoes the increment from onFooterRefresh. For example, page 2 fails, page
				// goes back to 1, and the next pull-up asks for page 2 again. A failed pull-down
				// leaves page at 1.
				if ("ismore".equals(isMore)) {
					page--;
				}
			}
		}, 1, "正在获取数据。请稍后");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		getListData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// For example, starting from page 1, a pull-up requests page 2 with pageSize 5, which
		// covers entries 6 to 10.
		page++;
		getListData("ismore", page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent(context, LocalGroupPurchaseDetail.class);
		// The position indexes local_list directly, which assumes the ListView has no header rows
		// in front of the adapter's items.
		mIntent.putExtra("goods_id", local_list.get(position).mainGoodsId);
		startActivity(mIntent);
	}

	@Override
	public void onClick(View arg0) {
		Intent mIntent = new Intent(context, SearchActivity.class);
		mIntent.putExtra("type", "groupBuying");
		startActivity(mIntent);
	}
}
