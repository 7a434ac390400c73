/*
 * Shows the wallet screen: the balance, today's income and the accumulated income come from one
 * request, and a paged list of income records is filtered by a level from 1 to 3 that three tabs
 * choose. The fields page and level are the shared state that every call to getListData reads. A
 * header pull or a tab click resets page to 1 and replaces the list. A footer pull advances page
 * and appends the new rows. The balance is fetched again in onRestart and can be overwritten by
 * the amount a withdraw screen returns. The remaining buttons open the recharge, withdraw and
 * bill-detail screens.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.MyBalanceAdapter;
import com.example.wuchanglifecircle.bean.MyBalanceModel;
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

/**
 * 
 * @功能描述: 我的钱包界面
 */
public class MyBalance extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,View.OnClickListener
{
	private Activity activity;
	private LayoutInflater mInflater;
	private Context context;
	private PullToRefreshView mPullToRefreshView;
	private TextView my_balance_price,my_balance_accumulatedIncome,my_balance_todayIncome,title2,title3,title1,balance_submit,recharge_submit,texts;
	private MyBalanceAdapter myBananceAdapter;
	/**
	 * Set only by toGetNewestPrice, and only when its reply has status 1; it stays null until
	 * then.
	 */
	protected Float newestPrice;
	private ListView balance_list;
	
	private ConnectUtil utils;
	/**
	 * One-based page of the income list. A footer pull advances it before the request and a failed
	 * append rolls it back.
	 */
	private int page=1;
	/**
	 * Income level sent with every list request; the tab clicks set it to 1, 2 or 3.
	 */
	private int level=1;
	/**
	 * The one list instance the adapter is built on. Loads that do not append clear it, so tab and
	 * refresh loads start from an empty list.
	 */
	private List<MyBalanceModel> mybalance_list;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_balance);
		InitTopView.initTop("我的钱包", MyBalance.this);
		activity=MyBalance.this;
		context=activity.getApplicationContext();
		mInflater=LayoutInflater.from(context);
		utils=new ConnectUtil();
		mybalance_list=new ArrayList<MyBalanceModel>();
		// Views must be found before initEvent attaches listeners to them. The two requests that
		// follow run independently, and either reply can arrive first.
		initView();
		initEvent();
		getData();
		getListData(null,page,level);
	}
	public void initView()
	{
		my_balance_price=(TextView) findViewById(R.id.my_balance_price);
		title1=(TextView) findViewById(R.id.title1);
		title2=(TextView) findViewById(R.id.title2);
		title3=(TextView) findViewById(R.id.title3);
		balance_list=(ListView) findViewById(R.id.balance_list);
		balance_submit=(TextView) findViewById(R.id.balance_submit);
		recharge_submit=(TextView) findViewById(R.id.recharge_submit);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.my_balance_refresh_view);
		my_balance_todayIncome=(TextView) findViewById(R.id.my_balance_todayIncome);
		my_balance_accumulatedIncome=(TextView) findViewById(R.id.my_balance_accumulatedIncome);
		// texts is the extra label in the top bar. It is made visible, given its caption and set
		// to a width of four ems here, and it opens the bill-detail screen when clicked.
		texts=(TextView) findViewById(R.id.texts);
		texts.setVisibility(View.VISIBLE);
		texts.setText("资金明细");
		texts.setEms(4);
	}
	public void initEvent()
	{
		title1.setOnClickListener(this);
		title2.setOnClickListener(this);
		title3.setOnClickListener(this);
		texts.setOnClickListener(this);
		recharge_submit.setOnClickListener(this);
		balance_submit.setOnClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
    public void getData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Sends an empty parameter map. The reply is expected to hold a "data" object with
		// balance, todayIncome and accumulatedIncome, each shown with a "￥" prefix. If a key is
		// missing, the labels set before it keep their new text and the later ones keep their old
		// text.
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "userapp/getMyWallet.app", activity,
				paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json=new JSONObject(result);
							JSONObject data=json.getJSONObject("data");
							my_balance_price.setText("￥"+data.getString("balance"));
							my_balance_todayIncome.setText("￥"+data.getString("todayIncome"));
							my_balance_accumulatedIncome.setText("￥"+data.getString("accumulatedIncome"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						e.printStackTrace();
					}
				}, 1, "正为你获取数据");
	}
    
    // isMore == "ismore" appends the page to the list, otherwise the list is replaced
    public void  getListData(final String isMore,int currentPage,int level){
    	// Both numbers are sent as strings, so page 2 with level 3 becomes currentPage "2" and
    	// level "3".
    	HashMap<String, String> paramsMap = new HashMap<String, String>();
    	paramsMap.put("currentPage",currentPage+"");
    	paramsMap.put("level",level+"");
    	utils.toConntectServer(HttpRequest.HttpMethod.POST, "userapp/getSubIncomePartnerByLevel.app", activity, paramsMap, new ConnectUtil.CallBack() {
			
			@Override
			public void onSuccessCallBack(String result) {
				// Both indicators are stopped, so the same callback ends whichever pull started
				// the load.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				if (!"ismore".equals(isMore)) {
					mybalance_list.clear();
				}
				try {
					JSONObject json=new JSONObject(result);
					JSONArray data=json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj=data.getJSONObject(i);
						MyBalanceModel  mbm=new MyBalanceModel();
						mbm.id=obj.getString("id");
						mbm.appCode=obj.getString("appCode");
						mbm.orderId=obj.getString("orderId");
						mbm.userId=obj.getString("userId");
						mbm.shareUserId=obj.getString("shareUserId");
						mbm.sellerUserId=obj.getString("sellerUserId");
						mbm.buyerUserId=obj.getString("buyerUserId");
						mbm.buyerName=obj.getString("buyerName");
						mbm.incomeAmount=obj.getString("incomeAmount");
						mbm.level=obj.getString("level");
						mbm.orderAmount=obj.getString("orderAmount");
						mbm.sharePercent=obj.getString("sharePercent");
						mbm.gmtCreate=obj.getString("gmtCreate");
						mybalance_list.add(mbm);
					}
					// The adapter is built and set once around this same list object; later loads
					// hand it the same list again, keeping the scroll position.
					if (myBananceAdapter==null) {
						myBananceAdapter=new MyBalanceAdapter(context, mybalance_list);
						balance_list.setAdapter(myBananceAdapter);
					} else {
						myBananceAdapter.setData(mybalance_list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailureCallBack(HttpException e, String result) {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// This decrements the page field, not the currentPage argument. For example, a
				// footer pull moves page from 2 to 3, and if that request fails page goes back to
				// 2, so the next pull asks for page 3 again.
				if ("ismore".equals(isMore)) page--;
				
			}
		}, 1, "正在获取数据。请稍后");
    }
    
    @Override
	protected void onRestart()
	{
		super.onRestart();
		// Returning from the recharge or withdraw screen goes through onRestart, so the balance
		// label is refreshed there.
		toGetNewestPrice();
	}

	private void toGetNewestPrice()
	{
		// Uses its own ConnectUtil and sends null parameters. A reply whose status is other than 1
		// changes nothing, and a failed request is ignored.
		ConnectUtil connectUtil = new ConnectUtil();
		connectUtil.toConntectServer(HttpRequest.HttpMethod.POST,
				"userapp/usercard/queryBalance.app", MyBalance.this, null,
				new ConnectUtil.CallBack()
				{
					@Override
					public void onSuccessCallBack(String result)
					{
						try
						{
							JSONObject json = new JSONObject(result);
							int status = json.getInt("status");
							if (status == 1)
							{
								// Here "data" is the balance itself, a string that is shown as is
								// and also parsed into newestPrice.
								String priceN = json.getString("data");
								newestPrice = Float.valueOf(priceN);
								my_balance_price.setText("￥" + priceN);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result)
					{

					}
				}, 0, "");

	}

	@Override
	public void onClick(View v)
	{
		// Each tab case turns its own tab red with the chosen background and the other two black.
		// It then sets level, resets page to 1, clears the list and reloads without appending.
		switch (v.getId())
		{
		
		case R.id.title1:
			title1.setTextColor(Color.rgb(229, 78, 72));
			title2.setTextColor(getResources().getColor(R.color.black_text));
			title3.setTextColor(getResources().getColor(R.color.black_text));
			title1.setBackgroundResource(R.drawable.house_choose);
			title2.setBackgroundResource(R.drawable.house_unchoose);
			title3.setBackgroundResource(R.drawable.house_unchoose);
			mybalance_list.clear();
			level=1;
			page=1;
			getListData(null, page, level);
			break;
		case R.id.title2:
			title1.setTextColor(getResources().getColor(R.color.black_text));
			title2.setTextColor(Color.rgb(229, 78, 72));
			title3.setTextColor(getResources().getColor(R.color.black_text));
			title1.setBackgroundResource(R.drawable.house_unchoose);
			title2.setBackgroundResource(R.drawable.house_choose);
			title3.setBackgroundResource(R.drawable.house_unchoose);
			mybalance_list.clear();
			level=2;
			page=1;
			getListData(null, page, level);
			break;
		case R.id.title3:
			title1.setTextColor(getResources().getColor(R.color.black_text));
			title2.setTextColor(getResources().getColor(R.color.black_text));
			title3.setTextColor(Color.rgb(229, 78, 72));
			title1.setBackgroundResource(R.drawable.house_unchoose);
			title2.setBackgroundResource(R.drawable.house_unchoose);
			title3.setBackgroundResource(R.drawable.house_choose);
			mybalance_list.clear();
			level=3;
			page=1;
			getListData(null, page, level);
			break;
		case R.id.recharge_submit:
			Intent recharge_submit=new Intent(context, MyRechargeActivity.class);
			// Passes the label's current text, including the "￥" prefix, as the my_money extra.
			recharge_submit.putExtra("my_money", my_balance_price.getText().toString().trim());
			startActivityForResult(recharge_submit, 10001);
			break;
		case R.id.balance_submit:
			Intent balance_bottom_submit=new Intent(context,WithDrawCash.class);
			// Request code 10000 is the one onActivityResult reads the returned money for.
			startActivityForResult(balance_bottom_submit, 10000);
			break;
		case R.id.texts:
			Intent my_balance_detail=new Intent(context,MyBalanceDetailActivity.class);
			startActivity(my_balance_detail);
			break;
		
		default:
			break;
		}

	}
	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// The level is unchanged, so the appended page belongs to the currently selected tab.
		page+=1;
		getListData("ismore", page, level);
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// Reloads the first page of the current level and replaces the list.
		page=1;
		getListData(null, page, level);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, which happens when the child screen finishes without setting one, is
		// ignored. Only request code 10000 is handled.
		if (data!=null) {
			if (requestCode==10000) {
				// Defaults to 0 when the extra is absent. It is shown as "￥" and the double's
				// string: 12.5 gives "￥12.5". The asynchronous reply from onRestart can replace it
				// afterwards.
				double num=data.getDoubleExtra("money", 0);
				my_balance_price.setText("￥"+num);
			}
		}
	}

}
