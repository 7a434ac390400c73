/*
 * Lists the sub-partners at one level, given in the intent extras "level" and "title", one server
 * page at a time. getData posts currentPage and level. A plain load replaces myPartner_list, while
 * an "ismore" load appends to it. Pull-down reloads page 1, and pull-up asks for the next page.
 * The adapter is created on the first successful response and after that receives the list through
 * setData.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.MyPartnerAdapter;
import com.example.wuchanglifecircle.bean.MyPartnerModel;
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

public class MyPartnerListActivity extends Activity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	private ConnectUtil utils;
	private RelativeLayout my_partner_bottom_submit;// 发展合伙人
	private PullToRefreshView mPullToRefreshView;// 下滑加载更多
	private ListView my_partner_list;// 列表
	/**
	 * The number of the last requested page, starting at 1.
	 */
	private int page = 1;
	/**
	 * Overwritten in onCreate by the intent extra, and becomes null if the caller did not supply
	 * one.
	 */
	private String level = "1";

	private List<MyPartnerModel> myPartner_list;// 合伙人列表
	private MyPartnerAdapter myPartnerAdapter;// 合伙人适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_partner_list_activity);
		level = getIntent().getStringExtra("level");
		String title = getIntent().getStringExtra("title");
		InitTopView.initTop(title, this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		myPartner_list = new ArrayList<MyPartnerModel>();
		initView();
		initEvent();
		// The first load passes null as isMore, so it replaces the list.
		getData(null, page);
	}

	public void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.my_partner_refresh_view);
		my_partner_list = (ListView) findViewById(R.id.my_partner_list);
		my_partner_bottom_submit = (RelativeLayout) findViewById(R.id.my_partner_bottom_submit);
	}

	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);// 下拉刷新事件
		mPullToRefreshView.setOnFooterRefreshListener(this);// 上拉刷新事件
		my_partner_bottom_submit.setOnClickListener(this);// 合伙人
	}

	// 列表
	public void getData(final String isMore, final int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("level", level);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "userapp/getSubPartnerByLevel.app", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						// Both indicators are hidden on every response, whichever gesture started
						// the request.
						mPullToRefreshView.onFooterRefreshComplete();// 隐藏底部
						mPullToRefreshView.onHeaderRefreshComplete();// 隐藏顶部
						if (!"ismore".equals(isMore)) {
							// The clear happens before parsing.
							myPartner_list.clear();
						}
						try {
							JSONObject json = new JSONObject(result);
							JSONObject data = json.getJSONObject("data");
							// Expects data.dataList to be an array; each element is copied into a
							// MyPartnerModel with getString, so a missing key ends the loop there.
							JSONArray dataList = data.getJSONArray("dataList");
							for (int i = 0; i < dataList.length(); i++) {
								JSONObject obj = dataList.getJSONObject(i);
								MyPartnerModel mpm = new MyPartnerModel();
								mpm.partner = obj.getString("partner");
								mpm.userName = obj.getString("userName");
								mpm.phone = obj.getString("phone");
								mpm.nickName = obj.getString("nickName");
								mpm.level = obj.getString("level");
								mpm.headUrl = obj.getString("headUrl");
								myPartner_list.add(mpm);
							}
							// The ListView gets the adapter only when it is first created; later
							// pages reach it through setData on the same list.
							if (myPartnerAdapter == null) {
								myPartnerAdapter = new MyPartnerAdapter(context,myPartner_list);
								my_partner_list.setAdapter(myPartnerAdapter);
							} else {
								myPartnerAdapter.setData(myPartner_list);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException error,
							String msg) {
						mPullToRefreshView.onFooterRefreshComplete();// 隐藏底部
						mPullToRefreshView.onHeaderRefreshComplete();// 隐藏顶部
						// Undoes the increment from onFooterRefresh. For example, if a pull-up
						// from page 2 asks for 3 and fails, page returns to 2, so the next pull-up
						// asks for 3 again. A failed refresh leaves page at 1.
						if ("ismore".equals(isMore)) page--;
					}
				}, 1, "正为你获取数据");
	}

	@Override
	public void onClick(View v) {
		Intent partner;
		switch (v.getId()) {
		case R.id.my_partner_bottom_submit:// 发展合伙人
			// Opens Spread with the same extras that MyPartner passes from its bottom button.
			partner = new Intent(context, Spread.class);
			partner.putExtra("title", "发展合伙人");
			partner.putExtra("type", 1);
			partner.putExtra("url", "userapp/developmentPartner.app");
			startActivity(partner);
			break;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {// 下拉事件
		// page is reset before the request so that later pull-ups continue from 2.
		page = 1;
		getData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {// 上拉事件
		// page advances before the request and is rolled back if the request fails. Pull-down
		// resets it to 1.
		page++;
		getData("ismore", page);
	}
}
