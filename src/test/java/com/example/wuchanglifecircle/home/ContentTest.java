package com.example.wuchanglifecircle.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wuchanglifecircle.ServerTest;
import com.example.wuchanglifecircle.util.SHPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Shared steps of the content-area job tests (home, news, hot spots, travel, ...). */
public abstract class ContentTest extends ServerTest {

	/** Every view under root with this id (list rows and popups hold many). */
	public static List<View> views(View root, int id) {
		List<View> out = new ArrayList<View>();
		if (root.getId() == id) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				out.addAll(views(g.getChildAt(i), id));
			}
		}
		return out;
	}

	/** The texts a user sees under root, joined by "|". */
	public static String texts(View root) {
		StringBuilder b = new StringBuilder();
		collect(root, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), b);
			}
		}
	}

	public static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Waits until the screen shows the text. */
	public static void awaitText(final Activity a, final String text) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen(a).contains(text);
			}
		});
	}

	/** Waits until the view shows exactly this text. */
	public static void awaitText(final TextView v, final String text) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(v.getText().toString());
			}
		});
	}

	/** Waits until the list holds n rows. */
	public static void awaitRows(final ListView list, final int n) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	/** The texts of one list row, as the adapter draws it. */
	public static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** Asserts that the activity started the given screen, and opens it as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = next(from);
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** The view of the pager page that shows a fragment of this type. */
	public static View page(FragmentActivity a, Class<?> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == type) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * A finger drag on a PullToRefreshView, its content first scrolled to the top (pull down:
	 * reload) or to the bottom (pull up: more).
	 */
	public static void pull(ViewGroup view, boolean up) {
		View content = view.getChildAt(view.getChildCount() - 1);
		if (content instanceof AbsListView) {
			((AbsListView) content).setSelection(up ? ((AbsListView) content).getCount() - 1 : 0);
		} else {
			content.scrollTo(0, up ? 100000 : 0);
		}
		ShadowLooper.idleMainLooper();
		int h = view.getHeight();
		float from = up ? h - 10 : h / 4f;
		float to = up ? 10 : h - 10;
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
					from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** A pull-up on a lost network: its request fails and closes the footer. */
	protected void pullUpOffline(final ViewGroup refresh) {
		offline();
		pull(refresh, true);
		assertTrue(texts(refresh).contains("正在加载…"));
		await(() -> !texts(refresh).contains("正在加载…"));
		online();
	}

	/** An HTTP GET as the WebView would send it, with its cookie; the page's body. */
	public static String get(String url, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		assertEquals(200, c.getResponseCode());
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	/** The device's fix, handed on by the location stand-in. */
	public static void locateAt(double lat, double lon) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	public static String pref(String key) {
		return SHPUtils.getParame(RuntimeEnvironment.getApplication(), key);
	}
}
