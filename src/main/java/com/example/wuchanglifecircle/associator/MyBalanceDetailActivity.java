/*
 * Shows a paged list of bill records filtered by a type that five tabs choose: none, WITHDRAW,
 * BUYER, CHARGE or REFUND. The fields page and type are the shared state that every call to
 * getListData reads. A tab click or a header pull resets page to 1 and replaces the list, and a
 * footer pull appends the next page. Each reply is parsed into models in the one list the adapter
 * holds. The adapter is created on the first successful load and handed the same list again
 * afterwards.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.MyBalanceDetailAdapter;
import com.example.wuchanglifecircle.bean.MyBalanceDetailModel;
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
import org.json.JSONObject;

/**
 * 
 * @功能描述: 我的钱包明细界面
 */
public class MyBalanceDetailActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,View.OnClickListener
{
	private Activity activity;
	private LayoutInflater mInflater;
	private Context context;
	private PullToRefreshView mPullToRefreshView;
	private TextView title1,title2,title3,title4,title5;
	private MyBalanceDetailAdapter mode_Adapter;
	private ListView my_balance_list;
	
	private ConnectUtil utils;
	/**
	 * One-based page of the bill list. It goes back down when an appended page fails or comes back
	 * empty.
	 */
	private int page=1;
	/**
	 * The one list instance shared with the adapter. Loads that do not append clear it.
	 */
	private List<MyBalanceDetailModel> mode;
	
	/**
	 * Type filter sent with each request. The empty string means the parameter is left out.
	 */
	private String type="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_balance_detail);
		InitTopView.initTop("资金明细", MyBalanceDetailActivity.this);
		activity=MyBalanceDetailActivity.this;
		context=activity.getApplicationContext();
		mInflater=LayoutInflater.from(context);
		utils=new ConnectUtil();
		mode=new ArrayList<MyBalanceDetailModel>();
		initView();
		initEvent();
		// Views must exist before initEvent attaches listeners. The first load uses page 1 with no
		// type filter.
		getListData(null,page,type);
	}
	public void initView()
	{
		title1=(TextView) findViewById(R.id.title1);
		title2=(TextView) findViewById(R.id.title2);
		title3=(TextView) findViewById(R.id.title3);
		title4=(TextView) findViewById(R.id.title4);
		title5=(TextView) findViewById(R.id.title5);
		my_balance_list=(ListView) findViewById(R.id.my_balance_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.my_balance_refresh_view);
	}
	public void initEvent()
	{
		title1.setOnClickListener(this);
		title2.setOnClickListener(this);
		title3.setOnClickListener(this);
		title4.setOnClickListener(this);
		title5.setOnClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
   
    // an empty type requests all bill types
    public void  getListData(final String isMore,int currentPage,String type){
    	// For the first page of all types, the map holds only currentPage "1". With the refund tab
    	// selected it also holds type "REFUND".
    	HashMap<String, String> paramsMap = new HashMap<String, String>();
    	paramsMap.put("currentPage",currentPage+"");
    	if (!"".equals(type)) {
			paramsMap.put("type", type);
    	}
    	utils.toConntectServer(HttpRequest.HttpMethod.POST, "userapp/amountbill/mybills.app", activity, paramsMap, new ConnectUtil.CallBack() {
			
			@Override
			public void onSuccessCallBack(String result) {
				// Both indicators are stopped, so the same callback ends whichever pull started
				// the load.
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// This runs before parsing, so a reply that cannot be parsed still empties the
				// list for a replace load.
				if (!"ismore".equals(isMore)) {
					mode.clear();
				}
				try {
					JSONObject json=new JSONObject(result);
					JSONArray data=json.getJSONArray("data");
					// For example, if a footer pull asks for page 3 and gets no rows, page returns
					// to 2, so the next pull asks for page 3 again.
					if ("ismore".equals(isMore) && data.length() == 0) page--;
					// Every key is read with getString, which throws when one is missing. The
					// broad catch below then shows the rows added so far and says so.
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj=data.getJSONObject(i);
						MyBalanceDetailModel  mbdm=new MyBalanceDetailModel();
						mbdm.id=obj.getString("id");
						mbdm.appCode=obj.getString("appCode");
						mbdm.userId=obj.getString("userId");
						mbdm.channelName=obj.getString("channelName");
						mbdm.withdrawName=obj.getString("withdrawName");
						mbdm.withdrawCardno=obj.getString("withdrawCardno");
						mbdm.amount=obj.getString("amount");
						mbdm.type=obj.getString("type");
						mbdm.channel=obj.getString("channel");
						mbdm.orderId=obj.getString("orderId");
						mbdm.status=obj.getString("status");
						mbdm.gmtCreate=obj.getString("gmtCreate");
						mbdm.updateTime=obj.getString("updateTime");
						mbdm.typeDetail=obj.getString("typeDetail");
						mbdm.channelDetail=obj.getString("channelDetail");
						mbdm.statusDetail=obj.getString("statusDetail");
						mode.add(mbdm);
					}
					// The adapter is created and set on the first successful load and afterwards
					// given the same list object again, keeping the scroll position.
					if (mode_Adapter==null) {
						mode_Adapter=new MyBalanceDetailAdapter(context, mode);
						my_balance_list.setAdapter(mode_Adapter);
					} else {
						mode_Adapter.setData(mode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mode_Adapter!=null) mode_Adapter.notifyDataSetChanged();
					ToastUtil.mackToastSHORT("数据解析异常", context);
				}
			}
			
			@Override
			public void onFailureCallBack(HttpException e, String result) {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// On a failed append the page returns to its previous value. A failed replace load
				// leaves the list as it was.
				if ("ismore".equals(isMore)) page--;
				
			}
		}, 1, "正为你获取数据");
    }
    

	@Override
	public void onClick(View v)
	{
		// Each tab case turns its own tab red with the chosen background and the other four black.
		// It then sets type, resets page to 1, clears the list and reloads without appending.
		switch (v.getId())
		{
		
		case R.id.title1:
			title1.setTextColor(Color.rgb(229, 78, 72));
			title2.setTextColor(getResources().getColor(R.color.black_text));
			title3.setTextColor(getResources().getColor(R.color.black_text));
			title4.setTextColor(getResources().getColor(R.color.black_text));
			title5.setTextColor(getResources().getColor(R.color.black_text));
			title1.setBackgroundResource(R.drawable.my_balance_choose);
			title2.setBackgroundResource(R.drawable.my_balance_unchoose);
			title3.setBackgroundResource(R.drawable.my_balance_unchoose);
			title4.setBackgroundResource(R.drawable.my_balance_unchoose);
			title5.setBackgroundResource(R.drawable.my_balance_unchoose);
			// The empty type leaves the filter out of the request, so bills of every type come
			// back.
			type="";
			page=1;
			mode.clear();
			getListData(null, page, type);
			break;
		case R.id.title2:
			title1.setTextColor(getResources().getColor(R.color.black_text));
			title2.setTextColor(Color.rgb(229, 78, 72));
			title3.setTextColor(getResources().getColor(R.color.black_text));
			title4.setTextColor(getResources().getColor(R.color.black_text));
			title5.setTextColor(getResources().getColor(R.color.black_text));
			title1.setBackgroundResource(R.drawable.my_balance_unchoose);
			title2.setBackgroundResource(R.drawable.my_balance_choose);
			title3.setBackgroundResource(R.drawable.my_balance_unchoose);
			title4.setBackgroundResource(R.drawable.my_balance_unchoose);
			title5.setBackgroundResource(R.drawable.my_balance_unchoose);
			// Bill lists are filtered to type "WITHDRAW".
			type="WITHDRAW";
			page=1;
			mode.clear();
			getListData(null, page, type);
			break;
		case R.id.title3:
			title1.setTextColor(getResources().getColor(R.color.black_text));
			title2.setTextColor(getResources().getColor(R.color.black_text));
			title3.setTextColor(Color.rgb(229, 78, 72));
			title4.setTextColor(getResources().getColor(R.color.black_text));
			title5.setTextColor(getResources().getColor(R.color.black_text));
			title1.setBackgroundResource(R.drawable.my_balance_unchoose);
			title2.setBackgroundResource(R.drawable.my_balance_unchoose);
			title3.setBackgroundResource(R.drawable.my_balance_choose);
			title4.setBackgroundResource(R.drawable.my_balance_unchoose);
			title5.setBackgroundResource(R.drawable.my_balance_unchoose);
			// Bill lists are filtered to type "BUYER".
			type="BUYER";
			page=1;
			mode.clear();
			getListData(null, page, type);
			break;
		case R.id.title4:
			title1.setTextColor(getResources().getColor(R.color.black_text));
			title2.setTextColor(getResources().getColor(R.color.black_text));
			title3.setTextColor(getResources().getColor(R.color.black_text));
			title4.setTextColor(Color.rgb(229, 78, 72));
			title5.setTextColor(getResources().getColor(R.color.black_text));
			title1.setBackgroundResource(R.drawable.my_balance_unchoose);
			title2.setBackgroundResource(R.drawable.my_balance_unchoose);
			title3.setBackgroundResource(R.drawable.my_balance_unchoose);
			title4.setBackgroundResource(R.drawable.my_balance_choose);
			title5.setBackgroundResource(R.drawable.my_balance_unchoose);
			// Bill lists are filtered to type "CHARGE".
			type="CHARGE";
			page=1;
			mode.clear();
			getListData(null, page, type);
			break;
		case R.id.title5:
			title1.setTextColor(getResources().getColor(R.color.black_text));
			title2.setTextColor(getResources().getColor(R.color.black_text));
			title3.setTextColor(getResources().getColor(R.color.black_text));
			title4.setTextColor(getResources().getColor(R.color.black_text));
			title5.setTextColor(Color.rgb(229, 78, 72));
			title1.setBackgroundResource(R.drawable.my_balance_unchoose);
			title2.setBackgroundResource(R.drawable.my_balance_unchoose);
			title3.setBackgroundResource(R.drawable.my_balance_unchoose);
			title4.setBackgroundResource(R.drawable.my_balance_unchoose);
			title5.setBackgroundResource(R.drawable.my_balance_choose);
			// Bill lists are filtered to type "REFUND".
			type="REFUND";
			page=1;
			mode.clear();
			getListData(null, page, type);
			
			break;
		default:
			break;
		}

	}
	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// The page is advanced before the request and rolled back if the request fails or the page
		// is empty, so the next footer pull asks for that page again.
		page+=1;
		// The type is unchanged, so the appended rows belong to the currently selected tab.
		getListData("ismore", page, type);
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// Reloads the first page of the current type and replaces the list.
		page=1;
		getListData(null, page, type);
		
	}

}
