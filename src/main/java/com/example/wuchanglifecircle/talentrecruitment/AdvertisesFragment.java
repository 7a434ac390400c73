/*
 * Fragment for a paged job list that fills BlogAdapter from the server. Pull-down reloads page 1
 * and replaces the rows; pull-up increments page and appends the next page. The adapter wraps
 * bm_list itself, so each response changes that list and then notifies the adapter. Subclasses
 * change the request by setting url.
 */
package com.example.wuchanglifecircle.talentrecruitment;

import android.app.Activity;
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
import com.example.wuchanglifecircle.adapter.BlogAdapter;
import com.example.wuchanglifecircle.bean.BlogModel;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.view.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 人才招聘：招聘信息页。下拉重载第1页，上拉加载下一页，点一行看详情
 */
public class AdvertisesFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/** 列表地址；CandidateFragment换成求职者列表 */
	protected String url = "jobHuntingApp/getJobHuntingListByPage.do";
	private Activity activity;
	private PullToRefreshView mPullToRefreshView;
	private BlogAdapter blog_Adapter;
	private List<BlogModel> bm_list;
	/**
	 * 1-based page number; it is reset to 1 on the first load and on every pull-down.
	 */
	private int page = 1;
	private ConnectUtil utils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		utils = new ConnectUtil();
		bm_list = new ArrayList<BlogModel>();
		blog_Adapter = new BlogAdapter(activity, bm_list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recruit_fragment, container, false);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.recruit_refresh_view);
		ListView recruit_list = (ListView) view.findViewById(R.id.recruit_list);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		recruit_list.setAdapter(blog_Adapter);
		recruit_list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		page = 1;
		// Loads page 1 once the host activity exists.
		getListData(null, page);
	}

	/**
	 * isMore为"ismore"时追加，否则替换列表
	 */
	public void getListData(final String isMore, int currentpage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentpage + "");
		// The view is told both refreshes are complete because the same request serves both the
		// header and the footer gesture.
		utils.toConntectServer(HttpRequest.HttpMethod.POST, url, activity,
				paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						if (!"ismore".equals(isMore)) {
							// The list is cleared before parsing, so a failed parse during a
							// refresh leaves an empty list.
							bm_list.clear();
						}
						try {
							// {"data":{"dataList":[...]}}
							String dataList = new JSONObject(result).getJSONObject("data")
									.getJSONArray("dataList").toString();
							List<BlogModel> list = new Gson().fromJson(dataList,
									new TypeToken<List<BlogModel>>() {
									}.getType());
							bm_list.addAll(list);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 适配器持有bm_list本身，刷新即可
						blog_Adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailureCallBack(HttpException exception, String msg) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				}, 0, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, JobfairsDetailActivity.class);
		// The position indexes bm_list directly; no header rows are added to this list.
		intent.putExtra("id", bm_list.get(position).id);
		startActivity(intent);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 刷新
		page = 1;
		getListData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 上拉加载更多
		page++;
		getListData("ismore", page);
	}
}
