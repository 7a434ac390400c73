/*
 * Fetches group-purchase goods from the server eight per page and shows them in a list inside a
 * pull-to-refresh view. A header pull resets to page 1 and replaces the list, and a footer pull
 * moves to the next page and appends to it. Both go through getTeHui, whose callback parses the
 * JSON into modeList and hands that same list to the adapter. Tapping a row opens the detail
 * screen for that row's mainGoodsId.
 */
package com.example.wuchanglifecircle.buying_preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.BuyingPreferenceAdpter;
import com.example.wuchanglifecircle.bean.LocalGroupPurchaseModel;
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

public class BuyingPreferenceActivity extends Activity implements
		PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener,AdapterView.OnItemClickListener{

	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private BuyingPreferenceAdpter mAdpter;
	/**
	 * The request callback and onItemClick both use this list, so a list position maps straight to
	 * an entry here.
	 */
	private List<LocalGroupPurchaseModel> modeList ;
	/**
	 * Number of the last page requested. The first load asks for page 1 while this is already 1.
	 */
	private int page=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buying_preference);
		InitTopView.initTop("特惠抢购", this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.buying_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mListView = (ListView) findViewById(R.id.buying_list);
		mListView.setOnItemClickListener(this);
		modeList = new ArrayList<LocalGroupPurchaseModel>();

		getTeHui(1,null);
	}
	/**
	 * 特惠抢购
	 * @param index
	 * @param isMore
	 */
	public void getTeHui(int index,final String isMore){
		// A null isMore marks a fresh load that replaces modeList. Any non-null value marks a
		// footer load that appends and, on failure, moves page back by one.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage",index+"");
		paramsMap.put("pageSize","8");
		ConnectUtil conn = new ConnectUtil();
		conn.toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/rushgo/getGoodsList.do", this, paramsMap, new ConnectUtil.CallBack() {
			
			@Override
			public void onSuccessCallBack(String result) {
				// Both refresh indicators are stopped whichever pull started the request, because
				// the callback does not know which one did.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				JSONObject json;
				try {
					json = new JSONObject(result);
					
					// On any status other than 1, the list and adapter stay as they were, and a
					// footer pull's page is stepped back so the next pull asks for it again.
					if (1==json.getInt("status")) {
						// After a header pull the list is cleared first, so page 1 replaces every
						// page shown so far.
						if (isMore == null) {
							modeList.clear();	
						}
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObj = data.getJSONObject(i);
						LocalGroupPurchaseModel mode = new LocalGroupPurchaseModel();
						mode.rushGoId = jsonObj.getString("rushGoId");
						mode.thumb =  jsonObj.getString("thumb");
						// orderCount must be an integer in the JSON, because getInt throws
						// JSONException otherwise and the rest of the parse is skipped.
						mode.orderCount = jsonObj.getInt("orderCount")+"";
						mode.goodsName = jsonObj.getString("goodsName");
						mode.originalPrice =jsonObj.getString("originalPrice");
						mode.promotPrice = jsonObj.getString("promotPrice");
						mode.mainGoodsId = jsonObj.getString("mainGoodsId");
						modeList.add(mode);
					}
					// The adapter is built on the first successful response only; later responses
					// pass the same modeList back through setData.
					if (mAdpter == null) {
						mAdpter = new BuyingPreferenceAdpter(BuyingPreferenceActivity.this,modeList);	
						mListView.setAdapter(mAdpter);
					}else {
						mAdpter.setData(modeList);
					}
					} else if (isMore != null) {
						page--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailureCallBack(HttpException e, String result) {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// Traced: page is 1, a footer pull makes it 2 and asks for page 2, and if that
				// fails page goes back to 1, so the next footer pull asks for page 2 again. Header
				// requests leave page at 1.
				if (isMore != null) {
					page--;
				}
			}
		},1,"正在获取数据。请稍后");
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before the request so that the new value is the page asked for.
		page++;
		// 加载更多时保留已有数据
		getTeHui(page,"more");
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page=1;
		getTeHui(page,null);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent tehuiDetail = new Intent(BuyingPreferenceActivity.this, BuyingPreferenceDetailActivity.class);
		// position indexes modeList directly, and the row's mainGoodsId is passed under the key
		// goods_id.
		tehuiDetail.putExtra("goods_id", modeList.get(position).mainGoodsId);
		startActivity(tehuiDetail);
	}
}
