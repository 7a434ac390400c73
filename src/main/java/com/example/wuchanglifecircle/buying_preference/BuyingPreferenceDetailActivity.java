/*
 * Shows the detail page of one flash-sale product, identified by the goods id in the launching
 * intent. The page layout is inflated and its views and listeners are bound only after the server
 * answers, and that same answer fills the image pager, prices, first comment, tag text, HTML
 * details and the list of sub-goods specs. A bottom popup, built once from that spec list, lets
 * the user pick a spec and a quantity, and keeps them in the shared fields model, subGoodsId and
 * goodsNum. Buying checks login, sends a one-item list to a pre-order call and then opens the
 * order page with the returned amounts. Collecting toggles a state kept in collectionId.
 */
package com.example.wuchanglifecircle.buying_preference;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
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
import com.example.wuchanglifecircle.util.ConnectUtil.CallBack;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.MyDialog;
import com.example.wuchanglifecircle.util.MyDialog.DialogCallBack;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ScanImgUtil;
import com.example.wuchanglifecircle.util.ShareUtil;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;
import com.example.wuchanglifecircle.view.CircleImageView;
import com.example.wuchanglifecircle.view.WordWrapView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的详情页面
 */
public class BuyingPreferenceDetailActivity extends Activity implements OnClickListener {
	/**
	 * The same instance as this, kept as the host passed to network calls, dialogs and the popup
	 * inflater.
	 */
	private Activity activity;
	/**
	 * The application context, used for the inflater, new image views and toasts.
	 */
	private Context context;
	private LayoutInflater mInflater;
	private ConnectUtil utils;
	/**
	 * One ImageView per product image, used as the header pager's pages; index i matches images
	 * index i and the view's tag.
	 */
	private List<ImageView> adsLists;// 集合
	/**
	 * Indicator dots, filled only when there are two or more images, then one per image, so
	 * setDian can index it with the same position as adsLists.
	 */
	private List<ImageView> dianList;

	/**
	 * Image URLs split from the server's comma-separated string; the whole list goes to the image
	 * viewer when a page is tapped.
	 */
	private List<String> images;

	private CircleImageView user_icon;

	private PopupWindow goods_pop;

	/**
	 * The first image URL, used as the share picture; it stays null when the image string is
	 * empty.
	 */
	protected String imgurl;

	private XUtilsImageLoader mImageLoader;

	/**
	 * Example: with a screen width of 1080 px and the value 50, the header is set to 1080 * 50 /
	 * 100 = 540 px high.
	 */
	private float bizhi = 50;// 商品头部图片的高宽比例（百分比）

	private TextView buying_preference_name;// 商品名称
	private TextView buying_preference_price1;// 商品价格
	private TextView buying_preference_price2;// 商品原价

	private TextView buying_preference_des;// 商品描述滚动文字
	private WebView buying_preference_web;

	private RelativeLayout buying_preference_style;// 弹出窗隐藏

	private TextView star_num;
	private TextView shop_more;
	private TextView shop_comment;

	private TextView user_name;
	private TextView user_des;
	private TextView user_date;

	private RelativeLayout user_context;// 用户评论容器
	private RatingBar evaluate_star; // 评分控件布局

	private TextView share_btn;
	private TextView collect_btn;
	private TextView buy_submit;

	// 头布局
	private ViewPager buying_preference_viewpager;
	private LinearLayout zhishiq;// 指示器的容器
	private RelativeLayout buying_preference_contanier;// 商品的东西

	// 弹出窗中的内容
	private ImageView dialog_icon;
	private TextView dialog_style;
	private TextView dialog_name;
	private TextView dialog_count;
	private TextView dialog_price;
	private LinearLayout dialog_bottom_submit;
	private ImageView dialog_add;
	private ImageView dialog_del;
	private ImageView dialog_close;
	private RelativeLayout dialog_context1;
	private LinearLayout dialog_context2;
	private WordWrapView wordwrapviwe;

	private String dialog_goods_name;
	private String dialog_goods_pic;
	private String dialog_goods_style;
	/**
	 * Stock of the selected spec as a string; the quantity add button parses it as the upper
	 * limit.
	 */
	private String dialog_goods_count;

	private String amount;
	private String goods_id;

	/**
	 * Built from subGoodsList in the detail response; the popup makes one spec button per entry,
	 * and a button's tag is its index here.
	 */
	private List<SubGoodModel> subGoodModelList;

	/**
	 * The selected spec; its ids, picture, attribute and price are copied into the order item on
	 * submit.
	 */
	protected SubGoodModel model;
	/**
	 * Stays null until the popup has set a default spec; the buy handler uses null to decide to
	 * open the popup instead of ordering.
	 */
	private String subGoodsId;

	protected ShopCart_goods good;
	private String shopId;
	/**
	 * An empty string means not collected and any other value means collected; it picks the
	 * collect icon and which toast toggling shows.
	 */
	protected String collectionId;// 商品收藏id

	/**
	 * Order quantity, mirrored as the text of dialog_price, which the plus and minus buttons parse
	 * back before changing it.
	 */
	private int goodsNum = 1;// 购买数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化常用变量
		activity = this;
		context = activity.getApplicationContext();

		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		mImageLoader = MyApplication.instance.mImageLoader;

		adsLists = new ArrayList<>();
		dianList = new ArrayList<>();

		// 获取传过来的intent
		goods_id = getIntent().getStringExtra("goods_id");
		getData(goods_id);

	}

	/**
	 * Must run after the detail layout is set, because every lookup here returns null before that;
	 * getData's success callback is its caller.
	 */
	public void initView() {
		buying_preference_name = (TextView) findViewById(R.id.buying_preference_name);
		buying_preference_price1 = (TextView) findViewById(R.id.buying_preference_price1);
		buying_preference_price2 = (TextView) findViewById(R.id.buying_preference_price2);
		buying_preference_style = (RelativeLayout) findViewById(R.id.buying_preference_style);

		share_btn = (TextView) findViewById(R.id.share_btn);
		collect_btn = (TextView) findViewById(R.id.collect_btn);
		buy_submit = (TextView) findViewById(R.id.buy_submit);

		buying_preference_des = (TextView) findViewById(R.id.buying_preference_des);
		buying_preference_web = (WebView) findViewById(R.id.buying_preference_web);

		// 头布局
		buying_preference_viewpager = (ViewPager) findViewById(R.id.buying_preference_viewpager);
		zhishiq = (LinearLayout) findViewById(R.id.zhishiqi);
		buying_preference_contanier = (RelativeLayout) findViewById(R.id.buying_preference_contanier);

		user_context = (RelativeLayout) findViewById(R.id.user_context);
		user_icon = (CircleImageView) findViewById(R.id.user_icon);
		user_name = (TextView) findViewById(R.id.user_name);
		star_num = (TextView) findViewById(R.id.star_num);
		user_date = (TextView) findViewById(R.id.user_date);
		user_des = (TextView) findViewById(R.id.user_des);
		evaluate_star = (RatingBar) findViewById(R.id.evaluate_star);
		// Needs buying_preference_web assigned just above, since the settings are applied to that
		// view.
		setWebViewSetting();


		shop_comment = (TextView) findViewById(R.id.shop_comment);
		shop_more = (TextView) findViewById(R.id.shop_more);

		// 设置中划线
		buying_preference_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Anti-aliasing keeps the struck-through original price smooth.
		buying_preference_price2.getPaint().setAntiAlias(true);

	}

	/**
	 * Relies on initView having assigned these views; registering listeners here only after data
	 * arrives means no button works before the page is filled.
	 */
	public void initEvent() {
		share_btn.setOnClickListener(this);

		collect_btn.setOnClickListener(this);
		buying_preference_style.setOnClickListener(this);

		buy_submit.setOnClickListener(this);

		shop_more.setOnClickListener(this);

	}

	/**
	 * The user id is added only when one is saved, so a logged-out request sends just the goods
	 * id; the response's collectionId decides the collect icon.
	 */
	private void getData(String rushGoId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mainGoodsId", rushGoId);
		String userid = SHPUtils.getParame(getApplicationContext(), "USER_ID");
		if (userid != null) {
			paramsMap.put("userId", userid);
		}

		utils.toConntectServer(HttpMethod.POST, "mall/app/rushgo/getRushGoDetail.do", activity, paramsMap, new CallBack() {

			@Override
			public void onSuccessCallBack(String result) {
				// The layout is set inside the callback, so the page stays without content until
				// the reply arrives; initView and initEvent must follow it in this order.
				setContentView(R.layout.buying_preference_detail_activity);
				InitTopView.initTop("抢购详情", BuyingPreferenceDetailActivity.this);
				// 初始化界面
				initView();

				initEvent();
				// Any missing key or bad value jumps to the catch, which shows a toast; sections
				// filled before the failing key keep their content and later ones stay empty.
				try {
					JSONObject json = new JSONObject(result);
					JSONObject data = json.getJSONObject("data");
					JSONObject goodsBaseInfo = data.getJSONObject("goodsBaseInfo");

					// Kept for the order item built in onClick.
					shopId = goodsBaseInfo.getString("shopId");

					String images_msg = goodsBaseInfo.getString("images");
					images = new ArrayList<>();
					// Example: "a.jpg,b.jpg" gives images [a.jpg, b.jpg] and imgurl a.jpg; "a.jpg"
					// gives [a.jpg]; an empty string leaves the list empty and imgurl null.
					if (!"".equals(images_msg)) {
						if (images_msg.indexOf(",") == -1) {
							// 如果只有一张图片的话。让他、是这张图片
							imgurl = images_msg;
							images.add(images_msg);
						} else {
							// 如果多张图片的话，拿第一张作为分享的图片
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
						// The index is stored as a string tag and parsed back on click, so the
						// viewer opens at the tapped image.
						imageView.setTag(i + "");
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ScanImgUtil.scanImg(BuyingPreferenceDetailActivity.this, images, Integer.valueOf(v.getTag().toString()));
							}
						});
						String url = images.get(i);
						mImageLoader.display(imageView, url, false);
						adsLists.add(imageView);

						// A dot is made only when there are two or more images, so a single image
						// gets no indicator and setDian is never called for it.
						if (images.size() != 1 && images.size() != 0) {
							ImageView img = new ImageView(context);
							dianList.add(img);
						}
					}
					// 修改商品头部的比例
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(CommonConfig.screenW, (int) (CommonConfig.screenW * bizhi / 100));
					buying_preference_contanier.setLayoutParams(lp2);
					if (images.size() > 1) {
						// 设置小圆点指示器
						setDian(0, zhishiq);
					}
					// 设置viewPager
					buying_preference_viewpager.setAdapter(new AdvertisementAdapter(adsLists));

					dialog_goods_name = goodsBaseInfo.getString("goodsName");
					collectionId = goodsBaseInfo.getString("collectionId");
					// An empty collectionId means the user has not collected this product.
					if ("".equals(collectionId)) {
						collect_btn.setBackgroundResource(R.drawable.collect_btn_icon);
					} else {
						collect_btn.setBackgroundResource(R.drawable.collect_btn_icon_select);
					}
					buying_preference_name.setText(dialog_goods_name);
					buying_preference_price1.setText("￥" + goodsBaseInfo.getString("promotPrice"));
					buying_preference_price2.setText("￥" + goodsBaseInfo.getString("originalPrice"));

					JSONArray goodsComments = data.getJSONArray("goodsComments");
					// Only the first comment is shown; with no comments the comment block is
					// hidden and the more link is greyed and made inert.
					if (goodsComments.length() != 0) {
						JSONObject obj = goodsComments.getJSONObject(0);
						mImageLoader.display(user_icon, obj.getString("headUrl"), false);

						String user_msg = obj.getString("nickName");
						// Falls back to the account name when the nickname is empty.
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
						// Clearing the listener registered in initEvent stops the evaluation page
						// from opening when there are no comments.
						shop_more.setOnClickListener(null);

						shop_more.setTextColor(getResources().getColor(R.color.gray_text));
					}

					// 设置商品标签的描述
					JSONArray goodsParams = data.getJSONArray("goodsParams");
					// Each tag is appended to the text already in the view, with a blank line
					// between entries and one newline after the last; e.g. two tags give "Color:
					// red\n\nSize:  L\n".
					if (goodsParams.length() != 0) {
						for (int i = 0; i < goodsParams.length(); i++) {
							JSONObject obj = goodsParams.getJSONObject(i);
							String msg = obj.getString("tagName") + ":  " + obj.getString("attrValue");
							if (i == goodsParams.length() - 1) {
								buying_preference_des.setText(buying_preference_des.getText() + msg + "\n");
							} else {
								buying_preference_des.setText(buying_preference_des.getText() + msg + "\n" + "\n");
							}
						}
					}
					// 获取网页，设置
					if (!"{}".equals(data.getString("details"))) {
						String goods_url = data.getJSONObject("details").getString("description");// 获取网页详情
						if (!"".equals(goods_url)) {
							buying_preference_web.loadDataWithBaseURL("about:blank", goods_url, "text/html", "utf-8", null);
						}
					}
					// 获取商品规格
					JSONArray array = data.getJSONArray("subGoodsList");// 子项商品列表
					subGoodModelList = new ArrayList<>();
					// Both price and promotPrice take the promotional price; amount is read as an
					// int and decides whether the spec can be submitted.
					for (int i = 0; i < array.length(); i++) {
						JSONObject subgoodsjson = array.getJSONObject(i);
						SubGoodModel subgoods = new SubGoodModel();
						subgoods.attrValue = subgoodsjson.getString("attrValue");// 规格名字
						subgoods.url = subgoodsjson.getString("url");
						subgoods.mainGoodsId = subgoodsjson.getString("mainGoodsId");
						subgoods.subGoodsId = subgoodsjson.getString("subGoodsId");
						subgoods.amount = subgoodsjson.getInt("amount");
						subgoods.price = subgoodsjson.getString("promotPrice");
						subgoods.originalPrice = subgoodsjson.getString("originalPrice");
						subgoods.promotPrice = subgoodsjson.getString("promotPrice");
						subGoodModelList.add(subgoods);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.mackToastSHORT("数据解析异常", BuyingPreferenceDetailActivity.this);
				}

			}

			@Override
			public void onFailureCallBack(HttpException e, String result) {
				e.printStackTrace();
				setContentView(R.layout.buying_preference_detail_activity);
				InitTopView.initTop("特惠抢购详情", BuyingPreferenceDetailActivity.this);
			}
		}, 1, "正为你获取数据");
	}

	/**
	 * Rebuilds the dot row with the dot at position selected; it reads dianList by the adsLists
	 * index, so it needs at least one dot per image, which holds when there are two or more
	 * images.
	 */
	public void setDian(int position, LinearLayout ad_point_context) {
		ad_point_context.removeAllViews();
		for (int i = 0; i < adsLists.size(); i++) {
			ImageView img = dianList.get(i);
			if (i == position) {
				img.setImageResource(R.drawable.travel_choice_dian);
			} else {
				img.setImageResource(R.drawable.travel_unchoice_dian);
			}
			ad_point_context.addView(img);
		}

	}

	/***
	 * 收藏当前商品
	 * 
	 * @param mainGoodsId
	 *            商品id
	 */
	public void toCollect(String mainGoodsId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mainGoodsId", mainGoodsId);
		// One endpoint serves both collect and uncollect; on status 1 the local state flips by
		// whether collectionId is empty.
		utils.toConntectServer(HttpMethod.POST, "collection/addGoogdsCollection.app", activity, paramsMap, new CallBack() {
			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String msg = json.getString("showMessage");
					if (1 == json.getInt("status")) {
						// 收藏成功
						if ("".equals(collectionId)) {
							collect_btn.setBackgroundResource(R.drawable.collect_btn_icon_select);
							// A single space marks the collected state, because the reply's id is
							// not read; e.g. "" becomes " " after one success and "" again after
							// the next.
							collectionId = " ";
							ToastUtil.mackToastSHORT("收藏成功", getApplicationContext());
						} else {
							collect_btn.setBackgroundResource(R.drawable.collect_btn_icon);
							collectionId = "";
							ToastUtil.mackToastSHORT("取消收藏成功", getApplicationContext());
						}

					} else {
						// Any status other than 1 shows the server's message and leaves the icon
						// and collectionId as they were.
						ToastUtil.mackToastSHORT(msg, getApplicationContext());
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
	 * 准备提交订单
	 * 
	 */
	public void prepareSubmitOrder(final ArrayList<ShopCart_goods> good) {
		// Serializes the item list with Gson into goodsListJson and sends order type 30 with an
		// address id.
		final Gson gson = new Gson();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String jsonStr = gson.toJson(good);
		paramsMap.put("goodsListJson", jsonStr);
		paramsMap.put("orderType", "30");// 特惠抢购的类型是30
		String addressmode = SHPUtils.getParame(getApplicationContext(), "address_model");
		if (addressmode == null) {
			paramsMap.put("addressId", "");
		} else {
			// The saved address string is read as comma-separated with the id first; e.g.
			// "12,Home" sends addressId "12". With nothing saved an empty id is sent.
			paramsMap.put("addressId", addressmode.split(",")[0]);
		}

		new ConnectUtil().toConntectServer(HttpMethod.POST, "mall/app/order/preOrder.app", activity, paramsMap, new CallBack() {

			@Override
			public void onSuccessCallBack(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// On status 1 the list goes through a Bundle as a Serializable, plus the
					// shipping, goods and total money strings and the order flag and type, to
					// OrderSubmitActivity.
					if (json.getInt("status") == 1) {
						JSONObject jsonObj = json.getJSONObject("data");
						String yunfei = jsonObj.getString("expressMoney");// 邮费
						String goodsPrice = jsonObj.getString("goodsMoney");// 商品总价格
						String totalMoney = jsonObj.getString("totalMoney");
						// 跳转到订单提交的页面去。继续下一步的操作
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", good);
						Intent intent = new Intent(BuyingPreferenceDetailActivity.this, OrderSubmitActivity.class);
						intent.putExtras(bundle);
						intent.putExtra("yunfei", yunfei);
						intent.putExtra("goodsPrice", goodsPrice);
						intent.putExtra("totalMoney", totalMoney);
						intent.putExtra("orderFlag", "1");
						intent.putExtra("ordertype", "30");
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
			}
		}, 0, "");
	}

	// 创建view
	private View popView;

	/**
	 * Needs subGoodModelList to be set, which happens only after getData's success callback parsed
	 * the response.
	 */
	public void showPopwindows() {
		if (popView == null) {
			popView = LayoutInflater.from(activity).inflate(R.layout.local_group_dialog, null, false);

			dialog_context1 = (RelativeLayout) popView.findViewById(R.id.dialog_context1);
			dialog_context1.setOnClickListener(this);

			dialog_context2 = (LinearLayout) popView.findViewById(R.id.dialog_context2);
			dialog_context2.setOnClickListener(this);

			dialog_close = (ImageView) popView.findViewById(R.id.dialog_close);
			dialog_close.setOnClickListener(this);

			dialog_del = (ImageView) popView.findViewById(R.id.dialog_del);
			dialog_price = (TextView) popView.findViewById(R.id.dialog_price);
			dialog_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The quantity is read back from the displayed text, and 1 is the minimum.
					goodsNum = Integer.valueOf(dialog_price.getText().toString());
					if (goodsNum == 1) {
						ToastUtil.mackToastSHORT("已经是最少数量", context);
					} else {
						goodsNum--;
						dialog_price.setText("" + goodsNum);
					}
				}
			});

			dialog_add = (ImageView) popView.findViewById(R.id.dialog_add);
			dialog_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with stock "3" and text "3", the count becomes 4, which is more
					// than 3, so the toast shows and the text stays "3".
					goodsNum = Integer.valueOf(dialog_price.getText().toString());
					goodsNum++;
					if (goodsNum > Integer.valueOf(dialog_goods_count)) {
						ToastUtil.mackToastSHORT("库存不足", context);
					} else {
						dialog_price.setText("" + goodsNum);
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
			dialog_bottom_submit.setOnClickListener(this);

			// 规格按钮的容器
			// 规格的属性设置
			final List<TextView> guigeTextList = new ArrayList<>();
			for (int j = 0; j < subGoodModelList.size(); j++) {
				TextView guigetext = new TextView(this);
				guigetext.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selecting a spec updates the page prices, popup picture, stock and price
						// labels, subGoodsId and the submit button's state.
						int index = Integer.valueOf(v.getTag().toString());
						model = subGoodModelList.get(index);

						buying_preference_price1.setText("￥" + model.promotPrice);
						buying_preference_price2.setText("￥" + model.originalPrice);

						subGoodsId = model.subGoodsId;
						dialog_goods_pic = model.url;
						if (!"".equals(model.url)) {
							mImageLoader.display(dialog_icon, dialog_goods_pic, false);
						}
						dialog_goods_count = model.amount + "";
						dialog_count.setText("库存" + dialog_goods_count + "件");

						dialog_goods_style = model.attrValue;
						dialog_style.setText("￥" + model.promotPrice);

						// 修改viewgroup中的按钮样式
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
						// 如果当前数量为0 的话,修改购买按钮的参数
						if (model.amount == 0) {
							dialog_bottom_submit.setBackgroundColor(Color.rgb(203, 203, 203));
							dialog_bottom_submit.setOnClickListener(null);
						} else {
							dialog_bottom_submit.setOnClickListener(BuyingPreferenceDetailActivity.this);
						}
					}
				});
				guigetext.setTag(j + "");
				// model is reassigned for every spec while building, so after the loop it holds
				// the last one until reset below.
				model = subGoodModelList.get(j);
				guigetext.setText(model.attrValue);
				guigetext.setPadding(12, 3, 12, 3);

				// The first spec is the default: its prices, stock, picture and red frame are
				// applied, and subGoodsId is set so a later buy goes straight to ordering.
				if (j == 0) {
					buying_preference_price1.setText("￥" + model.promotPrice);
					buying_preference_price2.setText("￥" + model.originalPrice);

					dialog_goods_count = model.amount + "";
					if (subGoodModelList.get(j).amount == 0) {
						dialog_bottom_submit.setBackgroundColor(Color.rgb(203, 203, 203));
						dialog_bottom_submit.setOnClickListener(null);
					} else {
						dialog_bottom_submit.setOnClickListener(this);
					}

					guigetext.setBackgroundResource(R.drawable.red_kuang);
					guigetext.setTextColor(getResources().getColor(R.color.child_title));

					dialog_name.setText(dialog_goods_name);
					subGoodsId = model.subGoodsId;

					if (!"".equals(model.url)) {
						mImageLoader.display(dialog_icon, model.url, false);
					}
					dialog_count.setText("库存" + model.amount + "件");
					dialog_style.setText("￥" + model.promotPrice);
				} else {
					guigetext.setBackgroundResource(R.drawable.gray_kuang);
					guigetext.setTextColor(getResources().getColor(R.color.gray_text));
				}
				guigetext.setTextSize(14);
				guigetext.setGravity(Gravity.CENTER);
				wordwrapviwe.addView(guigetext);
				guigeTextList.add(guigetext);
			}
			// 默认选中第一个规格，与高亮显示和subGoodsId一致
			if (!subGoodModelList.isEmpty()) {
				model = subGoodModelList.get(0);
			}
		}
		// The window is created once and then reused; it fills the screen over a translucent black
		// background.
		if (goods_pop == null) {
			goods_pop = new PopupWindow(popView);
			// It is neither focusable nor dismissed by outside touches, so it closes only through
			// the close, backdrop and submit handlers.
			goods_pop.setFocusable(false);
			goods_pop.setOutsideTouchable(false);
			goods_pop.setBackgroundDrawable(new BitmapDrawable());
			goods_pop.setHeight(LayoutParams.FILL_PARENT);
			goods_pop.setWidth(LayoutParams.FILL_PARENT);
			goods_pop.setAnimationStyle(R.style.AnimBottom1);
			goods_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
		}
		// Anchored to the bottom of the local_group_root view.
		goods_pop.showAtLocation((View) findViewById(R.id.local_group_root), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Handles the clicks for both the page buttons and the popup's buttons.
		int id = v.getId();
		switch (id) {
		case R.id.buying_preference_style:
			// The spec row toggles the popup: it hides it if shown, builds it on first use,
			// otherwise shows the existing one again.
			if (goods_pop != null && goods_pop.isShowing()) {
				goods_pop.dismiss();
			} else {
				if (goods_pop == null) {
					showPopwindows();
				} else {
					goods_pop.showAtLocation((View) findViewById(R.id.local_group_root), Gravity.BOTTOM, 0, 0);
				}
			}

			break;
		case R.id.dialog_context1:
		case R.id.dialog_close:
			// These views exist only inside the popup, so the popup has been created before they
			// can be clicked.
			goods_pop.dismiss();
			break;
		case R.id.collect_btn:
			// 提交收藏
			if (judeLogin()) {
				toCollect(goods_id);
			}
			break;
		case R.id.share_btn:
			// Shares the product name and first image, with a fixed title and link.
			ShareUtil.share(this, "来至分销生活圈的分享", dialog_goods_name, "http://share.example/xyh6Ew", imgurl);
			break;
		case R.id.buy_submit:
		case R.id.dialog_bottom_submit:
			// Submitting from inside the popup closes it before ordering.
			if (id == R.id.dialog_bottom_submit) {
				goods_pop.dismiss();
			}

			// 弹出popWindows
			if (subGoodsId == null) {
				showPopwindows();
				return;
			} else {
				// Builds a single order item from the selected spec and goodsNum; the price is the
				// spec's promotional price.
				if (judeLogin()) {
					ArrayList<ShopCart_goods> goods = new ArrayList<ShopCart_goods>();
					good = new ShopCart_goods();
					good.shopId = shopId;
					good.shopOnlineId = "";
					good.shopId = shopId;
					good.subGoodsId = model.subGoodsId;
					good.subGoodsCount = goodsNum + "";
					good.goodsName = dialog_goods_name;
					good.thumb = model.url;
					good.attrValue = model.attrValue;
					good.price = model.price;
					good.subGoodsCount = goodsNum + "";
					goods.add(good);
					prepareSubmitOrder(goods);
				}
			}
			break;
		case R.id.shop_more:
			Intent shop_more = new Intent(this, ShopEvaluate.class);
			// The evaluation page gets the same product id used for the detail request.
			shop_more.putExtra("mainGoodsId", goods_id);
			startActivity(shop_more);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns true only when a user id is saved; otherwise it shows a login prompt and returns
	 * false at once, so the calling action is dropped and not retried after login.
	 */
	private boolean judeLogin() {
		boolean flag = false;
		String uid = SHPUtils.getParame(context, "USER_ID");
		if (uid == null) {
			MyDialog.getDialogAndshow(activity, new DialogCallBack() {
				@Override
				public void dialogSure() {
					// 提示登录
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}

				@Override
				public void dialogCancle() {
				}
			}, "未登录，去登录？", "确定", "稍后登录","温馨提示");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Enables JavaScript and fits the HTML to the view width, using wide viewport with overview
	 * mode and single-column layout.
	 */
	public void setWebViewSetting() {
		// 网页显示设置
		buying_preference_web.getSettings().setJavaScriptEnabled(true);
		buying_preference_web.getSettings().setUseWideViewPort(true);
		buying_preference_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		buying_preference_web.getSettings().setLoadWithOverviewMode(true);
	}
}
