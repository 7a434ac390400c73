/*
 * Checks the group-buy, merchant and rush-buy screens against the test server, mostly logged in.
 * List tests wait for a page of rows, pull for the next page and open a row's detail. Detail tests
 * read the bound fields, collect the item, and use the spec sheet that pop() reaches until buying
 * starts an order screen. ordered() waits for that screen and checks its totals. Each offline test
 * cuts the network during a load and then checks that a later pull or open recovers. The last test
 * restarts the server on an enlarged copy of its data.
 */
package com.example.wuchanglifecircle.localgrouppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.buying_preference.BuyingPreferenceActivity;
import com.example.wuchanglifecircle.shop.MallJobsBase;
import com.example.wuchanglifecircle.shop.ShopDetail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import server.LifeServer;

/**
 * MallJobsBase supplies the helpers used below, such as rows(), row(), pop(), text() and the
 * online and offline switches.
 */
public class DealJobsTest extends MallJobsBase {

	/** Waits for the order screen the buy started; returns its one goods line after checking the totals. */
	private static ShopCart_goods ordered(Activity from, String orderType, String total) {
		// The order screen is started from a network reply, so the test polls until Robolectric
		// has recorded a started activity.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent order = next(from);
		assertEquals(orderType, order.getStringExtra("ordertype"));
		// A direct buy sends orderFlag "1"; the cart checkout in OrderJobsTest sends "0".
		assertEquals("1", order.getStringExtra("orderFlag"));
		assertEquals(total, order.getStringExtra("totalMoney"));
		// A single buy produces one goods line, so only index 0 is read.
		return ((List<ShopCart_goods>) order.getSerializableExtra("bean")).get(0);
	}

	/** Job 8: the group-buy list pages; a deal's detail shows its specs, is collected and bought. */
	@Test
	public void groupBuyListDetailSpecsCollectAndBuy() {
		login();
		LocalGroupPurchase list = open(LocalGroupPurchase.class, new Intent());
		ListView deals = (ListView) list.findViewById(R.id.deal_list);
		// Five deals must load before row 1 can be read.
		rows(deals, 5);
		assertTrue(text(row(deals, 1)).startsWith("楚味美食城|小龙虾夜宵四人餐|"));
		// A pull-up must add a sixth row while keeping the first five.
		pull(list.findViewById(R.id.deal_refresh_view), false);
		rows(deals, 6);
		// the appended page keeps the list where it was
		assertTrue(deals.getFirstVisiblePosition() > 0);
		// performItemClick with a null view and id 0 only fires the list's listener for position
		// 1.
		deals.performItemClick(null, 1, 0);
		LocalGroupPurchaseDetail d = follow(list);
		await(() -> text(d, R.id.local_group_name).equals("小龙虾夜宵四人餐"));
		assertEquals("￥198.00|￥298.00|楚味美食城", text(d, R.id.local_group_price1) + "|"
				+ text(d, R.id.local_group_price2) + "|" + text(d, R.id.local_group_shop_name));
		RatingBar stars = (RatingBar) d.findViewById(R.id.evaluate_star);
		assertEquals(5, stars.getNumStars());
		assertEquals(4f, stars.getRating(), 0f);
		// The deal starts uncollected, so the tap collects it.
		click(d, R.id.collect_btn);
		awaitToast("收藏成功");

		click(d, R.id.local_group_style);
		// Lowering the count below 1 is refused with a toast, so the quantity stays at 1.
		pop(d, R.id.dialog_del).performClick();
		assertEquals("已经是最少数量", toast());
		((ViewGroup) pop(d, R.id.guige_contanner)).getChildAt(0).performClick();
		// Picking the first spec shows its stock and price in the sheet.
		assertEquals("库存80件|￥ 198.00", text(pop(d, R.id.dialog_count)) + "|" + text(pop(d, R.id.dialog_style)));
		pop(d, R.id.dialog_add).performClick();
		pop(d, R.id.dialog_bottom_submit).performClick();
		// The add button raised the quantity to 2, so the total is 2 × 198.00 = 396.00; ordertype
		// "20" marks a group-buy order.
		assertEquals("2021", ordered(d, "20", "396.00").subGoodsId);

		// The shop link sends the shop id of this deal's merchant.
		click(d, R.id.local_group_shop_context);
		assertEquals("4", next(d).getStringExtra("shopId"));
	}

	/** The spec sheet opens nothing before the detail arrived; a deal not yet on can't be bought from it. */
	@Test
	public void groupBuySheetWaitsForDetailAndRefusesDealNotOn() throws Exception {
		login();
		// Goods 202 opens while offline, so its detail never arrives; tapping the spec button then
		// must do nothing.
		offline();
		LocalGroupPurchaseDetail lost = open(LocalGroupPurchaseDetail.class, new Intent().putExtra("goods_id", "202"));
		awaitQuiet();
		click(lost, R.id.local_group_style);
		online();
		LocalGroupPurchaseDetail d = open(LocalGroupPurchaseDetail.class, new Intent().putExtra("goods_id", "205"));
		// Goods 205 is not yet on sale; its name is awaited so the sheet opens with its detail
		// loaded.
		await(() -> text(d, R.id.local_group_name).equals("光谷烤鱼三人餐"));
		click(d, R.id.local_group_style);
		// The latest toast is saved so that a new toast from the submit would show up as a
		// difference.
		String before = toast();
		pop(d, R.id.dialog_bottom_submit).performClick();
		awaitQuiet();
		// The submit must neither show a new toast nor start an order screen.
		assertEquals(before, toast());
		assertNull(next(d));
	}

	/** Job 9: a merchant's page from a goods: its info and goods, paging, add to my shop, collect. */
	@Test
	public void merchantShopInfoGoodsAndCollect() {
		// Goods 104 belongs to the shop whose page is then opened from it.
		ShopDetail goods = open(ShopDetail.class, new Intent().putExtra("goods_id", "104"));
		await(() -> text(goods, R.id.shop_detail_shop_name).equals("武昌优品生鲜"));
		click(goods, R.id.shop_detail_shop);
		MallDetailActivity shop = follow(goods);
		GridView grid = (GridView) shop.findViewById(R.id.mall_list);
		await(() -> text(shop, R.id.mall_name).equals("武昌优品生鲜"));
		// goods_num reads 7, the shop's goods count, while the grid shows only the first page of
		// them.
		assertEquals("7", text(shop, R.id.goods_num));
		// The first page's size is kept to check the later pull-up, which adds exactly two goods.
		int first = grid.getCount();
		assertTrue(text(row(grid, first - 1)).contains("售价￥89.00"));
		// the mistake: collecting before logging in
		click(shop, R.id.search_btn);
		// The collect button on this screen has the id search_btn; tapped while logged out, it
		// shows the login prompt.
		assertEquals("未登录，去登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		login();
		// After login a refresh shows the user's collect state: the collect_btn2 icon marks the
		// shop as already collected.
		pull(shop.findViewById(R.id.mall_detail_refresh_view), true);
		ImageView icon = (ImageView) shop.findViewById(R.id.search_btn);
		// Robolectric's drawable shadow tells which resource the icon was made from.
		await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.collect_btn2);
		click(shop, R.id.search_btn);
		awaitToast("取消收藏成功");
		click(shop, R.id.search_btn);
		awaitToast("收藏成功");
		pull(shop.findViewById(R.id.mall_detail_refresh_view), false);
		// 7 goods against a first page of first gives first + 2 rows once the pull-up lands.
		await(() -> grid.getCount() == first + 2);
		// Adds one of the newly loaded goods to the user's own shop.
		row(grid, first + 1).findViewById(R.id.mall_add_myshop).performClick();
		awaitToast("添加到我的小店成功");
	}

	/** A shop page whose first load was lost loads its goods on a pull-up. */
	@Test
	public void shopPageLostOnNetworkLoadsOnPullUp() throws Exception {
		offline();
		// The shop page opens offline, so its first load is lost and nothing is shown.
		MallDetailActivity shop = open(MallDetailActivity.class, new Intent().putExtra("shopId", "1"));
		awaitQuiet();
		online();
		// Back online, a pull-up must reload the shop's header, not just add goods.
		pull(shop.findViewById(R.id.mall_detail_refresh_view), false);
		await(() -> text(shop, R.id.mall_name).equals("武昌优品生鲜"));
	}

	/** Job 10: the rush-buy list; a deal's detail with its specs, bought with the first spec. */
	@Test
	public void rushBuyListDetailSpecsAndBuy() {
		login();
		BuyingPreferenceActivity list = open(BuyingPreferenceActivity.class, new Intent());
		ListView deals = (ListView) list.findViewById(R.id.buying_list);
		// Six rush-buy deals are on the first page.
		rows(deals, 6);
		// A row reads name, rush price, original price and sold count, in that order.
		assertEquals("秭归脐橙 5斤装|29.90|39.90|已售356", text(row(deals, 0)));
		deals.performItemClick(null, 0, 0);
		Activity d = follow(list);
		await(() -> d.findViewById(R.id.buying_preference_name) != null
				&& text(d, R.id.buying_preference_name).equals("秭归脐橙 5斤装"));
		assertEquals("￥29.90", text(d, R.id.buying_preference_price1));
		RatingBar stars = (RatingBar) d.findViewById(R.id.evaluate_star);
		assertEquals(5, stars.getNumStars());
		assertEquals(4f, stars.getRating(), 0f);
		// The demo user already collected this deal, so the tap removes it.
		click(d, R.id.collect_btn);
		awaitToast("取消收藏成功");

		click(d, R.id.buy_submit);
		// With the quantity at 1 a decrease is refused, so the buy below is for one unit.
		pop(d, R.id.dialog_del).performClick();
		assertEquals("已经是最少数量", toast());
		pop(d, R.id.dialog_bottom_submit).performClick();
		// ordertype "30" marks a rush-buy order; the 37.90 total is 8.00 above the 29.90 price of
		// the one unit.
		ShopCart_goods line = ordered(d, "30", "37.90");
		// With no spec chosen, the order takes the first spec, 1011, at quantity 1.
		assertEquals("1011|5斤装|1", line.subGoodsId + "|" + line.attrValue + "|" + line.subGoodsCount);
	}

	/** A rush-buy page lost on the network comes with the next footer pull (nine deals: page 2 holds one). */
	@Test
	public void rushBuyPageLostOnNetworkComesWithNextPull() throws Exception {
		// The server's data file is read and enlarged so that the list has a second page.
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		// Three deep copies of the first three deals get new ids "90", "91" and "92", so they
		// count as new deals. Because deepCopy is used, changing a copy's id leaves the original
		// untouched.
		JsonArray rush = data.getAsJsonArray("rushgos");
		for (int i = 0; i < 3; i++) {
			JsonObject more = rush.get(i).getAsJsonObject().deepCopy();
			more.addProperty("rushGoId", "9" + i);
			rush.add(more);
		}
		// The enlarged data goes to a temporary file that is deleted when the JVM exits.
		File file = File.createTempFile("data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// The running server is stopped and a new one started with this data. The system property
		// is set only for the start call and cleared right after it.
		server.stop();
		System.setProperty("lifecircle.data", file.getPath());
		// Port 0 lets the system pick a free port; the port is read from the server later, not
		// fixed.
		server = LifeServer.start(0);
		System.clearProperty("lifecircle.data");
		online();

		BuyingPreferenceActivity list = open(BuyingPreferenceActivity.class, new Intent());
		ListView deals = (ListView) list.findViewById(R.id.buying_list);
		// The first page holds eight deals; the ninth belongs on page 2.
		rows(deals, 8);
		offline();
		// This pull-up is made offline, so page 2 is lost.
		pull(list.findViewById(R.id.buying_refresh_view), false);
		awaitQuiet();
		online();
		pull(list.findViewById(R.id.buying_refresh_view), false);
		// The next pull online must still bring page 2's single deal, making nine rows.
		rows(deals, 9);
	}
}
