/*
 * Shows a list of travel tips fetched from the server and opens a tapped tip's link in the in-app
 * web view. onCreate sets the layout and title bar, creates a ConnectUtil and an empty list, wires
 * up the ListView and then requests the data. The success callback parses each JSON item into a
 * TravelTipsModel, appends it to travel_list and attaches the adapter. onItemClick reads the same
 * travel_list by row position, so the list order must match the adapter's order.
 */
package com.example.wuchanglifecircle.traveltips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.TravelTipsAdapter;
import com.example.wuchanglifecircle.bean.TravelTipsModel;
import com.example.wuchanglifecircle.internet.MyWebView;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述：旅行贴士
 */
public class TravelTips extends Activity implements AdapterView.OnItemClickListener {
	private Context context;
	private Activity activity;
	private ListView traveltips_list;
	private TravelTipsAdapter travel_Tips_Adapter;
	/**
	 * Shared between the network callback, which appends parsed tips, and onItemClick, which
	 * indexes it by row; it is created in onCreate before getData runs.
	 */
	List<TravelTipsModel> travel_list;
	private ConnectUtil utils;
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_spots_activity3);
		InitTopView.initTop("旅行贴士", this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		travel_list = new ArrayList<TravelTipsModel>();
		// initView must run before getData so that traveltips_list is already set when the success
		// callback calls setAdapter.
		initView();
		getData();
	}

	/**
	 * 方法描述： initView
	 */
	public void initView() {
		traveltips_list = (ListView) findViewById(R.id.hot_spots_list);
		traveltips_list.setOnItemClickListener(this);
	}

	/**
	 * 方法描述： 获取旅行贴士列表
	 */
	public void getData() {
		// The map is empty, but ConnectUtil still adds the appCode body parameter and the ticket
		// header to the request.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Passing showPro 1 makes ConnectUtil show its loading dialog with the given message, and
		// the dialog stays up until the callback has returned.
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "tipsApp/getTipsListByAppPage.do", activity, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// The response must contain a "data" array, and getString throws for
							// any missing field; the catch then skips the rest of the batch, so
							// items parsed before the failure stay in travel_list but no adapter
							// is set on a first load.
							JSONArray array = json.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								TravelTipsModel ttm = new TravelTipsModel();
								ttm.id = obj.getString("id");
								ttm.name = obj.getString("name");
								ttm.englishName = obj.getString("englishName");
								ttm.picUrl = obj.getString("picUrl");
								ttm.linkUrl = obj.getString("linkUrl");
								ttm.createTime = obj.getString("createTime");
								ttm.enable = obj.getString("enable");
								ttm.appCode = obj.getString("appCode");
								travel_list.add(ttm);
							}
							// The first response creates the adapter, and later responses hand the
							// same list to the existing adapter through setData.
							if (travel_Tips_Adapter == null)
								travel_Tips_Adapter = new TravelTipsAdapter(context, travel_list);
							else
								travel_Tips_Adapter.setData(travel_list);
							traveltips_list.setAdapter(travel_Tips_Adapter);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, MyWebView.class);
		// The position indexes travel_list directly, so tapping row 2 opens
		// travel_list.get(2).linkUrl with that item's name as the page title.
		intent.putExtra("title", travel_list.get(position).name);
		intent.putExtra("url", travel_list.get(position).linkUrl);
		intent.putExtra("flag", "1");
		startActivity(intent);
	}
}
