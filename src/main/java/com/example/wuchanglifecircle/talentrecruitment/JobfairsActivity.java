/*
 * Shows a paged list of job postings fetched from the server and opens a detail screen for a
 * tapped row. onCreate wires up the pull-to-refresh view and the list, then loads page 1. Pulling
 * down reloads page 1 and replaces the rows, and pulling up requests the next page and appends it.
 * The page field tracks the last page asked for, and bm_list holds the rows that the adapter shows
 * and onItemClick indexes. Each request ends by closing both refresh indicators, whether it
 * succeeds or fails.
 */
package com.example.wuchanglifecircle.talentrecruitment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.BlogAdapter;
import com.example.wuchanglifecircle.bean.BlogModel;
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

public class JobfairsActivity extends Activity implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private Activity activity;
	private Context context;
	private PullToRefreshView mPullToRefreshView;
	private LayoutInflater mInflater;
	private BlogAdapter blog_Adapter;
	private ListView jobFairs_list;

	/**
	 * Rows behind the list; the callback clears and refills this same object in place and never
	 * reassigns it, then tells the adapter it changed.
	 */
	private List<BlogModel> bm_list;
	/**
	 * Last page number requested, starting at 1; the refresh handlers change it before sending, so
	 * during a load it already names the page in flight.
	 */
	private int page = 1;
	private ConnectUtil utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_detail_activity);
		InitTopView.initTop("人才招聘", this);

		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		bm_list = new ArrayList<BlogModel>();
		initView();
		initEvent();
		// The first load passes null as isMore, which takes the replace path in the callback.
		getListData(null, page);
	}

	public void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.withdraw_cash_refresh_view);
		jobFairs_list = (ListView) findViewById(R.id.withdrawdetail_list);
	}

	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		jobFairs_list.setOnItemClickListener(this);
	}

	/**
	 * isMore picks append or replace, and only the exact string "ismore" appends; currentpage is
	 * sent as the currentPage parameter in decimal text, so 3 becomes "3".
	 */
	public void getListData(final String isMore, int currentpage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentpage + "");

		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"jobHuntingApp/getJobHuntingListByPage.do", activity,
				paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {

						// Both indicators are closed because the callback cannot tell whether a
						// header pull or a footer pull started the request.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						if (!"ismore".equals(isMore)) {
							bm_list.clear();
						}
						try {
							JSONObject obj = new JSONObject(result);
							JSONArray jsonArray = obj
									.getJSONObject("data")
									.getJSONArray(
											"dataList");

							// Each row must carry all 23 keys read below, because getString throws
							// on a missing key and ends the loop; an empty dataList adds nothing,
							// which on a replace load leaves the list empty.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jobj = jsonArray.getJSONObject(i);
								BlogModel blogModel = new BlogModel();
								blogModel.id = jobj.getString("id");
								blogModel.appCode = jobj.getString("appCode");
								blogModel.jobId = jobj.getString("jobId");
								blogModel.jobName = jobj.getString("jobName");
								blogModel.areaId = jobj.getString("areaId");
								blogModel.salaryRange = jobj.getString("salaryRange");
								blogModel.education = jobj.getString("education");
								blogModel.experience = jobj.getString("experience");
								blogModel.icon = jobj.getString("icon");
								blogModel.company = jobj.getString("company");
								blogModel.companyType = jobj.getString("companyType");
								blogModel.companyScale = jobj.getString("companyScale");
								blogModel.companyIndustry = jobj.getString("companyIndustry");
								blogModel.companyPhone = jobj.getString("companyPhone");
								blogModel.companyAddress = jobj.getString("companyAddress");
								blogModel.contactMan = jobj.getString("contactMan");
								blogModel.contactPhone = jobj.getString("contactPhone");
								blogModel.contactAddress = jobj.getString("contactAddress");
								blogModel.createTime = jobj.getString("createTime");
								blogModel.createUserid = jobj.getString("createUserid");
								blogModel.companyDetail = jobj.getString("companyDetail");
								blogModel.jobDetail = jobj.getString("jobDetail");
								blogModel.status = jobj.getString("status");
								bm_list.add(blogModel);
							}
							// The adapter is built and set once over bm_list, so appending keeps the
							// scroll position; later calls only tell it bm_list changed.
							if (blog_Adapter == null) {
								blog_Adapter = new BlogAdapter(context,
										bm_list);
								jobFairs_list.setAdapter(blog_Adapter);
							} else {
								blog_Adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// bm_list may already be cleared or partly filled
							if (blog_Adapter != null) blog_Adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailureCallBack(HttpException exception,
							String msg) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// the failed page is asked for again by the next pull-up
						if ("ismore".equals(isMore)) page--;
					}

				}, 1, "正为你获取数据");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes bm_list directly, since this code adds no header or footer views to the
		// ListView; only the id is passed, and the detail screen fetches the rest itself.
		Intent intent = new Intent(context, JobfairsDetailActivity.class);
		intent.putExtra("id", bm_list.get(position).id);
		startActivity(intent);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 刷新
		page = 1;
		// Resetting to 1 means a later pull-up asks for page 2 again, even if more pages were
		// loaded before.
		getListData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 上拉加载更多
		page++;
		// Example: with pages 1 and 2 shown, page is 2; a pull-up sets it to 3 and requests page
		// 3, whose rows are appended, and if that request fails the failure callback sets page
		// back to 2.
		getListData("ismore", page);
	}

}
