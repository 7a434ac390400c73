/*
 * Shows a group-buy detail screen by binding its views without filling any data. Taps on the buy
 * text, the address and the call icon only show toasts. The top bar's search_btn is reused as a
 * "more" button that toggles a popup holding share and collect entries, which also only show
 * toasts. The popup view and window are built lazily on the first tap and reused afterwards.
 * onClick routes every listener by view id.
 */
package com.example.wuchanglifecircle.localgrouppurchase;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.util.DisplayUtil;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.ToastUtil;
import com.example.wuchanglifecircle.view.ListViewForScrollView;

public class LocalGroupPurchaseDetail2 extends Activity implements
		View.OnClickListener {
	private Activity activity;
	private Context context;
	private LayoutInflater mInflater;
	private ViewPager localgroup_viewpager;
	private TextView purchase_title, purchase_des, purchase_price1,
			purchase_books, purchase_shop_name, purchase_add, purchase_detail,
			purchase_know,star_num;
	private RatingBar purchase_star;
	private ImageView call_icon,more_btn;
	private LinearLayout net_friend_comment;
	private ListViewForScrollView purchase_list;
	/**
	 * This is created once by showPopwindow and then only shown or dismissed, so its non-null
	 * state marks that the popup was built.
	 */
	private PopupWindow more_pop;
	private LinearLayout share_btn,collect_btn,more_context,more_click;
	private View popView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_detail);
		InitTopView.initTop("团购详情", this);
		activity=this;
		context=activity.getApplicationContext();
		mInflater=LayoutInflater.from(context);
		initView();
		initEvent();
	}

	public void initView() {
		// The top bar's search button is turned into the "more" button by swapping its icon; its
		// id is still R.id.search_btn, which onClick matches.
		more_btn=(ImageView)findViewById(R.id.search_btn);
		more_btn.setVisibility(View.VISIBLE);
		more_btn.setImageResource(R.drawable.more_btn);
		localgroup_viewpager = (ViewPager) findViewById(R.id.localgroup_viewpager);
		purchase_title = (TextView) findViewById(R.id.purchase_title);
		purchase_des = (TextView) findViewById(R.id.purchase_des);
		purchase_price1 = (TextView) findViewById(R.id.purchase_price1);
		purchase_star = (RatingBar) findViewById(R.id.purchase_star);
		star_num=(TextView)findViewById(R.id.star_num);
		purchase_books = (TextView) findViewById(R.id.purchase_books);
		purchase_shop_name = (TextView) findViewById(R.id.purchase_shop_name);
		purchase_add = (TextView) findViewById(R.id.purchase_add);
		call_icon=(ImageView)findViewById(R.id.call_icon);
		purchase_detail = (TextView) findViewById(R.id.purchase_detail);
		purchase_know = (TextView) findViewById(R.id.purchase_know);
		net_friend_comment = (LinearLayout) findViewById(R.id.net_friend_comment);
		purchase_list = (ListViewForScrollView) findViewById(R.id.purchase_list);

	}

	public void initEvent() {
		more_btn.setOnClickListener(this);
		purchase_books.setOnClickListener(this);
		purchase_add.setOnClickListener(this);
		call_icon.setOnClickListener(this);
	}

	/**
	 * This is called only while more_pop is still null, so it builds the view and window and shows
	 * them. Later taps toggle the popup in onClick instead.
	 */
	public void showPopwindow() {
		if (popView == null) {
			popView = LayoutInflater.from(activity).inflate(
					R.layout.more_dialog, null, false);
			more_click=(LinearLayout)popView.findViewById(R.id.more_click);
			more_click.setOnClickListener(this);
			more_context=(LinearLayout)popView.findViewById(R.id.more_context);
			share_btn=(LinearLayout)popView.findViewById(R.id.share_btn);
			share_btn.setOnClickListener(this);
			collect_btn=(LinearLayout)popView.findViewById(R.id.collect_btn);
			collect_btn.setOnClickListener(this);
			LinearLayout.LayoutParams ll=(LinearLayout.LayoutParams) more_context.getLayoutParams();
			// The menu panel is sized 170 by 115 dp, converted to pixels for this screen's density
			// by DisplayUtil.
			ll.width=DisplayUtil.dip2px(context, 170);
			ll.height=DisplayUtil.dip2px(context, 115);
			more_context.setLayoutParams(ll);
		}
		if (more_pop == null) {
			more_pop = new PopupWindow(popView);
			// Because the popup is neither focusable nor outside-touchable, outside taps do not
			// close it. It closes through the more_click area or by tapping the more button again.
			more_pop.setFocusable(false);
			more_pop.setOutsideTouchable(false);
			more_pop.setBackgroundDrawable(new BitmapDrawable());
			// The window fills the screen, and its semi-transparent black background covers the
			// content beneath the panel.
			more_pop.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
			more_pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			 more_pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
		}
		more_pop.showAsDropDown(more_btn);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_btn:
			ToastUtil.mackToastSHORT("你点击了分享", context);
			break;
		case R.id.collect_btn:
			ToastUtil.mackToastSHORT("你点击了收藏", context);
			break;
		case R.id.more_click:
			// more_pop cannot be null here, because more_click only exists after showPopwindow has
			// created the window.
			more_pop.dismiss();
			break;
		case R.id.purchase_books:
			ToastUtil.mackToastSHORT("你点击了立即抢购", context);
			break;
		case R.id.purchase_add:
			ToastUtil.mackToastSHORT("地址按钮（跳地图）", context);
			break;
		case R.id.call_icon:
			ToastUtil.mackToastSHORT("电话拨打按钮，跳拨号", context);
			break;
		// The first tap builds and shows the popup; later taps dismiss it if it is visible and
		// show it again if it is not.
		case R.id.search_btn:
			if (more_pop != null) {
				if (more_pop.isShowing()) {
					more_pop.dismiss();
				} else {
					more_pop.showAsDropDown(more_btn);
				}
			} else {
				showPopwindow();
			}
			break;
		}
	}

}
