/*
 * Builds a SwipeMenuListView over four rows, each with a menu of two 100px items. It swipes row 2
 * open, taps that row's right-hand item and then taps row 1 without a drag. calls records, in
 * order, what the menu listener and the item click listener receive, so the final list shows both
 * kinds of click and their order.
 */
package com.example.wuchanglifecircle.util.swipemenulistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeMenuListViewTest {

	private final List<String> calls = new ArrayList<String>();

	private static void send(View view, long t, int action, float x, float y) {
		// Every event of one gesture shares down time t; the event time is now and the meta state
		// 0.
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void swipeThenTapMenuItemReachesListenerWithPositionAndIndex() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeMenuListView list = new SwipeMenuListView(activity);
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				String[] titles = { "置顶", "删除" };
				for (String title : titles) {
					SwipeMenuItem item = new SwipeMenuItem(activity);
					item.setBackground(new ColorDrawable(Color.RED));
					// Two items of 100px make the open menu 200px wide, the scroll the swiped row
					// must settle at.
					item.setWidth(100);
					item.setTitle(title);
					item.setTitleSize(18);
					item.setTitleColor(Color.WHITE);
					menu.addMenuItem(item);
				}
			}
		});
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				calls.add("menu " + position + " " + index);
				// The row is expected to close after this returns false.
				return false;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				calls.add("item " + position);
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "地址0", "地址1", "地址2", "地址3" }));
		activity.setContentView(list);
		// Idling lets layout run, so the rows and the list's width exist.
		ShadowLooper.idleMainLooper();

		View row = list.getChildAt(2);
		float y = row.getTop() + row.getHeight() / 2f;
		int w = list.getWidth();
		// 第2行向左滑
		long t = SystemClock.uptimeMillis();
		// Down at w-20, five moves of 50px and up at w-270 make a 250px left drag, more than the
		// 200px menu, yet the row stops at 200.
		send(list, t, MotionEvent.ACTION_DOWN, w - 20, y);
		for (int i = 1; i <= 5; i++) {
			send(list, t, MotionEvent.ACTION_MOVE, w - 20 - i * 50, y);
		}
		send(list, t, MotionEvent.ACTION_UP, w - 270, y);
		ShadowLooper.idleMainLooper();
		assertEquals(200, row.getScrollX());

		// 点露出的第二个菜单项(最右边100px)
		t = SystemClock.uptimeMillis();
		// Items keep the order they were added in, so the rightmost is index 1, 删除.
		send(list, t, MotionEvent.ACTION_DOWN, w - 50, y);
		send(list, t, MotionEvent.ACTION_UP, w - 50, y);
		ShadowLooper.idleMainLooper();
		assertEquals("[menu 2 1]", calls.toString());
		assertEquals(0, row.getScrollX());

		// 不滑动时点一行仍是条目点击
		View row1 = list.getChildAt(1);
		float y1 = row1.getTop() + row1.getHeight() / 2f;
		t = SystemClock.uptimeMillis();
		// A tap in the middle of row 1, with no drag.
		send(list, t, MotionEvent.ACTION_DOWN, w / 2f, y1);
		send(list, t, MotionEvent.ACTION_UP, w / 2f, y1);
		// 列表在按下状态显示片刻后才发出条目点击
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("[menu 2 1, item 1]", calls.toString());
	}
}
