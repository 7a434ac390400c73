/*
 * Shows a grid of goods that can be exchanged for points, loaded from the server once in onCreate.
 * Tapping a cell opens ExchangeDetailActivity with that item's mainGoodsId. The top bar's "texts"
 * view is turned into a link to ExchangeRecordListActivity. That link opens the list only when a
 * USER_ID is stored; otherwise a dialog offers the login screen.
 */
package com.example.wuchanglifecircle.exchange_score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.ScoreAdapter;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.MyDialog;
import com.example.wuchanglifecircle.util.SHPUtils;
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

public class ScoreExchangeActivity extends Activity implements
		 AdapterView.OnItemClickListener, View.OnClickListener{
	private GridView mGridView ;
	private ScoreAdapter mScoreAdapter;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Sent as currentPage with a fixed pageSize of 8.
	 */
	private int page = 1;
	/**
	 * Filled by getGoodsList and read by position in onItemClick, so grid cell i is element i.
	 */
	private List<ShopCart_goods> shopModelList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score);
		InitTopView.initTop("积分兑换", ScoreExchangeActivity.this);
		shopModelList = new ArrayList<ShopCart_goods>();
		initView();
		getGoodsList();
	}



	private void initView() {
		mGridView = (GridView) findViewById(R.id.score_gridview);
		mGridView.setOnItemClickListener(this);
		// The shared top-bar view is made visible here, and its clicks land in this activity's
		// onClick.
		TextView texts = (TextView) findViewById(R.id.texts);
		texts.setText("兑换明细");
		texts.setVisibility(View.VISIBLE);
		texts.setOnClickListener(ScoreExchangeActivity.this);
	}
	/**
	 * Expects {status, data:{dataList:[...]}}; a non-1 status toasts showMessage, and a parse
	 * error toasts a fixed message.
	 */
	private void getGoodsList(){
		HashMap<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("pageSize", "8");
		paramsMap.put("currentPage",page+"");
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"scoreApp/queryScoreMainGoodListByPage.do",
				ScoreExchangeActivity.this, paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json=new JSONObject(result);
							if(1==json.getInt("status")){
								JSONArray dataList=json.getJSONObject("data").getJSONArray("dataList");
								int length = dataList.length();
								// An empty list only adds a toast; control still reaches adapter
								// creation, so the grid gets an empty adapter.
								if(length==0){
									ToastUtil.mackToastSHORT("暂无可兑换商品", ScoreExchangeActivity.this);
								}
								// Rows are appended without clearing, so the list keeps whatever
								// it already held.
								for (int i = 0; i < dataList.length(); i++) {
									JSONObject shopJsonObject = dataList.getJSONObject(i);
									ShopCart_goods shopmodel = new ShopCart_goods();
									shopmodel.mainGoodsId = shopJsonObject.getString("mainGoodsId");
									shopmodel.thumb = shopJsonObject.getString("thumb");
									shopmodel.goodsName = shopJsonObject.getString("goodsName");
									shopmodel.score = shopJsonObject.getInt("score");
									
									shopModelList.add(shopmodel);
								}
								// The adapter is built once, over the same shopModelList instance.
								if (mScoreAdapter == null) {
									mScoreAdapter = new ScoreAdapter(ScoreExchangeActivity.this, shopModelList);
									mGridView.setAdapter(mScoreAdapter);
								}
							} else{
								ToastUtil.mackToastSHORT(json.getString("showMessage"), ScoreExchangeActivity.this);
							}
						} catch (JSONException e) {
							ToastUtil.mackToastSHORT("数据解析异常", ScoreExchangeActivity.this);
							e.printStackTrace();
						}
					}
					@Override
					public void onFailureCallBack(HttpException e, String result) {
						// A network failure is only logged; the grid stays as it was.
						e.printStackTrace();
					}
		}, 1,"正在为你获取");
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ScoreExchangeActivity.this,ExchangeDetailActivity.class);
		intent.putExtra("mainGoodId", shopModelList.get(position).mainGoodsId);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// When judeLogin returns false, the login dialog has already been shown, so nothing else
		// happens here.
		if(judeLogin()){
			Intent intent=new Intent(getApplicationContext(),ExchangeRecordListActivity.class);
			startActivity(intent);
		}
	}
	// Returns true when a user is logged in; otherwise offers to open the login screen.
	private boolean judeLogin(){
		// The check is just the presence of USER_ID in SHPUtils storage.
		boolean flag=false;
		String id=SHPUtils.getParame(ScoreExchangeActivity.this, "USER_ID");
		if(id==null){
			// The method returns false right away without waiting for the dialog; "sure" starts
			// LoginActivity and "cancel" does nothing.
			MyDialog.getDialogAndshow(this, new MyDialog.DialogCallBack() {
				@Override
				public void dialogSure() {
					Intent intent = new Intent(ScoreExchangeActivity.this,LoginActivity.class);
					startActivity(intent);
				}
				@Override
				public void dialogCancle() {
					
				}
			}, "未登录，去登录？", "确定","稍后登录","温馨提示");
		}else{
			flag=true;
		}
		return flag;
	}
}
