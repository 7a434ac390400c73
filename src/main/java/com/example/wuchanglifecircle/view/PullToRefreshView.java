/*
 * Wraps one scrolling child and turns an over-pull at either end into a refresh request. onLayout
 * places the header and footer bars just outside the visible area, and the touch handlers reveal
 * them by scrolling the whole container with scrollTo. onInterceptTouchEvent takes over a gesture
 * only when startPullIfNeeded finds the child at the matching end and a listener set. onTouchEvent
 * then tracks the offset and, on release, either calls the listener or scrolls back. A running
 * refresh stays shown and blocks new pulls until the owner calls the matching complete method.
 */
package com.example.wuchanglifecircle.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wuchanglifecircle.config.CommonConfig;

/**
 * 下拉刷新、上拉加载更多的容器：包住一个列表(ListView/GridView/ScrollView)，
 * 列表在顶部时下拉触发头部监听，在底部时上拉触发底部监听。
 * 头部、底部在列表上下方，拉动时整体滚动露出。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Direction of the gesture this view has taken over; PULL_NONE means the child still receives
	 * the events.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mHeaderHeight;
	private int mFooterHeight;
	private int mTouchSlop;

	private int mPullState = PULL_NONE;
	/**
	 * Set from a release that starts a refresh until the matching complete call; startPullIfNeeded
	 * refuses every pull while either flag is set.
	 */
	private boolean mHeaderRefreshing;
	private boolean mFooterRefreshing;
	/**
	 * Y of the last ACTION_DOWN, used only to test the slop and the direction.
	 */
	private float mDownY;
	/**
	 * Y where the pull was recognised; the offset counts from here, so the slop distance already
	 * moved is not included.
	 */
	private float mStartY;
	/**
	 * Half the distance pulled past mStartY, never negative; compared with the bar height on
	 * release.
	 */
	private int mOffset;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		// 50 dp rounded to pixels, e.g. density 2.0 gives 100.5, truncated to 100 px; the footer
		// uses the same height.
		mHeaderHeight = (int) (50 * density + 0.5f);
		mFooterHeight = mHeaderHeight;
		mHeaderView = makeText("下拉刷新");
		mFooterView = makeText("上拉加载更多");
		// The bars are added in the constructor, before any children from a layout file, so
		// getContent skips them by identity rather than by index.
		addView(mHeaderView);
		addView(mFooterView);
	}

	private TextView makeText(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(14);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/** 被包住的列表：头部、底部以外的第一个子View */
	private View getContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int barWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// The bars get the full width and their fixed height but add nothing to this view's
		// height, because they sit outside it.
		mHeaderView.measure(barWidth, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
		mFooterView.measure(barWidth, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
		int height = MeasureSpec.getSize(heightMeasureSpec);
		View content = getContent();
		if (content != null) {
			// The padding passed is 0 and onLayout also places the content at 0,0, so this
			// container's padding is not applied to the content.
			int childWidth = getChildMeasureSpec(widthMeasureSpec, 0, content.getLayoutParams().width);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
				// 列表占满整个容器
				content.measure(childWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			} else {
				content.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
				// With no exact height the container takes the content's own height; with no
				// content at all it becomes 0.
				height = content.getMeasuredHeight();
			}
		} else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = 0;
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// 头部在可见区上方，底部在下方
		mHeaderView.layout(0, -mHeaderHeight, width, 0);
		View content = getContent();
		if (content != null) {
			// The content always fills the visible area; scrolling moves it together with both
			// bars.
			content.layout(0, 0, width, height);
		}
		mFooterView.layout(0, height, width, height + mFooterHeight);
	}

	/** 列表是否已在顶部 */
	private boolean isContentAtTop(View content) {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			// An empty list counts as being at both ends, so either pull can start on it.
			if (list.getChildCount() == 0) {
				return true;
			}
			// At the top only when item 0 is shown and its top has not moved above the top
			// padding, so a partly scrolled first row does not count.
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		// Other views count as at the top when they cannot scroll further up.
		return !content.canScrollVertically(-1);
	}

	/** 列表是否已在底部 */
	private boolean isContentAtBottom(View content) {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			int count = list.getChildCount();
			if (count == 0) {
				return true;
			}
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		return !content.canScrollVertically(1);
	}

	/** 判断这次移动是否开始拉动，是则记下方向 */
	private boolean startPullIfNeeded(float y) {
		float dy = y - mDownY;
		View content = getContent();
		// No pull while a refresh runs, without content, or before the move passes the touch slop.
		if (mHeaderRefreshing || mFooterRefreshing || content == null || Math.abs(dy) < mTouchSlop) {
			return false;
		}
		// Example: down at y=100, slop 16, move to y=120 gives dy=20, so a down pull starts if a
		// header listener is set and the list is at its top.
		if (dy > 0 && mOnHeaderRefreshListener != null && isContentAtTop(content)) {
			mPullState = PULL_DOWN;
		} else if (dy < 0 && mOnFooterRefreshListener != null && isContentAtBottom(content)) {
			mPullState = PULL_UP;
		} else {
			return false;
		}
		mStartY = y;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		// Only records the start; returning false lets the child receive the down and scroll as
		// usual.
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				// Returning true steals the rest of the gesture from the child; the following
				// events arrive in onTouchEvent.
				return startPullIfNeeded(ev.getY());
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullState = PULL_NONE;
			// Claims the gesture when no child took the down, so that later moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE && !startPullIfNeeded(y)) {
				return true;
			}
			// 拉动距离减半，显得有阻力
			if (mPullState == PULL_DOWN) {
				// Example: mStartY 120 and finger at 340 give (340-120)/2 = 110; with a 100 px
				// header the text asks to release. Moving back above mStartY clamps to 0 instead
				// of revealing the footer.
				mOffset = (int) Math.max(0, (y - mStartY) / 2);
				mHeaderView.setText(mOffset >= mHeaderHeight ? "松开刷新" : "下拉刷新");
				// A negative scroll moves the content down and reveals the header laid out at
				// -mHeaderHeight.
				scrollTo(0, -mOffset);
			} else {
				mOffset = (int) Math.max(0, (mStartY - y) / 2);
				scrollTo(0, mOffset);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never starts a refresh; it only collapses the bar.
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (mPullState == PULL_DOWN) {
				if (release && mOffset >= mHeaderHeight) {
					headerRefreshing();
				} else {
					resetHeader();
				}
			} else if (mPullState == PULL_UP) {
				if (release && mOffset >= mFooterHeight) {
					footerRefreshing();
				} else {
					resetFooter();
				}
			}
			// Clears the gesture state only; a refresh flag set above stays until the complete
			// call.
			mPullState = PULL_NONE;
			mOffset = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void headerRefreshing() {
		mHeaderRefreshing = true;
		CommonConfig.IS_DOWN_REFRESH = true;
		mHeaderView.setText("正在刷新…");
		// Holds exactly the header in view while the listener works; startPullIfNeeded only starts
		// a down pull when a header listener is set.
		scrollTo(0, -mHeaderHeight);
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mFooterRefreshing = true;
		mFooterView.setText("正在加载…");
		scrollTo(0, mFooterHeight);
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	private void resetHeader() {
		mHeaderView.setText("下拉刷新");
		// Both resets scroll back to 0, so either one collapses whichever bar is shown.
		scrollTo(0, 0);
	}

	private void resetFooter() {
		mFooterView.setText("上拉加载更多");
		scrollTo(0, 0);
	}

	/** 头部刷新结束，收起头部 */
	public void onHeaderRefreshComplete() {
		// The global flag is cleared on every call, even when no header refresh runs; the bar is
		// reset only for a running one.
		CommonConfig.IS_DOWN_REFRESH = false;
		if (mHeaderRefreshing) {
			mHeaderRefreshing = false;
			resetHeader();
		}
	}

	/** 底部加载结束，收起底部 */
	public void onFooterRefreshComplete() {
		// Does nothing when no footer load is running.
		if (mFooterRefreshing) {
			mFooterRefreshing = false;
			resetFooter();
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/** 下拉刷新监听 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载监听 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
