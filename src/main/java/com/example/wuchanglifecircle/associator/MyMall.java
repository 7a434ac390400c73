/*
 * Shows the signed-in user's online shop: a header with the avatar, shop name and goods count, and
 * a grid of goods loaded by one server call in getData. getData appends each good to the shared
 * list mode, which MyMallAdapter displays. The adapter's two click listeners read a position from
 * the tapped view's tag and pass it to toAdd or toDel. toAdd asks the server to flip that good's
 * status and then flips it locally. toDel deletes the good on the server, then clears mode and
 * reloads it.
 */
package com.example.wuchanglifecircle.associator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.MyMallAdapter;
import com.example.wuchanglifecircle.bean.MyMallModel;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.example.wuchanglifecircle.view.CircleImageView;
import com.example.wuchanglifecircle.view.GridViewForScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMall extends Activity implements View.OnClickListener {
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	private XUtilsImageLoader mImageLoader;
	private ConnectUtil utils;
	private ImageView share_btn;// 分享按钮
	private TextView income_count;// 总收益
	private TextView sale_count;// 总销量
	/**
	 * Shared by getData, toAdd and toDel; positions taken from the adapter's view tags index into
	 * this list as it stands at tap time.
	 */
	private List<MyMallModel> mode;// 我的小店
	/**
	 * Built on the first successful load; later loads hand it the same list through setData.
	 */
	private MyMallAdapter mode_Adapter;// 适配器

	private CircleImageView mall_icon;
	private TextView mall_name;
	private TextView mall_num;

	
	private GridViewForScrollView my_mall_list;// 小店列表
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views by id.
		this.setContentView(R.layout.my_mall);
		InitTopView.initTop("我的小店", this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mImageLoader = MyApplication.instance.mImageLoader;
		utils = new ConnectUtil();
		// Created before getData runs so that the success callback always has a list to append to.
		mode = new ArrayList<MyMallModel>();
		initView();
		initEvent();
		getData();
	}

	public void initView() {
		mall_icon=(CircleImageView)findViewById(R.id.mall_icon);
		mall_name=(TextView)findViewById(R.id.mall_name);
		mall_num=(TextView)findViewById(R.id.mall_num);
		
		
		my_mall_list = (GridViewForScrollView) findViewById(R.id.my_mall_list);
		// The share button reuses the top bar view with id search_btn and gives it the share icon;
		// its clicks go to onClick.
		share_btn = (ImageView) findViewById(R.id.search_btn);
		share_btn.setImageResource(R.drawable.share_btn);
		share_btn.setVisibility(View.VISIBLE);
	}

	public void initEvent() {
		share_btn.setOnClickListener(this);
	}
	
	//获取数据
	public void getData(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The request carries an empty parameter map.
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "mallStoreShopOnlineApp/queryMyOnlineShopByUserId.app", activity,
				paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							// Expected shape: data.dataList holds a shopDetail object and a
							// mainGoodsList array. If a key is missing, a JSONException is thrown,
							// which the catch below turns into a toast.
							JSONObject json = new JSONObject(result);
							JSONObject data = json.getJSONObject("data");
							JSONObject dataList = data.getJSONObject("dataList");
							
							// The avatar comes from the saved preference "userheadpath", not from
							// the response.
							mImageLoader.display(mall_icon,SHPUtils.getParame(context, "userheadpath"), false);
							JSONObject shopDetail=dataList.getJSONObject("shopDetail");
							mall_name.setText(shopDetail.getString("shopName"));
							
							// For example, a goodsNum of "12" is shown as 一共12个商品.
							mall_num.setText("一共" + shopDetail.getString("goodsNum") + "个商品");
							
							JSONArray mainGoodsList=dataList.getJSONArray("mainGoodsList");
							// Every field is read with getString. A missing key stops the loop at
							// that good, and goods added before it stay in mode.
							for(int i=0;i<mainGoodsList.length();i++){
								JSONObject obj=mainGoodsList.getJSONObject(i);
								MyMallModel mmm = new MyMallModel();
								mmm.goodId=obj.getString("goodId");
								mmm.classifyId=obj.getString("classifyId");
								mmm.cname=obj.getString("cname");
								mmm.shopName=obj.getString("shopName");
								
								mmm.shopLogo=obj.getString("shopLogo");
								mmm.brandName=obj.getString("brandName");
								mmm.thumb=obj.getString("thumb");
								
								mmm.images=obj.getString("images");
								mmm.score=obj.getString("score");
								mmm.orderCount=obj.getString("orderCount");
								
								mmm.commentCount=obj.getString("commentCount");
								mmm.shareCount=obj.getString("shareCount");
								mmm.totalAmount=obj.getString("totalAmount");
								
								mmm.profit=obj.getString("profit");
								mmm.price=obj.getString("price");
								mmm.mainGoodsId=obj.getString("mainGoodsId");
								
								mmm.appCode=obj.getString("appCode");
								mmm.goodsNumber=obj.getString("goodsNumber");
								mmm.goodsName=obj.getString("goodsName");
								mmm.enName=obj.getString("enName");
								
								mmm.productPlace=obj.getString("productPlace");
								mmm.shopId=obj.getString("shopId");
								mmm.brandId=obj.getString("brandId");
								
								mmm.expressTempId=obj.getString("expressTempId");
								mmm.expressFeeType=obj.getString("expressFeeType");
								mmm.goodsStatus=obj.getString("goodsStatus");
								
								mmm.createTime=obj.getString("createTime");
								mmm.updateTime=obj.getString("updateTime");
								
								// Appends without clearing mode first, so a caller that wants a
								// fresh list must clear it, as toDel does.
								mode.add(mmm);
							}
							if(mode_Adapter==null){
								mode_Adapter = new MyMallAdapter(activity, mode);
							}else{
								mode_Adapter.setData(mode);
							}
							
							
							
							// Both listeners are reassigned on every successful load. Each one
							// casts the clicked view's tag to an Integer position.
							mode_Adapter.addOrDelClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int position = (Integer) v.getTag();
									toAdd(position);
								}
							};
							
							mode_Adapter.RemoveClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int position = (Integer) v.getTag();
									toDel(position);
								}
							};
							// The adapter is set on the grid again after the listeners are in
							// place.
							my_mall_list.setAdapter(mode_Adapter);
							// 使得ImageView能够获得更多的焦点。
							mall_icon.setFocusable(true);
							mall_icon.setFocusableInTouchMode(true);
							mall_icon.requestFocus();
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.mackToastSHORT("数据解析异常", MyMall.this);
						}
					}

					@Override
					public void onFailureCallBack(HttpException error,
							String msg) {
						// On failure the error is only logged, and the screen keeps whatever it
						// showed before.
						error.printStackTrace();
					}
				}, 1, "正为你获取数据");
	}
	
	//切换商品状态
	public void toAdd(int index) {
		
		// Reads the good at index when tapped. The request asks for the opposite status: "0"
		// becomes "1", and any other value, including null, becomes "0".
		final String goodId=mode.get(index).goodId;
		String status=mode.get(index).goodsStatus;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("goodId", goodId);
		if("0".equals(status)){
			paramsMap.put("status", "1");
		}else{
			paramsMap.put("status", "0");
		}
		
		ConnectUtil connectUtil = new ConnectUtil();
		connectUtil.toConntectServer(HttpRequest.HttpMethod.POST, "mallStoreShopOnlineApp/modifyGoodStatusByGoodsId.app", activity,
				paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							String status = json.getString("status");
							// A response status of "1" counts as success. Only then is the local
							// status flipped, the same way as the request, and the adapter
							// reattached so the grid redraws.
							if("1".equals(status)){
								// Looks up mode.get(index) again when the response arrives, so the
								// list must not have been reordered in between.
								if("0".equals(mode.get(index).goodsStatus)){
									mode.get(index).goodsStatus="1";
								}else{
									mode.get(index).goodsStatus="0";
								}
								mode_Adapter.setData(mode);
								my_mall_list.setAdapter(mode_Adapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						
					}

					@Override
					public void onFailureCallBack(HttpException error,
							String msg) {
						// A failed toggle is only logged, and the local status stays unchanged.
						error.printStackTrace();
					}
				}, 1, "正为你获取数据");
	}

	//删除
	public void toDel(int index) {
		final String goodId=mode.get(index).goodId;
		
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("goodId", goodId);
		
		ConnectUtil connectUtil = new ConnectUtil();
		connectUtil.toConntectServer(HttpRequest.HttpMethod.POST, "mallStoreShopOnlineApp/delGoodByGoodsId.app", activity,
				paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							String status = json.getString("status");
							if("1".equals(status)){
								// mode is cleared before getData, because getData appends to the
								// list rather than replacing it.
								mode.clear();
								getData();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						
					}

					@Override
					public void onFailureCallBack(HttpException error,
							String msg) {
						// A failed delete is only logged, and the good stays in the list.
						error.printStackTrace();
					}
				}, 1, "正为你获取数据");
	}
	
	
	/**
	 * Handles taps on the share button. The body is empty, so a tap does nothing.
	 */
	@Override
	public void onClick(View v) {
	}
	
}
