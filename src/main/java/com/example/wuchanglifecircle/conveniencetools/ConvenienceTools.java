/*
 * Fetches the convenience tool list from the server and shows it in a grid; tapping a tool opens
 * its url in MyWebView with its name as the title. The adapter is created on the same ct_list that
 * the response parser appends to, so notifyDataSetChanged is enough to show the loaded tools.
 */
package com.example.wuchanglifecircle.conveniencetools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.ConvenienceToolsAdapter;
import com.example.wuchanglifecircle.bean.ConvenienceToolsModel;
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
 * 便民工具：三列宫格，点一格在MyWebView里打开它的页面
 */
public class ConvenienceTools extends Activity implements AdapterView.OnItemClickListener {
	private Activity activity;
	private GridView convenience_grid;
	private ConvenienceToolsAdapter ct_adapter;
	private List<ConvenienceToolsModel> ct_list;
	private ConnectUtil utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_tools);
		InitTopView.initTop("便民工具", this);
		activity = this;
		utils = new ConnectUtil();
		ct_list = new ArrayList<ConvenienceToolsModel>();
		ct_adapter = new ConvenienceToolsAdapter(activity, ct_list);
		convenience_grid = (GridView) findViewById(R.id.convenience_grid);
		convenience_grid.setAdapter(ct_adapter);
		convenience_grid.setOnItemClickListener(this);
		getData();
	}

	/**
	 * Each call appends to ct_list without clearing it, and the request carries an empty parameter
	 * map.
	 */
	public void getData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"convenienceApp/getConvenienceToolsList.do", activity,
				paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							// Every tool needs name, pic and url. A missing field throws, which
							// keeps the tools parsed before it and drops the rest, and the grid is
							// refreshed even after such a failure.
							JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jobj = jsonArray.getJSONObject(i);
								ConvenienceToolsModel ctm = new ConvenienceToolsModel();
								ctm.name = jobj.getString("name");
								ctm.pic = jobj.getString("pic");
								ctm.url = jobj.getString("url");
								ct_list.add(ctm);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ct_adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
					}
				}, 1, "正为你获取数据");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes ct_list directly because the adapter was built on that list.
		ConvenienceToolsModel ctm = ct_list.get(position);
		Intent intent = new Intent(activity, MyWebView.class);
		intent.putExtra("title", ctm.name);
		intent.putExtra("url", ctm.url);
		// "1"：url已是完整地址，不再拼服务器地址
		intent.putExtra("flag", "1");
		startActivity(intent);
	}
}
