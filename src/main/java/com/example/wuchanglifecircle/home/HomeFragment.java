/*
 * The home screen: it shows a header of shortcut buttons, two hot-spot cards and four
 * special-offer slots above a multi-column list of best-selling goods. onCreate captures the
 * activity, the application context and the shared image loader. onCreateView inflates the page.
 * onActivityCreated then builds the header, attaches an adapter with no data and fires three
 * independent POST requests whose callbacks fill the list, the cards and the slots. The callbacks
 * store the ids of loaded items in fields, and onClick reads those fields back as intent extras
 * when a card or slot is tapped.
 */
package com.example.wuchanglifecircle.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.HotSaleAdapter;
import com.example.wuchanglifecircle.bean.GoodsMode;
import com.example.wuchanglifecircle.buying_preference.BuyingPreferenceActivity;
import com.example.wuchanglifecircle.buying_preference.BuyingPreferenceDetailActivity;
import com.example.wuchanglifecircle.cityhotnew.CityHotNew;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.conveniencetools.ConvenienceTools;
import com.example.wuchanglifecircle.exchange_score.ScoreExchangeActivity;
import com.example.wuchanglifecircle.hotspots.HotSpots;
import com.example.wuchanglifecircle.hotspots.HotSpotsDetailActivity;
import com.example.wuchanglifecircle.internet.MyWebView;
import com.example.wuchanglifecircle.localgrouppurchase.LocalGroupPurchase;
import com.example.wuchanglifecircle.realestatechannel.RealEstateChannel;
import com.example.wuchanglifecircle.sao.MipcaActivityCapture;
import com.example.wuchanglifecircle.search.SearchActivity;
import com.example.wuchanglifecircle.shop.OnlineShopActivity;
import com.example.wuchanglifecircle.shop.ShopDetail;
import com.example.wuchanglifecircle.talentrecruitment.JobfairsActivity;
import com.example.wuchanglifecircle.travelagency.TravelAgency;
import com.example.wuchanglifecircle.travelroute.TravelRoute;
import com.example.wuchanglifecircle.traveltips.TravelTips;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.MyDialog;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.example.wuchanglifecircle.view.MultiColumnListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root view from onCreateView; onActivityCreated finds the list inside it, so it must be set
	 * first.
	 */
	private View homeView;
	/**
	 * Application context taken in onCreate; used to inflate the header and as the source of most
	 * navigation intents.
	 */
	private Context context;
	private ConnectUtil utils;
	private MultiColumnListView mListView;
	/**
	 * Header view built by headView; findView and initEvent look up their views through it, so it
	 * is assigned before either is called.
	 */
	private View view;
	private XUtilsImageLoader mImageLoader;
	private Activity activity;
	private TextView hotSpotContent1,hotSpotContent2,hotSpotTitle1,hotSpotTitle2;
	private ImageView hotSpotImg1,hotSpotImg2;
	private ImageView tehuiImg1, tehuiImg2, tehuiImg3, tehuiImg4;
	private TextView tehuiContentText1, tehuiContentText2, tehuiContentText3, tehuiContentText4,
			tehuiPriceText1, tehuiPriceText2, tehuiPriceText3, tehuiPriceText4,
			tehuiSaleNumText1, tehuiSaleNumText2, tehuiSaleNumText3, tehuiSaleNumText4,
			tehuiPromotPriceText1,tehuiPromotPriceText2,tehuiPromotPriceText3,tehuiPromotPriceText4;
	private RelativeLayout title_img_rela,tehuitwo,tehuithree,tehuifour;
	/**
	 * mainGoodsId of special-offer slots one to four, set by getTeHui and sent as goods_id by
	 * onClick; a slot whose item never arrived leaves its id null.
	 */
	private String rushGoId1,rushGoId2,rushGoId3,rushGoId4;
	/**
	 * Ids of the two hot-spot cards, set by getHotSpots and sent as the id extra by onClick.
	 */
	private String hotSpotsId1,hotSpotsId2;
	HotSaleAdapter hotSaleAdapter;
	/**
	 * Last parsed hot-sale response; it starts as a fresh object so the failure callback can read
	 * its data field before any success.
	 */
	protected GoodsMode mode1 = new GoodsMode();
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is added before the adapter is set, and the adapter starts with null data
		// that the hot-sale callback replaces.
		mListView = (MultiColumnListView) homeView.findViewById(R.id.list);
		mListView.addHeaderView(headView());
		hotSaleAdapter = new HotSaleAdapter(getActivity(),null);
		mListView.setAdapter(hotSaleAdapter);
		// The three requests do not wait on each other; all of them use the ConnectUtil that
		// headView created, so headView must run before them.
		toGetHotsale();
		getHotSpots();
		getTeHui();
	}

	private View headView() {
		view = LayoutInflater.from(context).inflate(R.layout.new_home_head,
				null, false);
		// 设置图片的宽高比

		int hh = CommonConfig.screenW * 378 / 640;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CommonConfig.screenW, hh);
		ImageView imgv = (ImageView) view.findViewById(R.id.img);
		imgv.setLayoutParams(lp);

		//热点
		RelativeLayout hotOne  = (RelativeLayout) view.findViewById(R.id.hot_spots_one);
		hotOne.setOnClickListener(this);
		RelativeLayout hottwo  = (RelativeLayout) view.findViewById(R.id.hot_spots_two);
		hottwo.setOnClickListener(this);

		//特价
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.tehui_one);
		
		// Slots two to four are kept as fields because getTeHui makes each visible only when the
		// response holds an item for it.
		tehuitwo = (RelativeLayout) view.findViewById(R.id.tehui_two);
		tehuithree = (RelativeLayout) view.findViewById(R.id.tehui_three);
		tehuifour = (RelativeLayout) view.findViewById(R.id.tehui_four);
		
		RelativeLayout layout1 = (RelativeLayout) view
				.findViewById(R.id.tehui_one_imgrela);
		RelativeLayout layout2 = (RelativeLayout) view
				.findViewById(R.id.tehui_two_imgrela);
		RelativeLayout layout3 = (RelativeLayout) view
				.findViewById(R.id.tehui_three_imgrela);

		LinearLayout layout4 = (LinearLayout) view
				.findViewById(R.id.one_mode_lin);
		LinearLayout layout5 = (LinearLayout) view
				.findViewById(R.id.two_mode_lin);
		// Every request method relies on this instance, which exists only after headView has run.
		utils = new ConnectUtil();

		// Both helpers read the view field assigned at the top of this method.
		findView();
		initEvent();
		return view;
	}

	/**
	 * 加载热销商品
	 */
	private void toGetHotsale() {

		// Requests the first page of 10 goods, sorted by orderCount in descending order.
		HashMap<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("currentPage", "1");
		paramsMap.put("pageSize", "10");
		paramsMap.put("sortName", "orderCount");
		paramsMap.put("sortOrder", "DESC");
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"mall/app/goods/getGoodsList.do", activity, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						
						Gson gson = new Gson();
						// The whole response replaces mode1, so the click listener below always
						// indexes the newest list.
						mode1 = gson.fromJson(result, GoodsMode.class);
						hotSaleAdapter.setData(mode1.data);
						hotSaleAdapter.clickListener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Row views carry their position as a string tag; e.g. tag "3"
								// opens the detail page for the fourth goods item's mainGoodsId.
								int position = Integer.valueOf(v.getTag().toString());
								Intent intent = new Intent(activity, ShopDetail.class);
								intent.putExtra("goods_id", mode1.data.get(position).mainGoodsId);
								startActivity(intent);
							}
						};
					}
					
					@Override
					public void onFailureCallBack(HttpException exception,
							String msg) {
						// Replaces the list's adapter with a new one over whatever data mode1
						// still holds, from an earlier success or the initial object.
						HotSaleAdapter adapter = new HotSaleAdapter(
								getActivity(),mode1.data);
						mListView.setAdapter(adapter);
				
					}
				}, 0, "正在获取数据");
	}
	//热点加载数据
	public void getHotSpots() {

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Longitude and latitude come from values stored through SHPUtils; isIndex 1 with pageSize
		// 2 asks for just the two items the cards show.
		paramsMap.put("userLon", SHPUtils.getParame(activity, "lon"));
		paramsMap.put("userLat", SHPUtils.getParame(activity, "lat"));
		paramsMap.put("currentPage", "1");
		paramsMap.put("isIndex", "1");
		paramsMap.put("pageSize", "2");
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"hotSpotsApp/getHotSpotsListByPage.do", activity, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						
						
						try {
							JSONArray data = new JSONObject(result).getJSONArray("data");
							// Index 0 fills the first card and every later index fills the second,
							// so extra items overwrite the second card; one item leaves the second
							// card as it was.
							for(int i=0;i<data.length();i++){
								JSONObject obj = data.getJSONObject(i);
								if(i == 0){
									hotSpotsId1 = obj.getString("id");
									mImageLoader.display(hotSpotImg1,obj.getString("picUrl"), false);
									hotSpotContent1.setText(obj.getString("littleTitle"));
									hotSpotTitle1.setText(obj.getString("title"));
									
								}else{
									hotSpotsId2 = obj.getString("id");
									mImageLoader.display(hotSpotImg2,obj.getString("picUrl"), false);
									hotSpotContent2.setText(obj.getString("littleTitle"));
									hotSpotTitle2.setText(obj.getString("title"));
									
								}
							}
							
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// On failure nothing changes: the cards keep their layout content and their
					// ids stay null.
					@Override
					public void onFailureCallBack(HttpException exception,
							String msg) {

					}
				}, 0, "正在获取数据");
	}
	
	//获取特惠
	public void getTeHui() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", "1");
		// The first page of four items matches the four offer slots.
		paramsMap.put("pageSize", "4");
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/rushgo/getGoodsList.do", activity, paramsMap, new ConnectUtil.CallBack() {
			
			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONArray data = new JSONObject(result).getJSONArray("data");
					// Item i fills slot i+1; items past the fourth are ignored, and slot one is
					// never toggled visible here.
					for(int i=0;i<data.length();i++){
						JSONObject jsonO = data.getJSONObject(i);
						if(i == 0){
							rushGoId1 = jsonO.getString("mainGoodsId");
							mImageLoader.display(tehuiImg1, jsonO.getString("thumb"), false);
							// Sold count is wrapped in text, e.g. orderCount 12 shows as "已售12件".
							tehuiSaleNumText1.setText("已售"+jsonO.getInt("orderCount")+"件");
							tehuiContentText1.setText(jsonO.getString("goodsName"));
							// The original price goes to the view that findView draws struck
							// through, and the promot price is shown beside it.
							tehuiPriceText1.setText("￥"+jsonO.getString("originalPrice"));
							tehuiPromotPriceText1.setText("￥"+jsonO.getString("promotPrice"));
						}else if(i == 1){
							tehuitwo.setVisibility(View.VISIBLE);
							rushGoId2 = jsonO.getString("mainGoodsId");
							mImageLoader.display(tehuiImg2, jsonO.getString("thumb"), false);
							tehuiSaleNumText2.setText("已售"+jsonO.getInt("orderCount")+"件");
							tehuiContentText2.setText(jsonO.getString("goodsName"));
							tehuiPriceText2.setText("￥"+jsonO.getString("originalPrice"));
							tehuiPromotPriceText2.setText("￥"+jsonO.getString("promotPrice"));
						}else if(i == 2){
							tehuithree.setVisibility(View.VISIBLE);
							rushGoId3 = jsonO.getString("mainGoodsId");
							mImageLoader.display(tehuiImg3, jsonO.getString("thumb"), false);
							tehuiSaleNumText3.setText("已售"+jsonO.getInt("orderCount")+"件");
							tehuiContentText3.setText(jsonO.getString("goodsName"));
							tehuiPriceText3.setText("￥"+jsonO.getString("originalPrice"));
							tehuiPromotPriceText3.setText("￥"+jsonO.getString("promotPrice"));
						}else if(i == 3){
							tehuifour.setVisibility(View.VISIBLE);
							rushGoId4 = jsonO.getString("mainGoodsId");
							mImageLoader.display(tehuiImg4, jsonO.getString("thumb"), false);
							tehuiSaleNumText4.setText("已售"+jsonO.getInt("orderCount")+"件");
							tehuiContentText4.setText(jsonO.getString("goodsName"));
							tehuiPriceText4.setText("￥"+jsonO.getString("originalPrice"));
							tehuiPromotPriceText4.setText("￥"+jsonO.getString("promotPrice"));
						}
					}
					
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// On failure the slots are left as laid out and their ids stay null.
			@Override
			public void onFailureCallBack(HttpException exception, String msg) {
				
			}
		}, 1, "正在获取数据");
		
	}
	
	private void findView() {
		// Each navigation entry routes to this fragment's onClick, which dispatches by view id.
		view.findViewById(R.id.home_search_relative).setOnClickListener(this);
		
		view.findViewById(R.id.local_group_purchase).setOnClickListener(this);
		view.findViewById(R.id.onlineshop).setOnClickListener(this);
		view.findViewById(R.id.city_hot_new).setOnClickListener(this);
		view.findViewById(R.id.convenience_tools).setOnClickListener(this);
		view.findViewById(R.id.hot_spots).setOnClickListener(this);
		view.findViewById(R.id.travel_route).setOnClickListener(this);
		view.findViewById(R.id.travel_agency).setOnClickListener(this);
		view.findViewById(R.id.travel_tips).setOnClickListener(this);
		view.findViewById(R.id.talent_recruitment).setOnClickListener(this);
		view.findViewById(R.id.real_estate_channel).setOnClickListener(this);
		view.findViewById(R.id.daily_draw).setOnClickListener(this);
		view.findViewById(R.id.exchange).setOnClickListener(this);
		//热点
		hotSpotContent1 = (TextView)view.findViewById(R.id.home_hot_content);
		hotSpotContent2 = (TextView)view.findViewById(R.id.home_hot_content2);
		hotSpotTitle1 = (TextView)view.findViewById(R.id.home_hot_title1);
		hotSpotTitle2 = (TextView)view.findViewById(R.id.home_hot_title2);
		hotSpotImg1 = (ImageView)view.findViewById(R.id.home_hot_img1);
		hotSpotImg2 =(ImageView)view.findViewById(R.id.home_hot_img2);
		//特惠
		
		tehuiImg1 = (ImageView) view.findViewById(R.id.home_tehui_img1);
		tehuiImg2 = (ImageView) view.findViewById(R.id.home_tehui_img2);
		tehuiImg3 = (ImageView) view.findViewById(R.id.home_tehui_img3);
		tehuiImg4 = (ImageView) view.findViewById(R.id.home_tehui_img4);
		
		tehuiSaleNumText1 = (TextView) view.findViewById(R.id.home_tehui_salenum1);
		tehuiSaleNumText2 = (TextView) view.findViewById(R.id.home_tehui_salenum2);
		tehuiSaleNumText3 = (TextView) view.findViewById(R.id.home_tehui_salenum3);
		tehuiSaleNumText4 = (TextView) view.findViewById(R.id.home_tehui_salenum4);
		
		tehuiContentText1 = (TextView) view.findViewById(R.id.home_tehui_content1);//内容
		tehuiContentText2 = (TextView) view.findViewById(R.id.home_tehui_content2);
		tehuiContentText3 = (TextView) view.findViewById(R.id.home_tehui_content3);
		tehuiContentText4 = (TextView) view.findViewById(R.id.home_tehui_content4);
		
		// The promot-price fields bind to the home_tehui_price ids and the original-price fields
		// to the home_tehui_or_price ids.
		tehuiPromotPriceText1 = (TextView) view.findViewById(R.id.home_tehui_price1);
		tehuiPromotPriceText2 = (TextView) view.findViewById(R.id.home_tehui_price2);
		tehuiPromotPriceText3 = (TextView) view.findViewById(R.id.home_tehui_price3);
		tehuiPromotPriceText4 = (TextView) view.findViewById(R.id.home_tehui_price4);
		
		tehuiPriceText1 = (TextView) view.findViewById(R.id.home_tehui_or_price1);
		tehuiPriceText2 = (TextView) view.findViewById(R.id.home_tehui_or_price2);
		tehuiPriceText3 = (TextView) view.findViewById(R.id.home_tehui_or_price3);
		tehuiPriceText4 = (TextView) view.findViewById(R.id.home_tehui_or_price4);
		
		// The strike-through flag is added to the paint's own flags, so the original prices are
		// drawn struck through and keep their anti-aliasing.
		tehuiPriceText1.getPaint().setFlags(tehuiPriceText1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tehuiPriceText2.getPaint().setFlags(tehuiPriceText2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tehuiPriceText3.getPaint().setFlags(tehuiPriceText3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tehuiPriceText4.getPaint().setFlags(tehuiPriceText4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * Uses the tehuitwo to tehuifour fields, so it must run after headView assigns them.
	 */
	private void initEvent() {
		view.findViewById(R.id.hot_sale_all).setOnClickListener(this);
		view.findViewById(R.id.tehui_one).setOnClickListener(this);
		tehuithree.setOnClickListener(this);
		tehuitwo.setOnClickListener(this);
		tehuifour.setOnClickListener(this);
		view.findViewById(R.id.tehui_all).setOnClickListener(this);
		view.findViewById(R.id.hot_spot_all).setOnClickListener(this);
		view.findViewById(R.id.scan_btn).setOnClickListener(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Activity and context are captured here, before onActivityCreated and the request
		// callbacks use them.
		activity = getActivity();
		context = activity.getApplicationContext();
		// Image loader is shared through the application instance rather than created per
		// fragment.
		mImageLoader = MyApplication.getInstance().mImageLoader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without attaching to the container; the header is built later, in
		// onActivityCreated, once the activity fields are set.
		homeView = inflater.inflate(R.layout.new_home, container, false);
		return homeView;
	}

	@Override
	public void onClick(View v) {
		// All listeners registered in headView, findView and initEvent arrive here and are told
		// apart by view id.
		int id = v.getId();
		switch (id) {
		case R.id.convenience_tools:// 便民服务
			Intent convenience_tools = new Intent(context,
					ConvenienceTools.class);
			startActivity(convenience_tools);
			break;
		case R.id.local_group_purchase:// 团购
			Intent local_group_purchase = new Intent(context,
					LocalGroupPurchase.class);
			startActivity(local_group_purchase);
			break;
		case R.id.onlineshop://网上超市
		// The online-shop shortcut and the hot-sale "all" link both open the same store screen.
		case R.id.hot_sale_all:
			Intent onlineshop = new Intent(context,
					OnlineShopActivity.class);
			startActivity(onlineshop);
			break;
		case R.id.city_hot_new://城事热新
			Intent city_hot_new = new Intent(context,
					CityHotNew.class);
			startActivity(city_hot_new);
			break;
		case R.id.hot_spots:// 热点推荐
			Intent hot_spots = new Intent(context, HotSpots.class);
			startActivity(hot_spots);
			break;
		case R.id.travel_route:// 旅游路线
			Intent travel_route = new Intent(context, TravelRoute.class);
			startActivity(travel_route);
			break;
		case R.id.travel_agency:// 旅行社
			Intent travel_agency = new Intent(context, TravelAgency.class);
			startActivity(travel_agency);
			break;	
		case R.id.travel_tips:// 旅游资讯
			Intent travel_tips = new Intent(context, TravelTips.class);
			startActivity(travel_tips);
			
			break;
		case R.id.talent_recruitment:// 人才招聘
			
			Intent talent_recruitment = new Intent(context, JobfairsActivity.class);
			startActivity(talent_recruitment);
			break;
		case R.id.real_estate_channel:// 房产频道
			
			Intent real_estate_channel = new Intent(context, RealEstateChannel.class);
			startActivity(real_estate_channel);
			break;
		case R.id.daily_draw:// 每日抽奖
			// A null USER_ID counts as logged out; the dialog offers login, cancelling does
			// nothing, and the break keeps the draw page from opening.
			if (SHPUtils.getParame(context, "USER_ID")==null) {
				MyDialog.getDialogAndshow(activity, new MyDialog.DialogCallBack() {
					
					@Override
					public void dialogSure() {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					}
					
					@Override
					public void dialogCancle() {
					}
				}, "未登录，去登录？", "确定", "稍后登录", "温馨提示");
				break;
			}
			// Opens the draw as a web page whose url is a relative path; the title, flag and type
			// extras are passed along with it.
			Intent daily_draw = new Intent(context, MyWebView.class);
			daily_draw.putExtra("title","每日抽奖");
			daily_draw.putExtra("url", "luckyDrawH5/init.h5");
			daily_draw.putExtra("flag", "0");
			daily_draw.putExtra("type", 1);
			startActivity(daily_draw);
			break;
		case R.id.exchange:// 兑换
			// Same login gate as the daily draw: the exchange screen opens only when a USER_ID is
			// stored.
			if (SHPUtils.getParame(context, "USER_ID")==null) {
				MyDialog.getDialogAndshow(activity, new MyDialog.DialogCallBack() {
					
					@Override
					public void dialogSure() {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					}
					
					@Override
					public void dialogCancle() {
					}
				}, "未登录，去登录？", "确定", "稍后登录", "温馨提示");
				break;
			}
			Intent exchange = new Intent(context, ScoreExchangeActivity.class);
			startActivity(exchange);
			break;
		case R.id.hot_spot_all://热点全部
			// Opens the same hot-spot list as the hot_spots shortcut, but builds the intent from
			// the activity.
			Intent hot_spot_all = new Intent(activity, HotSpots.class);
			startActivity(hot_spot_all);
			break;
		case R.id.hot_spots_one:
			Intent hot_spots_one = new Intent(activity, HotSpotsDetailActivity.class);
			// Passes the id stored by getHotSpots, which is null if the card never loaded.
			hot_spots_one.putExtra("id", hotSpotsId1);
			startActivity(hot_spots_one);
			break;
		case R.id.hot_spots_two:
			Intent hot_spots_two = new Intent(activity, HotSpotsDetailActivity.class);
			hot_spots_two.putExtra("id", hotSpotsId2);
			startActivity(hot_spots_two);
			break;
		case R.id.tehui_all://特惠全部
			Intent tuhui = new Intent(activity,BuyingPreferenceActivity.class);
			startActivity(tuhui);
			break;
			
		case R.id.tehui_one://特惠详情
		case R.id.tehui_two:
		case R.id.tehui_three:
		case R.id.tehui_four:
			// One intent serves all four slots; the case labels limit id to these four views, so
			// the final else means tehui_four.
			Intent tehuiDetail = new Intent(activity,BuyingPreferenceDetailActivity.class);
			if(id == R.id.tehui_one){
				tehuiDetail.putExtra("goods_id",rushGoId1);
			}else if(id == R.id.tehui_two){
				tehuiDetail.putExtra("goods_id",rushGoId2);
			}else if(id == R.id.tehui_three){
				tehuiDetail.putExtra("goods_id",rushGoId3);
			}else {
				tehuiDetail.putExtra("goods_id",rushGoId4);
			}
			startActivity(tehuiDetail);
			break;
			
			
		case R.id.scan_btn://扫一扫
			Intent intentsao = new Intent(activity, MipcaActivityCapture.class);
			startActivity(intentsao);
			break;
		case R.id.home_search_relative: //搜索框
			// Search opens with type "shop" and is started through the activity rather than the
			// fragment.
			Intent intent = new Intent(activity, SearchActivity.class);//综合搜索
			intent.putExtra("type", "shop");
			activity.startActivity(intent);
			break;

		// Ids with no case here are ignored.
		default:
			break;
		}
	}

	
	
}
