/*
 * Shows a paged list of balance bills, either withdrawals or charges depending on the "type"
 * extra. Page 1 loads on create; a header pull resets to page 1 and replaces the list, and a
 * footer pull requests the next page and appends. Both callbacks end both refresh indicators. The
 * page counter is rolled back when a footer request fails or returns no rows. The adapter is
 * backed by the shared mode list.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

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

public class WithDrawCashDetailActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private Activity activity;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Sent as the request's type. A title is set only for WITHDRAW or CHARGE; any other value
	 * keeps the default title and is still sent.
	 */
	private String type;
	private ConnectUtil utils;
	private List<MyBalanceDetailModel> mode;
	/**
	 * Holds the last requested page. A footer pull raises it before the request, and a failed or
	 * empty footer reply rolls it back.
	 */
	private int page = 1;
	private MyBalanceDetailAdapter mode_Adapter;
	private ListView withdrawdetail_list;
	private PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_detail_activity);
		type = getIntent().getStringExtra("type"); // 判断是提现还是充值
		if ("WITHDRAW".equals(type)) {
			InitTopView.initTop("交易明细", this);
		} else if ("CHARGE".equals(type)) {
			InitTopView.initTop("充值明细", this);
		}
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		mode = new ArrayList<MyBalanceDetailModel>();
		initView();
		initEvent();
		//获取第一页明细数据
		getListData(null, page);
	}

	public void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.withdraw_cash_refresh_view);
		withdrawdetail_list = (ListView) findViewById(R.id.withdrawdetail_list);
	}

	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

	}

	/**
	 * isMore equal to "ismore" appends rows; any other value, including null, clears the list
	 * first. Example: a footer pull asks for page 2, gets 0 rows, page returns to 1, and the next
	 * pull asks for page 2 again.
	 */
	public void getListData(final String isMore, int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("type", type);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "userapp/amountbill/mybills.app",
				activity, paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// The list is cleared before parsing, so a header refresh whose reply
						// fails to parse leaves it empty. The catch notifies the adapter so the
						// view shows that.
						if (!"ismore".equals(isMore)) {
							mode.clear();
						}
						try {
							JSONObject json = new JSONObject(result);
							JSONArray array = json.getJSONArray("data");
							// An empty array adds nothing, and a footer pull's page is rolled back.
							if ("ismore".equals(isMore) && array.length() == 0) page--;
							for (int i = 0; i < array.length(); i++) {
								JSONObject data = array.getJSONObject(i);
								MyBalanceDetailModel mbdm = new MyBalanceDetailModel();
								// Each row needs all sixteen keys. A missing one throws, which
								// keeps the rows already added from this reply and drops the rest.
								mbdm.id = data.getString("id");
								mbdm.appCode = data.getString("appCode");
								mbdm.userId = data.getString("userId");
								mbdm.channelName = data.getString("channelName");
								mbdm.withdrawName = data.getString("withdrawName");
								mbdm.withdrawCardno = data.getString("withdrawCardno");
								mbdm.amount = data.getString("amount");
								mbdm.type = data.getString("type");
								mbdm.channel = data.getString("channel");
								mbdm.orderId = data.getString("orderId");
								mbdm.status = data.getString("status");
								mbdm.gmtCreate = data.getString("gmtCreate");
								mbdm.updateTime = data.getString("updateTime");
								mbdm.typeDetail = data.getString("typeDetail");
								mbdm.channelDetail = data.getString("channelDetail");
								mbdm.statusDetail = data.getString("statusDetail");
								mode.add(mbdm);
							}
							// The adapter is built and set over the same list object, and setData
							// passes it again on later replies, keeping the scroll position.
							if (mode_Adapter == null) {
								mode_Adapter = new MyBalanceDetailAdapter(context,
										mode);
								withdrawdetail_list.setAdapter(mode_Adapter);
							} else {
								mode_Adapter.setData(mode);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mode_Adapter != null) mode_Adapter.notifyDataSetChanged();
							ToastUtil.mackToastSHORT("数据解析异常", context);
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// Only a footer request undoes its increment; a failed header refresh
						// leaves page at 1.
						if ("ismore".equals(isMore)) page--;
					}
				}, 1, "正为你获取数据");

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is raised before the request so the reply can roll it back.
		page++;
		getListData("ismore",page);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		getListData(null,page);
	}
}
