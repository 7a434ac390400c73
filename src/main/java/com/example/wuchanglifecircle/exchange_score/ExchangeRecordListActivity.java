/*
 * Shows a paged list of points-exchange records fetched from the server, with pull-down to reload
 * and pull-up to load the next page. onCreate requests page 1 with show=1, and the refresh
 * gestures pass show=0. A header refresh resets page and replaces the list, while a footer refresh
 * advances page and appends to it. goodsList is shared by the network callback, the adapter and
 * onItemClick, so a row position always indexes the record it shows.
 */
package com.example.wuchanglifecircle.exchange_score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.ExchangeRecordAdapter;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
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

public class ExchangeRecordListActivity extends Activity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,AdapterView.OnItemClickListener {
	private ListView mListView;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * 1-based page number sent as currentPage; it is only reset to 1 or incremented.
	 */
	private int page = 1;
	private List<ShopCart_goods> goodsList;
	/**
	 * Created on the first successful response and reused for later loads.
	 */
	private ExchangeRecordAdapter mAdapter;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_record);
		InitTopView.initTop("兑换记录", ExchangeRecordListActivity.this);
		goodsList = new ArrayList<ShopCart_goods>();
		initView();
		getExchangeRecord(page,null,1);
	}
	/**
	 * ismore null means replace the list, non-null means append; show is forwarded unchanged to
	 * toConntectServer along with the progress text.
	 */
	private void getExchangeRecord(int page,final String ismore,int show){
		HashMap<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("pageSize", "8");
		paramsMap.put("currentPage",page+"");
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"scoreApp/queryScoreUseRecordListByUserPage.app",
				ExchangeRecordListActivity.this, paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						// The callback does not track which gesture started the load, so both
						// refresh indicators are ended.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						try {
							JSONObject json=new JSONObject(result);
							if(1==json.getInt("status")){
								// Expects {status, data:{dataList:[...]}}; a missing key throws
								// JSONException and is handled by the catch below.
								JSONArray array=json.getJSONObject("data").getJSONArray("dataList");
								// A load without "ismore" starts the list over; "ismore" appends
								// the page to the rows already shown.
								if(ismore==null){
									goodsList.clear();
								}
								for(int i=0;i<array.length();i++){
									JSONObject jsonObj=array.getJSONObject(i);
									ShopCart_goods goods=new ShopCart_goods();
									goods.mainGoodsId=jsonObj.getString("mainGoodsId");
									// subGoodName is stored in attrValue, and the server key
									// "creidt" is read into score.
									goods.attrValue=jsonObj.getString("subGoodName");
									goods.quantity=jsonObj.getInt("exchangeAmount");
									goods.goodsName=jsonObj.getString("mainGoodName");
									goods.score=jsonObj.getInt("creidt");
									goods.thumb=jsonObj.getString("goodPic");
									goodsList.add(goods);
								}
								// setData hands the same goodsList to the existing adapter.
								if(mAdapter==null){
									mAdapter=new ExchangeRecordAdapter(getApplicationContext(), goodsList);
									mListView.setAdapter(mAdapter);
								}else{
									mAdapter.setData(goodsList);
								}
							} else{
								// A status other than 1 shows the server's showMessage and leaves
								// the list untouched.
								ToastUtil.mackToastSHORT(json.getString("showMessage"), ExchangeRecordListActivity.this);
							}
						} catch (JSONException e) {
							ToastUtil.mackToastSHORT("数据解析异常", ExchangeRecordListActivity.this);
							e.printStackTrace();
						}
					}
					@Override
					public void onFailureCallBack(HttpException e, String result) {
						// A network failure only stops the refresh indicators; page keeps the
						// value the gesture set.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
		}, show,"正在为你获取");
	}
	
	private void initView() {
		mListView = (ListView)findViewById(R.id.exchangerecord_listview);
		mListView.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.exchangerecord_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Going back to page 1 with ismore null makes a successful response clear the old rows
		// first.
		page = 1;
		getExchangeRecord(page,null,0);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page is advanced before the request, and "ismore" makes the result append.
		page++;
		getExchangeRecord(page,"ismore",0);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ExchangeRecordListActivity.this,ExchangeDetailActivity.class);
		// position indexes goodsList directly, matching the adapter's rows one to one.
		String mainId=goodsList.get(position).mainGoodsId;
		intent.putExtra("mainGoodId", mainId);
		startActivity(intent);
	}
	
}
