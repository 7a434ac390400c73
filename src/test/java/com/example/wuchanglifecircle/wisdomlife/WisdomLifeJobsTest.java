/*
 * Robolectric tests of the WisdomLife screen's title popups. Each test opens the screen and waits
 * until the latest dialog is no longer showing. The first test checks the rows of the first tab's
 * two-list popup, then checks that picking a left row refills the right list and that tapping the
 * tab again hides the popup. It also checks that the second tab shows a separate popup, which its
 * content item closes. The second test goes offline first and expects the first tab to show no
 * popup.
 */
package com.example.wuchanglifecircle.wisdomlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.home.ContentTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** WisdomLife: nothing in the app opens it, the start command can. */
public class WisdomLifeJobsTest extends ContentTest {

	/**
	 * Concatenates row(list, i) for each adapter position; the expected strings show each row
	 * ending in '|'.
	 */
	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			b.append(row(list, i));
		}
		return b.toString();
	}

	@Test
	public void classifyMenuListsTheServersClassifies() {
		final WisdomLife life = open(WisdomLife.class, new Intent());
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		click(life, R.id.mall_title1);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView left = (ListView) menu.getContentView().findViewById(R.id.life_title_left);
		ListView right = (ListView) menu.getContentView().findViewById(R.id.life_title_right);
		assertEquals("资讯新闻|房产频道|智慧生活|本地商家|", names(left));
		assertEquals("最新动态|精彩专题|", names(right));
		// picking a classify lists its own classifies on the right
		left.getAdapter().getView(2, null, left).findViewById(R.id.pulldown_item_name).performClick();
		assertEquals("生活服务|便民信息|", names(right));
		click(life, R.id.mall_title1);
		assertFalse(menu.isShowing());

		// the other two tabs share the second popup
		click(life, R.id.mall_title2);
		PopupWindow other = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The second tab must show its own PopupWindow instance, not the first one again.
		assertNotSame(menu, other);
		assertTrue(other.isShowing());
		other.getContentView().findViewById(R.id.life_title_context2).performClick();
		assertFalse(other.isShowing());
	}

	/** The classify menu lost to the network: its tab opens nothing. */
	@Test
	public void classifyTabWaitsForTheMenu() {
		offline();
		WisdomLife life = open(WisdomLife.class, new Intent());
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(life, R.id.mall_title1);
		// Null means no popup was shown at all during this test.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
