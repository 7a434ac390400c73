/*
 * Provides one search screen for several kinds of content, picked by the "type" string extra that
 * onCreate reads. Each edit to the search box posts a keyword query for page 1 to that type's
 * endpoint through ConnectUtil. The success callback parses the reply into model objects, stores
 * them in that type's list field and binds an adapter: the grid for shop, the list for every other
 * type. Item clicks read back from those same fields, so a tap always resolves against the most
 * recently parsed response. Shop results can also be added to the user's shop through a second
 * request.
 */
package com.example.wuchanglifecircle.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.CityHotNewAdapter;
import com.example.wuchanglifecircle.adapter.HotSpotsAdapter;
import com.example.wuchanglifecircle.adapter.LocalGroupPurchaseAdapter;
import com.example.wuchanglifecircle.adapter.RealEstateChannelAdapter;
import com.example.wuchanglifecircle.adapter.ShopAdapter;
import com.example.wuchanglifecircle.adapter.TravelAgencyAdapter;
import com.example.wuchanglifecircle.adapter.TravelRouteAdapter;
import com.example.wuchanglifecircle.bean.CityHotNewModel;
import com.example.wuchanglifecircle.bean.GoodsMode;
import com.example.wuchanglifecircle.bean.HotSpotsModel;
import com.example.wuchanglifecircle.bean.LocalGroupPurchaseModel;
import com.example.wuchanglifecircle.bean.RealEstateChannelModel;
import com.example.wuchanglifecircle.bean.TravelRouteAgencyModel;
import com.example.wuchanglifecircle.bean.TravelRouteModel;
import com.example.wuchanglifecircle.cityhotnew.CityHotNewDetail;
import com.example.wuchanglifecircle.hotspots.HotSpotsDetailActivity;
import com.example.wuchanglifecircle.localgrouppurchase.LocalGroupPurchaseDetail;
import com.example.wuchanglifecircle.shop.ShopDetail;
import com.example.wuchanglifecircle.travelagency.TravelAgencyDetailActivity;
import com.example.wuchanglifecircle.travelroute.TravelRouteDetail;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ShowSoftInput;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the fetch method that matches type is ever called, so only one list and adapter pair is
 * filled; the pairs for the other types stay null for the life of the screen.
 */
public class SearchActivity extends Activity {

	/**
	 * Created on the first shop response and reused after that. Its null state is how the shop
	 * callback tells a first load from a later one.
	 */
	protected ShopAdapter shop_adapter;

	private GridView mGridview;

	private ListView mListView;

	private LocalGroupPurchaseAdapter groupBuying_Adapter;

	private List<LocalGroupPurchaseModel> groupBuying_List;

	private List<CityHotNewModel> cityHot_List;

	private CityHotNewAdapter cityHot_Adapter;
	private HotSpotsAdapter hotSpots_Adapter;
	private List<HotSpotsModel> hotSpots_List;

	private List<TravelRouteModel> touristRoutes_List;
	private TravelRouteAdapter touristRoutes_Adapter;

	private List<TravelRouteAgencyModel> travelAgency_List;

	private TravelAgencyAdapter travelAgency_Adapter;

	private List<RealEstateChannelModel> realeState_List;

	private RealEstateChannelAdapter realeState_Adapter;

	private ConnectUtil utils;

	/**
	 * Holds the latest parsed shop response. Both the grid click handler and the adapter's add
	 * button index its data by position, so it must be set before any shop row can be tapped.
	 */
	protected GoodsMode mode1;

	/**
	 * Set once in onCreate. The handled values are shop, groupBuying, cityHot, hotSpots,
	 * touristRoutes, travelAgency and realestate. Any other value, or null, makes the search box
	 * send no request and list taps do nothing.
	 */
	private String type;

	/**
	 * Holds the text handed to beforeTextChanged; afterTextChanged checks its length against the
	 * 10-character limit.
	 */
	protected CharSequence temp;

	/**
	 * Selection bounds read in afterTextChanged and used to cut the text back when the limit is
	 * passed.
	 */
	protected int editStart;

	protected int editEnd;

	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// getStringExtra gives null when the caller sent no type. Every comparison in this class
		// puts the literal first, so a null type falls through without an exception.
		type = getIntent().getStringExtra("type");

		utils = new ConnectUtil();

		// findViews must run before setEvent, because setEvent attaches its listeners to the views
		// that findViews looks up.
		findViews();

		setEvent();
	}

	/**
	 * Requests focus right away, then defers the showSoftInput call by 500 ms with a one-shot
	 * TimerTask. That task runs on the Timer's own thread, not on the UI thread.
	 */
	public void showInput() {
		// 获取焦点
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();

		// 显示软键盘
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchEdit, 0);
			}
		}, 500);
	}

	private ListView search_list;

	/**
	 * 取消按钮
	 */
	private TextView cancleText;
	private void findViews() {
		mListView = (ListView) findViewById(R.id.search_listview);
		mGridview = (GridView) findViewById(R.id.search_gridview);
		// Only the shop type switches to the grid. Every other type keeps the visibility the
		// layout gives the two views.
		if ("shop".equals(type)) {
			mListView.setVisibility(View.GONE);
			mGridview.setVisibility(View.VISIBLE);
		}

		searchEdit = (EditText) findViewById(R.id.seach_edittext);
		cancleText = (TextView) findViewById(R.id.search_cancle);
		// Cancel only finishes the activity; nothing is saved or returned to the caller.
		cancleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the keyboard on the search box as the screen appears, through the app's helper.
		ShowSoftInput.showSoftInput(searchEdit, this);
	}

	private void setEvent() {
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = searchEdit.getSelectionStart();
				editEnd = searchEdit.getSelectionEnd();
				// Input is capped at 10 characters. Example: with the cursor at 11 and no
				// selection, editStart and editEnd are both 11. delete(10, 11) then removes the
				// character just typed, the text is put back and the cursor is restored to 11.
				if (temp.length() > 10) {
					Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！",
							Toast.LENGTH_LONG).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					searchEdit.setText(s);
					searchEdit.setSelection(tempSelection);
				}

				// Every edit sends a fresh request for page 1, including deletions down to an
				// empty box, which send an empty keyword. The keyword is read after any cut above.
				String keyword = searchEdit.getText().toString();
				if ("shop".equals(type)) {
					toGetShopData(keyword, 1);

				} else if ("groupBuying".equals(type)) {
					toGetGroupBuyingData(keyword, 1);
				} else if ("cityHot".equals(type)) {
					toGetCityHotData(keyword, 1);
				} else if ("hotSpots".equals(type)) {
					toGetHotSpotsData(keyword, 1);
				} else if ("touristRoutes".equals(type)) {
					toGetTouristRoutesData(keyword, 1);
				} else if ("travelAgency".equals(type)) {// 旅行社
					toGetTravelAgencyData(keyword, 1);
				} else if ("realestate".equals(type)) {// 房产
					toGetRealestateData(keyword, 1);
				}
			}
		});
		// Grid taps only come from shop results, so position indexes mode1.data from the last shop
		// response.
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchActivity.this, ShopDetail.class);
				intent.putExtra("goods_id",
						mode1.data.get(position).mainGoodsId);
				startActivity(intent);
			}
		});

		// Each branch reads the list field that the matching fetch method last replaced, so
		// position lines up with the adapter now bound to mListView. Real-estate rows open the
		// same detail screen as city-hot rows and pass the article id.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				if ("groupBuying".equals(type)) {

					intent.setClass(getApplicationContext(),
							LocalGroupPurchaseDetail.class);
					intent.putExtra("goods_id",
							groupBuying_List.get(position).mainGoodsId);
					startActivity(intent);
				} else if ("cityHot".equals(type)) {
					intent.setClass(getApplicationContext(),CityHotNewDetail.class);
					intent.putExtra("id", cityHot_List.get(position).id);
					startActivity(intent);

				} else if ("hotSpots".equals(type)) {
					intent.setClass(getApplicationContext(),
							HotSpotsDetailActivity.class);
					intent.putExtra("id", hotSpots_List.get(position).id);
					startActivity(intent);

				} else if ("touristRoutes".equals(type)) {
					intent.setClass(getApplicationContext(),TravelRouteDetail.class);
					// Route rows pass the title along with the id; every other type passes only an
					// id.
					intent.putExtra("title", touristRoutes_List.get(position).title);
					intent.putExtra("id", touristRoutes_List.get(position).id);
					startActivity(intent);
				} else if ("travelAgency".equals(type)) {
					intent.setClass(getApplicationContext(), TravelAgencyDetailActivity.class);
					intent.putExtra("id", travelAgency_List.get(position).id);
					startActivity(intent);
				} else if ("realestate".equals(type)) {
					intent.setClass(getApplicationContext(),
							CityHotNewDetail.class);
					intent.putExtra("id", realeState_List.get(position).id);
					startActivity(intent);
				}

			}

		});

	}

	/**
	 * Posts the goods keyword search and shows the result in the grid. Gson maps the whole reply
	 * onto GoodsMode, so no field is read by hand as in the other fetch methods. On failure only
	 * the raw result is logged and the grid keeps what it showed before.
	 */
	public void toGetShopData(String keyword, int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		// Page size is fixed at 12 for every type, and this screen only ever asks for page 1.
		paramsMap.put("pageSize", "12");
		paramsMap.put("keywords", keyword);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"mall/app/goods/getGoodsList.do", this, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						Gson gson = new Gson();
						// mode1 is replaced before the adapter is touched, so the adapter and both
						// click handlers see this same response.
						mode1 = gson.fromJson(result, GoodsMode.class);
						// On the first response the adapter is built and its add button is wired.
						// Later responses reuse the adapter and only swap its data, so the
						// listener set here stays in place.
						if (shop_adapter == null) {
							shop_adapter = new ShopAdapter(SearchActivity.this,
									mode1.data);
							mGridview.setAdapter(shop_adapter);
							shop_adapter.addMyShopClickListener = new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The button's tag holds the row position as text. mode1 is
									// read at tap time, so the position resolves against whichever
									// response is current then.
									int position = Integer.parseInt(v.getTag()
											.toString());
									toAddMyShop(mode1.data.get(position).mainGoodsId);
								}
							};
						} else {

							shop_adapter.setData(mode1.data);
						}

					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						Log.i("bm", result);
					}
				}, 0, "正为你获取数据");
	}

	/**
	 * Asks the server to add one main goods item to the user's online shop and reports the outcome
	 * in a toast. The single id is sent under the key mainGoodIds.
	 */
	public void toAddMyShop(String mainGoodsId) {

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mainGoodIds", mainGoodsId);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"mallStoreShopOnlineApp/addMainGoodsByMyOnlineShop.app",
				SearchActivity.this, paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {

						try {
							JSONObject json = new JSONObject(result);
							// getString throws when showMessage is absent, and a body that is not
							// JSON throws in the constructor; either way only a stack trace is
							// printed and no toast appears.
							String msg = json.getString("showMessage");
							// The fixed success text gets a local confirmation toast; any other
							// message is shown exactly as the server sent it.
							if ("操作成功".equals(msg)) {
								ToastUtil.mackToastLONG("添加到我的小店成功",
										SearchActivity.this);
							} else {
								ToastUtil.mackToastLONG(msg, SearchActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						e.printStackTrace();
					}
				}, 1, "正在获取数据。请稍后");

	}

	// 团购
	public void toGetGroupBuyingData(String keyword, int currentPage) {

		// Posts the group-buying search and rebuilds the list field by field from the data array.
		// Tapping a row opens the group-purchase detail, while the adapter's own button opens the
		// shop goods detail for the same mainGoodsId.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", "12");
		paramsMap.put("keywords", keyword);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/groupon/getGrouponList.do",
				this, paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						// Rows are parsed into a new list that replaces the field only once all
						// are read. Each getString() throws on a missing key, and that abandons
						// the whole response: the adapter and the field keep the rows shown before.
						List<LocalGroupPurchaseModel> list = new ArrayList<LocalGroupPurchaseModel>();
						try {
							JSONObject mainObject = new JSONObject(result);
							// getJSONArray throws when data is missing or is not an array, which
							// ends the callback with only a stack trace.
							JSONArray array = mainObject.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject childObject = array.getJSONObject(i);
								LocalGroupPurchaseModel lgpm = new LocalGroupPurchaseModel();
								lgpm.goodsName = childObject
										.getString("goodsName");
								lgpm.goodsNumber = childObject
										.getString("goodsNumber");
								lgpm.productPlace = childObject
										.getString("productPlace");
								lgpm.classifyId = childObject
										.getString("classifyId");
								lgpm.cname = childObject.getString("cname");
								lgpm.thumb = childObject.getString("thumb");
								lgpm.images = childObject.getString("images");
								lgpm.shopId = childObject.getString("shopId");
								lgpm.shopName = childObject
										.getString("shopName");
								lgpm.originalPrice = childObject
										.getString("originalPrice");
								lgpm.promotPrice = childObject
										.getString("promotPrice");
								lgpm.checkStatus = childObject
										.getString("checkStatus");
								lgpm.orderCount = childObject
										.getString("orderCount");
								lgpm.totalAmount = childObject
										.getString("totalAmount");
								lgpm.grouponStatus = childObject
										.getString("grouponStatus");
								lgpm.grouponGoodsId = childObject
										.getString("grouponGoodsId");
								lgpm.mainGoodsId = childObject
										.getString("mainGoodsId");
								lgpm.goodsStatus = childObject
										.getString("goodsStatus");
								lgpm.appCode = childObject.getString("appCode");
								lgpm.startTime = childObject
										.getString("startTime");
								lgpm.endTime = childObject.getString("endTime");
								lgpm.createTime = childObject
										.getString("createTime");
								list.add(lgpm);
							}
							groupBuying_List = list;
							// A new adapter each time: setData ignores an empty list and would leave
							// the old rows on screen over the now empty list.
							groupBuying_Adapter = new LocalGroupPurchaseAdapter(getApplicationContext(), groupBuying_List);
							// This listener reads groupBuying_List at tap time, and the tapped
							// view's tag carries the row position as text.
							groupBuying_Adapter.onClickListener = new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int position = Integer.parseInt(v.getTag()
											.toString());
									Intent intent = new Intent(
											SearchActivity.this,
											ShopDetail.class);
									intent.putExtra("goods_id",
											groupBuying_List.get(position).mainGoodsId);
									startActivity(intent);

								}
							};
							mListView.setAdapter(groupBuying_Adapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						Log.i("bm", result);
					}
				}, 0, "正为你获取数据");

	}

	// 同城热点
	public void toGetCityHotData(String keyword, int currentPage) {
		// Posts an article search limited to the classifyId the caller put in the intent. If that
		// extra is missing, a null value goes into the map, since HashMap accepts null values.
		// toGetRealestateData sends the same endpoint and parameters and differs only in the model
		// and adapter it fills.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", "12");
		paramsMap.put("keywords", keyword);
		paramsMap.put("classifyId", getIntent().getStringExtra("classifyId"));
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"articleTextApp/getArticleTextListByPage.do", this, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						List<CityHotNewModel> list = new ArrayList<CityHotNewModel>();
						try {
							JSONObject jObj = new JSONObject(result);
							JSONArray dataArray = jObj.getJSONArray("data");
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject childObject = dataArray
										.getJSONObject(i);
								CityHotNewModel chnm = new CityHotNewModel();
								chnm.id = childObject.getString("id");
								chnm.appCode = childObject
										.getString("appCode");
								chnm.classifyId = childObject
										.getString("classifyId");
								chnm.title = childObject.getString("title");
								chnm.icon = childObject.getString("icon");
								chnm.createTime = childObject
										.getString("createTime");
								chnm.updateTime = childObject
										.getString("updateTime");
								chnm.instruction = childObject
										.getString("instruction");
								chnm.creator = childObject.getString("creator");
								chnm.url = childObject.getString("url");
								chnm.text = childObject.getString("text");
								list.add(chnm);

							}
							cityHot_List = list;
							// A new adapter each time: setData ignores an empty list and would leave
							// the old rows on screen over the now empty list.
							cityHot_Adapter = new CityHotNewAdapter(getApplicationContext(), cityHot_List);
							mListView.setAdapter(cityHot_Adapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						Log.i("bm", result);
					}
				}, 0, "正为你获取数据");
	}

	// 热点
	public void toGetHotSpotsData(String keyword, int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", "12");
		// This endpoint takes the keyword as keyWords with a capital W, as does the travel-agency
		// one; the other types send keywords.
		paramsMap.put("keyWords", keyword);
		// The user's position is read from values stored under lon and lat and sent with the
		// search. Each returned row carries a userDistance field that is kept as text.
		paramsMap.put("userLon",
				SHPUtils.getParame(getApplicationContext(), "lon"));
		paramsMap.put("userLat",
				SHPUtils.getParame(getApplicationContext(), "lat"));

		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"hotSpotsApp/getHotSpotsListByPage.do", this, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						List<HotSpotsModel> list = new ArrayList<HotSpotsModel>();
						try {
							JSONObject mainObject = new JSONObject(result);
							JSONArray array = mainObject.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject childObject = array.getJSONObject(i);
								HotSpotsModel hsm = new HotSpotsModel();
								hsm.id = childObject.getString("id");
								hsm.title = childObject.getString("title");
								hsm.littleTitle = childObject
										.getString("littleTitle");
								hsm.picUrl = childObject.getString("picUrl");
								hsm.longitude = childObject
										.getString("longitude");
								hsm.latitude = childObject.getString("latitude");
								hsm.areaCode = childObject.getString("areaCode");
								hsm.address = childObject.getString("address");
								hsm.appCode = childObject.getString("appCode");
								hsm.userDistance = childObject
										.getString("userDistance");
								list.add(hsm);
							}
							hotSpots_List = list;
							// A new adapter each time: setData ignores an empty list and would leave
							// the old rows on screen over the now empty list.
							hotSpots_Adapter = new HotSpotsAdapter(getApplicationContext(), hotSpots_List);
							mListView.setAdapter(hotSpots_Adapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						Log.i("bm", result);
					}
				}, 0, "正为你获取数据");
	}

	// 旅游路线
	public void toGetTouristRoutesData(String keyword, int currentPage) {
		// Posts the route search and keeps only the eight fields read below. A row missing any of
		// them drops the whole reply, as in the other parsers, and the previous rows stay shown.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", "12");
		paramsMap.put("keywords", keyword);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "routeApp/getRouteByPage.do",
				this, paramsMap, new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						List<TravelRouteModel> list = new ArrayList<TravelRouteModel>();

						try {
							JSONObject jObj = new JSONObject(result);
							JSONArray dataArray = jObj.getJSONArray("data");
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject childObject = dataArray
										.getJSONObject(i);
								TravelRouteModel trm = new TravelRouteModel();
								trm.id = childObject.getString("id");
								trm.title = childObject.getString("title");
								trm.picUrl = childObject.getString("picUrl");
								trm.creator = childObject.getString("creator");
								trm.content = childObject.getString("content");
								trm.createTime = childObject
										.getString("createTime");
								trm.updateTime = childObject
										.getString("updateTime");
								trm.appCode = childObject.getString("appCode");
								list.add(trm);
							}
							touristRoutes_List = list;
							// A new adapter each time: setData ignores an empty list and would leave
							// the old rows on screen over the now empty list.
							touristRoutes_Adapter = new TravelRouteAdapter(getApplicationContext(), touristRoutes_List);
							mListView.setAdapter(touristRoutes_Adapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						Log.i("bm", result);
					}
				}, 0, "正为你获取数据");

	}

	// 旅行社
	public void toGetTravelAgencyData(String keyword, int currentPage) {
		// Posts the travel-agency search with the keyWords key. This callback catches every
		// Exception, not only JSONException, so an unchecked failure while building or binding the
		// adapter is also printed instead of propagating.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", "12");
		paramsMap.put("keyWords", keyword);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"agencyApp/getAgencyListByAppPage.do", this, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						List<TravelRouteAgencyModel> list = new ArrayList<TravelRouteAgencyModel>();
						try {
							JSONObject jObj = new JSONObject(result);
							JSONArray dataArray = jObj.getJSONArray("data");
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject childObject = dataArray
										.getJSONObject(i);
								TravelRouteAgencyModel tram = new TravelRouteAgencyModel();
								tram.id = childObject.getString("id");
								tram.name = childObject.getString("name");
								tram.classifyId = childObject
										.getString("classifyId");
								tram.picUrl = childObject.getString("picUrl");
								tram.phone = childObject.getString("phone");
								tram.longitude = childObject
										.getString("longitude");
								tram.latitude = childObject
										.getString("latitude");
								tram.areaCode = childObject
										.getString("areaCode");
								tram.address = childObject.getString("address");
								tram.openTime = childObject
										.getString("openTime");
								tram.closeTime = childObject
										.getString("closeTime");
								tram.remark = childObject.getString("remark");
								tram.createTime = childObject
										.getString("createTime");
								tram.updateTime = childObject
										.getString("updateTime");
								tram.appCode = childObject.getString("appCode");
								tram.content = childObject.getString("content");
								list.add(tram);
							}
							travelAgency_List = list;
							// A new adapter each time: setData ignores an empty list and would leave
							// the old rows on screen over the now empty list.
							travelAgency_Adapter = new TravelAgencyAdapter(getApplicationContext(), travelAgency_List);
							mListView.setAdapter(travelAgency_Adapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						Log.i("bm", result);
					}
				}, 0, "正为你获取数据");

	}

	// 房产
	public void toGetRealestateData(String keyword, int currentPage) {
		// Same request as toGetCityHotData, including the classifyId extra. The results go to the
		// real-estate list, whose rows the click handler sends to CityHotNewDetail.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", "12");
		paramsMap.put("keywords", keyword);
		paramsMap.put("classifyId", getIntent().getStringExtra("classifyId"));
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"articleTextApp/getArticleTextListByPage.do", this, paramsMap,
				new ConnectUtil.CallBack() {

					@Override
					public void onSuccessCallBack(String result) {
						List<RealEstateChannelModel> list = new ArrayList<RealEstateChannelModel>();
						try {
							JSONObject jObj = new JSONObject(result);
							JSONArray dataArray = jObj.getJSONArray("data");
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject childObject = dataArray
										.getJSONObject(i);
								RealEstateChannelModel recm = new RealEstateChannelModel();
								recm.id = childObject.getString("id");
								recm.appCode = childObject
										.getString("appCode");
								recm.classifyId = childObject
										.getString("classifyId");
								recm.title = childObject.getString("title");
								recm.icon = childObject.getString("icon");
								recm.createTime = childObject
										.getString("createTime");
								recm.updateTime = childObject
										.getString("updateTime");
								recm.instruction = childObject
										.getString("instruction");
								recm.creator = childObject.getString("creator");
								recm.url = childObject.getString("url");
								recm.text = childObject.getString("text");
								list.add(recm);
							}
							realeState_List = list;
							// A new adapter each time: setData ignores an empty list and would leave
							// the old rows on screen over the now empty list.
							realeState_Adapter = new RealEstateChannelAdapter(getApplicationContext(), realeState_List);
							mListView.setAdapter(realeState_Adapter);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						Log.i("bm", result);
					}
				}, 0, "正为你获取数据");
	}

}
