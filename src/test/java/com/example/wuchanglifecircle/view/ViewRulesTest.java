/*
 * Tests three custom views laid out in a Robolectric activity. For PullToRefreshView, refreshView
 * wraps a 30-row list and counts listener calls, while drag sends one straight vertical drag. The
 * pull tests check that the header fires only with the list at its top and the footer only at its
 * bottom, once per refresh, and how the global flag CommonConfig.IS_DOWN_REFRESH follows them.
 * UnScollListView must take the height of its rows, and WordWrapView must move a child that
 * doesn't fit to the next line.
 */
package com.example.wuchanglifecircle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wuchanglifecircle.config.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewRulesTest {

	/**
	 * JUnit makes a new instance per test, so each test gets its own activity and counters that
	 * start at 0.
	 */
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private int headerCalls;
	private int footerCalls;

	/** 30行的列表包在PullToRefreshView里，两个监听只计数 */
	private PullToRefreshView refreshView(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			rows.add("行" + i);
		}
		// 30 rows are more than fit at once, so being at the top and being at the bottom are
		// different states.
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		PullToRefreshView view = new PullToRefreshView(activity);
		view.addView(list);
		view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				headerCalls++;
			}
		});
		view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				footerCalls++;
			}
		});
		activity.setContentView(view);
		// Idling lets layout run, so the views have real heights.
		ShadowLooper.idleMainLooper();
		return view;
	}

	/** 手指从fromY竖直拖到toY再松开 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps: with h = 400, a drag from h/4 to h-10 goes from 100 to 390 in steps
			// of 29.
			float y = fromY + (toY - fromY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The up event comes 20 ms after the last move, which is stamped t + 100.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pullDownCallsHeaderOnlyWhenListIsAtTop() {
		ListView list = new ListView(activity);
		PullToRefreshView view = refreshView(list);
		int h = view.getHeight();
		assertTrue(h > 0);

		// Row 29 at the bottom takes the list off its top, so a downward drag must not refresh.
		list.setSelection(29);
		ShadowLooper.idleMainLooper();
		drag(view, h / 4f, h - 10);
		assertEquals(0, headerCalls);

		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		drag(view, h / 4f, h - 10);
		assertEquals(1, headerCalls);
		// The flag stays set while the header refresh runs, and a second drag during that refresh
		// must not call the listener again.
		assertTrue(CommonConfig.IS_DOWN_REFRESH);
		// 刷新中再拉不会重复触发
		drag(view, h / 4f, h - 10);
		assertEquals(1, headerCalls);

		// Completing the refresh clears the flag and scrolls the header away.
		view.onHeaderRefreshComplete();
		assertFalse(CommonConfig.IS_DOWN_REFRESH);
		assertEquals(0, view.getScrollY());
	}

	@Test
	public void pullUpCallsFooterOnlyWhenListIsAtBottom() {
		ListView list = new ListView(activity);
		PullToRefreshView view = refreshView(list);
		int h = view.getHeight();

		// An upward drag with the list at its top must not load more.
		drag(view, h - 10, 10);
		assertEquals(0, footerCalls);

		list.setSelection(29);
		ShadowLooper.idleMainLooper();
		drag(view, h - 10, 10);
		assertEquals(1, footerCalls);
		assertEquals(0, headerCalls);
		// A footer refresh leaves the flag unset.
		assertFalse(CommonConfig.IS_DOWN_REFRESH);

		view.onFooterRefreshComplete();
		assertEquals(0, view.getScrollY());
	}

	/** 不滚动的列表设了Adapter后，自己的高度就是各行高度之和 */
	@Test
	public void unScollListViewHeightIsItsRows() {
		LinearLayout box = new LinearLayout(activity);
		UnScollListView list = new UnScollListView(activity, null);
		// With no divider, the list's height is just the sum of its three rows.
		list.setDividerHeight(0);
		box.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		activity.setContentView(box);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "行0", "行1", "行2" }));
		ShadowLooper.idleMainLooper();
		assertTrue(list.getHeight() > 0);
		// The layout params started as WRAP_CONTENT, so a match means the list set its own height
		// to fit its rows.
		assertEquals(list.getHeight(), list.getLayoutParams().height);
	}

	@Test
	public void wordWrapViewMovesChildThatDoesNotFitToNextLine() {
		WordWrapView wrap = new WordWrapView(activity);
		activity.setContentView(wrap);
		ShadowLooper.idleMainLooper();
		int w = wrap.getWidth();
		assertTrue(w > 0);
		for (int i = 0; i < 3; i++) {
			TextView text = new TextView(activity);
			text.setText("规格" + i);
			// Each child is 2/5 of the width: two fit on a line (4/5), but a third would need 6/5,
			// so it goes to the next line at the left edge.
			text.setWidth(w * 2 / 5);
			wrap.addView(text);
		}
		ShadowLooper.idleMainLooper();

		View first = wrap.getChildAt(0);
		View second = wrap.getChildAt(1);
		View third = wrap.getChildAt(2);
		assertEquals(first.getTop(), second.getTop());
		assertTrue(second.getLeft() >= first.getRight());
		assertEquals(first.getLeft(), third.getLeft());
		assertTrue(third.getTop() >= first.getBottom());
		// The view must grow tall enough to hold the second line.
		assertTrue(wrap.getHeight() >= third.getBottom());
	}
}
