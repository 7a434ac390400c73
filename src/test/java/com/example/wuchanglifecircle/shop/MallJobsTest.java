/*
 * Covers the mall's online shop and goods screens end to end through the MallJobsBase helpers.
 * rows waits for an adapter count, pop looks a view up in the topmost popup or dialog window, text
 * joins the visible texts with "|", and pull sends touch events to a refresh view. The first test
 * loads the shop tab and the online shop, pages from 12 to 22 goods, and then sorts and filters by
 * category and attribute before adding a goods item to my shop. The second takes one goods item
 * through collect, the spec dialog, the cart, buy now and its reviews. The last two test pull-up
 * recovery offline and an error reply.
 */
package com.example.wuchanglifecircle.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.order.OrderSubmitActivity;

import org.junit.Test;

import java.util.List;

public class MallJobsTest extends MallJobsBase {

	/** Job 1: the shop tab loads the goods; the online shop filters, sorts, pages and adds to my shop. */
	@Test
	public void shopTabAndOnlineShopFilterSortPageAndAddToMyShop() {
		login();
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.main_fragment_shop);
		GridView tab = (GridView) main.findViewById(R.id.mall_list);
		rows(tab, 12);

		OnlineShopActivity a = open(OnlineShopActivity.class, new Intent());
		GridView grid = (GridView) a.findViewById(R.id.mall_list);
		rows(grid, 12);
		// pull with false scrolls the grid to its end and drags up, loading page two: 12 rows
		// become 22.
		pull(a.findViewById(R.id.goods_refresh_view), false);
		rows(grid, 22);
		// the mistake: the filter before any category is picked
		click(a, R.id.mall_title3);
		assertEquals("暂无筛选条件", toast());

		click(a, R.id.mall_title2);
		ListView sorts = pop(a, R.id.life_title);
		// Sort row 1 resets the grid to 12 rows, with the cheapest goods, at ￥15.90, first.
		row(sorts, 1).findViewById(R.id.pulldown_item_name).performClick();
		await(() -> grid.getCount() == 12 && text(row(grid, 0)).contains("￥15.90"));
		// The tab label keeps the sort name's trailing spaces, so the exact compare needs them.
		assertEquals("价格从低到高   ", text(a, R.id.mall_title2));

		click(a, R.id.mall_title1);
		ListView left = pop(a, R.id.life_title_left);
		// Picking left category 1 fills the right list; its first row narrows the grid to 3 goods.
		row(left, 1).findViewById(R.id.pulldown_item_name).performClick();
		ListView right = pop(a, R.id.life_title_right);
		assertEquals("新鲜水果", text(row(right, 0)));
		row(right, 0).findViewById(R.id.pulldown_item_name).performClick();
		await(() -> grid.getCount() == 3);
		assertEquals("新鲜水果", text(a, R.id.mall_title1));

		// openFilter keeps tapping, because the category's attributes arrive only after the pick.
		openFilter(a);
		assertEquals("产地", text(pop(a, R.id.life_title3_title)));
		View chips = pop(a, R.id.life_title3_context);
		((ViewGroup) chips).getChildAt(1).performClick();
		// Confirming with chip 1 selected narrows the 3 goods to 1.
		pop(a, R.id.sure).performClick();
		await(() -> grid.getCount() == 1);
		assertTrue(text(row(grid, 0)).contains("海南金煌芒果"));

		row(grid, 0).findViewById(R.id.mall_add_icon).performClick();
		awaitToast("添加到我的小店成功");
	}

	/** Job 2: a goods' detail, its specs, add to cart, buy now, collect, and its reviews. */
	@Test
	public void goodsDetailSpecsCartBuyNowCollectAndReviews() {
		login();
		ShopDetail d = open(ShopDetail.class, new Intent().putExtra("goods_id", "101"));
		await(() -> text(d, R.id.shop_detail_name).equals("秭归脐橙 5斤装"));
		assertEquals("￥39.90", text(d, R.id.shop_detail_price));
		assertEquals("商品评价(2)", text(d, R.id.shop_comment));
		// This goods item starts out collected, so the first tap cancels the collection and the
		// second restores it.
		click(d, R.id.search_btn);
		awaitToast("取消收藏成功");
		click(d, R.id.search_btn);
		awaitToast("收藏成功");

		click(d, R.id.add_cart);
		assertEquals("库存120件", text(pop(d, R.id.dialog_count)));
		pop(d, R.id.dialog_del).performClick();
		// The count starts at 1, so minus is refused with a toast.
		assertEquals("已经是最少数量", toast());
		((ViewGroup) pop(d, R.id.guige_contanner)).getChildAt(1).performClick();
		// Spec 1 changes the price to 69.90; the plus tap then raises the count to 2.
		assertEquals("￥ 69.90", text(pop(d, R.id.dialog_style)));
		pop(d, R.id.dialog_add).performClick();
		pop(d, R.id.dialog_bottom_submit).performClick();
		awaitToast("操作成功");
		assertTrue(sent("shopcartchange"));

		click(d, R.id.buy_submit);
		await(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent order = next(d);
		assertEquals(OrderSubmitActivity.class.getName(), order.getComponent().getClassName());
		// The total is 2 × 69.90 = 139.80, and the serialized bean list carries spec 1012 with
		// count 2.
		assertEquals("139.80", order.getStringExtra("totalMoney"));
		assertEquals("1", order.getStringExtra("orderFlag"));
		ShopCart_goods bought = ((List<ShopCart_goods>) order.getSerializableExtra("bean")).get(0);
		assertEquals("1012", bought.subGoodsId);
		assertEquals("2", bought.subGoodsCount);

		click(d, R.id.shop_more);
		ShopEvaluate e = follow(d);
		ListView reviews = (ListView) e.findViewById(R.id.withdrawdetail_list);
		rows(reviews, 2);
		View first = row(reviews, 0);
		assertEquals("珞珈小雨|个头均匀，物流快。", text(first.findViewById(R.id.user_name)) + "|"
				+ text(first.findViewById(R.id.user_des)));
		assertEquals("4分", text(first.findViewById(R.id.star_num)));
		RatingBar stars = (RatingBar) first.findViewById(R.id.evaluate_star);
		assertEquals(5, stars.getNumStars());
		// The review row shows 4 of 5 stars, matching its "4分" label.
		assertEquals(4f, stars.getRating(), 0f);
	}

	/**
	 * The online shop and the shop tab: a pull up before any page has loaded brings page 1; a failed
	 * load-more ends its pull and asks that page again.
	 */
	@Test
	public void pullUpWithoutFirstPageAndAfterFailedLoadMore() throws Exception {
		// Starting offline, the online shop's first load fails, and the shop tab has loaded
		// nothing yet.
		offline();
		OnlineShopActivity a = open(OnlineShopActivity.class, new Intent());
		awaitQuiet();
		// the shop tab loads nothing until it is tapped
		MainActivity main = open(MainActivity.class, new Intent());
		// For each refresh view, a pull up on an empty grid loads page 1 (12 rows). A pull lost
		// offline then ends, and the next pull loads page 2 (22 rows) without skipping a page.
		for (View refresh : new View[] { a.findViewById(R.id.goods_refresh_view),
				main.findViewById(R.id.goods_refresh_view) }) {
			GridView grid = (GridView) ((ViewGroup) refresh).findViewById(R.id.mall_list);
			online();
			pull(refresh, false);
			rows(grid, 12);
			offline();
			pull(refresh, false);
			awaitQuiet();
			online();
			pull(refresh, false);
			rows(grid, 22);
		}
	}

	/** An error reply to a pull down on the reviews is told, and the list shows what it holds. */
	@Test
	public void reviewsErrorReplyIsToldAndListKeepsInStep() throws Exception {
		ShopEvaluate e = open(ShopEvaluate.class, new Intent().putExtra("mainGoodsId", "101"));
		ListView reviews = (ListView) e.findViewById(R.id.withdrawdetail_list);
		rows(reviews, 2);
		// The pull down is answered with status 0 and a message instead of a data list.
		replyAll("{\"status\":0,\"showMessage\":\"系统繁忙\"}");
		pull(e.findViewById(R.id.withdraw_cash_refresh_view), true);
		awaitQuiet();
		// The toast is the parse-error text, not the server's showMessage.
		assertEquals("数据解析异常", toast());
		// The ListView's count must equal its adapter's, so the list has been told about whatever
		// the adapter now holds.
		assertEquals(reviews.getAdapter().getCount(), reviews.getCount());
	}
}
