package com.example.wuchanglifecircle.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.ServerTest;
import com.pingplusplus.android.Pingpp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Helpers shared by the mall area's job and rule tests. */
public abstract class MallJobsBase extends ServerTest {

	/** Logs this account in through the login screen. */
	protected static void loginAs(String phone) {
		final LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_btn);
		await(() -> login.isFinishing());
	}

	/** The view with this id in the topmost window that holds one (popup, dialog, screen). */
	protected static <T extends View> T pop(Activity a, int id) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = windows.get(i).findViewById(id);
			if (v != null) {
				return (T) v;
			}
		}
		return (T) a.findViewById(id);
	}

	/** Taps the filter tab until its popup opens (the category's attributes arrive after the pick). */
	protected static void openFilter(Activity shop) {
		await(() -> {
			if (pop(shop, R.id.life_title3_title) == null) {
				click(shop, R.id.mall_title3);
			}
			return pop(shop, R.id.life_title3_title) != null;
		});
	}

	/** Waits until the list shows n rows. */
	protected static void rows(final AdapterView<?> list, final int n) {
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	/** Row pos as the list's adapter draws it. */
	protected static View row(AdapterView<?> list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	/** Every text shown inside the view, joined by "|". */
	protected static String text(View v) {
		if (v instanceof TextView) {
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = text(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					sb.append(sb.length() > 0 ? "|" : "").append(t);
				}
			}
		}
		return sb.toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** Opens the screen the activity just started, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) {
		Intent i = next(from);
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result of the screen the asker opened back to the asker. */
	protected static void answer(Activity asker, Activity opened) {
		shadowOf(asker).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
				shadowOf(opened).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Taps the confirm button of the latest dialog. */
	protected static void sure() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Whether the app has sent a broadcast with this action. */
	protected static boolean sent(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A finger pull on a PullToRefreshView: down from the top, or up with its list at the end. */
	protected static void pull(View refresh, boolean down) {
		View list = ((ViewGroup) refresh).getChildAt(((ViewGroup) refresh).getChildCount() - 1);
		if (!down && list instanceof AbsListView) {
			((AbsListView) list).setSelection(((AbsListView) list).getCount() - 1);
			settle(50);
		}
		long t = SystemClock.uptimeMillis();
		float x = refresh.getWidth() / 2f;
		float from = down ? 10 : refresh.getHeight() - 10;
		float to = down ? from + 600 : from - 600;
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			refresh.dispatchTouchEvent(
					MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
		ShadowLooper.idleMainLooper();
	}
}
