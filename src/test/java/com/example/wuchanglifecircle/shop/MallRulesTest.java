/*
 * Drives the shop's goods grid and the main screen's cart through their views. It checks sort and
 * category choices against page one, a server refusal shown as a toast, and a failed cart pull
 * that still ends. The receiverless helpers (open, rows, pull, await and the rest) come from
 * MallJobsBase; pick is the one defined here.
 */
package com.example.wuchanglifecircle.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;

import org.junit.Test;

public class MallRulesTest extends MallJobsBase {

	/**
	 * Opens the dropdown under the given title, then taps the name view inside the chosen row of
	 * its popup list rather than the row itself.
	 */
	private static void pick(OnlineShopActivity a, int title, int list, int row) {
		click(a, title);
		row((ListView) pop(a, list), row).findViewById(R.id.pulldown_item_name).performClick();
	}

	/** Each sort choice reloads page 1 in its order; a category alone reloads nothing; 全部 clears it. */
	@Test
	public void sortChoicesCategoryAndAllReloadPageOne() {
		OnlineShopActivity a = open(OnlineShopActivity.class, new Intent());
		GridView grid = (GridView) a.findViewById(R.id.mall_list);
		rows(grid, 12);
		// Each pair is a row index in the mall_title2 dropdown and the text the first goods row
		// must end with once that order has loaded.
		String[][] sorts = { { "2", "小龙虾夜宵四人餐|￥298.00" }, { "3", "快充数据线 1.5米|￥15.90" } };
		for (String[] s : sorts) {
			pick(a, R.id.mall_title2, R.id.life_title, Integer.parseInt(s[0]));
			// Reloads arrive later, so the loop waits on the first row instead of asserting at
			// once.
			await(() -> text(row(grid, 0)).endsWith(s[1]));
		}
		// One pull grows the grid from 12 to 22 rows and the other brings it back to 12, still in
		// the last chosen order.
		pull(a.findViewById(R.id.goods_refresh_view), false);
		rows(grid, 22);
		pull(a.findViewById(R.id.goods_refresh_view), true);
		rows(grid, 12);
		assertTrue(text(row(grid, 0)).endsWith("快充数据线 1.5米|￥15.90"));

		// Choosing category row 3 only retitles mall_title1: the grid keeps its 12 rows until the
		// filter's sure button is tapped.
		pick(a, R.id.mall_title1, R.id.life_title_left, 3);
		assertEquals("家居日用", text(a, R.id.mall_title1));
		click(a, R.id.mall_title1);
		openFilter(a);
		assertEquals(12, grid.getCount());
		assertEquals("材质", text(pop(a, R.id.life_title3_title)));
		((ViewGroup) pop(a, R.id.life_title3_context)).getChildAt(1).performClick();
		pop(a, R.id.sure).performClick();
		rows(grid, 3);
		// Row 0 of the category list is 全部, which resets the title and brings back all 12 rows.
		pick(a, R.id.mall_title1, R.id.life_title_left, 0);
		assertEquals("全部", text(a, R.id.mall_title1));
		rows(grid, 12);
	}

	/** A refusal from the server is shown as sent: a goods already in my shop. */
	@Test
	public void serverRefusalsAreShownAsSent() {
		login();
		OnlineShopActivity a = open(OnlineShopActivity.class, new Intent());
		GridView grid = (GridView) a.findViewById(R.id.mall_list);
		rows(grid, 12);
		row(grid, 0).findViewById(R.id.mall_add_icon).performClick();
		awaitToast("该商品已在您的小店中");
	}

	/** A cart pull down that fails ends its pull, so the next pull reloads the cart; an error reply is told. */
	@Test
	public void failedCartPullEndsAndAnErrorReplyIsTold() throws Exception {
		login();
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.main_fragment_shopcart);
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.shopcart_expandablelistview);
		await(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter first = list.getExpandableListAdapter();
		View refresh = main.findViewById(R.id.shopcart_refresh_view);
		// An offline pull has to end too: scrollY back at 0 shows the header was put away, so the
		// next pull can start a reload.
		offline();
		pull(refresh, true);
		awaitQuiet();
		assertEquals(0, refresh.getScrollY());
		online();
		pull(refresh, true);
		await(() -> list.getExpandableListAdapter() != first);
		// With a status 0 reply, the next pull must show that reply's showMessage as a toast.
		replyAll("{\"status\":0,\"showMessage\":\"请先登录\"}");
		pull(refresh, true);
		awaitToast("请先登录");
	}
}
