/*
 * Shows a paged grid of mall goods under three filter tabs (category, sort order and attribute
 * filter), each opening a drop-down PopupWindow below a divider view. Every goods request goes
 * through togetData, which builds its parameters from shared state: the current page, the sort
 * tab's text and the ids in list_change_id. The popups change that state and then ask for page 1.
 * Choosing a category also fetches that category's attributes, which set title3_flag and feed the
 * filter chips. Pull-down reloads page 1, and pull-up appends the next page to mode1, which backs
 * the grid, its item clicks and its add-to-shop buttons.
 */
package com.example.wuchanglifecircle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.example.wuchanglifecircle.util.ConnectUtil.CallBack;
import com.example.wuchanglifecircle.util.DisplayUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.view.PullToRefreshView;
import com.example.wuchanglifecircle.view.PullToRefreshView.OnFooterRefreshListener;
import com.example.wuchanglifecircle.view.PullToRefreshView.OnHeaderRefreshListener;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 商场活动的Activity
 */
public class OnlineShopActivity extends Activity implements
		OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener,
		OnItemClickListener {
	private RelativeLayout left_back_btn;
	/**
	 * Holds only the most recently appended page, so an empty page can be detected before it is
	 * merged into mode1.
	 */
	protected GoodsMode mode;
	private PullToRefreshView mPullToRefreshView;
	private ShopAdapter shop_adapter;
	private Activity activity;
	private Context context;
	private GridView mall_list;
	private MallTitleModel mode_title;
	private MallTitleLeftAdapter mtla;
	private MallTitleRightAdapter mtra;
	/**
	 * Accumulated goods for every page loaded so far; grid positions and add-to-shop button tags
	 * index into its data list.
	 */
	private GoodsMode mode1;
	private LayoutInflater mInflater;
	/**
	 * One-based page number last requested; raised for load-more and reset to 1 whenever a filter,
	 * sort or pull-down changes the list.
	 */
	private int page = 1;
	/**
	 * Index of the last non-zero category picked in the left list; right-list clicks use it to
	 * find that category's children.
	 */
	private int click_num = 0;
	private TextView mall_title1;
	private TextView mall_title2;
	private TextView mall_title3;
	private PopupWindow title1_pop;
	private PopupWindow title2_pop;
	private PopupWindow title3_pop;
	private ListView life_title_left;
	private ListView life_title_right;
	private LinearLayout life_title_context1;
	private RelativeLayout life_title_context2;
	private LinearLayout life_title_context3;
	private ListView life_title;
	private View popView1;
	private View popView2;
	private View popView3;
	private View show_pop_line;
	private List<MallTitleModel2> mode_title2;
	private MallTitle2Adapter mt2adapter;
	/**
	 * Row positions in the sort popup index this array, and togetData compares the sort tab's text
	 * against these exact strings, including the trailing spaces, to choose sort parameters.
	 */
	private String[] title2_msg = { "综合排序", "价格从低到高   ", "价格从高到低   ",
			"销量优先", "好评优先" };
	/**
	 * An empty value sends no classifyIds. Otherwise it holds either one category id or the
	 * comma-joined attribute value ids from the filter popup, whichever was set last.
	 */
	private String list_change_id = "";
	/**
	 * Attribute value ids currently chosen in the filter popup. Category clicks and each tap on
	 * the filter tab clear it.
	 */
	private List<String> idList;
	/**
	 * Filter chips in creation order; each chip's tag carries its index here.
	 */
	private List<TextView> textviewList;
	private TextView life_title3_title;
	private LinearLayout life_title3_context;
	private MallTitleModel3 mode_title3;
	private ConnectUtil utils;
	/**
	 * True only when the last attribute fetch returned at least one attribute group; the filter
	 * tab refuses to open otherwise.
	 */
	private boolean title3_flag;
	private ImageView searchRe;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineshop);
		InitTopView.initTop("掌上商场", this);
		activity = this;
		context = this.activity.getApplicationContext();
		idList = new ArrayList<String>();
		utils = new ConnectUtil();
		textviewList = new ArrayList<TextView>();
		// One unchecked model per sort label, in the same order, so adapter positions line up with
		// title2_msg.
		mode_title2=new ArrayList<MallTitleModel2>();
		for (int i = 0; i < title2_msg.length; i++) {
			mode_title2.add(new MallTitleModel2(title2_msg[i], false));
		}
		// initView must come first because togetData reads mall_title2's text. flag is still 1
		// here, so getMenuData's callback only stores the menu and does not open the popup.
		initView();
		initEvent();
		getMenuData();
		togetData(null, page);

	}
	/**
	 * 0 means the category tab was tapped while offline. The next tap refetches the menu, and the
	 * success callback then opens the popup and sets this back to 1.
	 */
	private int flag=1;
	public void getMenuData()
	{
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		utils.toConntectServer(HttpMethod.POST, "mall/app/classify/listClassify.do", activity, paramsMap, new CallBack() {
			
			@Override
			public void onSuccessCallBack(String result) {
				Gson gson=new Gson();
				// The server's category list is prepended with a synthetic "全部" entry, with id ""
				// and no children, so left-list position 0 always means no category filter.
				mode_title=gson.fromJson(result, MallTitleModel.class);
				MallTitleDataModel mode=new MallTitleDataModel();
				mode.name="全部";
				mode.id="";
				mode.children=new ArrayList<>();
				mode_title.data.add(0,mode);
				// The popup opens from here only after an offline tap set flag to 0, and only when
				// the response status is 1.
				if(flag==0&&mode_title.status==1)
				{
					toshow();
					flag=1;
				}
			}
			
			@Override
			public void onFailureCallBack(HttpException e, String result) {
				// flag is left unchanged, so after an offline tap the next tap on the category tab
				// fetches again.
				e.printStackTrace();
			}
		}, 1, "正为你获取数据");
	}

	/**
	 * isMore equal to "ismore" appends the page to mode1; any other value, including null,
	 * replaces it.
	 */
	public void togetData(final String isMore, int currentPage) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("currentPage", currentPage + "");
		paramsMap.put("pageSize", "12");
		// The sort is chosen by matching the tab's text. For example, picking row 2 sets the text
		// to title2_msg[2], which sends sortName price and sortOrder DESC. Row 0 or any unmatched
		// text sends no sort parameters.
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
		if (!"".equals(list_change_id)) {
			paramsMap.put("classifyIds", list_change_id);
		}
		utils.toConntectServer(HttpMethod.POST, "mall/app/goods/getGoodsList.do", activity, paramsMap, new CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						// Both completion calls are made so that whichever gesture started the
						// load stops its indicator.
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
						// The first success creates the adapter from mode1's list; later successes
						// hand it the merged or replaced list.
						if (shop_adapter == null) {
							shop_adapter = new ShopAdapter(context, mode1.data);
						} else {
							// An empty appended page returns before rebinding. mode1 is unchanged,
							// because adding an empty list adds nothing.
							if ("ismore".equals(isMore)&& mode.data.size() == 0) {
								return;
							}
							shop_adapter.setData(mode1.data);
						}
						/**
						 * 添加到我的小店点击事件
						 */
						shop_adapter.addMyShopClickListener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each button's tag holds its position in mode1.data and is read
								// at click time, so items from appended pages resolve correctly.
								int position = Integer.parseInt(v.getTag().toString());
								toAddMyShop(mode1.data.get(position).mainGoodsId);
							}
						};
						// The adapter is set again on every success, which refreshes the grid with
						// the current data.
						mall_list.setAdapter(shop_adapter);
					}
					@Override
					public void onFailureCallBack(HttpException e, String result) {
						Log.i("bm", "" + result);
						mPullToRefreshView.onFooterRefreshComplete();
						mPullToRefreshView.onHeaderRefreshComplete();
						// a failed load-more leaves the page where it was
						if ("ismore".equals(isMore)) {
							page--;
						}
					}
				}, 1, "正为你获取数据");
	}
	/**
	 * 添加到我的小店
	 * @param mainGoodsId
	 */
	public void toAddMyShop(final String mainGoodsId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mainGoodIds", mainGoodsId);
		utils.toConntectServer(HttpMethod.POST, "mallStoreShopOnlineApp/addMainGoodsByMyOnlineShop.app", activity, paramsMap, new CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						try {
							// Success is reported only when showMessage equals "操作成功"; any other
							// message is shown as the server sent it. A body without showMessage
							// throws JSONException, which is printed and produces no toast.
							String msg = new JSONObject(result).getString("showMessage");
							if ("操作成功".equals(msg)) {
								ToastUtil.mackToastLONG("添加到我的小店成功",context);
							} else {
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
	 * 获取第三个标题数据
	 */
	public void getMenuData2(String classifyId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("classifyId", classifyId);
		utils.toConntectServer(HttpMethod.POST, "mall/app/classify/goodsClassifyAttribute.do", activity, paramsMap, new CallBack() {
			
			@Override
			public void onSuccessCallBack(String result) {
				Gson gson=new Gson();
				mode_title3=null;
				mode_title3=gson.fromJson(result, MallTitleModel3.class);
				// This result decides whether the filter tab can open. A failure keeps the
				// previous mode_title3 and title3_flag.
				if(mode_title3.data.size()!=0)
				{
					title3_flag=true;
				}else{
					title3_flag=false;
				}
			}
			
			@Override
			public void onFailureCallBack(HttpException e, String result) {
				e.printStackTrace();
			}
		}, 0, "正为你获取数据");
		
		
	}
	/**
	 * 初始化各个控件
	 */
	public void initView() {
		((TextView) findViewById(R.id.top_title)).setText("掌上商城");
		searchRe = (ImageView) findViewById(R.id.search_btn);
		searchRe.setOnClickListener(this);
		searchRe.setVisibility(View.VISIBLE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_refresh_view);
		mall_list = (GridView) findViewById(R.id.mall_list);
		mall_title1 = (TextView) findViewById(R.id.mall_title1);
		mall_title2 = (TextView) findViewById(R.id.mall_title2);
		mall_title3 = (TextView) findViewById(R.id.mall_title3);
		// "综合排序" equals title2_msg[0], so the first load sends no sort parameters.
		mall_title1.setText("全部");
		mall_title2.setText("综合排序");
		mall_title3.setText("筛选");
		show_pop_line = findViewById(R.id.show_pop_line);

	}

	/**
	 * 初始化各个事件监听器
	 */
	public void initEvent() {
		mall_title1.setOnClickListener(this);
		mall_title2.setOnClickListener(this);
		mall_title3.setOnClickListener(this);
		mall_list.setOnItemClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * 第一个类型选择框的Popwindow
	 */
	public void showPopwindow1() {
		// The view and its listeners are built once; later calls only show the existing window.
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
			if (mtla == null) {
				// Both adapters work on objects from mode_title.data, so isCheck flags set here
				// are what the lists draw.
				mtla = new MallTitleLeftAdapter(context, mode_title.data);
				life_title_left.setAdapter(mtla);
			}
			if (mtra == null) {
				// The right list starts with the children of index 0, which is the empty list
				// added for "全部".
				mtra = new MallTitleRightAdapter(context,
						mode_title.data.get(0).children);
				life_title_right.setAdapter(mtra);
			}
			mtla.onLeftClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					idList.clear();
					// The row's tag holds its position in mode_title.data.
					int position = Integer.parseInt(v.getTag().toString());
					if (position != 0) {
						click_num = position;
						for (int i = 0; i < mode_title.data.size(); i++) {
							mode_title.data.get(i).isCheck = false;
						}
						mode_title.data.get(position).isCheck = true;
						mtla.setData(mode_title.data);
						life_title_left.setAdapter(mtla);
						// Picking a parent category does not reload goods. It fills the right
						// list, resets the child checks, stores the category id and fetches its
						// attributes, so the id applies on the next sort, refresh or child pick.
						if (mode_title.data.get(position).children != null) {
							mtra.setData(mode_title.data.get(position).children);
							for (int i = 0; i < mode_title.data.get(position).children
									.size(); i++) {
								mode_title.data.get(click_num).children.get(i).isCheck = false;
							}
							life_title_right.setAdapter(mtra);
							mall_title1.setText(mode_title.data.get(position).name);
							list_change_id = mode_title.data.get(position).id;
							getMenuData2(list_change_id);
						} else {
							life_title_right.setAdapter(null);
							ToastUtil.mackToastLONG("暂无数据",context);
						}
						return;
					} else {
						// Position 0 ("全部") clears the category filter, reloads page 1 and closes
						// the popup.
						title1_pop.dismiss();
						page = 1;
						list_change_id = "";
						togetData(null, page);
						mall_title1.setText("全部");
						return;
					}

				}
			};
			mtra.onRightClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					idList.clear();
					// The tag is "position,name". For example, "3,X" selects child row 3 and shows
					// X on the tab.
					String[] strs = v.getTag().toString().split(",");
					mall_title1.setText(strs[1]);
					int position = Integer.parseInt(strs[0]);
					// click_num from the last left-list choice decides which category's children
					// are being edited.
					for (int i = 0; i < mode_title.data.get(click_num).children
							.size(); i++) {
						mode_title.data.get(click_num).children.get(i).isCheck = false;
					}
					mode_title.data.get(click_num).children.get(position).isCheck = true;
					mtra.setData(mode_title.data.get(click_num).children);
					life_title_right.setAdapter(mtra);
					// The child's id replaces list_change_id, so goods and attributes are both
					// reloaded for that child.
					list_change_id = mode_title.data.get(click_num).children.get(position).id;
					page = 1;
					togetData(null, page);
					getMenuData2(list_change_id);
					title1_pop.dismiss();
				}
			};
		}
		if (title1_pop == null) {
			title1_pop = new PopupWindow(popView1);
			// The window is neither focusable nor outside-touchable. Taps on the dimmed container
			// inside it reach onClick, which dismisses it.
			title1_pop.setFocusable(false);
			title1_pop.setOutsideTouchable(false);
			title1_pop.setBackgroundDrawable(new BitmapDrawable());
			title1_pop.setAnimationStyle(R.style.AnimBottom);
			title1_pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			title1_pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// This replaces the empty BitmapDrawable set just above with a translucent black
			// (alpha 0x55) backdrop.
			title1_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
			title1_pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// On dismiss the tab goes back to grey text and the down-arrow background that
					// the open state replaced.
					mall_title1.setTextColor(Color.rgb(148, 148, 148));
					mall_title1.setBackgroundResource(R.drawable.mall_down);
				}
			});
		}
		title1_pop.showAsDropDown(show_pop_line);
	}

	/**
	 * 第二个价格排序的PopWindow
	 */
	public void showPopwindow2() {
		if (popView2==null) {
			popView2 = LayoutInflater.from(activity).inflate(R.layout.life_title_list2, null, false);
			life_title = (ListView) popView2.findViewById(R.id.life_title);
			life_title_context2 = (RelativeLayout) popView2.findViewById(R.id.life_title_context2);
			life_title_context2.setOnClickListener(this);
			// The list is sized in code to the screen width and 50dp per row minus one. With five
			// labels this gives 50*(5-1)=200dp.
			RelativeLayout.LayoutParams ll=(RelativeLayout.LayoutParams) life_title.getLayoutParams();
			ll.width=CommonConfig.screenW;
			ll.height=DisplayUtil.dip2px(context, 50*(mode_title2.size()-1));
			life_title.setLayoutParams(ll);
			if (mt2adapter==null) {
				mt2adapter = new MallTitle2Adapter(context,mode_title2);
				life_title.setAdapter(mt2adapter);
			}
			mt2adapter.onItemsClickListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Single selection: every row is unchecked, then the tapped one is checked.
					// The tab text is set to that label so togetData can map it to sort
					// parameters.
					int position=Integer.parseInt(v.getTag().toString());
					for (int i = 0; i < mode_title2.size(); i++) {
						mode_title2.get(i).isCheck=false;
					}
					mode_title2.get(position).isCheck=true;
					mt2adapter.setData(mode_title2);
					life_title.setAdapter(mt2adapter);
					mall_title2.setText(title2_msg[position]);
					page = 1;
					togetData(null, page);
					title2_pop.dismiss();
				}
			};
		}
		if (title2_pop==null) {
			title2_pop = new PopupWindow();
			title2_pop.setContentView(popView2);
			title2_pop.setFocusable(false);
			title2_pop.setOutsideTouchable(false);
			title2_pop.setBackgroundDrawable(new BitmapDrawable());
			title2_pop.setAnimationStyle(R.style.AnimBottom);
			title2_pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			title2_pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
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

	/**
	 * 第三个筛选的Popwindow
	 */
	public void showPopwindow3() {
		if (popView3 == null) {
			popView3 = LayoutInflater.from(activity).inflate(
					R.layout.life_title_list3, null, false);
			life_title3_title = (TextView) popView3
					.findViewById(R.id.life_title3_title);
			life_title3_context = (LinearLayout) popView3
					.findViewById(R.id.life_title3_context);
			life_title_context3 = (LinearLayout) popView3
					.findViewById(R.id.life_title_context3);
			life_title_context3.setOnClickListener(this);
			popView3.findViewById(R.id.sure).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The chosen ids are joined with commas. For example, idList ["7","9"]
							// gives "7,9".
							StringBuffer bf = new StringBuffer();
							int size = idList.size();
							// With nothing chosen, the previous filter and list stay as they are;
							// the popup still closes.
							if (size != 0) {
								for (int i = 0; i < size; i++) {
									String id = idList.get(i);
									if (i == size - 1) {
										bf.append(id);
									} else {
										bf.append(id + ",");
									}
								}
								// The attribute ids replace whatever category id list_change_id
								// held.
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
			title3_pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			title3_pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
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
	 * 点击事件回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			Intent intent=new Intent(activity,SearchActivity.class);
			intent.putExtra("type", "shop");
			activity.startActivity(intent);
			break;
		case R.id.mall_title1:
			// When this check returns true, a connect-network toast is shown and flag becomes 0,
			// so the next tap refetches the menu.
			if (ConnectStatuUtil.toJudgeConntion()) {
				ToastUtil.mackToastLONG("请连接网络",context);
				flag=0;
				return;
			}
			if (flag==0) {
				getMenuData();
			}else{
				toshow();
			}
			break;
		case R.id.mall_title2:
			// The tab is highlighted before the toggle; dismissing later restores it through the
			// dismiss listener.
			mall_title2.setTextColor(Color.rgb(229, 78, 72));
			mall_title2.setBackgroundResource(R.drawable.mall_up);
			if (title1_pop != null && title1_pop.isShowing()) {
				title1_pop.dismiss();
			}
			if (title3_pop != null && title3_pop.isShowing()) {
				title3_pop.dismiss();
			}
			// The first tap builds and shows the popup; later taps toggle it.
			if (title2_pop == null) {
				showPopwindow2();
			} else {
				if (title2_pop.isShowing()) {
					title2_pop.dismiss();
				} else {
					title2_pop.showAsDropDown(show_pop_line);
				}
			}
			break;
		case R.id.mall_title3:
			// Selections are cleared on every tap, and the chips are rebuilt below, so each
			// opening starts with nothing chosen.
			idList.clear();
			if (title1_pop != null && title1_pop.isShowing()) {
				title1_pop.dismiss();
			}
			if (title2_pop != null && title2_pop.isShowing()) {
				title2_pop.dismiss();
			}
			// Without attributes for the current category, a toast is shown and nothing opens; the
			// other two popups have already been closed.
			if (!title3_flag) {
				ToastUtil.mackToastSHORT("暂无筛选条件",context);
				return;
			}
			mall_title3.setTextColor(Color.rgb(229, 78, 72));
			mall_title3.setBackgroundResource(R.drawable.mall_up);
			if (title3_pop == null) {
				showPopwindow3();
			} else {
				if (title3_pop.isShowing()) {
					title3_pop.dismiss();
				} else {
					title3_pop.showAsDropDown(show_pop_line);
				}
			}
			// Only the first attribute group is shown: its tagName as the heading and its values
			// as chips.
			if (mode_title3.data.size()!=0) {
				life_title3_title.setText(mode_title3.data.get(0).tagName);
				life_title3_context.removeAllViews();
				textviewList.clear();
				for (int i = 0; i < mode_title3.data.get(0).attrValues.size(); i++) {
					final TextView tag_img = new TextView(activity);
					tag_img.setTextSize(15);
					int padding = DisplayUtil.dip2px(activity, 2);
					tag_img.setPadding(padding + 10, padding + 3, padding + 10,padding + 3);
					tag_img.setBackgroundResource(R.drawable.greed_kuang);
					tag_img.setText(mode_title3.data.get(0).attrValues.get(i).attrValue);
					tag_img.setGravity(Gravity.CENTER_HORIZONTAL);
					tag_img.setTextColor(getResources().getColor(R.color.black_text));
					tag_img.setTextSize(14);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					int right = DisplayUtil.dip2px(activity, 15);
					layoutParams.setMargins(0, 0, right, 0);
					tag_img.setLayoutParams(layoutParams);
					String attrValueId = mode_title3.data.get(0).attrValues.get(i).attrValueId;
					
					// The tag "i,attrValueId" lets the click handler find this chip in
					// textviewList and its id for idList.
					tag_img.setTag(i + "," + attrValueId);
					textviewList.add(tag_img);
					tag_img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int k = 0;
							String[] strs = v.getTag().toString().split(",");
							boolean ischeck = false;
							// A linear search finds whether this id is already chosen and, if so,
							// at what index k.
							for (int j = 0; j < idList.size(); j++) {
								String aV_id = idList.get(j);
								if (strs[1].equals(aV_id)) {
									ischeck = true;
									k = j;
									break;
								}
							}
							// A first tap adds the id and highlights the chip; a second tap
							// removes the id and restores the chip's plain look.
							if (!ischeck) {
								idList.add(strs[1]);
								TextView text = textviewList.get(Integer.valueOf(strs[0]));
								text.setBackgroundResource(R.drawable.red_circle_bg);
								text.setTextColor(getResources().getColor(R.color.really_white));
							} else {
								idList.remove(k);
								TextView text = textviewList.get(Integer.valueOf(strs[0]));
								text.setBackgroundResource(R.drawable.greed_kuang);
								text.setTextColor(getResources().getColor(R.color.deep_black));
							}
						}
					});
					life_title3_context.addView(tag_img);
				}
			}
			break;
		// Each popup's dimmed container closes that popup when tapped.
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
	 * Opens or toggles the category popup, first closing the other two.
	 */
	private void toshow()
	{
		if (title2_pop != null && title2_pop.isShowing()) {
			title2_pop.dismiss();
		}
		if (title3_pop != null && title3_pop.isShowing()) {
			title3_pop.dismiss();
		}
		if (title1_pop==null) {
			// mode_title stays null until a menu request has succeeded, so there is nothing to
			// list yet.
			if (mode_title==null) {
				ToastUtil.mackToastSHORT("暂无数据", activity);
			}else{
				mall_title1.setTextColor(Color.rgb(229, 78, 72));
				mall_title1.setBackgroundResource(R.drawable.mall_up);
				showPopwindow1();
			}
		}else{
			if (title1_pop.isShowing()) {
				title1_pop.dismiss();
			} else {
				mall_title1.setTextColor(Color.rgb(229, 78, 72));
				mall_title1.setBackgroundResource(R.drawable.mall_up);
				title1_pop.showAsDropDown(show_pop_line);
			}
		}
	}
	

	/**
	 * 下拉刷新事件回调
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to page 1 with a null isMore replaces mode1 rather than appending to it.
		this.page = 1;
		togetData(null, page);
	}

	/**
	 * 上拉刷新事件回调
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Without a first page there is nothing to append to, so the pull loads page 1 instead.
		if (mode1 == null) {
			onHeaderRefresh(view);
			return;
		}
		// The page is raised before the request and lowered again if it fails. After page 1, a
		// pull up asks for page 2 with pageSize 12, i.e. items 13 to 24.
		page++;
		togetData("ismore", page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(activity,ShopDetail.class);
		// The grid position indexes mode1.data, the list the adapter was last given, so it matches
		// the tapped cell.
		intent.putExtra("goods_id", mode1.data.get(position).mainGoodsId);
		startActivity(intent);
	}
}
