/*
 * Exercises the member-centre screens against the test server: order paging and how it resets,
 * swipe-deleting the default address, the address list used as a picker, the withdrawal and
 * add-account form checks, funds-detail paging by type, and the refusal to buy partnership twice.
 * A second group calls offline() and online() around a pull or a save. These tests check that the
 * indicator closes or the form stays open, and that the same request then succeeds. Every test
 * begins with login(). Most wait for server-driven rows or toasts before asserting, because the
 * screens load asynchronously.
 */
package com.example.wuchanglifecircle.associator;

import static com.example.wuchanglifecircle.associator.MemberJobsTest.awaitFinish;
import static com.example.wuchanglifecircle.associator.MemberJobsTest.awaitRows;
import static com.example.wuchanglifecircle.associator.MemberJobsTest.awaitText;
import static com.example.wuchanglifecircle.associator.MemberJobsTest.awaitVisible;
import static com.example.wuchanglifecircle.associator.MemberJobsTest.eightMorePartners;
import static com.example.wuchanglifecircle.associator.MemberJobsTest.listOf;
import static com.example.wuchanglifecircle.associator.MemberJobsTest.post;
import static com.example.wuchanglifecircle.associator.MemberJobsTest.row;
import static com.example.wuchanglifecircle.associator.MemberJobsTest.shp;
import static com.example.wuchanglifecircle.associator.MemberJobsTest.started;
import static com.example.wuchanglifecircle.associator.MemberJobsTest.tapRow;
import static com.example.wuchanglifecircle.associator.MemberJobsTest.text;
import static com.example.wuchanglifecircle.home.ContentTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.ServerTest;
import com.example.wuchanglifecircle.bean.AddressItem;
import com.example.wuchanglifecircle.bean.WithDrawCashAdminModel;
import com.example.wuchanglifecircle.view.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the member centre jobs rest on. */
public class MemberRulesTest extends ServerTest {

	/**
	 * Builds one label per adapter row by joining the order id with its status, so a whole page
	 * compares as one string; a row with id 1 and status 待付款 gives "1待付款". The count comes from
	 * the adapter, so rows that are off screen are included.
	 */
	static String[] labels(ListView list) {
		String[] s = new String[list.getAdapter().getCount()];
		for (int i = 0; i < s.length; i++) {
			s[i] = text(row(list, i), R.id.orderitem_id) + text(row(list, i), R.id.orderitem_status);
		}
		return s;
	}

	@Test
	public void ordersPageOnAndReopeningStartsAgainFromTheFirstPage() {
		login();
		ActivityController<MyBooks> c = Robolectric.buildActivity(MyBooks.class, new Intent()).setup();
		MyBooks books = c.get();
		ListView orders = (ListView) books.findViewById(R.id.order_list);
		// The first page holds six orders in the server's order, not sorted by id.
		awaitRows(orders, 6);
		assertEquals("[1待付款, 4待收货, 6待处理, 2待发货, 8已取消, 3待评价]",
				java.util.Arrays.toString(labels(orders)));
		// Calling onFooterRefresh directly with a null view asks for the next page without a drag
		// gesture.
		books.onFooterRefresh(null);
		awaitRows(orders, 8);
		// Page two is appended after the first six: index 6 is order 7 and index 7 is order 5.
		assertEquals("5已完成", labels(orders)[7]);
		assertEquals("7已退款", labels(orders)[6]);
		// A third request finds nothing more: the toast appears and the count stays at 8, so an
		// empty page must not clear the rows already shown.
		books.onFooterRefresh(null);
		awaitToast("没有更多数据");
		assertEquals(8, orders.getAdapter().getCount());
		// A header refresh goes back to six rows, and paging on reaches eight again, so a reload
		// resets the page counter.
		books.onHeaderRefresh(null);
		awaitRows(orders, 6);
		books.onFooterRefresh(null);
		awaitRows(orders, 8);

		// back from another screen after paging
		c.pause().stop().restart().start().resume();
		// After the stop and restart the list shrinks from 8 to 6 with order 1 first, so returning
		// to the screen reloads from page one.
		awaitRows(orders, 6);
		assertEquals("1待付款", labels(orders)[0]);

		// The sixth status tab narrows the list to orders 6 and 7.
		click(books, R.id.my_books_title6);
		awaitRows(orders, 2);
		assertEquals("[6待处理, 7已退款]", java.util.Arrays.toString(labels(orders)));
	}

	/**
	 * t is the down time shared by every event of one gesture, while each event's own time is the
	 * current uptime.
	 */
	static void touch(View v, long t, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void swipingTheDefaultAddressAwayForgetsItForTheCart() {
		login();
		ReceiptAddressActivity book = open(ReceiptAddressActivity.class, new Intent());
		ListView list = (ListView) book.findViewById(R.id.receipt_list);
		awaitRows(list, 2);
		// Before the swipe, the saved address_model value starts with id 1, the default address.
		assertEquals("1", shp("address_model").split(",")[0]);
		// Idling the main looper lays the list out, so that getChildAt(0) has a real top and
		// height.
		ShadowLooper.idleMainLooper();
		View first = list.getChildAt(0);
		float y = first.getTop() + first.getHeight() / 2f;
		int w = list.getWidth();
		long t = SystemClock.uptimeMillis();
		// Presses 20 pixels from the right edge and moves left in five 50-pixel steps, then lifts
		// at 270 from the edge. This is a 250-pixel leftward swipe on the first row.
		touch(list, t, MotionEvent.ACTION_DOWN, w - 20, y);
		for (int i = 1; i <= 5; i++) {
			touch(list, t, MotionEvent.ACTION_MOVE, w - 20 - i * 50, y);
		}
		touch(list, t, MotionEvent.ACTION_UP, w - 270, y);
		ShadowLooper.idleMainLooper();
		t = SystemClock.uptimeMillis();
		// A tap 30 pixels from the right edge hits the control the swipe uncovered.
		touch(list, t, MotionEvent.ACTION_DOWN, w - 30, y);
		touch(list, t, MotionEvent.ACTION_UP, w - 30, y);
		awaitToast("删除成功");
		awaitRows(list, 1);
		assertEquals("湖北省武汉市洪山区珞喻路1037号华中科技大学东区", text(row(list, 0), R.id.address));
		// Deleting the default address also clears address_model, so the deleted address is no
		// longer kept as the saved default.
		assertNull(shp("address_model"));
	}

	@Test
	public void asAPickerTheAddressListHandsTheTappedAddressBack() {
		login();
		// The extra type 1 opens the list as a picker instead of an address book.
		ReceiptAddressActivity book = open(ReceiptAddressActivity.class, new Intent().putExtra("type", 1));
		ListView list = (ListView) book.findViewById(R.id.receipt_list);
		awaitRows(list, 2);
		tapRow(list, 1);
		// A tap finishes the picker with result code 8888 and the tapped AddressItem under "bean".
		// The second row gives id 2, and no edit screen is started.
		assertTrue(book.isFinishing());
		assertNull(next(book));
		assertEquals(8888, shadowOf(book).getResultCode());
		assertEquals(2, ((AddressItem) shadowOf(book).getResultIntent().getSerializableExtra("bean")).id);
	}

	@Test
	public void withdrawChecksAmountThenAccountAndSucceedsOnlyOnTheServersOk() {
		login();
		WithDrawCash cash = open(WithDrawCash.class, new Intent());
		// The balance of 500.00 is the upper bound that the amount checks below compare against.
		awaitText(cash, R.id.withdraw_price, "￥500.00");
		ListView cards = (ListView) cash.findViewById(R.id.withdraw_list);
		awaitRows(cards, 2);
		// The checks run in a fixed order: the empty amount first, then 500.01 against the 500.00
		// balance, then the missing account. "0" gets as far as the account check.
		click(cash, R.id.withdraw_cash_bottom_submit);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		type(cash, R.id.withdraw_cash_num, "500.01");
		click(cash, R.id.withdraw_cash_bottom_submit);
		assertEquals("提现金额上限为500.00元", ShadowToast.getTextOfLatestToast());
		type(cash, R.id.withdraw_cash_num, "0");
		click(cash, R.id.withdraw_cash_bottom_submit);
		assertEquals("请选择提现帐号", ShadowToast.getTextOfLatestToast());
		// With an account chosen, the amount 0 reaches the server, which refuses it, and the
		// screen stays open.
		row(cards, 0).performClick();
		click(cash, R.id.withdraw_cash_bottom_submit);
		awaitToast("提现金额有误");
		assertFalse(cash.isFinishing());

		// R.id.texts opens the records screen, which lists one earlier withdrawal of 50.00.
		click(cash, R.id.texts);
		Intent toRecords = started(cash, WithDrawCashDetailActivity.class);
		WithDrawCashDetailActivity records = open(WithDrawCashDetailActivity.class, toRecords);
		assertEquals("交易明细", text(records, R.id.top_title));
		ListView rows = (ListView) records.findViewById(R.id.withdrawdetail_list);
		awaitRows(rows, 1);
		assertEquals("50.00", text(row(rows, 0), R.id.my_banance_amount));
	}

	@Test
	public void addingAnAccountChecksTheFormThenTheServersAnswer() {
		login();
		WithDrawCashAdd add = open(WithDrawCashAdd.class, new Intent());
		// The holder name is checked before the account number, each with its own toast.
		click(add, R.id.withdraw_cash_add_bottom_submit);
		assertEquals("账户不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.withdraw_add_admin, "王小明");
		click(add, R.id.withdraw_cash_add_bottom_submit);
		assertEquals("收款账号不能为空", ShadowToast.getTextOfLatestToast());
		// Alipay (the default) needs no bank; this account is already there
		type(add, R.id.withdraw_add_get_admin, "13800000000");
		// The server refuses an account that already exists, and the form stays open.
		click(add, R.id.withdraw_cash_add_bottom_submit);
		awaitToast("该账号已添加");
		assertFalse(add.isFinishing());
		type(add, R.id.withdraw_add_get_admin, "wxm@example.com");
		click(add, R.id.withdraw_cash_add_bottom_submit);
		// A new account finishes the form with result code 10086 and the saved model under "mode",
		// carrying the default channel and the typed number.
		awaitFinish(add);
		assertEquals(10086, shadowOf(add).getResultCode());
		WithDrawCashAdminModel card = (WithDrawCashAdminModel) shadowOf(add).getResultIntent().getSerializableExtra("mode");
		assertEquals("alipay", card.channel);
		assertEquals("wxm@example.com", card.cardNo);
	}

	@Test
	public void fundsDetailPullsKeepTheChosenTypeAndAppendPages() {
		login();
		MyBalanceDetailActivity funds = open(MyBalanceDetailActivity.class, new Intent());
		ListView bills = (ListView) funds.findViewById(R.id.my_balance_list);
		// The full list shows ten bills, and a request for more still leaves ten after 500 ms.
		awaitRows(bills, 10);
		funds.onFooterRefresh(null);
		settle(500);
		assertEquals(10, bills.getAdapter().getCount());
		// The third type tab reloads with six bills. A header refresh afterwards still gives six,
		// led by a 消费成功 row, so a reload keeps the chosen type.
		click(funds, R.id.title3);
		awaitRows(bills, 6);
		funds.onHeaderRefresh(null);
		settle(500);
		assertEquals(6, bills.getAdapter().getCount());
		assertEquals("消费成功", text(row(bills, 0), R.id.my_banance_style));
	}

	@Test
	public void aPartnerCannotBuyPartnershipAgain() {
		login();
		BecomePartnerActivity become = open(BecomePartnerActivity.class, new Intent());
		// The logged-in user is already a partner, so the button only toasts and starts no screen.
		click(become, R.id.button);
		awaitToast("您已经是合伙人");
		assertNull(next(become));
	}

	// ---- a failed pull, a failed save, an empty reload, an amount that is no number ----

	@Test
	public void aFailedOrdersPullEndsItsIndicatorAndThatPageIsAskedForAgain() throws Exception {
		login();
		MyBooks books = open(MyBooks.class, new Intent());
		ListView orders = (ListView) books.findViewById(R.id.order_list);
		awaitRows(orders, 6);
		PullToRefreshView refresh = (PullToRefreshView) books.findViewById(R.id.myorder_refresh_view);
		// While offline, both a pull down and a pull up fail, and a scrollY of 0 after each shows
		// the header or footer has closed again.
		offline();
		pull(refresh, false);
		awaitQuiet();
		assertEquals(0, refresh.getScrollY());
		pull(refresh, true);
		awaitQuiet();
		assertEquals(0, refresh.getScrollY());
		// The pull up after coming back online still brings page two (8 rows), so the failed
		// request did not advance the page counter.
		online();
		pull(refresh, true);
		awaitRows(orders, 8);
	}

	@Test
	public void favouriteArticlesPageOnAfterAFailedPullAndStayWhereTheUserScrolled() throws Exception {
		login();
		// Collecting articles 1002 to 1011 gives the favourites list more than one five-row page.
		for (int id = 1002; id <= 1011; id++) {
			post("collection/addAticlesCollection.app", "articleId=" + id);
		}
		MyCollect collect = open(MyCollect.class, new Intent());
		click(collect, R.id.mycollect_title3);
		settle(100);
		ListView articles = listOf(collect, McDealFragment.class);
		// The ListView sits directly inside the PullToRefreshView that pull() drags.
		PullToRefreshView refresh = (PullToRefreshView) articles.getParent();
		awaitRows(articles, 5);
		pull(refresh, true);
		awaitRows(articles, 10);
		// A failed pull up between two good ones must not skip a page: the next success adds
		// exactly the eleventh row.
		offline();
		pull(refresh, true);
		awaitQuiet();
		online();
		pull(refresh, true);
		awaitRows(articles, 11);
		ShadowLooper.idleMainLooper();
		// Appending must not jump the list back to the top, so the first visible position stays
		// above 0.
		assertTrue(articles.getFirstVisiblePosition() > 0);
	}

	@Test
	public void partnersPageOnAfterAFailedPull() throws Exception {
		// The extra partners fill a ten-row first page and leave one row for the second.
		eightMorePartners(server);
		login();
		MyPartnerListActivity list = open(MyPartnerListActivity.class,
				new Intent().putExtra("level", "1").putExtra("title", "一级合伙人"));
		ListView rows = (ListView) list.findViewById(R.id.my_partner_list);
		awaitRows(rows, 10);
		// A failed footer refresh followed by a good one yields 11 rows, not a skipped page.
		offline();
		list.onFooterRefresh(null);
		awaitQuiet();
		online();
		list.onFooterRefresh(null);
		awaitRows(rows, 11);
	}

	@Test
	public void aFailedAddressSaveCanBeSentAgain() throws Exception {
		login();
		ReceiptAddressActivity book = open(ReceiptAddressActivity.class, new Intent());
		ListView list = (ListView) book.findViewById(R.id.receipt_list);
		awaitRows(list, 2);
		// Tapping the second row opens the edit form for that address, which loads its district
		// before saving.
		tapRow(list, 1);
		MyAddress form = open(MyAddress.class, started(book, MyAddress.class));
		awaitText(form, R.id.my_address_qu, "洪山区");
		// Saving offline leaves the form open; the same save online finishes it with the success
		// toast.
		offline();
		click(form, R.id.my_address_bottom_submit);
		awaitQuiet();
		assertFalse(form.isFinishing());
		online();
		click(form, R.id.my_address_bottom_submit);
		awaitFinish(form);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReloadWithNoAddressesLeftTakesTheOldRowsAway() throws Exception {
		login();
		ReceiptAddressActivity book = open(ReceiptAddressActivity.class, new Intent());
		ListView list = (ListView) book.findViewById(R.id.receipt_list);
		awaitRows(list, 2);
		tapRow(list, 0);
		Intent toEdit = started(book, MyAddress.class);
		// meanwhile both addresses are deleted on another phone
		post("userapp/delOrderAddressById.app", "id=1");
		post("userapp/delOrderAddressById.app", "id=2");
		// Returning with result code 888 makes the list reload. The empty answer shows the nodata
		// view and must leave no old rows, whether the adapter is removed or emptied.
		shadowOf(book).receiveResult(toEdit, 888, new Intent());
		awaitVisible(book, R.id.nodata);
		assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
	}

	@Test
	public void aWithdrawAmountThatIsNoNumberIsRefused() {
		login();
		WithDrawCash cash = open(WithDrawCash.class, new Intent());
		awaitText(cash, R.id.withdraw_price, "￥500.00");
		// A lone "." is not empty but is no number, so it gets the wrong-amount toast and the
		// screen stays open.
		type(cash, R.id.withdraw_cash_num, ".");
		click(cash, R.id.withdraw_cash_bottom_submit);
		assertEquals("提现金额有误", ShadowToast.getTextOfLatestToast());
		assertFalse(cash.isFinishing());
	}
}
