/*
 * A list row that places the adapter's item view at full width and the menu buttons just past its
 * right edge, then reveals the menu by scrolling the whole row horizontally. The menu width is the
 * sum of the item widths, fixed at construction. swipeTo, open and close keep the scroll between 0
 * (closed) and that width (fully open). SwipeMenuListView drives the scrolling from touch events
 * and receives button clicks with the row and the item index. Its adapter swaps in a new content
 * view and position when the row is recycled.
 */
package com.example.wuchanglifecircle.util.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * SwipeMenuListView的一行：左边是原来的条目，右边紧挨着菜单。
 * 左滑时整行横向滚动(scrollX)，把菜单露出来。
 */
class SwipeMenuLayout extends ViewGroup {

	private final SwipeMenuListView mListView;
	private final SwipeMenu mMenu;
	private final LinearLayout mMenuView;
	private View mContentView;
	/**
	 * Sum of the item widths in pixels. It is 0 for a menu without items, and SwipeMenuListView
	 * then won't start a swipe on the row.
	 */
	private int mMenuWidth;
	/**
	 * Adapter position of the row's current data, updated on each getView so that menu clicks
	 * report the right row.
	 */
	private int mPosition;

	SwipeMenuLayout(SwipeMenuListView listView, View contentView, SwipeMenu menu) {
		super(listView.getContext());
		mListView = listView;
		mMenu = menu;
		mMenuView = new LinearLayout(getContext());
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		// Item i becomes child i of the menu and is reported back as index i when clicked.
		for (int i = 0; i < items.size(); i++) {
			mMenuView.addView(createItemView(items.get(i), i));
			mMenuWidth += items.get(i).getWidth();
		}
		setContentView(contentView);
		// Added after the content view, which setContentView always puts at index 0.
		addView(mMenuView);
	}

	private TextView createItemView(SwipeMenuItem item, final int index) {
		Context context = getContext();
		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		if (item.getTitle() != null) {
			title.setText(item.getTitle());
		}
		if (item.getTitleSize() > 0) {
			title.setTextSize(item.getTitleSize());
		}
		title.setTextColor(item.getTitleColor());
		if (item.getBackground() != null) {
			title.setBackgroundDrawable(item.getBackground());
		}
		title.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.onMenuItemClick(SwipeMenuLayout.this, index);
			}
		});
		return title;
	}

	View getContentView() {
		return mContentView;
	}

	/** 换上Adapter新给的条目View */
	void setContentView(View contentView) {
		// The inner adapter may hand back the same view it was given; skipping avoids a needless
		// remove and re-add.
		if (contentView == mContentView) {
			return;
		}
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = contentView;
		// Index 0 keeps the content ahead of the menu among the children.
		addView(contentView, 0);
	}

	SwipeMenu getMenu() {
		return mMenu;
	}

	int getMenuWidth() {
		return mMenuWidth;
	}

	int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	/** 菜单滑出的宽度，限制在0到菜单宽度之间 */
	void swipeTo(int offset) {
		// For example, with a 300 px menu an offset of -40 gives 0 and an offset of 350 gives 300.
		scrollTo(Math.max(0, Math.min(offset, mMenuWidth)), 0);
	}

	void open() {
		scrollTo(mMenuWidth, 0);
	}

	void close() {
		scrollTo(0, 0);
	}

	boolean isOpen() {
		// Any partial swipe counts as open, not only the fully open state.
		return getScrollX() > 0;
	}

	/** x(本行坐标)是否落在露出的菜单上 */
	boolean isOnMenu(float x) {
		// The visible part of the menu starts at width minus scrollX in row coordinates. For
		// example, a 1080 px row scrolled 300 px has its menu from x = 780.
		return isOpen() && x >= getWidth() - getScrollX();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
		// Content without layout params is measured as wrap content; otherwise its own height
		// setting is used against the list's height spec.
		int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
		mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				getChildMeasureSpec(heightMeasureSpec, 0, height));
		int contentHeight = mContentView.getMeasuredHeight();
		// The menu is forced to the content's height so that the buttons fill the row.
		mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		// The menu width is left out, so the row is exactly as wide as the list and the menu stays
		// outside it until scrolled.
		setMeasuredDimension(width, contentHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mContentView.layout(0, 0, width, height);
		// Placed from x = width to width + menu width, just past the right edge, where scrolling
		// by up to the menu width brings it into view.
		mMenuView.layout(width, 0, width + mMenuWidth, height);
	}
}
