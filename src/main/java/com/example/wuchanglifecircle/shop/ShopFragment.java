/*
 * Shows a pull-to-refresh grid of mall goods, 12 per page, which three title tabs narrow down: a
 * two-level category popup, a sort popup and an attribute-tag popup. Each choice is kept as
 * fragment state: list_change_id holds category or attribute ids, and mall_title2's text holds the
 * sort. togetData reads that state for every goods request, so a choice takes effect only through
 * a later togetData call, usually with page reset to 1. Categories are fetched when the activity
 * is created; attribute options are refetched whenever a category is picked. Popups are built
 * lazily, then reused, and opening one dismisses the others.
 */
package com.example.wuchanglifecircle.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.MallTitle2Adapter;
import com.example.wuchanglifecircle.adapter.MallTitleLeftAdapter;
import com.example.wuchanglifecircle.adapter.MallTitleRightAdapter;
import com.example.wuchanglifecircle.adapter.ShopAdapter;
import com.example.wuchanglifecircle.bean.GoodsMode;
import com.example.wuchanglifecircle.bean.MallTitleDataModel;
import com.example.wuchanglifecircle.bean.MallTitleModel;
import com.example.wuchanglifecircle.bean.MallTitleModel2;
import com.example.wuchanglifecircle.bean.MallTitleModel3;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.search.SearchActivity;
import com.example.wuchanglifecircle.util.ConnectStatuUtil;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.DisplayUtil;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.view.PullToRefreshView;
import com.example.wuchanglifecircle.view.PullToRefreshView.OnFooterRefreshListener;
import com.example.wuchanglifecircle.view.PullToRefreshView.OnHeaderRefreshListener;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pull listeners, one shared click handler for tabs and popup backgrounds, and grid
 * item clicks, so the same instance is registered in initEvent and in the popup builders.
 */
public class ShopFragment extends Fragment implements OnHeaderRefreshListener,
		OnFooterRefreshListener, OnClickListener, OnItemClickListener {

	/**
	 * Holds the page most recently parsed during a load-more; its data is appended into mode1, and
	 * its size decides whether the page counter is rolled back.
	 */
	protected GoodsMode mode;
	/**
	 * The accumulated goods list that the grid shows and that item and add-to-shop clicks index by
	 * position; it is replaced on every first-page load and stays null until one succeeds.
	 */
	private GoodsMode mode1;
	private PullToRefreshView mPullToRefreshView;
	private GridView mall_list;
	private View view;

	private Activity activity;
	private Context context;
	/**
	 * Current page number sent as currentPage; it is advanced before a load-more and decremented
	 * again when that load fails or returns no goods.
	 */
	private int page = 1;
	private ShopAdapter shop_adapter;
	private RelativeLayout left_back_btn;
	private TextView mall_title1, mall_title2, mall_title3;

	private View popView1, popView2, popView3;

	// 两个list的适配器
	private MallTitleLeftAdapter mtla;
	private MallTitleRightAdapter mtra;
	/**
	 * Index of the category last chosen in the left list, which the right-list listener uses to
	 * find the matching children.
	 */
	private int click_num = 0;

	// title2 的list
	private String[] title2_msg = new String[] { "综合排序", "价格从低到高   ", "价格从高到低   ",
			"销量优先", "好评优先" };
	/**
	 * Built from title2_msg in onCreate, one unchecked model per label in the same order, so a row
	 * position in the sort popup indexes both; those labels, trailing spaces included, are also
	 * what togetData compares mall_title2's text against.
	 */
	private List<MallTitleModel2> mode_title2;
	private MallTitle2Adapter mt2adapter;

	private ListView life_title_left, life_title_right, life_title;
	private MallTitleModel3 mode_title3;
	private RelativeLayout life_title_context2;
	private LinearLayout life_title_context1, life_title_context3,
			life_title3_context;
	private ImageView search_btn;
	private MallTitleModel mode_title;
	private PopupWindow title1_pop, title2_pop, title3_pop;
	/**
	 * The chip views of the filter popup in creation order, so the index stored in each chip's tag
	 * finds its view again.
	 */
	private List<TextView> textviewList;
	/**
	 * Attribute value ids the user has toggled on; cleared whenever a category is picked or the
	 * filter tab is tapped, and joined with commas on confirm.
	 */
	private List<String> idList;
	private TextView life_title3_title;
	private ConnectUtil utils;
	/**
	 * Comma-separated classify ids sent as classifyIds; the empty string omits the parameter,
	 * otherwise it holds the chosen category id or the confirmed attribute ids, whichever was set
	 * last.
	 */
	private String list_change_id = "";
	/**
	 * Set to 0 when the category tab is tapped while ConnectStatuUtil.toJudgeConntion() returns
	 * true; the next tap then refetches categories, and that fetch opens the popup and sets this
	 * back to 1 only if the reply's status is 1.
	 */
	private int flag = 1;
	/**
	 * True when the last attribute fetch returned at least one group; while false, including
	 * before any category is chosen, the filter tab only shows a toast.
	 */
	private boolean title3_flag;
	private View show_pop_line;
	private ImageView searchRe;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Adapters and toasts use the application context, while inflation and intents use the
		// activity.
		context = activity.getApplicationContext();
		idList = new ArrayList<String>();
		utils = new ConnectUtil();
		textviewList = new ArrayList<TextView>();
		mode_title2 = new ArrayList<MallTitleModel2>();
		for (int i = 0; i < title2_msg.length; i++) {
			mode_title2.add(new MallTitleModel2(title2_msg[i], false));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shop, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before initEvent, which attaches listeners to the views it finds;
		// categories are then fetched so the first tap on the category tab can open the popup at
		// once.
		initView();
		initEvent();
		getMenuData();
	}

	/**
	 * Fetches the category tree into mode_title and inserts a placeholder at index 0 with an empty
	 * id and no children, which the left list treats as the show-all choice.
	 */
	public void getMenuData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"mall/app/classify/listClassify.do", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						Gson gson = new Gson();
						mode_title = gson.fromJson(result,
								MallTitleModel.class);
						MallTitleDataModel mode = new MallTitleDataModel();
						mode.name = "全部";
						mode.id = "";
						mode.children = new ArrayList<>();
						// Because the placeholder is prepended, server category i ends up at
						// position i + 1 of the left list, and position 0 never selects a
						// category.
						mode_title.data.add(0, mode);
						// show pop
						if (flag == 0) {
							if (mode_title.status == 1) {
								toshow();
								flag = 1;
							}
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						e.printStackTrace();
					}
				}, 1, "正为你获取数据");
	}

	/**
	 * Loads one page of goods using the current sort text and classify filter; isMore "ismore"
	 * appends to mode1, while any other value, null included, replaces mode1 with the reply.
	 */
	public void togetData(final String isMore, int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", "12");
		// The sort is read back from the tab's text: label 0 or any unmatched text sends no sort
		// fields, both price labels carry an order, and sales and rating send only sortName.
		if (title2_msg[1].equals(mall_title2.getText().toString())) {
			paramsMap.put("sortName", "price");
			paramsMap.put("sortOrder", "ASC");
		} else if (title2_msg[2].equals(mall_title2.getText().toString())) {
			paramsMap.put("sortName", "price");
			paramsMap.put("sortOrder", "DESC");
		} else if (title2_msg[3].equals(mall_title2.getText().toString())) {
			paramsMap.put("sortName", "orderCount");
		} else if (title2_msg[4].equals(mall_title2.getText().toString())) {
			paramsMap.put("sortName", "score");
		}
		// With list_change_id empty no classifyIds is sent, so only paging and sort fields reach
		// the server.
		if (!"".equals(list_change_id)) {
			paramsMap.put("classifyIds", list_change_id);
		}
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"mall/app/goods/getGoodsList.do", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						// Both completion calls are made because the same request serves header
						// and footer pulls.
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						Gson gson = new Gson();
						if (!"ismore".equals(isMore)) {
							mode1 = null;
							mode1 = gson.fromJson(result, GoodsMode.class);
						} else {
							mode = gson.fromJson(result, GoodsMode.class);
							mode1.data.addAll(mode.data);
						}

						// The adapter is created on the first successful reply and afterwards only
						// given new data, so setAdapter runs once.
						if (shop_adapter == null) {
							shop_adapter = new ShopAdapter(context,mode1.data);
							mall_list.setAdapter(shop_adapter);

							// The listener reads mode1 at click time, so after a refresh replaces
							// mode1 the button's position tag indexes the current list.
							shop_adapter.addMyShopClickListener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									int position = Integer.parseInt(v.getTag().toString());
									toAddMyShop(mode1.data.get(position).mainGoodsId);
								}
							};
						} else if (!"ismore".equals(isMore) || mode.data.size() != 0) {
							// 加载更多且没有新数据时不刷新列表
							shop_adapter.setData(mode1.data);
						} else {
							// Reached only on an append that brought zero goods; the counter goes
							// back so the next footer pull asks for the same page again.
							page--;
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						Log.i("bm","" + result);
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// Only a load-more advanced page beforehand, so only that case is rolled
						// back; a failed first-page load leaves mode1 as it was.
						if ("ismore".equals(isMore)) {
							page--;
						}
					}
				}, 0, "正为你获取数据");
	}

	/**
	 * Sends one goods id as mainGoodIds; a showMessage equal to the success text gets a fixed
	 * success toast, any other message is shown as returned, and a reply without showMessage is
	 * only logged.
	 */
	public void toAddMyShop(String mainGoodsId){
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("mainGoodIds",mainGoodsId);
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"mallStoreShopOnlineApp/addMainGoodsByMyOnlineShop.app", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							String msg = new JSONObject(result).getString("showMessage");
							if ("操作成功".equals(msg)){
								ToastUtil.mackToastLONG("添加到我的小店成功",context);
							}else {
								ToastUtil.mackToastLONG(msg,context);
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

	/**
	 * Fetches the attribute groups of one category into mode_title3 and records in title3_flag
	 * whether any exist; the filter tab builds its chips from this reply.
	 */
	public void getMenuData2(String classifyId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classifyId", classifyId);

		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"mall/app/classify/goodsClassifyAttribute.do", activity, paramsMap,
				new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						Gson gson = new Gson();
						mode_title3 = null;
						mode_title3 = gson.fromJson(result,
								MallTitleModel3.class);
						if (mode_title3.data.size() != 0) {
							title3_flag = true;
						} else {
							title3_flag = false;
						}
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						e.printStackTrace();
					}
				}, 0, "正为你获取数据");

	}

	/**
	 * mall_title2's starting text equals title2_msg[0], so requests made before any sort is chosen
	 * carry no sort fields.
	 */
	public void initView() {
		((TextView) view.findViewById(R.id.top_title)).setText("掌上商城");
		searchRe = (ImageView) view.findViewById(R.id.home_search);
		searchRe.setOnClickListener(this);
		searchRe.setVisibility(View.VISIBLE);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.goods_refresh_view);
		mall_list = (GridView) view.findViewById(R.id.mall_list);

		mall_title1 = (TextView) view.findViewById(R.id.mall_title1);
		mall_title2 = (TextView) view.findViewById(R.id.mall_title2);
		mall_title3 = (TextView) view.findViewById(R.id.mall_title3);
		mall_title1.setText("全部");
		mall_title2.setText("综合排序");
		mall_title3.setText("筛选");

		// All three popups drop down anchored to this view.
		show_pop_line = view.findViewById(R.id.show_pop_line);
	}

	public void initEvent() {
		mall_title1.setOnClickListener(this);
		mall_title2.setOnClickListener(this);
		mall_title3.setOnClickListener(this);
		mall_list.setOnItemClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Builds the two-list category popup on the first call and reopens it afterwards; it needs
	 * mode_title loaded, which toshow checks before calling.
	 */
	public void showPopwindow1() {
		if (popView1 == null) {
			popView1 = LayoutInflater.from(activity).inflate(
					R.layout.life_title_list1, null, false);
			life_title_left = (ListView) popView1
					.findViewById(R.id.life_title_left);
			life_title_right = (ListView) popView1
					.findViewById(R.id.life_title_right);
			life_title_context1 = (LinearLayout) popView1
					.findViewById(R.id.life_title_context1);
			life_title_context1.setOnClickListener(this);

			// The right list starts with the placeholder's empty children, so it is blank until a
			// category on the left is chosen.
			if (mtla == null) {
				mtla = new MallTitleLeftAdapter(context, mode_title.data);
				life_title_left.setAdapter(mtla);
			}

			if (mtra == null) {
				mtra = new MallTitleRightAdapter(context,
						mode_title.data.get(0).children);
				life_title_right.setAdapter(mtra);
			}

			mtla.onLeftClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a category drops any attribute ids toggled for the previous one.
					idList.clear();
					int position = Integer.parseInt(v.getTag().toString());
					// Non-zero position: only that category is marked checked, its children are
					// shown unchecked, its name goes on the tab, its id becomes the filter and
					// attribute options are refetched; the goods themselves are not reloaded here.
					if (position != 0) {
						click_num = position;
						for (int i = 0; i < mode_title.data.size(); i++) {
							mode_title.data.get(i).isCheck = false;
						}
						mode_title.data.get(position).isCheck = true;
						mtla.setData(mode_title.data);
						life_title_left.setAdapter(mtla);

						// A category whose children field is null clears the right list and shows
						// a toast, leaving the previous filter in place.
						if (mode_title.data.get(position).children != null) {
							mtra.setData(mode_title.data.get(position).children);
							for (int i = 0; i < mode_title.data.get(position).children
									.size(); i++) {
								mode_title.data.get(click_num).children.get(i).isCheck = false;
							}
							life_title_right.setAdapter(mtra);

							mall_title1
									.setText(mode_title.data.get(position).name);
							list_change_id = mode_title.data.get(position).id;
							getMenuData2(list_change_id);
						} else {
							life_title_right.setAdapter(null);
							ToastUtil.mackToastLONG("暂无数据", context);
						}

					} else {
						title1_pop.dismiss();
						page = 1;
						list_change_id = "";
						togetData(null, page);
						mall_title1.setText("全部");
					}

				}
			};

			mtra.onRightClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					idList.clear();
					// Each right row's tag is read as "position,name", so strs[0] indexes
					// click_num's children and strs[1] becomes the tab label.
					String[] strs = v.getTag().toString().split(",");
					mall_title1.setText(strs[1]);
					int position = Integer.parseInt(strs[0]);

					for (int i = 0; i < mode_title.data.get(click_num).children
							.size(); i++) {
						mode_title.data.get(click_num).children.get(i).isCheck = false;
					}

					mode_title.data.get(click_num).children.get(position).isCheck = true;
					mtra.setData(mode_title.data.get(click_num).children);
					life_title_right.setAdapter(mtra);
					// The child's id replaces the category id as the filter, then goods are
					// reloaded from page 1 and the child's attribute options are fetched.
					list_change_id = mode_title.data.get(click_num).children
							.get(position).id;
					page = 1;
					togetData(null, page);
					getMenuData2(list_change_id);
					title1_pop.dismiss();
				}
			};
		}

		// Created once around popView1; however the popup is closed, the dismiss listener returns
		// the tab to grey rgb(148, 148, 148) and mall_down, undoing the red set when it opened.
		if (title1_pop == null) {
			title1_pop = new PopupWindow(popView1);
			title1_pop.setFocusable(false);
			title1_pop.setOutsideTouchable(false);
			title1_pop.setBackgroundDrawable(new BitmapDrawable());
			title1_pop.setAnimationStyle(R.style.AnimBottom);
			title1_pop.setHeight(LayoutParams.MATCH_PARENT);
			title1_pop.setWidth(LayoutParams.MATCH_PARENT);
			title1_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
			title1_pop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					mall_title1.setTextColor(Color.rgb(148, 148, 148));
					mall_title1.setBackgroundResource(R.drawable.mall_down);
				}
			});
		}

		title1_pop.showAsDropDown(show_pop_line);
	}

	public void showPopwindow2() {
		if (popView2 == null) {
			popView2 = LayoutInflater.from(activity).inflate(
					R.layout.life_title_list2, null, false);
			life_title = (ListView) popView2.findViewById(R.id.life_title);
			life_title_context2 = (RelativeLayout) popView2
					.findViewById(R.id.life_title_context2);
			life_title_context2.setOnClickListener(this);

			RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) life_title.getLayoutParams();
			ll.width = CommonConfig.screenW;
			// Height is (size - 1) * 50 dp; with five labels that is 4 * 50 = 200 dp, converted to
			// pixels by DisplayUtil.dip2px.
			ll.height = DisplayUtil.dip2px(context,
					(mode_title2.size() - 1) * 50);
			life_title.setLayoutParams(ll);

			if (mt2adapter == null) {
				mt2adapter = new MallTitle2Adapter(context, mode_title2);
				life_title.setAdapter(mt2adapter);
			}

			mt2adapter.onItemsClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Exactly one sort row is left checked, and the tab text becomes the matching
					// label, which togetData then maps to sort fields.
					int position = Integer.parseInt(v.getTag().toString());

					for (int i = 0; i < mode_title2.size(); i++) {
						mode_title2.get(i).isCheck = false;
					}

					mode_title2.get(position).isCheck = true;
					mt2adapter.setData(mode_title2);
					life_title.setAdapter(mt2adapter);
					mall_title2.setText(title2_msg[position]);

					page = 1;
					togetData(null, page);
					title2_pop.dismiss();
				}
			};
		}

		if (title2_pop == null) {
			title2_pop = new PopupWindow();
			title2_pop.setContentView(popView2);
			title2_pop.setFocusable(false);
			title2_pop.setOutsideTouchable(false);
			title2_pop.setBackgroundDrawable(new BitmapDrawable());
			title2_pop.setAnimationStyle(R.style.AnimBottom);
			title2_pop.setHeight(LayoutParams.MATCH_PARENT);
			title2_pop.setWidth(LayoutParams.MATCH_PARENT);
			title2_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
			title2_pop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					mall_title2.setTextColor(Color.rgb(148, 148, 148));
					mall_title2.setBackgroundResource(R.drawable.mall_down);
				}
			});
		}

		title2_pop.showAsDropDown(show_pop_line);
	}

	@SuppressLint("InflateParams")
	public void showPopwindow3() {
		if (popView3 == null) {
			popView3 = LayoutInflater.from(activity).inflate(R.layout.life_title_list3, null, false);
			life_title3_title = (TextView) popView3.findViewById(R.id.life_title3_title);
			life_title3_context = (LinearLayout) popView3.findViewById(R.id.life_title3_context);
			life_title_context3 = (LinearLayout) popView3.findViewById(R.id.life_title_context3);
			life_title_context3.setOnClickListener(this);

			popView3.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StringBuffer bf = new StringBuffer();
					int size = idList.size();
					// With nothing toggled, confirm only closes the popup and leaves the current
					// filter and list unchanged.
					if (size != 0) {
						// Ids are joined with commas and no trailing comma: idList ["7", "9"]
						// gives "7,9".
						for (int i = 0; i < size; i++) {
							String id = idList.get(i);
							if (i == size - 1) {
								bf.append(id);
							} else {
								bf.append(id + ",");
							}
						}
						list_change_id = bf.toString();
						page = 1;
						togetData(null, page);
					}
					title3_pop.dismiss();
				}
			});
		}

		if (title3_pop == null) {
			title3_pop = new PopupWindow();
			title3_pop.setContentView(popView3);
			title3_pop.setFocusable(false);
			title3_pop.setOutsideTouchable(false);
			title3_pop.setBackgroundDrawable(new BitmapDrawable());
			title3_pop.setAnimationStyle(R.style.AnimBottom);
			title3_pop.setHeight(LayoutParams.MATCH_PARENT);
			title3_pop.setWidth(LayoutParams.MATCH_PARENT);
			title3_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
			title3_pop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					mall_title3.setTextColor(Color.rgb(148, 148, 148));
					mall_title3.setBackgroundResource(R.drawable.mall_down);
				}
			});
		}

		title3_pop.showAsDropDown(show_pop_line);
	}

	/**
	 * Toggles the category popup after closing the other two; if it was never built and categories
	 * have not arrived, only a toast is shown.
	 */
	private void toshow() {
		if (title2_pop != null && title2_pop.isShowing()) {
			title2_pop.dismiss();
		}
		if (title3_pop != null && title3_pop.isShowing()) {
			title3_pop.dismiss();
		}

		if (title1_pop == null) {
			if (mode_title == null) {
				ToastUtil.mackToastSHORT("暂无数据", activity);
				return;
			} else {
				mall_title1.setTextColor(Color.rgb(229, 78, 72));
				mall_title1.setBackgroundResource(R.drawable.mall_up);
				showPopwindow1();
			}
		} else if (title1_pop.isShowing()) {
			title1_pop.dismiss();
		} else {
			mall_title1.setTextColor(Color.rgb(229, 78, 72));
			mall_title1.setBackgroundResource(R.drawable.mall_up);
			title1_pop.showAsDropDown(show_pop_line);
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onClick(View v) {
		// Every tab, the search icon and the three popup background layouts route here, told apart
		// by view id.
		switch (v.getId()) {
			case R.id.home_search:
				Intent intent = new Intent(activity, SearchActivity.class);
				intent.putExtra("type", "shop");
				activity.startActivity(intent);
				break;
			case R.id.mall_title1:
				// On this branch flag becomes 0 and the method returns, so the next tap goes
				// through getMenuData before the popup can open.
				if (ConnectStatuUtil.toJudgeConntion()) {
					ToastUtil.mackToastLONG("请连接网络", context);
					flag = 0;
					return;
				}
				if (flag == 0) {
					getMenuData();
				} else {
					toshow();
				}
				break;
			case R.id.mall_title2:
				// The tab turns red before toggling; if this tap closes the popup, its dismiss
				// listener turns the tab grey again.
				mall_title2.setTextColor(Color.rgb(229, 78, 72));
				mall_title2.setBackgroundResource(R.drawable.mall_up);
				if (title1_pop != null && title1_pop.isShowing()) {
					title1_pop.dismiss();
				}
				if (title3_pop != null && title3_pop.isShowing()) {
					title3_pop.dismiss();
				}

				if (title2_pop == null) {
					showPopwindow2();
				} else if (title2_pop.isShowing()) {
					title2_pop.dismiss();
				} else {
					title2_pop.showAsDropDown(show_pop_line);
				}
				break;
			case R.id.mall_title3:
				// Selections are cleared on each tap because the chips below are rebuilt
				// unselected.
				idList.clear();
				if (title1_pop != null && title1_pop.isShowing()) {
					title1_pop.dismiss();
				}
				if (title2_pop != null && title2_pop.isShowing()) {
					title2_pop.dismiss();
				}

				// The return also keeps the chip code below from reading mode_title3 when no
				// options were loaded.
				if (!title3_flag) {
					ToastUtil.mackToastSHORT("暂无筛选条件", context);
					return;
				} else {
					mall_title3.setTextColor(Color.rgb(229, 78, 72));
					mall_title3.setBackgroundResource(R.drawable.mall_up);
					// The popup is created before the chips are built, since life_title3_title and
					// life_title3_context exist only once popView3 is inflated.
					if (title3_pop == null) {
						showPopwindow3();
					} else if (title3_pop.isShowing()) {
						title3_pop.dismiss();
					} else {
						title3_pop.showAsDropDown(show_pop_line);
					}

					// Only the first attribute group is shown: its tagName becomes the heading and
					// each of its values becomes one chip.
					if (mode_title3.data.size() != 0) {
						life_title3_title.setText(mode_title3.data.get(0).tagName);
						life_title3_context.removeAllViews();

						textviewList.clear();
						for (int i = 0; i < mode_title3.data.get(0).attrValues.size(); i++) {
							final TextView tag_img = new TextView(activity);
							tag_img.setTextSize(15);
							// Padding is 2 dp converted to pixels, plus 10 px sideways and 3 px
							// vertically; each chip also gets a 15 dp right margin.
							int padding = DisplayUtil.dip2px(activity, 2);
							tag_img.setPadding(padding + 10, padding + 3,
									padding + 10, padding + 3);
							tag_img.setBackgroundResource(R.drawable.greed_kuang);

							tag_img.setText(mode_title3.data.get(0).attrValues
									.get(i).attrValue);
							tag_img.setGravity(Gravity.CENTER_HORIZONTAL);
							tag_img.setTextColor(getResources().getColor(
									R.color.black_text));
							tag_img.setTextSize(14);

							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							int right = DisplayUtil.dip2px(activity, 15);
							layoutParams.setMargins(0, 0, right, 0);
							tag_img.setLayoutParams(layoutParams);

							String attrValueId = mode_title3.data.get(0).attrValues
									.get(i).attrValueId;
							// The tag "i,attrValueId" lets the click handler find the chip in
							// textviewList by i and toggle its id in idList.
							tag_img.setTag(i + "," + attrValueId);
							textviewList.add(tag_img);

							tag_img.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String[] strs = v.getTag().toString()
											.split(",");
									boolean ischeck = false;
									int k = 0;
									// Linear search for the chip's id; k keeps the match's index
									// so the removal below can use it.
									for (int j = 0; j < idList.size(); j++) {
										String AV_id = idList.get(j);
										if (strs[1].equals(AV_id)) {
											k = j;
											ischeck = true;
											break;
										}
									}

									// If the id is absent it is added and the chip is painted
									// selected; if present it is removed and the unselected look
									// is restored.
									if (!ischeck) {
										idList.add(strs[1]);
										final TextView text = textviewList.get(Integer
												.valueOf(strs[0]));
										text.setBackgroundResource(R.drawable.red_circle_bg);
										text.setTextColor(getResources().getColor(
												R.color.really_white));
									} else {
										idList.remove(k);
										final TextView text = textviewList.get(Integer
												.valueOf(strs[0]));
										text.setBackgroundResource(R.drawable.greed_kuang);
										text.setTextColor(getResources().getColor(
												R.color.deep_black));
									}
								}
							});
							life_title3_context.addView(tag_img);
						}
					}
					break;
				}

			// A tap on a popup's background layout closes that popup, and its dismiss listener
			// then restores the tab's look.
			case R.id.life_title_context1:
				title1_pop.dismiss();
				break;
			case R.id.life_title_context2:
				title2_pop.dismiss();
				break;
			case R.id.life_title_context3:
				title3_pop.dismiss();
				break;
		}
	}

	/**
	 * A header pull always reloads page 1 with the current sort and filter, replacing mode1.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		togetData(null, page);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Without a first page there is nothing to append to, so the pull loads page 1 instead.
		if (mode1 == null) {
			onHeaderRefresh(view);
			return;
		}
		// The page is advanced before the request and put back if it fails or brings no goods;
		// pageSize is 12, so currentPage 3 asks for the third block of 12.
		page += 1;
		togetData("ismore", page);
	}

	/**
	 * The clicked grid position indexes mode1's list, and that goods entry's mainGoodsId is passed
	 * to ShopDetail as goods_id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, ShopDetail.class);
		intent.putExtra("goods_id", mode1.data.get(position).mainGoodsId);
		startActivity(intent);
	}
}
