/*
 * Loads one score-shop product by the mainGoodId extra, then shows its image pager, HTML details
 * and one selectable button per variant. Choosing a variant, the first by default, sets model,
 * shows its score and stock, and resets the quantity to 1. The minus and plus buttons keep
 * goodsNum between 1 and model.amount. Submit requires a saved USER_ID, otherwise it offers login;
 * it passes the variant, quantity and product name to SureExchangeScoreActivity. The screen adds
 * itself to CommonConfig.activityList in onCreate and removes itself in onDestroy, so a later
 * screen in the exchange flow can close it.
 */
package com.example.wuchanglifecircle.exchange_score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.AdvertisementAdapter;
import com.example.wuchanglifecircle.bean.SubGoodModel;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.MyDialog;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.view.WordWrapView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分商品详情：选规格和数量后去确定兑换
 */
public class ExchangeDetailActivity extends Activity implements View.OnClickListener {

	private ViewPager exchange_detail_viewpager;
	private TextView exchange_detail_name;
	private TextView exchange_detail_score;
	private TextView exchange_detail_count;
	private TextView exchange_detail_num;
	private WordWrapView exchange_detail_guige;
	private WebView exchange_detail_web;
	private String goodsName;
	/**
	 * Variants in server order: index i here matches index i in guigeTextList and the tag of
	 * button i.
	 */
	private List<SubGoodModel> subGoodModelList = new ArrayList<SubGoodModel>();
	private List<TextView> guigeTextList = new ArrayList<TextView>();
	/** 选中的规格，默认第一个 */
	private SubGoodModel model;
	/**
	 * Quantity to exchange; it is reset to 1 whenever a variant is chosen.
	 */
	private int goodsNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_detail);
		InitTopView.initTop("商品详情", this);
		// 兑换成功后由确定兑换页关闭
		CommonConfig.activityList.add(this);
		exchange_detail_viewpager = (ViewPager) findViewById(R.id.exchange_detail_viewpager);
		exchange_detail_name = (TextView) findViewById(R.id.exchange_detail_name);
		exchange_detail_score = (TextView) findViewById(R.id.exchange_detail_score);
		exchange_detail_count = (TextView) findViewById(R.id.exchange_detail_count);
		exchange_detail_num = (TextView) findViewById(R.id.exchange_detail_num);
		exchange_detail_guige = (WordWrapView) findViewById(R.id.exchange_detail_guige);
		exchange_detail_web = (WebView) findViewById(R.id.exchange_detail_web);
		findViewById(R.id.exchange_detail_del).setOnClickListener(this);
		findViewById(R.id.exchange_detail_add).setOnClickListener(this);
		findViewById(R.id.exchange_detail_submit).setOnClickListener(this);
		getData(getIntent().getStringExtra("mainGoodId"));
	}

	private void getData(String mainGoodsId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mainGoodsId", mainGoodsId);
		new ConnectUtil().toConntectServer(HttpRequest.HttpMethod.POST, "scoreApp/queryScoreMainGoodById.do",
				this, paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// Any status other than 1 shows showMessage and leaves the page
							// unfilled. A missing field anywhere below throws into the catch,
							// which shows a parse-error toast, and setGuige is then never reached,
							// so no variant buttons appear.
							if (json.getInt("status") != 1) {
								ToastUtil.mackToastSHORT(json.getString("showMessage"), ExchangeDetailActivity.this);
								return;
							}
							JSONObject data = json.getJSONObject("data");
							goodsName = data.getString("goodsName");
							exchange_detail_name.setText(goodsName);
							// This product score stays on screen only until setGuige selects a
							// variant, whose promotCredit then replaces it.
							exchange_detail_score.setText("积分" + data.getInt("score"));
							String thumb = data.getString("thumb");
							// 多张图片以逗号分隔，没有时用缩略图
							String images = data.getString("images");
							// For example, images a.jpg,b.jpg gives two pages, while an empty
							// string gives a single page showing the thumbnail.
							String[] img_path = "".equals(images) ? new String[] { thumb } : images.split(",");
							List<ImageView> adsLists = new ArrayList<ImageView>();
							for (int i = 0; i < img_path.length; i++) {
								ImageView imageView = new ImageView(ExchangeDetailActivity.this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								MyApplication.getInstance().mImageLoader.display(imageView, img_path[i], false);
								adsLists.add(imageView);
							}
							exchange_detail_viewpager.setAdapter(new AdvertisementAdapter(adsLists));
							// details is compared as text with {} to detect an empty object;
							// otherwise its description HTML is rendered in the WebView.
							if (!"{}".equals(data.getString("details"))) {
								String description = data.getJSONObject("details").getString("description");
								exchange_detail_web.loadDataWithBaseURL("about:blank", description, "text/html", "utf-8", null);
							}
							JSONArray array = data.getJSONArray("subGoodsList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject subgoodsjson = array.getJSONObject(i);
								SubGoodModel subgoods = new SubGoodModel();
								subgoods.subGoodsId = subgoodsjson.getString("subGoodsId");
								subgoods.mainGoodsId = subgoodsjson.getString("mainGoodsId");
								subgoods.scoreGoId = subgoodsjson.getString("scoreGoId");
								subgoods.promotCredit = subgoodsjson.getInt("promotCredit");
								subgoods.url = subgoodsjson.getString("url");
								// A variant with an empty url takes the product thumbnail instead.
								if ("".equals(subgoods.url)) {
									subgoods.url = thumb;
								}
								subgoods.attrValue = subgoodsjson.getString("attrValue");
								subgoods.amount = subgoodsjson.getInt("amount");
								subGoodModelList.add(subgoods);
							}
							setGuige();
						} catch (Exception e) {
							ToastUtil.mackToastSHORT("数据解析异常", ExchangeDetailActivity.this);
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
	 * 规格按钮，tag为下标，选中的为红框
	 */
	private void setGuige() {
		for (int j = 0; j < subGoodModelList.size(); j++) {
			TextView guigetext = new TextView(this);
			// The index is stored as a string tag and parsed back on click: the third button
			// carries "2" and selects subGoodModelList.get(2).
			guigetext.setTag(j + "");
			guigetext.setText(subGoodModelList.get(j).attrValue);
			guigetext.setPadding(12, 3, 12, 3);
			guigetext.setTextSize(14);
			guigetext.setGravity(Gravity.CENTER);
			guigetext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectGuige(Integer.valueOf(v.getTag().toString()));
				}
			});
			exchange_detail_guige.addView(guigetext);
			guigeTextList.add(guigetext);
		}
		// With no variants nothing is selected and model stays null, so the add and submit buttons
		// both report insufficient stock.
		if (!subGoodModelList.isEmpty()) {
			selectGuige(0);
		}
	}

	private void selectGuige(int index) {
		// Replacing the score and stock text and resetting the quantity to 1 means a count chosen
		// for one variant never carries over to a variant with less stock.
		model = subGoodModelList.get(index);
		exchange_detail_score.setText("积分" + model.promotCredit);
		exchange_detail_count.setText("库存" + model.amount + "件");
		goodsNum = 1;
		exchange_detail_num.setText("1");
		// Repaints every button so only the chosen index shows the red frame and highlight color.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_detail_del:
			// The quantity never drops below 1; at 1 the tap only shows a toast.
			if (goodsNum == 1) {
				ToastUtil.mackToastSHORT("已经是最少数量", this);
			} else {
				goodsNum--;
				exchange_detail_num.setText(goodsNum + "");
			}
			break;
		case R.id.exchange_detail_add:
			// 上限为所选规格的库存
			if (model == null || goodsNum + 1 > model.amount) {
				ToastUtil.mackToastSHORT("库存不足", this);
			} else {
				// For example, with amount 3 the taps go 1, 2, 3, and the fourth shows the stock
				// toast.
				goodsNum++;
				exchange_detail_num.setText(goodsNum + "");
			}
			break;
		case R.id.exchange_detail_submit:
			if (judeLogin()) {
				// Checked again here because a variant with amount 0 still shows quantity 1.
				if (model == null || model.amount == 0) {
					ToastUtil.mackToastSHORT("库存不足", this);
				} else {
					Intent intent = new Intent(this, SureExchangeScoreActivity.class);
					// The SubGoodModel is passed whole as an extra, so it must be Serializable or
					// Parcelable.
					intent.putExtra("bean", model);
					intent.putExtra("num", goodsNum);
					intent.putExtra("name", goodsName);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when USER_ID is saved. Otherwise it shows a dialog whose confirm button
	 * opens LoginActivity and returns false at once, so the caller does nothing more on that
	 * click.
	 */
	private boolean judeLogin() {
		boolean flag = false;
		if (SHPUtils.getParame(this, "USER_ID") == null) {
			MyDialog.getDialogAndshow(this, new MyDialog.DialogCallBack() {
				@Override
				public void dialogSure() {
					startActivity(new Intent(ExchangeDetailActivity.this, LoginActivity.class));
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
		// Pairs with the add in onCreate so the shared list does not keep a destroyed screen.
		CommonConfig.activityList.remove(this);
	}
}
