/*
 * A ListView whose rows can be dragged left to reveal a menu of buttons. setAdapter wraps the
 * given adapter so that every row is a SwipeMenuLayout with a menu built by the creator.
 * dispatchTouchEvent sorts each gesture into a horizontal row swipe, a vertical list scroll, or a
 * down that only closes an open menu and is hidden from the list. mOpenLayout remembers the row
 * last left open, so a later touch or menu click can close it. Menus are built only when a row
 * view is first created, so set the creator before rows appear.
 */
package com.example.wuchanglifecircle.util.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可左滑出菜单的ListView：每行的菜单由SwipeMenuCreator建，
 * 点菜单项回调OnMenuItemClickListener；不滑动时点行仍走OnItemClickListener。
 */
public class SwipeMenuListView extends ListView {

	/**
	 * NONE until the gesture is sorted; SWIPE while a row is dragged; SCROLL for a vertical
	 * gesture the list handles; SKIP for a down that only closed a menu, whose later events are
	 * swallowed.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SCROLL = 2;
	private static final int TOUCH_SKIP = 3;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private SwipeMenuLayout mTouchLayout;
	private SwipeMenuLayout mOpenLayout;
	private int mTouchState;
	private float mDownX;
	private float mDownY;
	/**
	 * Scroll of the row at the down event, so a drag can start from an already open menu.
	 */
	private int mStartOffset;
	/**
	 * Distance in pixels the finger must move before a gesture counts as a swipe or a scroll.
	 */
	private int mTouchSlop;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old rows go with the old adapter, so the reference to an open row is cleared.
		mOpenLayout = null;
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
	}

	/** 菜单项被点：回调后收起菜单(回调返回true时保持打开) */
	void onMenuItemClick(SwipeMenuLayout layout, int index) {
		// Without a listener the menu always closes.
		boolean keepOpen = mOnMenuItemClickListener != null
				&& mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
		if (!keepOpen) {
			layout.close();
			if (mOpenLayout == layout) {
				mOpenLayout = null;
			}
		}
	}

	/** 手指下的那一行 */
	private SwipeMenuLayout layoutAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// pointToPosition gives an adapter position, while children are indexed from the first
		// visible row. For example, position 12 with row 10 first is child 2.
		View row = getChildAt(position - getFirstVisiblePosition());
		// Views that are not SwipeMenuLayout, such as headers added to the list, yield null and
		// can't be swiped.
		return row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mTouchState = TOUCH_NONE;
			mTouchLayout = layoutAt(x, y);
			// 有菜单开着时，按在别处只收起菜单
			if (mOpenLayout != null && mOpenLayout.isOpen()
					&& !(mTouchLayout == mOpenLayout && mOpenLayout.isOnMenu(x - mOpenLayout.getLeft()))) {
				// The row coordinate is x minus the row's left edge. A down on the open row's menu
				// is let through so its button can be clicked; any other down, including one on
				// that row's content, just closes the menu.
				mOpenLayout.close();
				mOpenLayout = null;
				mTouchState = TOUCH_SKIP;
				// Returning without calling super hides the down from the list, so no row press or
				// item click starts.
				return true;
			}
			mStartOffset = mTouchLayout == null ? 0 : mTouchLayout.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_SKIP) {
				return true;
			}
			float dx = x - mDownX;
			float dy = y - mDownY;
			if (mTouchState == TOUCH_NONE) {
				// A swipe needs a row with a non-empty menu and a horizontal move that passes the
				// slop and is larger than the vertical one. For example, dx -20 and dy 5 with a
				// slop of 8 starts a swipe.
				if (mTouchLayout != null && mTouchLayout.getMenuWidth() > 0
						&& Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					mTouchState = TOUCH_SWIPE;
					// 列表和行不再处理这次触摸(按下状态、点击、滚动)
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				} else if (Math.abs(dy) > mTouchSlop) {
					mTouchState = TOUCH_SCROLL;
				}
			}
			if (mTouchState == TOUCH_SWIPE) {
				// Dragging left makes dx negative, so the offset grows: from 0, dx -120 scrolls
				// the row 120 px, clamped by swipeTo.
				mTouchLayout.swipeTo((int) (mStartOffset - dx));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// SKIP is not reset here; the next down resets it.
			if (mTouchState == TOUCH_SKIP) {
				return true;
			}
			if (mTouchState == TOUCH_SWIPE) {
				mTouchState = TOUCH_NONE;
				// 滑出超过一半就打开，否则收回
				if (mTouchLayout.getScrollX() > mTouchLayout.getMenuWidth() / 2) {
					// For example, with a 300 px menu a release at scroll 151 opens it fully and a
					// release at 150 closes it.
					mTouchLayout.open();
					mOpenLayout = mTouchLayout;
				} else {
					mTouchLayout.close();
					if (mOpenLayout == mTouchLayout) {
						mOpenLayout = null;
					}
				}
				// Up and cancel after a swipe are kept from the list, which already got a cancel
				// when the swipe began.
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 菜单项点击监听：position为行号，index为菜单项序号 */
	public interface OnMenuItemClickListener {
		/**
		 * Return true to keep the menu open after the click.
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** 把原Adapter的每行包进SwipeMenuLayout */
	private class SwipeMenuAdapter implements ListAdapter {
		private final ListAdapter mInner;

		SwipeMenuAdapter(ListAdapter inner) {
			mInner = inner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			// A recycled row keeps the menu it was built with; the creator is called only for new
			// rows.
			if (convertView instanceof SwipeMenuLayout) {
				layout = (SwipeMenuLayout) convertView;
				// The previous content view is offered to the inner adapter for reuse.
				layout.setContentView(mInner.getView(position, layout.getContentView(), parent));
				// 复用的行不带着打开的菜单
				layout.close();
			} else {
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				layout = new SwipeMenuLayout(SwipeMenuListView.this,
						mInner.getView(position, null, parent), menu);
			}
			// Set on every call, since recycled rows move to new positions.
			layout.setPosition(position);
			return layout;
		}

		@Override
		public int getCount() {
			return mInner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mInner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mInner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mInner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Types pass through, so a row is recycled only for data of the same inner type, even
			// though every row is a SwipeMenuLayout.
			return mInner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mInner.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mInner.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mInner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mInner.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the inner adapter, so its data change notifications reach the list.
			mInner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mInner.unregisterDataSetObserver(observer);
		}
	}
}
