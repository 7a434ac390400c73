/*
 * Checks the shopping cart, order submission, payment, the order detail actions and order
 * evaluation against the test server, as the demo user. cart() opens the cart tab and returns the
 * ShoppingCartFragment's view once two shop groups have loaded. shops(), goods(), tap() and bar()
 * then read the cart through that view. detail() opens an order by its main order id and returns
 * once its status is shown. Tests that change an order reopen it with detail() to check that the
 * server kept the change.
 */
package com.example.wuchanglifecircle.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.example.choicesamepic.MultiImageSelectorActivity;
import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.associator.MyBooks;
import com.example.wuchanglifecircle.bean.ShopCart_goods;
import com.example.wuchanglifecircle.shop.MallJobsBase;
import com.example.wuchanglifecircle.shop.ShopEvaluate;
import com.example.wuchanglifecircle.shoppingcart.ShoppingCartFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

public class OrderJobsTest extends MallJobsBase {

	/** The cart tab of the main screen, loaded with the demo user's two shops. */
	private static View cart() {
		// The cart tab's list and its bottom bar belong to the fragment, so the fragment's view is
		// what the other helpers search.
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.main_fragment_shopcart);
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.shopcart_expandablelistview);
		// The adapter is replaced on each load, so the wait checks both that one exists and that
		// it holds the two shops.
		await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		// The shopping cart fragment is looked up among the fragments the support manager holds.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ShoppingCartFragment) {
				return f.getView();
			}
		}
		// Returns null when no ShoppingCartFragment is attached; callers would then fail on first
		// use.
		return null;
	}

	private static ExpandableListAdapter shops(View cart) {
		return ((ExpandableListView) cart.findViewById(R.id.shopcart_expandablelistview)).getExpandableListAdapter();
	}

	private static View goods(View cart, int shop, int line) {
		// With no view to reuse and no parent, the adapter builds a fresh row view for that shop
		// and goods line.
		return shops(cart).getChildView(shop, line, false, null, null);
	}

	private static void tap(View cart, int id) {
		// the select-all box shares its id with the shop rows' boxes
		(id == R.id.shopcart_checkbox ? cart.findViewById(R.id.to_pay_relative) : cart).findViewById(id).performClick();
		// A short settle lets the click's effects, such as the totals redraw, land before the bar
		// is read.
		settle(10);
	}

	private static String bar(View cart) {
		// Joins the total and the pay button text, for example "合计： ￥89.50|去支付 (3)".
		return text(cart.findViewById(R.id.shopcart_price)) + "|" + text(cart.findViewById(R.id.shopcart_topay));
	}

	static OrderDetailActivity detail(String id) {
		OrderDetailActivity d = open(OrderDetailActivity.class, new Intent().putExtra("mainOrderIds", id));
		// The status view may not be inflated yet, so it is checked for null before its text is
		// read.
		await(() -> d.findViewById(R.id.orderdetail_status) != null
				&& !text(d, R.id.orderdetail_status).isEmpty());
		return d;
	}

	/** Job 3: the cart by shop; ticking, quantities, edit and remove, the totals, check out. */
	@Test
	public void cartSelectEditRemoveTotalsAndCheckOut() {
		login();
		View cart = cart();
		// The cart view's context is the activity that starts the order screen, so its started
		// Intents are read from it.
		Activity main = (Activity) cart.getContext();
		assertEquals("武昌优品生鲜", text(shops(cart).getGroupView(0, true, null, null)));
		String line = text(goods(cart, 0, 0));
		assertTrue(line, line.contains("洪湖莲藕 3斤") && line.contains("￥19.80") && line.contains("规格: 3斤装"));
		// the mistake: paying with nothing ticked
		tap(cart, R.id.shopcart_topay);
		assertEquals("你还有没有选择商品", toast());

		// Ticking all lines gives 89.50 for 3 units.
		tap(cart, R.id.shopcart_checkbox);
		assertEquals("合计： ￥89.50|去支付 (3)", bar(cart));
		// a reload unticks every line, and the bar follows
		ExpandableListAdapter loaded = shops(cart);
		pull(cart.findViewById(R.id.shopcart_refresh_view), true);
		// The refresh installs a new adapter, so the wait compares instances, not contents.
		await(() -> shops(cart) != loaded);
		// The reload leaves nothing ticked, so the total is 0.0 and no units are counted.
		assertEquals("合计： ￥0.0|去支付 (0)", bar(cart));
		tap(cart, R.id.shopcart_checkbox);
		goods(cart, 0, 0).findViewById(R.id.shopcart_item_add).performClick();
		assertEquals("合计： ￥109.30|去支付 (4)", bar(cart));

		// In edit mode the editor button reads "完成" and the bar's delete action applies to ticked
		// lines.
		tap(cart, R.id.editor);
		assertEquals("完成", text(cart.findViewById(R.id.editor)));
		tap(cart, R.id.shopcart_checkbox);
		goods(cart, 1, 0).findViewById(R.id.shopcart_item_checkbox).performClick();
		ExpandableListAdapter before = shops(cart);
		tap(cart, R.id.shopcart_delect);
		sure();
		awaitToast("删除成功");
		await(() -> shops(cart) != before);
		// The removal leaves one shop group and nothing ticked.
		assertEquals(1, shops(cart).getGroupCount());
		assertEquals("合计： ￥0.0|去支付 (0)", bar(cart));

		tap(cart, R.id.editor);
		goods(cart, 0, 0).findViewById(R.id.shopcart_item_checkbox).performClick();
		assertEquals("合计： ￥39.60|去支付 (2)", bar(cart));
		tap(cart, R.id.shopcart_topay);
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent submit = next(main);
		// Freight 8.00 plus goods 39.60 gives 47.60; orderFlag "0" marks a cart checkout.
		assertEquals("8.00|39.60|47.60|0", submit.getStringExtra("yunfei") + "|" + submit.getStringExtra("goodsPrice")
				+ "|" + submit.getStringExtra("totalMoney") + "|" + submit.getStringExtra("orderFlag"));
		List<ShopCart_goods> bean = (List<ShopCart_goods>) submit.getSerializableExtra("bean");
		// One goods line, sub-goods 1041, quantity 2.
		assertEquals("1|1041|2", bean.size() + "|" + bean.get(0).subGoodsId + "|" + bean.get(0).subGoodsCount);
	}

	/** Job 4: an order from the cart: address picked, totals quoted again, the order taken. */
	@Test
	public void submitOrderWithPickedAddress() {
		login();
		View cart = cart();
		Activity main = (Activity) cart.getContext();
		tap(cart, R.id.shopcart_checkbox);
		tap(cart, R.id.shopcart_topay);
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		OrderSubmitActivity s = follow(main);
		// The order screen quotes the totals again: the 89.50 of goods plus 16.00 freight gives
		// 105.50.
		assertEquals("运费： ￥16.00|合计： ￥105.50", text(s, R.id.yunfei) + "|" + text(s, R.id.total));
		ListView lines = (ListView) s.findViewById(R.id.goodlist);
		assertTrue(text(row(lines, 0)).contains("x2"));
		// the mistake: no address yet
		click(s, R.id.submit);
		assertEquals("请添加收货地址", toast());

		click(s, R.id.add_location_rela);
		Activity addresses = follow(s);
		ListView list = (ListView) addresses.findViewById(R.id.receipt_list);
		// Two saved addresses are listed, and the second one is picked.
		rows(list, 2);
		list.performItemClick(null, 1, 0);
		// Hands the address screen's result back to the order screen, which fills in the name and
		// address.
		answer(s, addresses);
		assertEquals("王小明", text(s, R.id.name));
		assertTrue(text(s, R.id.address).contains("珞喻路1037号"));
		// Lets the screen settle before typing the remark, so the text goes into the bound field.
		settle(300);
		type(s, R.id.remarks, "工作日送");
		click(s, R.id.submit);
		// Submitting closes the order screen and opens payment for both new main orders, whose ids
		// arrive comma-joined.
		await(() -> s.isFinishing());
		Intent pay = next(s);
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("9,10|105.50|submitOreder", pay.getStringExtra("mainOrderIds") + "|"
				+ pay.getStringExtra("totalMoney") + "|" + pay.getStringExtra("type"));
		// the taken goods left the cart
		await(() -> text(cart.findViewById(R.id.nodata_text)).equals("去商场逛逛"));
	}

	/** Job 5: paying an order: the unpaid Ping++ stand-in, then the balance, which goes down. */
	@Test
	public void payOrderByAlipayThenBalance() {
		login();
		// Order 1 starts unpaid.
		OrderDetailActivity d = detail("1");
		assertEquals("待付款", text(d, R.id.orderdetail_status));
		click(d, R.id.orderdetail_btn2);
		PaymentActivity pay = follow(d);
		// The 87.5 owed is shown at once, while the balance arrives from the server.
		assertEquals("￥87.5", text(pay, R.id.welltopay_price));
		await(() -> text(pay, R.id.newest_price).equals("余额: ￥500.00"));
		// the mistake: no payment channel chosen
		click(pay, R.id.sure_pay);
		assertEquals("请选择支付方式", toast());

		click(pay, R.id.alipay_rela);
		click(pay, R.id.sure_pay);
		await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		answer(pay, follow(pay));
		assertEquals("支付失败", toast());
		assertNull(next(pay));
		assertFalse(pay.isFinishing());

		click(pay, R.id.yu_e_rela);
		// Paying from the balance succeeds, closes the payment screen and opens MyBooks.
		click(pay, R.id.sure_pay);
		awaitToast("支付成功");
		assertTrue(pay.isFinishing());
		assertEquals(MyBooks.class.getName(), next(pay).getComponent().getClassName());
		answer(d, pay);
		assertEquals("待发货", text(d, R.id.orderdetail_status));
		assertEquals("待发货", text(detail("1"), R.id.orderdetail_status));
		PaymentActivity again = open(PaymentActivity.class, pay.getIntent());
		// Reopening payment shows the balance less the order: 500.00 − 87.50 = 412.50.
		await(() -> text(again, R.id.newest_price).equals("余额: ￥412.50"));
	}

	/** Job 6: an order's detail: cancel then remove, refund asked and withdrawn, receipt confirmed. */
	@Test
	public void orderDetailCancelRemoveRefundAndConfirmReceipt() {
		login();
		OrderDetailActivity d = detail("1");
		// On an unpaid order the first button cancels it and closes the detail screen.
		click(d, R.id.orderdetail_btn1);
		awaitToast("订单已取消");
		assertTrue(d.isFinishing());
		OrderDetailActivity cancelled = detail("1");
		// Once the order is cancelled, the same first button deletes it.
		assertEquals("已取消|删除", text(cancelled, R.id.orderdetail_status) + "|" + text(cancelled, R.id.orderdetail_btn1));
		click(cancelled, R.id.orderdetail_btn1);
		awaitToast("删除成功");
		// the mistake: opening the removed order
		open(OrderDetailActivity.class, new Intent().putExtra("mainOrderIds", "1"));
		awaitToast("订单不存在");

		OrderDetailActivity paid = detail("2");
		assertEquals("待发货|申请退款", text(paid, R.id.orderdetail_status) + "|" + text(paid, R.id.orderdetail_btn1));
		// On a paid order the first button asks for a refund on a separate screen.
		click(paid, R.id.orderdetail_btn1);
		ApplyRefundActivity refund = follow(paid);
		click(refund, R.id.cause2);
		click(refund, R.id.submit);
		awaitToast("退款申请已提交");
		answer(paid, refund);
		// Its result brings the order to awaiting refund, and the second button now withdraws the
		// request.
		assertEquals("待退款|取消退款", text(paid, R.id.orderdetail_status) + "|" + text(paid, R.id.orderdetail_btn2));
		click(paid, R.id.orderdetail_btn2);
		awaitToast("已取消退款申请");
		// Withdrawing the refund returns order 2 to awaiting shipment.
		assertEquals("待发货", text(detail("2"), R.id.orderdetail_status));

		OrderDetailActivity sent = detail("4");
		assertEquals("待收货", text(sent, R.id.orderdetail_status));
		// Order 4 has been shipped; its first goods row shows the 19.9 price.
		assertTrue(text(row((ListView) sent.findViewById(R.id.orderdetail_goodlist), 0)).contains("￥19.9|"));
		click(sent, R.id.orderdetail_btn2);
		awaitToast("确认收货成功");
		assertEquals("待评价", text(detail("4"), R.id.orderdetail_status));
	}

	/** Job 7: evaluating an order with stars, text and two pictures from the picker. */
	@Test
	public void evaluateOrderWithStarsTextAndPictures() throws Exception {
		login();
		// The goods' review list is opened before evaluating, holding one review, so the new one
		// can be seen arriving later.
		ShopEvaluate reviews = open(ShopEvaluate.class, new Intent().putExtra("mainGoodsId", "112"));
		ListView list = (ListView) reviews.findViewById(R.id.withdrawdetail_list);
		rows(list, 1);
		// Order 4 must be received before it can be evaluated, so receipt is confirmed first.
		click(detail("4"), R.id.orderdetail_btn2);
		awaitToast("确认收货成功");
		OrderDetailActivity d = detail("4");
		click(d, R.id.orderdetail_btn2);
		OrderEvaluateActivity e = follow(d);
		RatingBar stars = (RatingBar) e.findViewById(R.id.evaluate_star);
		// the mistake: no stars given
		stars.setRating(0);
		click(e, R.id.order_evaluate_submit);
		assertEquals("请填写评星数", toast());
		stars.setRating(4);
		assertEquals("很满意", text(e, R.id.order_evaluate));
		type(e, R.id.order_desc, "线很结实，充电快");

		// Two PNG images are added to the media store so that the picker has two to show. Each
		// insert returns a URI whose DATA column gives the file path. A real 8×8 bitmap is then
		// written at that path, after creating the missing folders.
		for (int i = 0; i < 2; i++) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
			v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			Cursor c = e.getContentResolver().query(
					e.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			c.moveToFirst();
			File f = new File(c.getString(0));
			c.close();
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		click(e, R.id.img1);
		MultiImageSelectorActivity picker = follow(e);
		GridView grid = (GridView) picker.findViewById(R.id.multi_image_grid);
		rows(grid, 2);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		// Two pictures are picked out of a maximum of three.
		assertEquals("完成(2/3)", text(picker, R.id.texts));
		click(picker, R.id.texts);
		answer(e, picker);
		// After two pictures the third image slot becomes visible for adding another.
		assertEquals(View.VISIBLE, e.findViewById(R.id.img3).getVisibility());
		click(e, R.id.order_evaluate_submit);
		awaitToast("评价成功");
		assertTrue(e.isFinishing());

		// A refresh of the review list must bring the new review first, with its stars and text.
		pull(reviews.findViewById(R.id.withdraw_cash_refresh_view), true);
		rows(list, 2);
		assertTrue(text(row(list, 0)).contains("4分|线很结实，充电快"));
		assertEquals("已完成", text(detail("4"), R.id.orderdetail_status));
		// Order 3 was not touched, so it still waits for its evaluation.
		assertEquals("待评价", text(detail("3"), R.id.orderdetail_status));
		// The "\\A" delimiter makes the Scanner return the whole response in one token.
		String body = new Scanner(new URL("http://127.0.0.1:" + server.getPort()
				+ "/superinformation/mall/app/order/getGoodsCommentAppList.app?mainGoodsId=112").openStream(), "UTF-8")
				.useDelimiter("\\A").next();
		JSONObject comment = new JSONObject(body).getJSONObject("data").getJSONArray("goodsCommentList").getJSONObject(0);
		// The comment's images are stored comma-separated, so two uploads give two parts.
		assertEquals(2, comment.getString("images").split(",").length);
	}
}
