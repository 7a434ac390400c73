/*
 * Shows one group-buy item fetched by its goods id. onCreate binds the views and listeners, then
 * getData posts the id, plus the stored user id when there is one. From the response it fills the
 * banner pager, prices, shop row, first review, parameter text, HTML description and spec list.
 * The parsed status and stock decide whether the buy button and the spec sheet's confirm bar
 * respond, and getTimer starts a one-second countdown from the server's current and end times. The
 * first buy tap opens the spec sheet built by showPopwindows; its chosen spec and quantity then
 * feed prepareSubmitOrder, which pre-prices the order and opens OrderSubmitActivity.
 */
package com.example.wuchanglifecircle.localgrouppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.AdvertisementAdapter;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.bean.SubGoodModel;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.order.OrderSubmitActivity;
import com.example.wuchanglifecircle.shop.ShopEvaluate;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.MyDialog;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ScanImgUtil;
import com.example.wuchanglifecircle.util.ShareUtil;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.example.wuchanglifecircle.view.CircleImageView;
import com.example.wuchanglifecircle.view.WordWrapView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick dispatches by view id for both the page's buttons and
 * the spec sheet's views.
 */
public class LocalGroupPurchaseDetail extends Activity implements View.OnClickListener {

	private Context context;
	private Activity activity;
	private ConnectUtil utils;
	/**
	 * Banner image views, one per image URL in load order; the pager adapter shows this list and
	 * setDian loops over its size.
	 */
	private List<ImageView> adsLists;
	/**
	 * Indicator dots, created only when there are two or more images, so in that case its size
	 * matches adsLists and setDian can index both by the same position.
	 */
	private List<ImageView> dianList;
	private AdvertisementAdapter mAdadapter;
	private ViewPager local_group_viewpager;
	private LinearLayout zhishiq;
	private RelativeLayout local_group_contanier;
	/**
	 * Image URLs split from the comma-separated images field; the full list is also passed to the
	 * image viewer together with the tapped index.
	 */
	private List<String> images;
	/**
	 * Banner height as a percentage of screen width; at 50, a 720-pixel-wide screen gives a
	 * 360-pixel-high banner.
	 */
	private float bizhi = 50;
	// 图片加载器
	private XUtilsImageLoader mImageLoader;
	private RelativeLayout user_context;
	private CircleImageView user_icon;
	private TextView user_name;
	private TextView star_num;
	private TextView user_date;
	private TextView user_des;
	private RatingBar evaluate_star;
	/**
	 * Seconds left in the countdown; the timer task lowers it by one on each tick and stops once
	 * it goes below zero.
	 */
	private long time_seconds;
	private TextView local_group_house;
	private TextView local_group_minutes;
	private TextView local_group_second;
	private Timer timer;
	private PopupWindow goods_pop;
	private View popView;
	private TextView dialog_name;
	private TextView dialog_count;
	private TextView dialog_style;
	private TextView dialog_price;
	private ImageView dialog_icon;
	private String goods_id;
	private WordWrapView wordwrapviwe;
	private LayoutInflater mInflater;
	/**
	 * Stays null until getData parses subGoodsList, and showPopwindows returns without doing
	 * anything while it is null.
	 */
	private List<SubGoodModel> subGoodModelList;
	/**
	 * Spec chosen for buying. It is null until the sheet is first built, and onClick uses that to
	 * tell a first buy tap (open the sheet) from a later one (submit the order).
	 */
	private SubGoodModel model;
	private String shopId;
	private TextView buy_submit;
	private TextView collect_btn;
	/**
	 * An empty string means not collected; after a successful request toCollect flips it between
	 * empty and a single space, so from then on only its emptiness matters.
	 */
	protected String collectionId;
	private String dialog_goods_name;
	private String dialog_goods_count;
	private String dialog_goods_style;
	private String dialog_goods_pic;
	private String subgoodsId;
	private String amount;
	/**
	 * Mirrors goodsNum after each quantity change; the order itself is built from goodsNum.
	 */
	private int buy_num = 1;
	protected ShopCart_goods good;
	private TextView local_group_des;
	private WebView local_group_web;
	private TextView local_group_name;
	private TextView local_group_price1;
	private TextView local_group_price2;
	/**
	 * Stock from the detail response; zero disables buying, and the value caps the sheet's add
	 * button.
	 */
	private int totalAmount;
	/**
	 * Group-buy status from the response; only the value 2 enables the buy button and the sheet's
	 * confirm bar.
	 */
	private int status;
	private TextView share_btn;
	protected String imgurl;
	private ImageView local_group_shop_pic;
	private TextView local_group_shop_name;
	private RelativeLayout local_group_shop_context;
	private RelativeLayout local_group_style;
	private ImageView dialog_add;
	private ImageView dialog_del;
	private RelativeLayout dialog_context1;
	private LinearLayout dialog_context2;
	private ImageView dialog_close;
	private LinearLayout dialog_bottom_submit;
	/**
	 * Quantity to order, starting at 1; the sheet's plus and minus buttons read it back from
	 * dialog_price before changing it.
	 */
	private int goodsNum = 1;
	private TextView shop_comment;
	private TextView shop_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_group_detail_activity);
		InitTopView.initTop("团购详情", this);
		activity = this;
		// The application context is used to inflate views and create the banner ImageViews, while
		// the activity itself is kept for dialogs, requests and the popup.
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		mImageLoader = MyApplication.instance.mImageLoader;
		adsLists = new ArrayList<ImageView>();
		dianList = new ArrayList<ImageView>();
		Intent intent = getIntent();
		// This id is sent as mainGoodsId and is reused for collecting and for opening the review
		// list.
		goods_id = intent.getStringExtra("goods_id");
		// Views and listeners must exist before getData runs, because its callback writes directly
		// into them.
		initView();
		initEvent();
		getData(goods_id);
	}

	public void initView() {
		local_group_name = (TextView) findViewById(R.id.local_group_name);
		local_group_price1 = (TextView) findViewById(R.id.local_group_price1);
		local_group_price2 = (TextView) findViewById(R.id.local_group_price2);
		local_group_house = (TextView) findViewById(R.id.local_group_house);
		local_group_minutes = (TextView) findViewById(R.id.local_group_minutes);
		local_group_second = (TextView) findViewById(R.id.local_group_second);
		local_group_style = (RelativeLayout) findViewById(R.id.local_group_style);
		share_btn = (TextView) findViewById(R.id.share_btn);
		collect_btn = (TextView) findViewById(R.id.collect_btn);
		buy_submit = (TextView) findViewById(R.id.buy_submit);
		local_group_des = (TextView) findViewById(R.id.local_group_des);
		local_group_web = (WebView) findViewById(R.id.local_group_web);

		local_group_shop_pic = (ImageView) findViewById(R.id.local_group_shop_pic);
		local_group_shop_name = (TextView) findViewById(R.id.local_group_shop_name);
		local_group_shop_context = (RelativeLayout) findViewById(R.id.local_group_shop_context);

		local_group_viewpager = (ViewPager) findViewById(R.id.local_group_viewpager);
		// Each page change redraws the indicator row with the new position highlighted; the
		// listener reads zhishiq only when a page is selected, so binding it a few lines below is
		// soon enough.
		local_group_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setDian(position, zhishiq);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		zhishiq = (LinearLayout) findViewById(R.id.zhishiqi);
		local_group_contanier = (RelativeLayout) findViewById(R.id.local_group_contanier);
		user_context = (RelativeLayout) findViewById(R.id.user_context);
		user_icon = (CircleImageView) findViewById(R.id.user_icon);
		user_name = (TextView) findViewById(R.id.user_name);
		star_num = (TextView) findViewById(R.id.star_num);
		user_date = (TextView) findViewById(R.id.user_date);
		user_des = (TextView) findViewById(R.id.user_des);
		evaluate_star = (RatingBar) findViewById(R.id.evaluate_star);

		shop_comment = (TextView) findViewById(R.id.shop_comment);
		shop_more = (TextView) findViewById(R.id.shop_more);
	}

	/**
	 * buy_submit is not wired here; getData attaches its listener only when the parsed status
	 * allows buying.
	 */
	public void initEvent() {
		share_btn.setOnClickListener(this);
		collect_btn.setOnClickListener(this);
		local_group_shop_context.setOnClickListener(this);
		local_group_style.setOnClickListener(this);
		shop_more.setOnClickListener(this);
	}

	public void getData(String mainGoodsId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mainGoodsId", mainGoodsId);

		// The user id is added only when one is stored, so a logged-out user still gets the
		// detail.
		String userid = SHPUtils.getParame(getApplicationContext(), "USER_ID");
		if (userid != null) {
			paramsMap.put("userId", userid);
		}
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/groupon/getGrouponDetail.do", activity, paramsMap, new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject data = json.getJSONObject("data");
					JSONObject goodsBaseInfo = data.getJSONObject("goodsBaseInfo");

					// Status 2 makes the buy button live; any other status removes its listener
					// and greys it out.
					status = goodsBaseInfo.getInt("grouponStatus");
					if (2 == status) {
						buy_submit.setOnClickListener(LocalGroupPurchaseDetail.this);
					} else {
						buy_submit.setOnClickListener(null);
						buy_submit.setBackgroundColor(getResources().getColor(R.color.gray_bg));
					}
					collectionId = goodsBaseInfo.getString("collectionId");
					if ("".equals(collectionId)) {
						collect_btn.setBackgroundResource(R.drawable.collect_btn_icon);
					} else {
						collect_btn.setBackgroundResource(R.drawable.collect_btn_icon_select);
					}
					shopId = goodsBaseInfo.getString("shopId");

					// An empty count leaves the layout's default review heading unchanged.
					String commentCount = goodsBaseInfo.getString("commentCount");
					if (!"".equals(commentCount))
						shop_comment.setText("商品评价(" + commentCount + ")");

					// This check runs after the status check, so zero stock greys the button even
					// when the status is 2.
					totalAmount = goodsBaseInfo.getInt("totalAmount");
					if (totalAmount == 0) {
						buy_submit.setOnClickListener(null);
						buy_submit.setBackgroundColor(getResources().getColor(R.color.gray_bg));
					}
					// Example: a value of a.jpg,b.jpg gives images [a.jpg, b.jpg] and imgurl
					// a.jpg. A single URL with no comma gives one image, and an empty value leaves
					// the list empty and imgurl unset.
					String images_msg = goodsBaseInfo.getString("images");
					images = new ArrayList<String>();
					if (!"".equals(images_msg)) {
						if (images_msg.indexOf(",") == -1) {
							images.add(images_msg);
							imgurl = images_msg;
						} else {
							String[] img_path = images_msg.split(",");
							for (int i = 0; i < img_path.length; i++) {
								if (i == 0) {
									imgurl = img_path[0];
								}
								images.add(img_path[i]);
							}
						}
					}
					for (int i = 0; i < images.size(); i++) {
						ImageView imageView = new ImageView(context);
						imageView.setTag(i + "");
						// A tap on a banner image passes its index, kept as the view's tag, to the
						// image viewer along with the whole URL list.
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ScanImgUtil.scanImg(LocalGroupPurchaseDetail.this, images, Integer.valueOf(v.getTag().toString()));
							}
						});
						String url = images.get(i);
						mImageLoader.display(imageView, url, false);
						adsLists.add(imageView);
						// Dots are made only when there are two or more images, one dot per image,
						// so a lone image gets no indicator.
						if (images.size() != 1 && images.size() != 0) {
							ImageView img = new ImageView(context);
							dianList.add(img);
						}
					}
					// The banner container spans the full screen width, and its height is derived
					// from bizhi.
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(CommonConfig.screenW, (int) (CommonConfig.screenW
							* bizhi / 100));
					local_group_contanier.setLayoutParams(lp2);
					// Dots exist only when there is more than one image; in that case page 0
					// starts highlighted.
					if (images.size() > 1) {
						setDian(0, zhishiq);
					}
					// The adapter is created once and holds adsLists itself.
					if (mAdadapter == null) {
						mAdadapter = new AdvertisementAdapter(adsLists);
					}
					local_group_viewpager.setAdapter(mAdadapter);

					dialog_goods_name = goodsBaseInfo.getString("goodsName");
					local_group_name.setText(dialog_goods_name);
					local_group_price1.setText("￥" + goodsBaseInfo.getString("promotPrice"));
					local_group_price2.setText("￥" + goodsBaseInfo.getString("originalPrice"));
					local_group_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
					local_group_price2.getPaint().setAntiAlias(true);
					mImageLoader.display(local_group_shop_pic, goodsBaseInfo.getString("shopLogo"), false);
					local_group_shop_name.setText(goodsBaseInfo.getString("shopName"));

					// The countdown is measured between two times sent by the server, so the
					// device clock does not affect its starting value.
					getTimer(goodsBaseInfo.getString("currentTime"), goodsBaseInfo.getString("endTime"));

					JSONArray goodsComments = data.getJSONArray("goodsComments");

					// Only the first review is shown. With no reviews, the review block is hidden
					// and the more link is disabled and greyed out.
					if (goodsComments.length() != 0) {
						JSONObject obj = goodsComments.getJSONObject(0);
						mImageLoader.display(user_icon, obj.getString("headUrl"), false);
						String user_msg = obj.getString("nickName");
						// An empty nickname falls back to the user name.
						if ("".equals(user_msg)) {
							user_name.setText(obj.getString("userName"));
						} else {
							user_name.setText(user_msg);
						}
						String stars = obj.getString("score");
						star_num.setText(stars + "分");
						user_date.setText(obj.getString("createTime"));
						user_des.setText(obj.getString("content"));
						// The score is the rating of the five-star bar, e.g. "4" fills four stars.
						evaluate_star.setRating(Float.parseFloat(stars));
					} else {
						user_context.setVisibility(View.GONE);
						shop_more.setText("暂无评论");
						shop_more.setOnClickListener(null);
						shop_more.setTextColor(getResources().getColor(R.color.gray_text));
					}

					JSONArray goodsParams = data.getJSONArray("goodsParams");

					// Each parameter becomes a line of the form tag, colon, two spaces, value,
					// appended to the text already in local_group_des. Lines are separated by a
					// blank line, and the last one ends with a single newline, so two parameters
					// A=1 and B=2 show as A:  1, a blank line, then B:  2.
					for (int i = 0; i < goodsParams.length(); i++) {
						JSONObject obj = goodsParams.getJSONObject(i);
						String msg = obj.getString("tagName") + ":  " + obj.getString("attrValue");
						if (i == goodsParams.length() - 1) {
							local_group_des.setText(local_group_des.getText() + msg + "\n");
						} else {
							local_group_des.setText(local_group_des.getText() + msg + "\n\n");
						}
					}
					// When there are no details the field comes back as an empty object, so its
					// string form is compared with {} before description is read; description
					// holds HTML that is loaded into the web view.
					String detailStr = data.getString("details");

					if (!"{}".equals(detailStr)) {
						JSONObject details = data.getJSONObject("details");
						String goods_url = details.getString("description");
						if (!"".equals(goods_url)) {
							String mime = "text/html";
							String encoding = "utf-8";
							local_group_web.loadDataWithBaseURL("about:blank",goods_url , mime, encoding, null);
						}
					}

					// Each spec keeps its ids, price, stock and image. Once this list is set,
					// showPopwindows can build the sheet.
					JSONArray array = data.getJSONArray("subGoodsList");
					subGoodModelList = new ArrayList<SubGoodModel>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject subgoodsjson = array.getJSONObject(i);
						SubGoodModel subgoods = new SubGoodModel();
						subgoods.attrValue = subgoodsjson.getString("attrValue");
						subgoods.url = subgoodsjson.getString("url");
						subgoods.mainGoodsId = subgoodsjson.getString("mainGoodsId");
						subgoods.subGoodsId = subgoodsjson.getString("subGoodsId");
						subgoods.cargoNumber = subgoodsjson.getString("cargoNumber");
						subgoods.price = subgoodsjson.getString("promotPrice");
						subgoods.attrValueId = subgoodsjson.getInt("attrValueId");
						subgoods.quantityType = subgoodsjson.getInt("quantityType");
						subgoods.quantity = subgoodsjson.getInt("quantity");
						subgoods.amount = subgoodsjson.getInt("amount");
						subgoods.alarmAmount = subgoodsjson.getInt("alarmAmount");
						subGoodModelList.add(subgoods);
					}
				} catch (Exception e) {
					// A missing key or a wrong type stops the rest of the parse and shows a short
					// toast; fields already set keep their values.
					ToastUtil.mackToastSHORT("数据解析异常", LocalGroupPurchaseDetail.this);
					e.printStackTrace();
					;
				}
			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {
				// A network failure is only logged, and the page stays as it was initialized.
				e.printStackTrace();
			}
		}, 1, "正为你获取数据");
	}

	/**
	 * Rebuilds the indicator row: it removes every dot, re-adds the same views from dianList and
	 * marks only position as chosen. It needs dianList to hold at least adsLists.size() items,
	 * which is the case whenever two or more images were loaded.
	 */
	public void setDian(int position, LinearLayout ad_point_context) {
		ad_point_context.removeAllViews();
		for (int i = 0; i < adsLists.size(); i++) {
			ImageView img = dianList.get(i);
			if (i == position) {
				img.setImageResource(R.drawable.choice_dian);
			} else {
				img.setImageResource(R.drawable.choice_undian);
			}
			ad_point_context.addView(img);
		}
	}

	/**
	 * An empty end time means no countdown. Both times are parsed as yyyy-MM-dd HH:mm:ss; a parse
	 * error is logged and no timer starts.
	 */
	public void getTimer(String currentTime, String endTime) {
		if (!"".equals(endTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d1 = sdf.parse(endTime);
				Date d2 = sdf.parse(currentTime);
				// Example: a current time of 10:00:00 and an end time of 11:02:05 on the same day
				// give 3725 seconds.
				Long diff = (d1.getTime() - d2.getTime()) / 1000;
				// An end time at or before the current time starts nothing, leaving the layout's
				// default digits on screen.
				if (diff > 0) {
					Calendar c = Calendar.getInstance();
					// The Calendar round trip returns the same number, so time_seconds holds the
					// difference in whole seconds.
					c.setTimeInMillis(diff);
					time_seconds = c.getTimeInMillis();
					// The task field is a single TimerTask instance, and java.util.Timer accepts a
					// given task for scheduling only once.
					timer = new Timer();
					timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are cancelled so that no tick posts UI updates after the activity is destroyed.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Each tick moves to the UI thread, counts down one second and shows hours, minutes and
	 * seconds; once below zero it cancels the timer and shows zeros.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					time_seconds = time_seconds - 1;
					if (time_seconds < 0) {
						timer.cancel();
						local_group_house.setText("00");
						local_group_minutes.setText("00");
						local_group_second.setText("00");
						return;
					}
					// Example: 3725 seconds gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 3725
					// - 3600 - 120 = 5 seconds.
					long house = time_seconds / 60 / 60;
					long minutes = (time_seconds - house * 60 * 60) / 60;
					long second = time_seconds - house * 60 * 60 - minutes * 60;
					local_group_house.setText(house + "时");
					local_group_minutes.setText(minutes + "分");
					local_group_second.setText(second + "秒");
				}
			});
		}
	};

	/**
	 * Sends the same request whether the item is being added or removed. On status 1 the icon and
	 * collectionId flip according to whether collectionId is currently empty; on any other status
	 * the server's showMessage is shown as a toast.
	 */
	public void toCollect(String mainGoodsId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mainGoodsId", mainGoodsId);
		utils.toConntectServer(HttpRequest.HttpMethod.POST, "collection/addGoogdsCollection.app", activity, paramsMap, new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {

				try {
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");
					if (1 == status) {
						if ("".equals(collectionId)) {
							collect_btn.setBackgroundResource(R.drawable.collect_btn_icon_select);
							// Any non-empty value marks the item as collected; the real collection
							// id is not read again in this activity.
							collectionId = " ";
							ToastUtil.mackToastSHORT("收藏成功", getApplicationContext());
						} else {
							collect_btn.setBackgroundResource(R.drawable.collect_btn_icon);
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
	 * Sends the chosen goods as Gson JSON, with order type 20 and the stored address id, to the
	 * pre-order endpoint. On status 1 it opens OrderSubmitActivity with the same list and the
	 * freight, goods and total amounts from the reply; on any other status it shows showMessage as
	 * a toast.
	 */
	public void prepareSubmitOrder(final ArrayList<ShopCart_goods> good) {
		Gson gson = new Gson();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String jsonStr = gson.toJson(good);
		paramsMap.put("goodsListJson", jsonStr);
		paramsMap.put("orderType", "20");
		String addressmode = SHPUtils.getParame(getApplicationContext(), "address_model");
		if (addressmode == null) {
			paramsMap.put("addressId", "");
		} else {
			// Only the first comma-separated field of the stored address_model is sent, so a value
			// of 12,... sends 12; when nothing is stored an empty id is sent.
			paramsMap.put("addressId", addressmode.split(",")[0]);
		}
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, "mall/app/order/preOrder.app", activity, paramsMap, new ConnectUtil.CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						JSONObject jsonObj = json.getJSONObject("data");
						String yunfei = jsonObj.getString("expressMoney");
						String goodsPrice = jsonObj.getString("goodsMoney");
						String totalMoney = jsonObj.getString("totalMoney");
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", good);
						Intent intent = new Intent(LocalGroupPurchaseDetail.this, OrderSubmitActivity.class);
						intent.putExtras(bundle);
						intent.putExtra("yunfei", yunfei);
						intent.putExtra("goodsPrice", goodsPrice);
						intent.putExtra("totalMoney", totalMoney);
						intent.putExtra("orderFlag", "1");
						intent.putExtra("ordertype", "20");
						startActivity(intent);
					} else {
						ToastUtil.mackToastSHORT(json.getString("showMessage"), context);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {

			};
		}, 0, "");
	}

	/**
	 * The sheet's views and spec chips are built only on the first call. Later calls just show the
	 * same popup, so status, totalAmount and subGoodModelList are read only at that moment. Until
	 * the specs have loaded, nothing is shown.
	 */
	public void showPopwindows() {
		if (subGoodModelList == null) {
			return;
		}
		if (popView == null) {
			// It is inflated with the activity rather than the application context, so the sheet
			// uses the activity's theme.
			popView = LayoutInflater.from(activity).inflate(R.layout.local_group_dialog, null, false);

			dialog_context1 = (RelativeLayout) popView.findViewById(R.id.dialog_context1);
			// dialog_context1 and the close button dismiss the sheet through onClick.
			// dialog_context2 is routed to onClick too, where it falls to the default case.
			dialog_context1.setOnClickListener(this);
			dialog_context2 = (LinearLayout) popView.findViewById(R.id.dialog_context2);
			dialog_context2.setOnClickListener(this);
			dialog_close = (ImageView) popView.findViewById(R.id.dialog_close);
			dialog_close.setOnClickListener(this);
			
			dialog_del = (ImageView) popView.findViewById(R.id.dialog_del);
			dialog_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The quantity is read back from dialog_price, which shows the count, and it
					// never drops below 1.
					goodsNum = Integer.valueOf(dialog_price.getText().toString());
					if (goodsNum == 1) {
						ToastUtil.mackToastSHORT("已经是最少数量", context);
					} else {
						goodsNum = goodsNum - 1;
						dialog_price.setText(goodsNum + "");
						buy_num = goodsNum;
					}
				}
			});

			dialog_add = (ImageView) popView.findViewById(R.id.dialog_add);
			dialog_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goodsNum = Integer.valueOf(dialog_price.getText().toString());
					goodsNum = goodsNum + 1;
					// The increase is checked against totalAmount from the goods info; for
					// example, with a stock of 3, tapping add at 3 shows a toast and keeps the
					// count at 3.
					if (goodsNum > totalAmount) {
						ToastUtil.mackToastSHORT("库存不足", context);
					} else {
						buy_num = goodsNum;
						dialog_price.setText(goodsNum + "");

					}
				}
			});
			wordwrapviwe = (WordWrapView) popView.findViewById(R.id.guige_contanner);
			dialog_icon = (ImageView) popView.findViewById(R.id.dialog_icon);
			dialog_name = (TextView) popView.findViewById(R.id.dialog_name);
			dialog_count = (TextView) popView.findViewById(R.id.dialog_count);
			dialog_style = (TextView) popView.findViewById(R.id.dialog_style);
			dialog_price = (TextView) popView.findViewById(R.id.dialog_price);
			dialog_bottom_submit = (LinearLayout) popView.findViewById(R.id.dialog_bottom_submit);
			// As the buy button, the confirm bar is greyed out and gets no listener with zero stock
			// or a status other than 2.
			if (totalAmount == 0 || status != 2) {
				dialog_bottom_submit.setBackgroundColor(Color.rgb(203, 203, 203));
				dialog_bottom_submit.setOnClickListener(null);
			} else {
				dialog_bottom_submit.setOnClickListener(this);
			}
			// Chips are kept in build order so that a tap can restyle every chip by its index.
			final List<TextView> guigeTextList = new ArrayList<TextView>();
			for (int j = 0; j < subGoodModelList.size(); j++) {
				TextView guigetext = new TextView(this);
				guigetext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chip's tag is its spec index. The tap selects that spec, shows its
						// image when it has one along with its stock and price, and highlights
						// only this chip.
						int index = Integer.valueOf(v.getTag().toString());
						model = subGoodModelList.get(index);
						dialog_goods_pic = model.url;
						if (!"".equals(model.url)) {
							mImageLoader.display(dialog_icon, dialog_goods_pic, false);
						}
						dialog_goods_count = model.amount + "";
						dialog_count.setText("库存" + dialog_goods_count + "件");
						dialog_goods_style = model.attrValue;
						dialog_style.setText("￥ " + model.price);
						for (int i = 0; i < subGoodModelList.size(); i++) {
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
				guigetext.setTag(j + "");
				// Reusing model here overwrites it for each chip, which is why it is set again
				// after the loop.
				model = subGoodModelList.get(j);
				guigetext.setText(model.attrValue);
				guigetext.setPadding(12, 3, 12, 3);
				// The first chip starts highlighted and fills the header with the goods name and
				// that spec's image, stock and price.
				if (j == 0) {
					guigetext.setBackgroundResource(R.drawable.red_kuang);
					guigetext.setTextColor(getResources().getColor(R.color.child_title));
					dialog_name.setText(dialog_goods_name);
					if (!"".equals(model.url)) {
						mImageLoader.display(dialog_icon, model.url, false);
					}
					dialog_count.setText("库存" + model.amount + "件");
					dialog_style.setText("￥ " + model.price);
				} else {
					guigetext.setBackgroundResource(R.drawable.gray_kuang);
					guigetext.setTextColor(getResources().getColor(R.color.gray_text));
				}

				guigetext.setTextSize(14);
				guigetext.setGravity(Gravity.CENTER);
				wordwrapviwe.addView(guigetext);
				guigeTextList.add(guigetext);
			}
			// 默认选中第一个规格，与高亮显示的一致
			if (!subGoodModelList.isEmpty()) {
				model = subGoodModelList.get(0);
			}
		}

		if (goods_pop == null) {
			// The popup is created once and reused. It takes no focus and ignores outside touches,
			// so it closes only through its own views or the style row.
			goods_pop = new PopupWindow(popView);
			goods_pop.setFocusable(false);
			goods_pop.setOutsideTouchable(false);
			goods_pop.setBackgroundDrawable(new BitmapDrawable());
			goods_pop.setHeight(LayoutParams.FILL_PARENT);
			goods_pop.setWidth(LayoutParams.FILL_PARENT);
			goods_pop.setAnimationStyle(R.style.AnimBottom1);
			// This second background replaces the bitmap one and tints the full-screen sheet with
			// translucent black.
			goods_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
		}

		goods_pop.showAtLocation((View) findViewById(R.id.local_group_root), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Hides the soft keyboard for the window of the view that currently has focus.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_more:
			// Opens the full review list for this goods id.
			Intent shop_more = new Intent(this, ShopEvaluate.class);
			shop_more.putExtra("mainGoodsId", goods_id);
			startActivity(shop_more);
			break;
		case R.id.share_btn:
			// Shares the goods name together with imgurl, the first banner image URL.
			ShareUtil.share(this, "来至分销生活圈的分享", dialog_goods_name, "http://share.example/app", imgurl);
			break;
		case R.id.collect_btn:
			// Collecting needs a login; without one, judeLogin shows the login prompt and no
			// request is sent.
			if (judeLogin()) {
				toCollect(goods_id);
			}
			break;
		// The page's buy button and the sheet's confirm bar share this path, and the sheet is
		// dismissed first when the tap came from its confirm bar.
		case R.id.buy_submit:
		case R.id.dialog_bottom_submit:
			if (judeLogin()) {
				if(v.getId() == R.id.dialog_bottom_submit){
					goods_pop.dismiss();
				}
				// 立即购买的模型。
				if (model == null) {
					// With no spec chosen yet, the sheet opens instead of an order being placed;
					// building the sheet selects the first spec, so the next buy tap submits.
					showPopwindows();
				} else {
					// Builds a single-item order from the selected spec and goodsNum; for example,
					// a quantity of 2 is sent as the subGoodsCount string 2.
					ArrayList<ShopCart_goods> goods = new ArrayList<ShopCart_goods>();
					good = new ShopCart_goods();
					good.shopId = shopId; // 商店id
					good.shopOnlineId = "";
					good.shopId = shopId; // 商店id
					good.subGoodsId = model.subGoodsId;
					good.subGoodsCount = goodsNum + "";
					good.goodsName = dialog_goods_name;
					good.thumb = model.url;
					good.attrValue = model.attrValue;
					good.price = model.price;
					goods.add(good);
					prepareSubmitOrder(goods);
				}
			}
			break;
		// The style row toggles the sheet: it dismisses the sheet when it is showing, builds and
		// shows it on first use, and otherwise shows the existing popup again. If the specs have
		// not loaded, showPopwindows leaves goods_pop null, so a later tap tries again.
		case R.id.local_group_style:
			if (goods_pop != null && goods_pop.isShowing()) {
				goods_pop.dismiss();
			} else if (goods_pop == null) {
				showPopwindows();
			} else {
				goods_pop.showAtLocation((View) findViewById(R.id.local_group_root), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.local_group_shop_context:
			// Opens the shop page with the shopId from the detail response.
			Intent intent = new Intent(activity, MallDetailActivity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			;
			break;
		case R.id.dialog_context1:
		case R.id.dialog_close:
			goods_pop.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when a user id is stored. Otherwise it shows a confirm dialog whose
	 * confirm button opens LoginActivity, and it returns false straight away, so callers drop the
	 * action instead of waiting for the login.
	 */
	private boolean judeLogin() {
		boolean flag = false;
		if (SHPUtils.getParame(context, "USER_ID") == null) {// 未登录,跳转到登陆

			MyDialog.DialogCallBack dialogcallback = new MyDialog.DialogCallBack() {
				@Override
				public void dialogSure() {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}

				@Override
				public void dialogCancle() {
				}
			};
			MyDialog.getDialogAndshow(activity, dialogcallback, "未登录，去登录？", "确定", "稍后登录", "温馨提示");

		} else {
			flag = true;
		}
		return flag;
	}
}
