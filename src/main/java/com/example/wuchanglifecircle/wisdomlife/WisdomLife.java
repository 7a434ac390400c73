/*
 * Shows a screen with three filter tabs over a list and drops a popup under the tabs when one is
 * tapped. onCreate requests the classify menu, which is parsed into mode_title, then finds the
 * tabs and makes this activity their click handler. The first tab opens a two-column popup: the
 * left list holds categories, the right list shows the subcategories of the left choice, and
 * isCheck flags in mode_title mark the picks. The second and third tabs share one single-list
 * popup. Each popup and its view are built once and then reused.
 */
package com.example.wuchanglifecircle.wisdomlife;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.PullDownLeftAdapter;
import com.example.wuchanglifecircle.adapter.PullDownRightAdapter;
import com.example.wuchanglifecircle.bean.WisdomLifeModel;
import com.example.wuchanglifecircle.bean.WisdowLifeModelTitle;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.ConnectUtil;
import com.example.wuchanglifecircle.util.DisplayUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WisdomLife extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListView mall_list, life_title, life_title_left, life_title_right;
	private TextView mall_title1, mall_title2, mall_title3;
	private List<WisdomLifeModel> life_list;
	private PopupWindow title1_pop, title2_pop;
	private View show_pop_line, popView1, popView2;
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	/**
	 * click_num is the index of the left-list category in use, and the right-list listener updates
	 * that category's subcategories. viewId is the id of the tab, second or third, that last
	 * handled the shared popup; it starts at 0.
	 */
	private int click_num = 0, viewId;
	private PullDownLeftAdapter pdla;
	private PullDownRightAdapter pdra;
	private ConnectUtil utils;
	private LinearLayout life_title_context1;
	private RelativeLayout life_title_context2;
	/**
	 * Stays null until the request in getMenuData succeeds; showPopwindow1 reads it without a
	 * check, so onClick guards it.
	 */
	private WisdowLifeModelTitle mode_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulldown_activity);
		InitTopView.initTop("智慧生活", this);
		activity = this;
		context = activity.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		utils = new ConnectUtil();
		getMenuData();
		initView();
		initEvent();
	}
	//请求网络，获取头部数据
	public void getMenuData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		utils.toConntectServer(HttpRequest.HttpMethod.POST,
				"articleClassifyApp/queryAllArticleClassify.do", activity,
				paramsMap, new ConnectUtil.CallBack() {
					@Override
					public void onSuccessCallBack(String result) {
						Gson gson = new Gson();
						// mode_title is set only here; on failure it keeps its old value, so the
						// first tab may keep doing nothing.
						mode_title = gson.fromJson(result, WisdowLifeModelTitle.class);
					}

					@Override
					public void onFailureCallBack(HttpException e, String result) {
						e.printStackTrace();
					}
				}, 1, "正在获取数据。请稍后");
	}

	public void initView() {
		life_list = new ArrayList<WisdomLifeModel>();
		mall_list = (ListView) findViewById(R.id.mall_list);
		mall_title1 = (TextView) findViewById(R.id.mall_title1);
		mall_title2 = (TextView) findViewById(R.id.mall_title2);
		mall_title3 = (TextView) findViewById(R.id.mall_title3);
		mall_title1.setText("全部分类");
		mall_title2.setText("全城");
		mall_title3.setText("好评优先");
		show_pop_line = findViewById(R.id.show_pop_line);
	}

	public void initEvent() {
		mall_title1.setOnClickListener(this);
		mall_title2.setOnClickListener(this);
		mall_title3.setOnClickListener(this);
	}

	public void showPopwindow1() {
		// The view, lists, adapters and listeners are set up on the first call only.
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
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) life_title_left
					.getLayoutParams();
			// ll belongs to the left list and is applied to both lists, so each one is half the
			// screen wide (a 1080 px screen gives 540 px) and 320 dp high.
			ll.width = CommonConfig.screenW / 2;
			ll.height = DisplayUtil.dip2px(context, 320);
			life_title_left.setLayoutParams(ll);
			life_title_right.setLayoutParams(ll);
			life_title_left.setSelection(0);
			// The first category is checked by default, so mode_title.data must have at least one
			// entry or get(0) throws; click_num starts at 0 to match.
			mode_title.data.get(0).isCheck = true;
			if (pdla == null) {
				pdla = new PullDownLeftAdapter(context, mode_title.data);
				life_title_left.setAdapter(pdla);
			}
			if (pdra == null) {
				pdra = new PullDownRightAdapter(context,
						mode_title.data.get(0).articleClassifyList);
				life_title_right.setAdapter(pdra);
			}
			pdla.onLeftClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row's tag must hold its index as text, or Integer.parseInt throws.
					int position = (Integer.parseInt(v.getTag().toString()));
					click_num = position;
					// Every flag is cleared before one is set, so only one category is checked at
					// a time.
					for (int i = 0; i < mode_title.data.size(); i++) {
						mode_title.data.get(i).isCheck = false;
					}
					mode_title.data.get(position).isCheck = true;
					pdla.setData(mode_title.data);
					// Setting the adapter again makes the list rebuild its rows, so the new flags
					// show.
					life_title_left.setAdapter(pdla);
					// The right list switches to the chosen category's subcategories, which keep
					// their own flags from earlier picks.
					pdra.setData(mode_title.data.get(position).articleClassifyList);
					life_title_right.setAdapter(pdra);
				}
			};
			pdra.onRightClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer.parseInt(v.getTag().toString()));
					// Only the subcategories of the category at click_num are cleared and one of
					// them is checked.
					for (int i = 0; i < mode_title.data.get(click_num).articleClassifyList
							.size(); i++) {
						mode_title.data.get(click_num).articleClassifyList
								.get(i).isCheck = false;
					}
					mode_title.data.get(click_num).articleClassifyList
							.get(position).isCheck = true;
					pdra.setData(mode_title.data.get(click_num).articleClassifyList);
					life_title_right.setAdapter(pdra);
				}
			};
		}
		if (title1_pop == null) {
			title1_pop = new PopupWindow(popView1);
			// The popup is neither focusable nor closed by outside touches; it is dismissed
			// through onClick when its container life_title_context1 is tapped.
			title1_pop.setFocusable(false);
			title1_pop.setOutsideTouchable(false);
			title1_pop.setBackgroundDrawable(new BitmapDrawable());
			title1_pop.setAnimationStyle(R.style.AnimBottom);
			title1_pop.setHeight(LayoutParams.MATCH_PARENT);
			title1_pop.setWidth(LayoutParams.MATCH_PARENT);
			// This ColorDrawable replaces the BitmapDrawable set above and gives a
			// half-transparent black backdrop.
			title1_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
			// Any dismissal turns the first tab back to grey with the down arrow, undoing the
			// highlight that onClick sets.
			title1_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
			RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) life_title
					.getLayoutParams();
			ll.width = CommonConfig.screenW;
			ll.height = DisplayUtil.dip2px(context, 120);
			life_title.setLayoutParams(ll);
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
			// The second and third tabs share this popup, so closing it greys both of them.
			title2_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mall_title2.setTextColor(Color.rgb(148, 148, 148));
					mall_title2.setBackgroundResource(R.drawable.mall_down);
					mall_title3.setTextColor(Color.rgb(148, 148, 148));
					mall_title3.setBackgroundResource(R.drawable.mall_down);
				}
			});
		}
		title2_pop.showAsDropDown(show_pop_line);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.life_title_context1:
			// title1_pop exists at this point because the container gets this listener only inside
			// showPopwindow1.
			title1_pop.dismiss();
			break;
		case R.id.life_title_context2:
			title2_pop.dismiss();
			break;
		case R.id.mall_title1:
			// The classify menu has nothing to show before getMenuData has succeeded.
			if (mode_title == null) {
				break;
			}
			// If the popup is already showing, the dismiss below fires its listener and greys the
			// tab again, so a second tap leaves the tab unhighlighted.
			mall_title1.setTextColor(Color.rgb(229, 78, 72));
			mall_title1.setBackgroundResource(R.drawable.mall_up);
			// Closing the shared popup greys the second and third tabs through its dismiss
			// listener.
			if (title2_pop != null && title2_pop.isShowing()) {
				title2_pop.dismiss();
			}

			if (title1_pop == null) {
				showPopwindow1();
			} else if (title1_pop.isShowing()) {
				title1_pop.dismiss();
			} else {
				title1_pop.showAsDropDown(show_pop_line);
			}
			break;
		case R.id.mall_title2:
			mall_title2.setTextColor(Color.rgb(229, 78, 72));
			mall_title2.setBackgroundResource(R.drawable.mall_up);
			mall_title3.setTextColor(Color.rgb(148, 148, 148));
			mall_title3.setBackgroundResource(R.drawable.mall_down);
			if (title1_pop != null && title1_pop.isShowing()) {
				title1_pop.dismiss();
			}
			if (title2_pop == null) {
				showPopwindow2();
			} else if (!title2_pop.isShowing()) {
				title2_pop.showAsDropDown(show_pop_line);
			} else if (viewId == R.id.mall_title2) {
				title2_pop.dismiss();
				mall_title2.setTextColor(Color.rgb(148, 148, 148));
				mall_title2.setBackgroundResource(R.drawable.mall_down);
			}
			// This is recorded after the checks, so they compare against the tab that used the
			// popup before.
			viewId = R.id.mall_title2;
			break;
		case R.id.mall_title3:
			mall_title2.setTextColor(Color.rgb(148, 148, 148));
			mall_title2.setBackgroundResource(R.drawable.mall_down);
			mall_title3.setTextColor(Color.rgb(229, 78, 72));
			mall_title3.setBackgroundResource(R.drawable.mall_up);
			if (title1_pop != null && title1_pop.isShowing()) {
				title1_pop.dismiss();
			}
			if (title2_pop == null) {
				showPopwindow2();
			} else if (!title2_pop.isShowing()) {
				title2_pop.showAsDropDown(show_pop_line);
			} else if (viewId == R.id.mall_title3) {
				title2_pop.dismiss();
				mall_title3.setTextColor(Color.rgb(148, 148, 148));
				mall_title3.setBackgroundResource(R.drawable.mall_down);
			}
			viewId = R.id.mall_title3;
			break;
		default:
			break;
		}

	}
}
