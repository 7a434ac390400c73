/*
 * Loads one mall product by the goods_id extra, fills the page from the detail response, and keeps
 * its specs in subGoodModelList. Add to cart and buy now both need a login and a chosen spec in
 * model. If no spec is chosen yet, the tapped button is stored in pendingId and the spec popup
 * opens; confirming the popup then runs that stored action. The quantity in goodsNum stays between
 * 1 and the chosen spec's stock. Collecting toggles local state through collectionId. Buying first
 * asks the server for a price and only then opens the order page.
 */
package com.example.wuchanglifecircle.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.AdvertisementAdapter;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.bean.SubGoodModel;
import com.example.wuchanglifecircle.localgrouppurchase.MallDetailActivity;
import com.example.wuchanglifecircle.order.OrderSubmitActivity;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.MyDialog;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ScanImgUtil;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.example.wuchanglifecircle.view.CircleImageView;
import com.example.wuchanglifecircle.view.WordWrapView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城商品详情：选规格和数量，加入购物车或立即购买
 */
public class ShopDetail extends Activity implements View.OnClickListener {

	private XUtilsImageLoader mImageLoader;
	private ConnectUtil utils;
	private String goods_id;
	private String shopId;
	private String goodsName;
	/** 第一张图片，规格没有图片时用它 */
	private String imgurl = "";
	/** 空为未收藏 */
	private String collectionId = "";
	private List<String> images = new ArrayList<String>();
	private List<SubGoodModel> subGoodModelList = new ArrayList<SubGoodModel>();
	/** 选中的规格，打开规格弹窗后默认第一个 */
	private SubGoodModel model;
	/**
	 * Quantity sent to the cart or the order. The popup's plus and minus buttons change it, and it
	 * goes back to 1 whenever a spec is chosen.
	 */
	private int goodsNum = 1;
	/** 弹窗确定后要做的事：加入购物车或立即购买，0为只选规格 */
	private int pendingId = 0;

	private ImageView collect_btn;
	private ViewPager shop_detail_viewpager;
	private TextView shop_detail_name;
	private TextView shop_detail_price;
	private TextView shop_detail_des;
	private WebView shop_detail_web;
	private TextView shop_comment;
	private TextView shop_more;
	private RelativeLayout user_context;
	private CircleImageView user_icon;
	private TextView user_name;
	private TextView star_num;
	private TextView user_date;
	private TextView user_des;
	private ImageView shop_detail_shop_pic;
	private TextView shop_detail_shop_name;

	// 规格弹窗
	private PopupWindow goods_pop;
	private View popView;
	private ImageView dialog_icon;
	private TextView dialog_name;
	private TextView dialog_count;
	private TextView dialog_style;
	private TextView dialog_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail);
		InitTopView.initTop("商品详情", this);
		mImageLoader = MyApplication.getInstance().mImageLoader;
		utils = new ConnectUtil();
		goods_id = getIntent().getStringExtra("goods_id");
		initView();
		getData(goods_id);
	}

	public void initView() {
		// The shared top bar's search button is reused as the collect button, which is why its id
		// is search_btn.
		collect_btn = (ImageView) findViewById(R.id.search_btn);
		collect_btn.setImageResource(R.drawable.collect_btn);
		collect_btn.setVisibility(View.VISIBLE);
		collect_btn.setOnClickListener(this);
		shop_detail_viewpager = (ViewPager) findViewById(R.id.shop_detail_viewpager);
		shop_detail_name = (TextView) findViewById(R.id.shop_detail_name);
		shop_detail_price = (TextView) findViewById(R.id.shop_detail_price);
		shop_detail_des = (TextView) findViewById(R.id.shop_detail_des);
		shop_detail_web = (WebView) findViewById(R.id.shop_detail_web);
		shop_comment = (TextView) findViewById(R.id.shop_comment);
		shop_more = (TextView) findViewById(R.id.shop_more);
		user_context = (RelativeLayout) findViewById(R.id.user_context);
		user_icon = (CircleImageView) findViewById(R.id.user_icon);
		user_name = (TextView) findViewById(R.id.user_name);
		star_num = (TextView) findViewById(R.id.star_num);
		user_date = (TextView) findViewById(R.id.user_date);
		user_des = (TextView) findViewById(R.id.user_des);
		shop_detail_shop_pic = (ImageView) findViewById(R.id.shop_detail_shop_pic);
		shop_detail_shop_name = (TextView) findViewById(R.id.shop_detail_shop_name);
		shop_more.setOnClickListener(this);
		findViewById(R.id.shop_detail_shop).setOnClickListener(this);
		findViewById(R.id.shop_detail_style).setOnClickListener(this);
		findViewById(R.id.shop_detail_cart).setOnClickListener(this);
		findViewById(R.id.add_cart).setOnClickListener(this);
		findViewById(R.id.buy_submit).setOnClickListener(this);
	}

	/**
	 * 登录时带上userId，以便返回收藏状态
	 */
	public void getData(String mainGoodsId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mainGoodsId", mainGoodsId);
		String userid = SHPUtils.getParame(getApplicationContext(), "USER_ID");
		// With no saved USER_ID the request is sent without userId.
		if (userid != null) {
			paramsMap.put("userId", userid);
		}
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/goods/getGoodsDetail.do", this, paramsMap, new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Any status other than 1 shows the server's message and leaves the page
					// empty.
					if (json.getInt("status") != 1) {
						ToastUtil.mackToastSHORT(json.getString("showMessage"), ShopDetail.this);
						return;
					}
					JSONObject data = json.getJSONObject("data");
					JSONObject goodsBaseInfo = data.getJSONObject("goodsBaseInfo");
					shopId = goodsBaseInfo.getString("shopId");
					goodsName = goodsBaseInfo.getString("goodsName");
					shop_detail_name.setText(goodsName);
					shop_detail_price.setText("￥" + goodsBaseInfo.getString("price"));
					collectionId = goodsBaseInfo.getString("collectionId");
					// A non-empty collectionId means the product is already collected, so the
					// filled icon is shown.
					if (!"".equals(collectionId)) {
						collect_btn.setImageResource(R.drawable.collect_btn2);
					}
					mImageLoader.display(shop_detail_shop_pic, goodsBaseInfo.getString("shopLogo"), false);
					shop_detail_shop_name.setText(goodsBaseInfo.getString("shopName"));
					shop_comment.setText("商品评价(" + goodsBaseInfo.getString("commentCount") + ")");

					// 多张图片以逗号分隔，点击查看大图
					String images_msg = goodsBaseInfo.getString("images");
					// For example, "a.jpg,b.jpg" adds two images, and imgurl becomes "a.jpg". With
					// an empty string, images stays empty and the pager gets no pages.
					if (!"".equals(images_msg)) {
						String[] img_path = images_msg.split(",");
						for (int i = 0; i < img_path.length; i++) {
							images.add(img_path[i]);
						}
						imgurl = img_path[0];
					}
					List<ImageView> adsLists = new ArrayList<ImageView>();
					for (int i = 0; i < images.size(); i++) {
						ImageView imageView = new ImageView(ShopDetail.this);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The tag holds the index as a string, and the click parses it back so the
						// big-image viewer opens at that picture.
						imageView.setTag(i + "");
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ScanImgUtil.scanImg(ShopDetail.this, images, Integer.valueOf(v.getTag().toString()));
							}
						});
						mImageLoader.display(imageView, images.get(i), false);
						adsLists.add(imageView);
					}
					shop_detail_viewpager.setAdapter(new AdvertisementAdapter(adsLists));

					// 只显示第一条评论
					JSONArray goodsComments = data.getJSONArray("goodsComments");
					if (goodsComments.length() != 0) {
						JSONObject obj = goodsComments.getJSONObject(0);
						mImageLoader.display(user_icon, obj.getString("headUrl"), false);
						String user_msg = obj.getString("nickName");
						// An empty nickName falls back to userName.
						if ("".equals(user_msg)) {
							user_name.setText(obj.getString("userName"));
						} else {
							user_name.setText(user_msg);
						}
						star_num.setText(obj.getString("score") + "分");
						user_date.setText(obj.getString("createTime"));
						user_des.setText(obj.getString("content"));
						user_context.setVisibility(View.VISIBLE);
					} else {
						shop_more.setText("暂无评论");
						// With no comments the "more" link is greyed out and its listener is
						// removed, so it no longer opens the comment page.
						shop_more.setOnClickListener(null);
						shop_more.setTextColor(getResources().getColor(R.color.gray_text));
					}

					JSONArray goodsParams = data.getJSONArray("goodsParams");
					String des = "";
					for (int i = 0; i < goodsParams.length(); i++) {
						JSONObject obj = goodsParams.getJSONObject(i);
						// Each parameter goes on its own line with no newline before the first.
						// For example, two parameters give "Color:  Red\nSize:  L".
						des = des + (i == 0 ? "" : "\n") + obj.getString("tagName") + ":  " + obj.getString("attrValue");
					}
					shop_detail_des.setText(des);

					// getString returns the details object as JSON text, so an empty object reads
					// as "{}" and the web view is left unloaded.
					if (!"{}".equals(data.getString("details"))) {
						String description = data.getJSONObject("details").getString("description");
						shop_detail_web.loadDataWithBaseURL("about:blank", description, "text/html", "utf-8", null);
					}

					// These specs are what the popup lists. If the array is empty, the popup
					// refuses to open and model stays null.
					JSONArray array = data.getJSONArray("subGoodsList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject subgoodsjson = array.getJSONObject(i);
						SubGoodModel subgoods = new SubGoodModel();
						subgoods.subGoodsId = subgoodsjson.getString("subGoodsId");
						subgoods.mainGoodsId = subgoodsjson.getString("mainGoodsId");
						subgoods.attrValue = subgoodsjson.getString("attrValue");
						subgoods.url = subgoodsjson.getString("url");
						subgoods.price = subgoodsjson.getString("price");
						subgoods.amount = subgoodsjson.getInt("amount");
						subGoodModelList.add(subgoods);
					}
				} catch (Exception e) {
					ToastUtil.mackToastSHORT("数据解析异常", ShopDetail.this);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {
				e.printStackTrace();
			}
		}, 1, "正为你获取数据");
	}

	/**
	 * 同一个接口收藏/取消收藏，本地切换状态
	 */
	public void toCollect(String mainGoodsId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mainGoodsId", mainGoodsId);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "collection/addGoogdsCollection.app", this, paramsMap, new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (1 == json.getInt("status")) {
						// The same call collects or uncollects, so the local state decides which
						// one happened. After collecting, a single space is stored because the
						// code only tests collectionId for emptiness.
						if ("".equals(collectionId)) {
							collect_btn.setImageResource(R.drawable.collect_btn2);
							collectionId = " ";
							ToastUtil.mackToastSHORT("收藏成功", getApplicationContext());
						} else {
							collect_btn.setImageResource(R.drawable.collect_btn);
							collectionId = "";
							ToastUtil.mackToastSHORT("取消收藏成功", getApplicationContext());
						}
					} else {
						ToastUtil.mackToastSHORT(json.getString("showMessage"), getApplicationContext());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {
				e.printStackTrace();
			}
		}, 0, "正在提交操作。请稍后");
	}

	/**
	 * 加入购物车，成功后通知购物车刷新
	 */
	public void addCart() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Needs model to be set; the onClick paths call this only when model is not null.
		paramsMap.put("subGoodsId", model.subGoodsId);
		paramsMap.put("quantity", goodsNum + "");
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/cart/addCart.app", this, paramsMap, new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					ToastUtil.mackToastSHORT(json.getString("showMessage"), getApplicationContext());
					if (1 == json.getInt("status")) {
						// On success, other screens listening for "shopcartchange" are told the
						// cart changed.
						sendBroadcast(new Intent("shopcartchange"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {
				e.printStackTrace();
			}
		}, 1, "正在加入购物车");
	}

	/**
	 * 立即购买：先算价格，再到提交订单页，订单类型10
	 */
	public void prepareSubmitOrder() {
		final ArrayList<ShopCart_goods> goods = new ArrayList<ShopCart_goods>();
		ShopCart_goods good = new ShopCart_goods();
		good.shopId = shopId;
		good.shopOnlineId = "";
		good.subGoodsId = model.subGoodsId;
		good.subGoodsCount = goodsNum + "";
		good.goodsName = goodsName;
		// A spec with no image of its own uses the product's first image.
		good.thumb = "".equals(model.url) ? imgurl : model.url;
		good.attrValue = model.attrValue;
		good.price = model.price;
		goods.add(good);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("goodsListJson", new Gson().toJson(goods));
		paramsMap.put("orderType", "10");
		String addressmode = SHPUtils.getParame(getApplicationContext(), "address_model");
		if (addressmode == null) {
			paramsMap.put("addressId", "");
		} else {
			// Only the first comma-separated field of the saved address_model is sent. For
			// example, "12,..." sends addressId "12", and with nothing saved an empty addressId is
			// sent.
			paramsMap.put("addressId", addressmode.split(",")[0]);
		}
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/order/preOrder.app", this, paramsMap, new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						JSONObject jsonObj = json.getJSONObject("data");
						Bundle bundle = new Bundle();
						// The same single-item list that was priced is passed on, so the order
						// page shows what the server priced.
						bundle.putSerializable("bean", goods);
						Intent intent = new Intent(ShopDetail.this, OrderSubmitActivity.class);
						intent.putExtras(bundle);
						intent.putExtra("yunfei", jsonObj.getString("expressMoney"));
						intent.putExtra("goodsPrice", jsonObj.getString("goodsMoney"));
						intent.putExtra("totalMoney", jsonObj.getString("totalMoney"));
						intent.putExtra("orderFlag", "1");
						intent.putExtra("ordertype", "10");
						startActivity(intent);
					} else {
						ToastUtil.mackToastSHORT(json.getString("showMessage"), getApplicationContext());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {
			}
		}, 0, "");
	}

	/**
	 * 规格弹窗只建一次，默认选中第一个规格；数量上限为所选规格的库存
	 */
	public void showPopwindows() {
		// Returns before building anything, so tapping buy on a product without specs only shows a
		// toast.
		if (subGoodModelList.isEmpty()) {
			ToastUtil.mackToastSHORT("暂无数据", getApplicationContext());
			return;
		}
		// The popup is built on the first call only. Later calls reuse it and keep the spec and
		// quantity that were last chosen.
		if (popView == null) {
			popView = LayoutInflater.from(this).inflate(R.layout.local_group_dialog, null, false);
			popView.findViewById(R.id.dialog_context1).setOnClickListener(this);
			popView.findViewById(R.id.dialog_close).setOnClickListener(this);
			popView.findViewById(R.id.dialog_del).setOnClickListener(this);
			popView.findViewById(R.id.dialog_add).setOnClickListener(this);
			popView.findViewById(R.id.dialog_bottom_submit).setOnClickListener(this);
			// 点在内容上不关闭
			popView.findViewById(R.id.dialog_context2).setOnClickListener(this);
			dialog_icon = (ImageView) popView.findViewById(R.id.dialog_icon);
			dialog_name = (TextView) popView.findViewById(R.id.dialog_name);
			dialog_count = (TextView) popView.findViewById(R.id.dialog_count);
			dialog_style = (TextView) popView.findViewById(R.id.dialog_style);
			dialog_price = (TextView) popView.findViewById(R.id.dialog_price);
			dialog_name.setText(goodsName);
			WordWrapView wordwrapviwe = (WordWrapView) popView.findViewById(R.id.guige_contanner);
			final List<TextView> guigeTextList = new ArrayList<TextView>();
			// One chip per spec, with its index as the tag. For example, tapping the third chip
			// (tag "2") selects subGoodModelList.get(2) and marks only that chip red.
			for (int j = 0; j < subGoodModelList.size(); j++) {
				TextView guigetext = new TextView(this);
				guigetext.setTag(j + "");
				guigetext.setText(subGoodModelList.get(j).attrValue);
				guigetext.setPadding(12, 3, 12, 3);
				guigetext.setTextSize(14);
				guigetext.setGravity(Gravity.CENTER);
				guigetext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = Integer.valueOf(v.getTag().toString());
						selectGuige(index);
						for (int i = 0; i < guigeTextList.size(); i++) {
							TextView text = guigeTextList.get(i);
							if (i == index) {
								text.setBackgroundResource(R.drawable.red_kuang);
								text.setTextColor(getResources().getColor(R.color.child_title));
							} else {
								text.setBackgroundResource(R.drawable.gray_kuang);
								text.setTextColor(getResources().getColor(R.color.gray_text));
							}
						}
					}
				});
				if (j == 0) {
					guigetext.setBackgroundResource(R.drawable.red_kuang);
					guigetext.setTextColor(getResources().getColor(R.color.child_title));
				} else {
					guigetext.setBackgroundResource(R.drawable.gray_kuang);
					guigetext.setTextColor(getResources().getColor(R.color.gray_text));
				}
				wordwrapviwe.addView(guigetext);
				guigeTextList.add(guigetext);
			}
			// The first spec is selected before the popup is first shown, so model is no longer
			// null after the first open.
			selectGuige(0);
			goods_pop = new PopupWindow(popView);
			// Focus and outside touches are off. Closing is done through the popup's own views,
			// dialog_context1 and dialog_close.
			goods_pop.setFocusable(false);
			goods_pop.setOutsideTouchable(false);
			goods_pop.setHeight(LayoutParams.MATCH_PARENT);
			goods_pop.setWidth(LayoutParams.MATCH_PARENT);
			goods_pop.setAnimationStyle(R.style.AnimBottom1);
			// The popup fills the screen over a semi-transparent dark background.
			goods_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
		}
		View root = findViewById(R.id.shop_detail_root);
		goods_pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 选中规格：图片、库存、价格，数量回到1
	 */
	private void selectGuige(int index) {
		model = subGoodModelList.get(index);
		// Uses the spec image, or else imgurl. If both are empty the icon keeps its earlier
		// picture.
		String pic = "".equals(model.url) ? imgurl : model.url;
		if (!"".equals(pic)) {
			mImageLoader.display(dialog_icon, pic, false);
		}
		dialog_count.setText("库存" + model.amount + "件");
		dialog_style.setText("￥ " + model.price);
		goodsNum = 1;
		dialog_price.setText("1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			if (judeLogin()) {
				toCollect(goods_id);
			}
			break;
		case R.id.add_cart:
		case R.id.buy_submit:
			if (judeLogin()) {
				// With no spec chosen yet, the tapped button's id is kept so the confirm button
				// can finish the same action.
				if (model == null) {
					// 还没选规格，先选
					pendingId = v.getId();
					showPopwindows();
				} else if (v.getId() == R.id.add_cart) {
					addCart();
				} else {
					prepareSubmitOrder();
				}
			}
			break;
		case R.id.shop_detail_style:
			// Opening the spec row directly clears any stored action, so confirming only closes
			// the popup.
			pendingId = 0;
			showPopwindows();
			break;
		case R.id.dialog_bottom_submit:
			goods_pop.dismiss();
			// Login is checked again because the login state may have changed while the popup was
			// open. pendingId is cleared afterwards so a later confirm doesn't repeat the action.
			if (model != null && pendingId != 0 && judeLogin()) {
				if (pendingId == R.id.add_cart) {
					addCart();
				} else {
					prepareSubmitOrder();
				}
			}
			pendingId = 0;
			break;
		case R.id.dialog_del:
			// Quantity never drops below 1.
			if (goodsNum == 1) {
				ToastUtil.mackToastSHORT("已经是最少数量", getApplicationContext());
			} else {
				goodsNum--;
				dialog_price.setText(goodsNum + "");
			}
			break;
		case R.id.dialog_add:
			// For example, with amount 3 and goodsNum 3, the next tap would make 4, which is more
			// than 3, so the toast shows and the quantity stays 3.
			if (model == null || goodsNum + 1 > model.amount) {
				ToastUtil.mackToastSHORT("库存不足", getApplicationContext());
			} else {
				goodsNum++;
				dialog_price.setText(goodsNum + "");
			}
			break;
		case R.id.dialog_context1:
		case R.id.dialog_close:
			goods_pop.dismiss();
			break;
		case R.id.shop_more:
			Intent shop_more = new Intent(this, ShopEvaluate.class);
			shop_more.putExtra("mainGoodsId", goods_id);
			startActivity(shop_more);
			break;
		case R.id.shop_detail_shop:
			Intent intent = new Intent(this, MallDetailActivity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		case R.id.shop_detail_cart:
			// 主页切到购物车
			sendBroadcast(new Intent("toshopcart"));
			finish();
			break;
		// dialog_context2 lands here and does nothing. This consumes the tap on the popup content
		// so it doesn't reach dialog_context1, which closes the popup.
		default:
			break;
		}
	}

	private boolean judeLogin() {
		boolean flag = false;
		// Returns false at once while the dialog is shown. After the user logs in, nothing re-runs
		// the action, so they must tap again.
		if (SHPUtils.getParame(getApplicationContext(), "USER_ID") == null) {
			MyDialog.getDialogAndshow(this, new MyDialog.DialogCallBack() {
				@Override
				public void dialogSure() {
					startActivity(new Intent(ShopDetail.this, LoginActivity.class));
				}

				@Override
				public void dialogCancle() {
				}
			}, "未登录，去登录？", "确定", "稍后登录", "温馨提示");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is dismissed as the activity is destroyed so its window isn't left attached.
		if (goods_pop != null && goods_pop.isShowing()) {
			goods_pop.dismiss();
		}
	}
}
