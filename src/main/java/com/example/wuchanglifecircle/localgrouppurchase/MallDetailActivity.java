/*
 * Shows one shop's detail screen: a header with the shop's logo, name, description and two counts,
 * above a grid of the shop's goods that is loaded from the server five at a time. onCreate reads
 * the shop id from the intent and loads page 1. A pull-down reloads page 1 and replaces the list,
 * and a pull-up requests the next page and appends it. The page number, the accumulated model in
 * mode1, collectionId and isFirst are shared by the load, refresh and click paths. The top-bar
 * button toggles the shop's collection after a login check, and each good's button posts that
 * good's id to add it to the user's own shop.
 */
package com.example.wuchanglifecircle.localgrouppurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.MallDetailAdapter;
import com.example.wuchanglifecircle.bean.MallDetailGsonModel;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.MyDialog;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.example.wuchanglifecircle.view.HeaderGridView;
import com.example.wuchanglifecircle.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MallDetailActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private HeaderGridView mGridView;
	private MallDetailAdapter mode_Adapter;
	/**
	 * One-based number of the last page requested: set back to 1 by a pull-down, raised by a
	 * pull-up, and lowered again when a pull-up fails.
	 */
	private int page = 1;
	private ImageView collect_btn;
	private ConnectUtil utils;
	/**
	 * Taken from shopDetail on each successful load. An empty string means not collected; the icon
	 * choice and toCollect's toggle both test it.
	 */
	protected String collectionId;
	/**
	 * Model from the last full load, with later pages' goods appended to its mainGoodList. The
	 * adapter and the add-to-shop clicks read goods from this list by position.
	 */
	private MallDetailGsonModel mode1;
	private String shopId;
	private ImageView mall_item_image;
	private TextView mall_name;
	private TextView mall_des;
	private TextView goods_num;
	private TextView goods_person_num;
	/**
	 * The header views are filled only after the first successful load, so later refreshes leave
	 * the shop info as it was.
	 */
	private boolean isFirst = true;
	private PullToRefreshView mPullToRefreshView;
	private XUtilsImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_detail);
		InitTopView.initTop("店铺详情", this);

		utils = new ConnectUtil();
		// Sent with every page request and passed to toCollect when the collect button is clicked.
		shopId = this.getIntent().getStringExtra("shopId");

		mImageLoader = MyApplication.instance.mImageLoader;

		initView();
		initEvent();
		// A null isMore makes the response replace mode1 rather than append to it.
		getData(null, page);
	}

	public void initView() {
		mGridView = (HeaderGridView) findViewById(R.id.mall_list);
		// The top bar's search_btn view is made visible and reused as the collect toggle.
		collect_btn = (ImageView) findViewById(R.id.search_btn);
		collect_btn.setVisibility(View.VISIBLE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mall_detail_refresh_view); // 自定义控件

		mGridView.addHeaderView(getHeadView());
	}

	public View getHeadView() {
		// The header's views are kept in fields so that getData can fill them once the first
		// response arrives.
		View head = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.mall_detail_head, null, false);

		mall_item_image = (ImageView) head.findViewById(R.id.mall_item_image);
		mall_name = (TextView) head.findViewById(R.id.mall_name);
		mall_des = (TextView) head.findViewById(R.id.mall_des);
		goods_num = (TextView) head.findViewById(R.id.goods_num);
		goods_person_num = (TextView) head.findViewById(R.id.goods_person_num);

		return head;
	}

	public void initEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		collect_btn.setOnClickListener(this);
	}

	/**
	 * Passing "ismore" appends the response's goods to mode1, and any other value replaces mode1.
	 * For example, the first pull-up after the initial load calls getData("ismore", 2).
	 */
	public void getData(final String isMore, final int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("shopId", shopId);
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", "5");
		// userId is added only when one is stored, so a request made while logged out omits that
		// key.
		String userid = SHPUtils.getParame(this.getApplicationContext(),
				"USER_ID");
		if (userid != null) {
			paramsMap.put("userId", userid);
		}

		utils.toConntectServer(HttpRequest.HttpMethod.POST, "mallStoreShopApp/queryShopById.do",
				this, paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						// Both indicators are stopped on every response, because the caller may
						// have been either a pull-down or a pull-up.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();

						Gson gson = new Gson();
						if (!"ismore".equals(isMore)) {
							mode1 = null;
							mode1 = gson.fromJson(result,
									MallDetailGsonModel.class);
						} else {
							MallDetailGsonModel mode = gson.fromJson(result,
									MallDetailGsonModel.class);
							// On an append, mode1 itself is kept, so its shopDetail and number
							// stay those of the last full load; only the goods grow, e.g. 5 then
							// 10.
							mode1.data.dataList.mainGoodList
									.addAll(mode.data.dataList.mainGoodList);
						}
						// Read again after every success, so a pull-down also refreshes the icon
						// from the server's value.
						collectionId = mode1.data.dataList.shopDetail.collectionId;
						if (!"".equals(collectionId)) {
							collect_btn.setImageResource(R.drawable.collect_btn2);
						}else {
							collect_btn.setImageResource(R.drawable.collect_btn);
						}

						// The adapter is built and set once, so an appended page keeps the scroll
						// position. Later loads hand it the current list through setData.
						if (mode_Adapter == null) {
							mode_Adapter = new MallDetailAdapter(
									MallDetailActivity.this
											.getApplicationContext(),
									mode1.data.dataList.mainGoodList);
							mGridView.setAdapter(mode_Adapter);
						} else {
							mode_Adapter.setData(mode1.data.dataList.mainGoodList);
						}

						// Reassigned on every load. The position comes from the clicked view's tag
						// and is looked up in mode1's list at click time, so goods appended later
						// resolve to their own ids.
						mode_Adapter.addMyShopClickListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int position = (Integer) v.getTag();
								addMyshop(mode1.data.dataList.mainGoodList
										.get(position).mainGoodsId);
							}
						};

						if (isFirst) {
							mImageLoader.display(mall_item_image,
									mode1.data.dataList.shopDetail.logoPic,
									false);
							mall_name
									.setText(mode1.data.dataList.shopDetail.shopName);
							mall_des.setText(mode1.data.dataList.shopDetail.description);
							goods_num.setText(mode1.data.dataList.number.goodsNum
									+ "");
							goods_person_num
									.setText(mode1.data.dataList.number.shopOnlineGoodsNum
											+ "");
							isFirst = false;
						}
					}

					@Override
					public void onFailureCallBack(HttpException t,
							String strMsg) {
						// On failure the indicators stop and a pull-up's page is stepped back. The
						// list already shown is kept.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						if ("ismore".equals(isMore)) {
							// This makes the next pull-up ask for the same page number again.
							page--;
						}
					}
				}, 1, "正为你获取数据");
	}

	/**
	 * Posts a single good's id under mainGoodIds. When showMessage equals the server's success
	 * text, a fixed success toast is shown; otherwise the server's message itself is toasted.
	 */
	public void addMyshop(String mainGoodsId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mainGoodIds", mainGoodsId);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"mallStoreShopOnlineApp/addMainGoodsByMyOnlineShop.app",
				this, paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// If showMessage is missing, getString throws, the exception is only
							// printed, and no toast appears.
							String msg = json.getString("showMessage");
							if ("操作成功".equals(msg)) {
								ToastUtil.mackToastSHORT("添加到我的小店成功",
										getApplicationContext());
							} else {
								ToastUtil.mackToastSHORT(msg,
										getApplicationContext());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException t,
							String strMsg) {
						t.printStackTrace();
					}
				}, 0, "正在提交操作。请稍后");
	}

	/**
	 * The same endpoint serves both collecting and uncollecting. The local state is flipped only
	 * when status is 1; any other status just toasts the server message.
	 */
	public void toCollect(String shopId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("shopId", shopId);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "collection/addShopCollection.app",
				this, paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							String msg = json.getString("showMessage");
							if (1 == json.getInt("status")) {
								if ("".equals(collectionId)) {
									collect_btn
											.setImageResource(R.drawable.collect_btn2);
									// Any non-empty value marks the shop as collected. A single
									// space is enough to send the next click down the uncollect
									// branch.
									collectionId = " ";
									ToastUtil.mackToastSHORT("收藏成功",
											getApplicationContext());
								} else {
									collect_btn
											.setImageResource(R.drawable.collect_btn);
									collectionId = "";
									ToastUtil.mackToastSHORT("取消收藏成功",
											getApplicationContext());
								}

							} else {
								ToastUtil.mackToastSHORT(msg,
										getApplicationContext());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException t,
							String strMsg) {
						t.printStackTrace();
					}
				}, 0, "正在提交操作。请稍后");
	}

	@Override
	public void onClick(View v) {
		// collect_btn is the only view registered with this listener. Without a stored user id, a
		// dialog offers the login screen and nothing is sent; with one, the collection toggle is
		// posted.
		String userid = SHPUtils.getParame(getApplicationContext(), "USER_ID");
		if (userid == null) {
			MyDialog.DialogCallBack callBack = new MyDialog.DialogCallBack() {

				@Override
				public void dialogSure() {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					MallDetailActivity.this.startActivity(intent);
				}

				@Override
				public void dialogCancle() {
				}

			};
			MyDialog.getDialogAndshow(MallDetailActivity.this, callBack,
					"未登录，去登录？", "确定", "稍后登录", "温馨提示");
		} else {
			toCollect(shopId);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets to page 1 so the response replaces the whole list.
		page = 1;
		getData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Until a first load has set mode1 there is nothing to append to, so page 1 is loaded.
		if (mode1 == null) {
			onHeaderRefresh(view);
			return;
		}
		// The page is raised before the request; the failure callback undoes this.
		page++;
		getData("ismore", page);
	}
}
