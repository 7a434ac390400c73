/*
 * Shows the paged list of comments for one goods item, whose id comes from the launching Intent's
 * "mainGoodsId" extra. onCreate loads page 1, a header pull reloads page 1, and a footer pull asks
 * for the next page, tagged "ismore". getListData posts the page, a page size of 10 and the goods
 * id. On success the callback parses the reply into ShopEvaluateModel entries in the shared mode
 * list and hands that list to one reused adapter. The page field is shared by the refresh handlers
 * and the callbacks, which take back a footer step that fails.
 */
package com.example.wuchanglifecircle.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.ShopEvaluateAdapter;
import com.example.wuchanglifecircle.bean.ShopEvaluateModel;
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

public class ShopEvaluate  extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private LayoutInflater mInflater;
	private ListView shopEvaluate_list;
	private PullToRefreshView mPullToRefreshView;
	private Activity activity;
	private ConnectUtil utils;
	/**
	 * Current page number. A header refresh resets it to 1 and a footer refresh adds 1, taken back
	 * when that page fails or comes back empty.
	 */
	private int page = 1;
	private ShopEvaluateAdapter mode_Adapter;
	private List<ShopEvaluateModel> mode;
	private Context context;
	/**
	 * Read once in onCreate and sent with every request; getStringExtra gives null when the extra
	 * is absent.
	 */
	private String mainGoodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_detail_activity);
		InitTopView.initTop("商品评价", this);
		mainGoodsId=getIntent().getStringExtra("mainGoodsId");
		activity=this;
		// The application context, not the activity, builds the inflater and the adapter; the
		// activity itself is still passed to the requests and toasts.
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils=new ConnectUtil();
		mode=new ArrayList<ShopEvaluateModel>();
		// initView must run before the first load, because both callbacks use mPullToRefreshView
		// and shopEvaluate_list.
		initView();
		getListData(null, page);
	}
    public void initView() {
		shopEvaluate_list = (ListView) this.findViewById(R.id.withdrawdetail_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.withdraw_cash_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
    /**
     * The page argument shadows the field, so the callbacks undo a step through
     * ShopEvaluate.this.page. Only the exact tag "ismore" appends; null or any other value
     * replaces the list.
     */
    public void getListData(String isMore,int page) {
    	HashMap<String, String> paramsMap = new HashMap<String, String>();
    	paramsMap.put("page", page+"");
    	paramsMap.put("pageSize", "10");
    	paramsMap.put("mainGoodsId", mainGoodsId);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/order/getGoodsCommentAppList.app",
				activity, paramsMap, new ConnectUtil.CallBack() {
					
					@Override
					public void onSuccessCallBack(String result) {
						// Both completions are called whichever pull started the load.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// The list is cleared before parsing, so a reload whose reply fails to
						// parse leaves the list empty.
						if(!"ismore".equals(isMore)){
							mode.clear();
						}
						try {
							JSONObject ob = new JSONObject(result);
							// Every key below is read with getString, so one missing key throws.
							// Parsing stops there, and the catch shows the list as it now is.
							JSONArray data = ob.getJSONObject("data").getJSONArray("goodsCommentList");
							// an empty later page is not kept as the current one
							if("ismore".equals(isMore)&&data.length()==0){
								ShopEvaluate.this.page--;
							}
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.getJSONObject(i);
								ShopEvaluateModel sem= new ShopEvaluateModel();
								sem.goodsName=obj.getString("goodsName");
								sem.valueName=obj.getString("valueName");
								sem.id=obj.getString("id");
								sem.appCode=obj.getString("appCode");
								sem.userId=obj.getString("userId");
								sem.userName=obj.getString("userName");
								sem.nickName=obj.getString("nickName");
								sem.headUrl=obj.getString("headUrl");
								sem.mainOrderId=obj.getString("mainOrderId");
								sem.mainGoodsId=obj.getString("mainGoodsId");
								sem.subGoodsId=obj.getString("subGoodsId");
								sem.score=obj.getString("score");
								sem.content =obj.getString("content");
								sem.createTime=obj.getString("createTime");
								mode.add(sem);
							}
							// The adapter is built on the first success only; later loads hand it
							// the same mode list again.
							if(mode_Adapter==null){
								mode_Adapter=new ShopEvaluateAdapter(context, mode);
							}else{
								mode_Adapter.setData(mode);
							}
							shopEvaluate_list.setAdapter(mode_Adapter);
						} catch (Exception e) {
							e.printStackTrace();
							// the list may be cleared or half filled by now
							shopEvaluate_list.setAdapter(mode_Adapter);
							ToastUtil.mackToastSHORT("数据解析异常", activity);
						}
					}
					
					@Override
					public void onFailureCallBack(HttpException e, String result) {
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// Worked example: a footer pull at page 2 sends page 3; if that request
						// fails, page drops back to 2, so the next footer pull asks for 3 again. A
						// failed header reload leaves page at 1 and the list unchanged.
						if("ismore".equals(isMore)){
							ShopEvaluate.this.page--;
						}
					}
				}, 1, "正为你获取数据");
		
    }
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Page goes back to 1 whatever was loaded before, and the null tag makes the callback
		// clear the old rows.
		page=1;
		getListData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page+=1;
		getListData("ismore", page);
	}
}
