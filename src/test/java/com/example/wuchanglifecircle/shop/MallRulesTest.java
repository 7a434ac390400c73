package com.example.wuchanglifecircle.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.localgrouppurchase.LocalGroupPurchaseDetail;

import org.junit.Test;

public class MallRulesTest extends MallJobsBase {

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
		String[][] sorts = { { "2", "小龙虾夜宵四人餐|￥298.00" }, { "3", "快充数据线 1.5米|￥15.90" } };
		for (String[] s : sorts) {
			pick(a, R.id.mall_title2, R.id.life_title, Integer.parseInt(s[0]));
			await(() -> text(row(grid, 0)).endsWith(s[1]));
		}
		pull(a.findViewById(R.id.goods_refresh_view), false);
		rows(grid, 22);
		pull(a.findViewById(R.id.goods_refresh_view), true);
		rows(grid, 12);
		assertTrue(text(row(grid, 0)).endsWith("快充数据线 1.5米|￥15.90"));

		pick(a, R.id.mall_title1, R.id.life_title_left, 3);
		assertEquals("家居日用", text(a, R.id.mall_title1));
		click(a, R.id.mall_title1);
		openFilter(a);
		assertEquals(12, grid.getCount());
		assertEquals("材质", text(pop(a, R.id.life_title3_title)));
		((ViewGroup) pop(a, R.id.life_title3_context)).getChildAt(1).performClick();
		pop(a, R.id.sure).performClick();
		rows(grid, 3);
		pick(a, R.id.mall_title1, R.id.life_title_left, 0);
		assertEquals("全部", text(a, R.id.mall_title1));
		rows(grid, 12);
	}

	/** Refusals from the server are shown as sent: a goods already in my shop, a deal not started. */
	@Test
	public void serverRefusalsAreShownAsSent() {
		login();
		OnlineShopActivity a = open(OnlineShopActivity.class, new Intent());
		GridView grid = (GridView) a.findViewById(R.id.mall_list);
		rows(grid, 12);
		row(grid, 0).findViewById(R.id.mall_add_icon).performClick();
		awaitToast("该商品已在您的小店中");

		LocalGroupPurchaseDetail deal = open(LocalGroupPurchaseDetail.class, new Intent().putExtra("goods_id", "205"));
		await(() -> text(deal, R.id.local_group_name).equals("光谷烤鱼三人餐"));
		click(deal, R.id.buy_submit);
		assertNull(pop(deal, R.id.dialog_bottom_submit));
		click(deal, R.id.local_group_style);
		pop(deal, R.id.dialog_bottom_submit).performClick();
		awaitToast("该商品当前不在团购中");
		assertNull(shadowOf(deal).peekNextStartedActivity());
	}
}
