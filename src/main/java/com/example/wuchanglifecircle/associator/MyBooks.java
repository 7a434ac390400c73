/*
 * Shows the user's orders as a paged, pull-to-refresh list filtered by six status tabs. Each load
 * goes through toGetOrderList, which posts the current type and page to the order endpoint. It
 * either replaces orderModel (tab click, pull-down, reopening, confirmed receipt) or appends the
 * next page to its data (pull-up). The fields type, page and orderModel are shared by all these
 * paths, and rows are looked up by position in orderModel.data, so the adapter must keep showing
 * that same list. Buttons inside rows carry an "index,code" tag that setListener turns into
 * payment, receipt confirmation or evaluation.
 */
package com.example.wuchanglifecircle.associator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.MyOrderAdapter;
import com.example.wuchanglifecircle.bean.OrderModel;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.order.OrderDetailActivity;
import com.example.wuchanglifecircle.order.OrderEvaluateActivity;
import com.example.wuchanglifecircle.order.PaymentActivity;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 * **/

public class MyBooks extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private TextView my_books_title1;
	private PullToRefreshView mPullToRefreshView;
	private MyOrderAdapter mAdapter;
	private ListView mListView;
	private TextView my_books_title2;
	private TextView my_books_title3;
	private TextView my_books_title4;
	private TextView my_books_title5;
	private TextView my_books_title6;
	/**
	 * Status filter sent with every load. "1" loads all orders, and the tabs set it to "10", "20",
	 * "30", "40" or "00". Pull-down, pull-up, reopening and confirmed receipt all reuse it, so it
	 * must match the highlighted tab.
	 */
	private String type = "1";
	/**
	 * 1-based page. Pull-up increments it. Tabs, pull-down, reopening and confirming receipt reset
	 * it to 1.
	 */
	private int page = 1;
	/**
	 * Last parsed response, null until the first load succeeds. A replacing load swaps the whole
	 * object, while a pull-up only adds to its data list, so status and showMessage then stay
	 * those of the earlier replacing load.
	 */
	private OrderModel orderModel;
	
	/**
	 * initView must run before initEvent, since the listeners are attached to the views it finds.
	 * The adapter must exist before setListener, which writes into it. The first load asks for
	 * page 1 of the default type and passes 1 as the display flag, as tab clicks do, whereas
	 * refreshes and reopening pass 0.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_books);
		InitTopView.initTop("我的订单", MyBooks.this);
		initView();
		initEvent();	
		mAdapter = new MyOrderAdapter(getApplicationContext());
		mListView.setAdapter(mAdapter);
		toGetOrderList(type, page, null, 1);
		setListener();
	};
	
/**
 * Installs one click handler on the adapter for the action buttons inside each row. It must be
 * called after mAdapter is created.
 */
public void setListener() {
		
		mAdapter.infoClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the row index and an action code: for "2,30" it takes
				// orderModel.data.get(2) and confirms its receipt. Codes other than 10, 30 and 40
				// fall to default and do nothing.
				String [] tag = v.getTag().toString().split(",");
				ShopCart_goods good =  orderModel.data.get(Integer.valueOf(tag[0]));
				switch (Integer.valueOf(tag[1])) {
				case 10:
					
					// Payment gets the main order id and total money, with type "books" passed
					// along to mark this screen as the caller.
					Intent intent = new Intent(MyBooks.this, PaymentActivity.class);
					intent.putExtra("mainOrderIds", good.mainOrderId);
					intent.putExtra("totalMoney", good.totalMoney);
					intent.putExtra("type", "books");
					startActivity(intent);
					
					break;
				case 30:
					
					// On a reply with status 1 this reloads the first page of the current tab.
					confirmReceiving(good.mainOrderId);
					
					break;
				case 40:
					
					Intent intentTOEvaluate = new Intent(MyBooks.this, OrderEvaluateActivity.class);
					intentTOEvaluate.putExtra("order_id", good.mainOrderId);
					startActivity(intentTOEvaluate);
					
					break;

				default:
					break;
				}
				
			}
		};
	};
	
	/**
	 * Loads one page of six orders. isMore is only tested for null: null replaces the list, and
	 * any other value appends. isshow and the message text are handed to ConnectUtil unchanged.
	 * The page argument is only sent, so callers must also keep the page field in step.
	 */
	private void toGetOrderList(String type,int page,final String isMore,int isshow){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		
		// 类型"1"表示全部订单,不按状态筛选
		if(!"1".equals(type)){
			paramsMap.put("status", type);
		}
		
		// For example, a pull-up from page 1 sends page "2" with pageSize "6".
		paramsMap.put("page", page+"");
		paramsMap.put("pageSize", "6");
		
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"mall/app/order/getMyOrders.app",this, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						
						Gson gson = new Gson();
						
						try
						{
							// Append path: ends the footer animation and parses the reply. An
							// empty page only shows "no more data"; otherwise its rows are added
							// to the list already held in orderModel.
							if (isMore != null){
								mPullToRefreshView.onFooterRefreshComplete();
								 
									if (gson.fromJson(result, OrderModel.class).data.size() == 0){
										ToastUtil.mackToastSHORT("没有更多数据", getApplicationContext());
									} else {
										orderModel.data.addAll(gson.fromJson(result, OrderModel.class).data);
									}

								} else {
									// Replace path: ends the header animation and swaps in the new
									// response, so any earlier pages are dropped.
									mPullToRefreshView.onHeaderRefreshComplete();
									
									orderModel = gson.fromJson(result, OrderModel.class);
									
								}
							
							// A status of 1 pushes the list to the adapter and warns when it is
							// empty. Any other status shows the server's showMessage.
							if(orderModel.status == 1)
							{	
								mAdapter.setData(orderModel.data);							
								if(orderModel.data.size() == 0){
									ToastUtil.mackToastSHORT("暂无数据", getApplicationContext());
								}
							}else
								ToastUtil.mackToastSHORT(orderModel.showMessage, MyBooks.this);
							
						}catch(Exception e){
							ToastUtil.mackToastSHORT("数据解析异常", MyBooks.this);
						};
						
					}

					@Override
					public void onFailureCallBack(HttpException error,
							String msg) {
						// whichever pull started the request stops
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
						// Undoes the increment made in onFooterRefresh, so the next pull-up asks
						// for the same page again.
						if (isMore != null) MyBooks.this.page--;
					}
				}, isshow, "正在为你获取");
	}
	
	/**
	 * Posts the order id to the confirm-receiving endpoint. On status 1 it resets page and reloads
	 * the current tab from page 1 with display flag 0. The server's showMessage is shown in either
	 * case, a malformed reply is only logged, and a failed request does nothing.
	 */
	public void confirmReceiving(String orderId){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mainOrderId", orderId);
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST,
				"mall/app/order/confirmReceiving.app",this, map,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						
						try {
							JSONObject json = new  JSONObject(result);
							if(1 == json.getInt("status")){
								page = 1;
								toGetOrderList(type, page, null, 0);
							}
							ToastUtil.mackToastSHORT(json.getString("showMessage"), MyBooks.this);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException error,
							String msg) {

					}
				}, 1, "正在为你提交");
	}
	
	/**
	 * Looks up the tab labels, refresh container and list. onItemClick is registered here rather
	 * than in initEvent.
	 */
	public void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.myorder_refresh_view);
		my_books_title1 = (TextView) findViewById(R.id.my_books_title1);
		my_books_title2 = (TextView) findViewById(R.id.my_books_title2);
		my_books_title3 = (TextView) findViewById(R.id.my_books_title3);
		my_books_title4 = (TextView) findViewById(R.id.my_books_title4);
		my_books_title5 = (TextView) findViewById(R.id.my_books_title5);
		my_books_title6 = (TextView) findViewById(R.id.my_books_title6);
		mListView = (ListView) findViewById(R.id.order_list);
		mListView.setOnItemClickListener(this);
	}

	public void initEvent() {
		my_books_title1.setOnClickListener(this);
		my_books_title2.setOnClickListener(this);
		my_books_title3.setOnClickListener(this);
		my_books_title4.setOnClickListener(this);
		my_books_title5.setOnClickListener(this);
		my_books_title6.setOnClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Each tab resets page to 1, loads its status code and stores it in type, so later refreshes
	 * keep the filter. It then restyles all six labels: the chosen one gets child_title text and
	 * the my_books_choose background, and the rest get gray text and my_books_unchoose. For
	 * example, the fourth tab loads status "30".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The request uses the literal code, so setting type after it here makes no difference to
		// what is loaded.
		case R.id.my_books_title1:
			page = 1;
			toGetOrderList("1", page, null, 1);
			type = "1";
			my_books_title1.setTextColor(getResources().getColor(R.color.child_title));
			my_books_title2.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title3.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title4.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title1.setBackgroundResource(R.drawable.my_books_choose);
			my_books_title2.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title3.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title4.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title5.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title5.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title6.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title6.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case R.id.my_books_title2:
			type = "10";
			page = 1;
			toGetOrderList("10", page, null, 1);
			my_books_title1.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title2.setTextColor(getResources().getColor(R.color.child_title));
			my_books_title3.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title4.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title1.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title2.setBackgroundResource(R.drawable.my_books_choose);
			my_books_title3.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title4.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title5.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title5.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title6.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title6.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case R.id.my_books_title3:
			page = 1;
			toGetOrderList("20", page, null, 1);
			type = "20";
			my_books_title1.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title2.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title3.setTextColor(getResources().getColor(R.color.child_title));
			my_books_title4.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title1.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title2.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title3.setBackgroundResource(R.drawable.my_books_choose);
			my_books_title4.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title5.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title5.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title6.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title6.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case R.id.my_books_title4:
			page = 1;
			toGetOrderList("30", page, null, 1);
			type = "30";
			my_books_title1.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title2.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title3.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title4.setTextColor(getResources().getColor(R.color.child_title));
			my_books_title1.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title2.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title3.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title4.setBackgroundResource(R.drawable.my_books_choose);
			my_books_title5.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title5.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title6.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title6.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case R.id.my_books_title5:
			page = 1;
			toGetOrderList("40", page, null, 1);
			type = "40";
			my_books_title1.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title2.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title3.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title4.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title5.setTextColor(getResources().getColor(R.color.child_title));
			my_books_title1.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title2.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title3.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title4.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title5.setBackgroundResource(R.drawable.my_books_choose);
			my_books_title6.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title6.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case R.id.my_books_title6:
			page = 1;
			toGetOrderList("00", page, null, 1);
			type = "00";
			my_books_title1.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title2.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title3.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title4.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title5.setTextColor(getResources().getColor(R.color.gray_text));
			my_books_title1.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title2.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title3.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title4.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title5.setBackgroundResource(R.drawable.my_books_unchoose);
			my_books_title6.setBackgroundResource(R.drawable.my_books_choose);
			my_books_title6.setTextColor(getResources().getColor(R.color.child_title));
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from the first page, since null isMore replaces the list rather than appending.
		page = 1;
		toGetOrderList(type, page, null, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position indexes orderModel.data directly, which works because the adapter was given
		// that same list.
		Intent intentToDetail = new Intent(this, OrderDetailActivity.class);
		intentToDetail.putExtra("mainOrderIds", orderModel.data.get(position).mainOrderId);
		startActivity(intentToDetail);   
	
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is incremented before the request, so the call asks for the next page; a
		// failed request rolls it back.
		page++;
		toGetOrderList(type, page, "ismore", 0);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down always starts over at page 1 of the current tab and replaces the list.
		page = 1;
		toGetOrderList(type, 1, null, 0);
	}
}
