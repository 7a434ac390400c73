/*
 * Walks the member-centre screens as a user would, against a LifeServer backend, and checks texts,
 * list rows, toasts and started intents. The static helpers read views, hand await a condition to
 * wait on, check the next started activity (started for immediate starts, awaitStarted for starts
 * that follow a reply), and deliver a finished child's result with returnTo. post sends form
 * requests straight to the server to set up data, as eightMorePartners does. Each test logs in
 * first (login or loginAs), because the screens show account data. Every payment through Ping++
 * then needs awaitStarted, building the Ping++ activity, and returnTo, in that order.
 */
package com.example.wuchanglifecircle.associator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.ServerTest;
import com.example.wuchanglifecircle.cityhotnew.CityHotNewDetail;
import com.example.wuchanglifecircle.localgrouppurchase.MallDetailActivity;
import com.example.wuchanglifecircle.order.OrderDetailActivity;
import com.example.wuchanglifecircle.order.OrderEvaluateActivity;
import com.example.wuchanglifecircle.order.PaymentActivity;
import com.example.wuchanglifecircle.shop.OnlineShopActivity;
import com.example.wuchanglifecircle.shop.ShopDetail;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import server.LifeServer;

/** The member centre jobs, done as a user does them, against the backend replacement. */
public class MemberJobsTest extends ServerTest {

	// ---- helpers ----

	static String shp(String key) {
		// Returns the value the app stored under key for the running application; post checks it
		// for null before adding the ticket header.
		return SHPUtils.getParame(RuntimeEnvironment.getApplication(), key);
	}

	static String text(View v, int id) {
		// The cast needs id to name a TextView under v, and a missing id makes findViewById return
		// null and getText throw; the text is copied to a String so it can be compared with
		// equals.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches the activity's whole window, not a fragment or a list row; pass a row view to
		// the View overload for those.
		return text(a.getWindow().getDecorView(), id);
	}

	static void awaitText(final Activity a, final int id, final String value) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares the exact string, suffixes included, such as "11人" or "余额: ￥300.00";
				// value must not be null.
				return value.equals(text(a, id));
			}
		});
	}

	static void awaitRows(final AbsListView list, final int n) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The null check covers a list that has no adapter yet; the count must match
				// exactly, so awaiting 0 rows checks that a list was emptied.
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	/** Row i of a list as its adapter draws it (with the adapter's own click listeners). */
	static View row(AbsListView list, int i) {
		// A null convertView makes the adapter build a new view on every call, so each call
		// reflects the adapter's data at that moment; clicking a child of the result runs the
		// listener the adapter put there.
		return list.getAdapter().getView(i, null, list);
	}

	static void tapRow(AbsListView list, int i) {
		// Passing i as both position and id calls the list's OnItemClickListener as a tap would,
		// with the id taken to be the position rather than the adapter's getItemId.
		list.performItemClick(row(list, i), i, i);
	}

	static void awaitFinish(final Activity a) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// isFinishing turns true once the activity has called finish(), which the screens
				// here do after a successful save or login.
				return a.isFinishing();
			}
		});
	}

	/** The next started activity: checks its class and returns its intent. */
	static Intent started(Activity from, Class<?> type) {
		// Takes a single look, so a start that only happens after a server reply fails here;
		// awaitStarted covers those.
		Intent i = next(from);
		assertNotNull("nothing started", i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	static Intent awaitStarted(final Activity from, Class<?> type) {
		// A one-element array lets the anonymous Callable hand back the intent, since the locals
		// it captures must be final.
		final Intent[] got = new Intent[1];
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// next is asked on every poll until it gives an intent, and that intent is the one
				// checked below.
				got[0] = next(from);
				return got[0] != null;
			}
		});
		// The class is checked only after the wait, so a start of the wrong screen fails here
		// rather than timing out.
		assertEquals(type.getName(), got[0].getComponent().getClassName());
		return got[0];
	}

	/** Hands the result the finished child set back to its caller, as returning to it would. */
	static void returnTo(Activity caller, Intent request, Activity child) {
		// Reads the result code and data the child passed to setResult.
		ShadowActivity s = shadowOf(child);
		// receiveResult looks up the request code by this intent, so request must be the very
		// intent the caller started for a result; the caller's onActivityResult then runs, which
		// is what makes lists reload below.
		shadowOf(caller).receiveResult(request, s.getResultCode(), s.getResultIntent());
	}

	/** The Ping++ stand-in started by the payer runs and answers it. */
	static void payThroughPingpp(Activity payer) {
		// Waits for the payer to start the Ping++ PaymentActivity, because that start follows the
		// server's charge reply.
		Intent ping = awaitStarted(payer, com.pingplusplus.android.PaymentActivity.class);
		// Only create() runs, and the result it sets there is the payment answer: a failure unless
		// Pingpp.setTestAnswer("success") was called, as the recharge test shows.
		Activity p = Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity.class, ping).create().get();
		returnTo(payer, ping, p);
	}

	/** Eight more first-level partners of the demo user: phones that register with its invitation code. */
	static void eightMorePartners(LifeServer server) throws Exception {
		// Makes eight phones, 13900000000 to 13900000007 (ten fixed digits plus n).
		for (int n = 0; n < 8; n++) {
			String phone = "1390000000" + n;
			// Each phone first asks for a registration code, so the server has one to report
			// through lastSmsCode on the next line.
			post("userapp/getRegistRegCode.do", "userName=" + phone);
			// Registers the phone with that code and the invitation code WC8888, which makes it a
			// first-level partner of the demo user.
			post("userapp/regist.do", "userName=" + phone + "&passWord=e14fcd72fc01736928c70c08a0328de5&regCode="
					+ server.lastSmsCode(phone) + "&invitationCode=WC8888");
		}
	}

	static void loginAs(String phone) {
		// Opens a new login screen with an empty intent and fills in phone and the shared
		// PASSWORD.
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_btn);
		// Waits for the screen to finish, so later screens run only after the login has been
		// handled.
		awaitFinish(login);
	}

	static MainActivity memberTab() {
		// Opens a new MainActivity on each call and switches to the member tab.
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.main_fragment_ass);
		// Gives the tab time after the tap before the caller reads it.
		settle(200);
		return main;
	}

	static void awaitVisible(final Activity a, final int id) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// findViewById must find the view, or getVisibility throws instead of the wait
				// going on.
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}

	static void awaitImage(final ImageView v) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-null drawable means some image has been set, for pictures that arrive
				// after the screen opens.
				return v.getDrawable() != null;
			}
		});
	}

	static PopupWindow popup() {
		// The latest popup the application recorded; it may be null, or an earlier popup that is
		// already dismissed, so awaitPopup also checks isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A form POST to the server, as another phone of the app would send it (for setting up data), with the ticket once logged in. */
	static String post(String path, String form) throws Exception {
		// The base URL comes from the lifecircle.server property and must end in "/", since path
		// is appended to it, for example "userapp/regist.do".
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lifecircle.server") + path).openConnection();
		c.setDoOutput(true);
		if (shp("cookie") != null) {
			// Sends the stored cookie as the ticket header, so requests after a login act for that
			// account.
			c.setRequestProperty("ticket", shp("cookie"));
		}
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		// The form is written as UTF-8 but not URL-encoded here, so its values must not contain
		// "&" or "=".
		out.write(form.getBytes("UTF-8"));
		out.close();
		// The "\\A" delimiter makes the whole body one token, and an empty body gives "".
		java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	// ---- 1. summary ----

	@Test
	public void memberCentreAsksToLogInThenShowsPartnersPointsAndBalance() {
		MainActivity main = memberTab();
		// Before login the name field shows "登录/注册".
		assertEquals("登录/注册", text(main, R.id.associator_name));
		click(main, R.id.my_balance);
		// Tapping the balance while logged out shows a question dialog instead of opening the
		// wallet, which the null check below confirms.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未登录，去登录？", shadowOf(ask).getMessage());
		assertNull(next(main));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the positive button's click queued before checking the start.
		ShadowLooper.idleMainLooper();
		started(main, LoginActivity.class);

		login();
		// After login the same MainActivity updates; the wait on the partner count covers the
		// server reply, and the other fields are read once it has arrived.
		awaitText(main, R.id.partnernum, "7");
		assertEquals("2000", text(main, R.id.myscore));
		assertEquals("500.00", text(main, R.id.mymoney));
		assertEquals(PHONE, text(main, R.id.associator_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.partner_context).getVisibility());
		click(main, R.id.my_balance);
		started(main, MyBalance.class);
	}

	// ---- 2. become a partner ----

	@Test
	public void partnerFeePaidFromBalanceMakesAPartnerPingppStaysUnpaid() throws Exception {
		// 13800000001 is an account that is not yet a partner, so the join button shows and the
		// partner block is gone.
		loginAs("13800000001");
		MainActivity main = memberTab();
		awaitVisible(main, R.id.add_partner);
		assertEquals(View.GONE, main.findViewById(R.id.partner_context).getVisibility());
		click(main, R.id.add_partner);
		BecomePartnerActivity become = open(BecomePartnerActivity.class, started(main, BecomePartnerActivity.class));
		String page = shadowOf((WebView) become.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(page, page.endsWith("static/protocol/introduction.html"));
		// Opens a connection to the page the WebView loaded and checks that the server answers it
		// with HTTP 200.
		assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());

		click(become, R.id.button);
		Intent toPay = awaitStarted(become, PaymentActivity.class);
		// The partner fee arrives at the payment screen as the string "99.00".
		assertEquals("99.00", toPay.getStringExtra("totalMoney"));
		PaymentActivity pay = open(PaymentActivity.class, toPay);
		assertEquals("支付成为合伙人", text(pay, R.id.top_title));
		// Paying with no payment method chosen only shows a toast.
		click(pay, R.id.sure_pay);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		click(pay, R.id.alipay_rela);
		click(pay, R.id.sure_pay);
		payThroughPingpp(pay);
		// The default Ping++ answer is a failure, and the payment screen stays open so another
		// method can be chosen.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());

		// This account's balance is 300.00, enough for the 99.00 fee.
		awaitText(pay, R.id.newest_price, "余额: ￥300.00");
		click(pay, R.id.yu_e_rela);
		click(pay, R.id.sure_pay);
		awaitToast("支付成功，您已成为合伙人");
		settle(100);
		// back on the member centre, without reopening the tab
		assertEquals(View.VISIBLE, main.findViewById(R.id.partner_context).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.add_partner).getVisibility());
	}

	// ---- 3. spread ----

	@Test
	public void spreadShowsMyShopPictureAndThePartnerInvitationWithShare() {
		login();
		MainActivity main = memberTab();
		click(main, R.id.spread);
		// The same Spread screen serves both cards; the title and name text tell the shop spread
		// from the partner invitation.
		Spread shop = open(Spread.class, started(main, Spread.class));
		assertEquals("推广小店", text(shop, R.id.top_title));
		assertEquals("武昌小王的小店", text(shop, R.id.spread_name));
		awaitImage((ImageView) shop.findViewById(R.id.spread_pic));
		click(shop, R.id.search_btn);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("来自分销生活圈的分享", shadowOf(share).getTitle());
		// The share dialog lists four targets.
		assertEquals(4, share.getListView().getAdapter().getCount());

		click(main, R.id.partner);
		Spread invite = open(Spread.class, started(main, Spread.class));
		assertEquals("发展合伙人", text(invite, R.id.top_title));
		assertEquals("我是武昌小王\n和我一起加入分销生活圈吧", text(invite, R.id.spread_name));
		awaitImage((ImageView) invite.findViewById(R.id.spread_pic));
	}

	// ---- 4. partners ----

	@Test
	public void myPartnersByLevelAndEachLevelPaged() throws Exception {
		// eight more first-level partners, invited by the demo user's code: 11 in all
		eightMorePartners(server);
		login();
		MainActivity main = memberTab();
		click(main, R.id.my_partner);
		MyPartner partners = open(MyPartner.class, started(main, MyPartner.class));
		// 11 first-level partners in all: the demo user's 3 plus the 8 just registered.
		awaitText(partners, R.id.a_partner_num, "11人");
		assertEquals("3人", text(partners, R.id.b_partner_num));
		assertEquals("1人", text(partners, R.id.c_partner_num));
		assertEquals("武昌小王", text(partners, R.id.partner_name));
		assertEquals("帐号：13800000000", text(partners, R.id.partner_user));

		click(partners, R.id.a_partner);
		Intent toList = started(partners, MyPartnerListActivity.class);
		assertEquals("1", toList.getStringExtra("level"));
		MyPartnerListActivity list = open(MyPartnerListActivity.class, toList);
		assertEquals("一级合伙人", text(list, R.id.top_title));
		ListView rows = (ListView) list.findViewById(R.id.my_partner_list);
		// The first page holds 10 rows; the footer refresh loads the 11th, and the header refresh
		// goes back to the first page, so 10, then 11, then 10.
		awaitRows(rows, 10);
		list.onFooterRefresh(null);
		awaitRows(rows, 11);
		list.onHeaderRefresh(null);
		awaitRows(rows, 10);
		// Row 0 after the reload is the earlier first-level partner 13800000001.
		assertEquals("江城阿杰", text(row(rows, 0), R.id.partner_name));
		assertEquals("13800000001", text(row(rows, 0), R.id.partner_user));

		// the invite button of the list opens the same invitation as the partner screen's
		click(list, R.id.my_partner_bottom_submit);
		Intent spread = started(list, Spread.class);
		// The list's invite button sends type 1 and the developmentPartner.app url, the same
		// extras as the invitation card.
		assertEquals(1, spread.getIntExtra("type", 0));
		assertEquals("userapp/developmentPartner.app", spread.getStringExtra("url"));
	}

	@Test
	public void aLevelWithoutPartnersSaysSo() {
		loginAs("13800000001");
		// Opens MyPartner directly; its counts come from the logged-in account.
		MyPartner partners = open(MyPartner.class, new Intent());
		// the layout already reads "0人": wait for the reply itself
		awaitText(partners, R.id.partner_user, "帐号：13800000001");
		click(partners, R.id.c_partner);
		// A level with no partners only shows a toast and starts no list.
		assertEquals("没有更多合伙人", ShadowToast.getTextOfLatestToast());
		assertNull(next(partners));
	}

	// ---- 5. wallet ----

	@Test
	public void walletShowsBalanceIncomesByLevelAndFundsByType() {
		login();
		MainActivity main = memberTab();
		click(main, R.id.my_balance);
		MyBalance wallet = open(MyBalance.class, started(main, MyBalance.class));
		// The wallet shows the balance, today's income 28.79 and the total income 49.79 once the
		// reply arrives.
		awaitText(wallet, R.id.my_balance_price, "￥500.00");
		assertEquals("￥28.79", text(wallet, R.id.my_balance_todayIncome));
		assertEquals("￥49.79", text(wallet, R.id.my_balance_accumulatedIncome));
		ListView incomes = (ListView) wallet.findViewById(R.id.balance_list);
		// Incomes are split by level: 4 rows on the first tab, 3 after title2 and 1 after title3.
		awaitRows(incomes, 4);
		assertEquals("来自珞珈小雨的消费分润", text(row(incomes, 0), R.id.my_banance_name));
		assertEquals("5.99", text(row(incomes, 0), R.id.my_banance_add));
		click(wallet, R.id.title2);
		awaitRows(incomes, 3);
		assertEquals("来自黄鹤楼下的消费分润", text(row(incomes, 0), R.id.my_banance_name));
		click(wallet, R.id.title3);
		awaitRows(incomes, 1);
		assertEquals("3.00", text(row(incomes, 0), R.id.my_banance_add));

		click(wallet, R.id.texts);
		MyBalanceDetailActivity funds = open(MyBalanceDetailActivity.class, started(wallet, MyBalanceDetailActivity.class));
		ListView bills = (ListView) funds.findViewById(R.id.my_balance_list);
		// Fund records: 10 rows on the first page, 1 withdrawal after title2 and 2 recharges after
		// title4.
		awaitRows(bills, 10);
		click(funds, R.id.title2);
		awaitRows(bills, 1);
		View w = row(bills, 0);
		assertEquals("支付宝", text(w, R.id.my_banance_channel));
		// A withdrawal row joins its status and the account line with a newline.
		assertEquals("提现成功\n支付宝帐号：13800000000", text(w, R.id.my_banance_style));
		assertEquals("50.00", text(w, R.id.my_banance_amount));
		click(funds, R.id.title4);
		awaitRows(bills, 2);
		assertEquals("充值成功", text(row(bills, 0), R.id.my_banance_style));
	}

	// ---- 6. recharge ----

	@Test
	public void rechargeGoesThroughPingppWhichLeavesItUnpaid() {
		login();
		MyBalance wallet = open(MyBalance.class, new Intent());
		awaitText(wallet, R.id.my_balance_price, "￥500.00");
		click(wallet, R.id.recharge_submit);
		Intent toRecharge = started(wallet, MyRechargeActivity.class);
		MyRechargeActivity recharge = open(MyRechargeActivity.class, toRecharge);
		assertEquals("￥500.00", text(recharge, R.id.recharge_money));
		click(recharge, R.id.recharge_sure);
		// The amount is checked before the payment method, so the empty amount is reported first.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.recharge_amount, "50");
		click(recharge, R.id.recharge_sure);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		click(recharge, R.id.recharge_alipay);
		click(recharge, R.id.recharge_sure);
		payThroughPingpp(recharge);
		// The default Ping++ answer fails: the recharge screen stays open and starts nothing.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(recharge.isFinishing());
		assertNull(next(recharge));

		// a paid answer (only a test can give one) shows the success page
		Pingpp.setTestAnswer("success");
		click(recharge, R.id.recharge_sure);
		payThroughPingpp(recharge);
		Intent done = started(recharge, RechargeSuccess.class);
		// A paid recharge starts RechargeSuccess and closes the recharge screen.
		assertTrue(recharge.isFinishing());
		RechargeSuccess success = open(RechargeSuccess.class, done);
		assertEquals("支付宝", text(success, R.id.recharge_payawy));
		// The amount shows as it was typed, "￥50", without decimals.
		assertEquals("￥50", text(success, R.id.recharge_price));
	}

	// ---- 7. withdraw ----

	@Test
	public void withdrawToANewUnionPayCardLowersTheBalanceAndIsRecorded() {
		login();
		MyBalance wallet = open(MyBalance.class, new Intent());
		awaitText(wallet, R.id.my_balance_price, "￥500.00");
		click(wallet, R.id.balance_submit);
		Intent toCash = started(wallet, WithDrawCash.class);
		WithDrawCash cash = open(WithDrawCash.class, toCash);
		awaitText(cash, R.id.withdraw_price, "￥500.00");
		ListView cards = (ListView) cash.findViewById(R.id.withdraw_list);
		// The demo user has two saved withdrawal accounts.
		awaitRows(cards, 2);

		click(cash, R.id.withdraw_add_admin);
		Intent toAdd = started(cash, WithDrawCashAdd.class);
		WithDrawCashAdd add = open(WithDrawCashAdd.class, toAdd);
		click(add, R.id.withdraw_add_style);
		// Picking UnionPay in the style popup shows the bank fields.
		popup().getContentView().findViewById(R.id.unionpay).performClick();
		assertEquals("银联", text(add, R.id.withdraw_add_style));
		assertEquals(View.VISIBLE, add.findViewById(R.id.withdraw_bank_context).getVisibility());
		type(add, R.id.withdraw_add_admin, "王小明");
		type(add, R.id.withdraw_add_get_admin, "6222000011112222");
		click(add, R.id.withdraw_cash_add_bottom_submit);
		// With name and card number filled in, the empty bank name is the one the form reports.
		assertEquals("银行名不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.withdraw_add_bank, "工商银行");
		click(add, R.id.withdraw_cash_add_bottom_submit);
		awaitFinish(add);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// Delivering the add screen's result makes the withdrawal screen reload its list, so the
		// new card appears as row 2 of 3.
		returnTo(cash, toAdd, add);
		awaitRows(cards, 3);
		assertEquals("工商银行", text(row(cards, 2), R.id.withdraw_item_channel));

		// Clicking the new card's row selects it as the target of the withdrawal.
		row(cards, 2).performClick();
		type(cash, R.id.withdraw_cash_num, "30");
		click(cash, R.id.withdraw_cash_bottom_submit);
		awaitFinish(cash);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		returnTo(wallet, toCash, cash);
		// The wallet shows 500 − 30 as "￥470.0", with one decimal, after the result is delivered.
		assertEquals("￥470.0", text(wallet, R.id.my_balance_price));

		click(wallet, R.id.texts);
		MyBalanceDetailActivity funds = open(MyBalanceDetailActivity.class, started(wallet, MyBalanceDetailActivity.class));
		ListView bills = (ListView) funds.findViewById(R.id.my_balance_list);
		awaitRows(bills, 10);
		click(funds, R.id.title2);
		awaitRows(bills, 2);
		// The newest withdrawal comes first and shows 处理中 with the new bank and card number.
		assertEquals("提现处理中\n工商银行帐号：6222000011112222", text(row(bills, 0), R.id.my_banance_style));
		assertEquals("30.00", text(row(bills, 0), R.id.my_banance_amount));
	}

	// ---- 8. my shop ----

	@Test
	public void myShopPutsOnAndTakesOffSaleDeletesAndGetsGoodsFromTheOnlineShop() {
		login();
		MainActivity main = memberTab();
		click(main, R.id.my_mall);
		MyMall mall = open(MyMall.class, started(main, MyMall.class));
		// The shop holds 3 goods at first.
		awaitText(mall, R.id.mall_num, "一共3个商品");
		assertEquals("武昌小王的小店", text(mall, R.id.mall_name));
		final AbsListView grid = (AbsListView) mall.findViewById(R.id.my_mall_list);
		awaitRows(grid, 3);
		assertEquals("充电宝 10000mAh", text(row(grid, 0), R.id.mymall_title));
		// A good that is off sale shows "上架" on its button.
		assertEquals("上架", text(row(grid, 0), R.id.undercarriage));
		row(grid, 0).findViewById(R.id.undercarriage).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// row rebuilds the view on each poll, so the new label appears once the adapter's
				// data has changed.
				return "下架".equals(text(row(grid, 0), R.id.undercarriage));
			}
		});
		// Deleting row 1 leaves 2 goods, with the orange moved to row 1.
		row(grid, 1).findViewById(R.id.delgoods).performClick();
		awaitText(mall, R.id.mall_num, "一共2个商品");
		awaitRows(grid, 2);
		assertEquals("秭归脐橙 5斤装", text(row(grid, 1), R.id.mymall_title));

		OnlineShopActivity online = open(OnlineShopActivity.class, new Intent());
		AbsListView goods = (AbsListView) online.findViewById(R.id.mall_list);
		// The online shop lists 12 goods here.
		awaitRows(goods, 12);
		int orange = -1;
		int mango = -1;
		for (int i = 0; i < goods.getAdapter().getCount(); i++) {
			String t = text(row(goods, i), R.id.mall_title);
			// Rows are found by title; the last match wins, and a title that is missing leaves -1,
			// which fails when that row is asked for.
			orange = t.equals("秭归脐橙 5斤装") ? i : orange;
			mango = t.equals("海南金煌芒果") ? i : mango;
		}
		row(goods, orange).findViewById(R.id.mall_add_icon).performClick();
		// Adding a good the shop already has only shows a toast.
		awaitToast("该商品已在您的小店中");
		row(goods, mango).findViewById(R.id.mall_add_icon).performClick();
		awaitToast("添加到我的小店成功");

		MyMall again = open(MyMall.class, new Intent());
		awaitText(again, R.id.mall_num, "一共3个商品");
		AbsListView grid2 = (AbsListView) again.findViewById(R.id.my_mall_list);
		awaitRows(grid2, 3);
		// After reopening, the shop has 3 goods again, with the mango added just now in row 0.
		assertEquals("海南金煌芒果", text(row(grid2, 0), R.id.mymall_title));
	}

	// ---- 9. orders ----

	@Test
	public void myOrdersByStatusWithPayConfirmEvaluateAndDetail() {
		login();
		MainActivity main = memberTab();
		click(main, R.id.my_books);
		MyBooks books = open(MyBooks.class, started(main, MyBooks.class));
		ListView orders = (ListView) books.findViewById(R.id.order_list);
		// All six orders show at first; row 0 is order 1, awaiting payment, with a pay button.
		awaitRows(orders, 6);
		View first = row(orders, 0);
		assertEquals("1", text(first, R.id.orderitem_id));
		assertEquals("待付款", text(first, R.id.orderitem_status));
		assertEquals("付款", text(first, R.id.order_item_texts));
		tapRow(orders, 2);
		// Tapping the row opens its detail with that order's id in mainOrderIds.
		assertEquals("6", started(books, OrderDetailActivity.class).getStringExtra("mainOrderIds"));

		click(books, R.id.my_books_title4);
		awaitRows(orders, 1);
		View shipped = row(orders, 0);
		assertEquals("待收货", text(shipped, R.id.orderitem_status));
		assertEquals("确定收货", text(shipped, R.id.order_item_texts));
		shipped.findViewById(R.id.order_item_texts).performClick();
		// Confirming receipt empties the tab: its last toast is "暂无数据", and "确认收货成功" was shown
		// before it.
		awaitRows(orders, 0);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("确认收货成功"));

		click(books, R.id.my_books_title5);
		awaitRows(orders, 2);
		View received = row(orders, 0);
		assertEquals("4", text(received, R.id.orderitem_id));
		assertEquals("待评价", text(received, R.id.orderitem_status));
		received.findViewById(R.id.order_item_texts).performClick();
		// The action button of an order waiting for a review opens the review screen with that
		// order's id.
		assertEquals("4", started(books, OrderEvaluateActivity.class).getStringExtra("order_id"));

		click(books, R.id.my_books_title2);
		awaitRows(orders, 1);
		books.onFooterRefresh(null);
		// The awaiting-payment tab holds a single order, so loading more finds nothing.
		awaitToast("没有更多数据");
		row(orders, 0).findViewById(R.id.order_item_texts).performClick();
		Intent toPay = started(books, PaymentActivity.class);
		assertEquals("1", toPay.getStringExtra("mainOrderIds"));
		// The payment screen gets the order id and the type "books", and after paying it starts
		// MyBooks.
		assertEquals("books", toPay.getStringExtra("type"));
		PaymentActivity pay = open(PaymentActivity.class, toPay);
		awaitVisible(pay, R.id.newest_price);
		awaitText(pay, R.id.newest_price, "余额: ￥500.00");
		click(pay, R.id.yu_e_rela);
		click(pay, R.id.sure_pay);
		awaitToast("支付成功");
		MyBooks after = open(MyBooks.class, started(pay, MyBooks.class));
		ListView all = (ListView) after.findViewById(R.id.order_list);
		awaitRows(all, 6);
		assertEquals("待发货", text(row(all, 0), R.id.orderitem_status));
		// The paid order now awaits shipping and its action button is hidden.
		assertEquals(View.GONE, row(all, 0).findViewById(R.id.order_item_texts).getVisibility());
	}

	// ---- 10. addresses ----

	/** Picks the entry named so in the open area popup. */
	static void pickArea(String name) {
		// The area list sits in the content view of the popup that is showing.
		ListView areas = (ListView) popup().getContentView().findViewById(R.id.area_list);
		for (int i = 0; i < areas.getAdapter().getCount(); i++) {
			if (name.equals(text(row(areas, i), R.id.area_choice_name))) {
				// Taps the first row whose name matches.
				tapRow(areas, i);
				return;
			}
		}
		// No row has that name.
		throw new AssertionError("no area " + name);
	}

	static void awaitPopup() {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// popup() is called twice, and each call fetches the latest popup again.
				return popup() != null && popup().isShowing();
			}
		});
	}

	/** Opens the address of this row, flips its default box, saves, and waits for the first row to end so. */
	static void toggleDefault(ReceiptAddressActivity book, final ListView list, int i, String district, final String first) {
		// Tapping an address row opens the edit form for it.
		tapRow(list, i);
		Intent toEdit = started(book, MyAddress.class);
		MyAddress form = open(MyAddress.class, toEdit);
		// Waits for the district, which comes with the address reply, so the default box is
		// flipped only after the form holds the address.
		awaitText(form, R.id.my_address_qu, district);
		click(form, R.id.is_defind_address_text);
		click(form, R.id.my_address_bottom_submit);
		awaitFinish(form);
		// Delivering the form's result makes the address book reload its list.
		returnTo(book, toEdit, form);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends once row 0's address ends with first, the default address being
				// listed first.
				return text(row(list, 0), R.id.address).endsWith(first);
			}
		});
	}

	@Test
	public void addAnAddressWithTheAreaPicker() {
		login();
		MainActivity main = memberTab();
		click(main, R.id.my_address);
		ReceiptAddressActivity book = open(ReceiptAddressActivity.class, started(main, ReceiptAddressActivity.class));
		ListView list = (ListView) book.findViewById(R.id.receipt_list);
		awaitRows(list, 2);
		// The default address is row 0 and is the only row with the default mark.
		assertEquals("湖北省武汉市武昌区中南路99号保利大厦A座1201", text(row(list, 0), R.id.address));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.mo_ren).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.mo_ren).getVisibility());
		// The default address is stored under address_model as its fields joined with ",,", id
		// first.
		assertEquals("1,,王小明,,13800000000,,湖北省武汉市武昌区中南路99号保利大厦A座1201", shp("address_model"));

		click(book, R.id.add_receipt_address);
		Intent toAdd = started(book, MyAddress.class);
		MyAddress form = open(MyAddress.class, toAdd);
		click(form, R.id.my_address_bottom_submit);
		assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
		type(form, R.id.my_address_name, "李四");
		type(form, R.id.my_address_phone, "13900001111");
		type(form, R.id.my_address_detail, "麓山南路2号");
		click(form, R.id.my_address_citylin);
		// The city picker needs a province first.
		assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
		click(form, R.id.my_address_provicelin);
		// Each pick opens a popup; waiting for it before picking keeps province, city and district
		// in that order.
		awaitPopup();
		pickArea("湖南省");
		click(form, R.id.my_address_citylin);
		awaitPopup();
		pickArea("长沙市");
		click(form, R.id.my_address_arerlin);
		awaitPopup();
		pickArea("岳麓区");
		assertEquals("湖南省", text(form, R.id.my_address_shen));
		assertEquals("长沙市", text(form, R.id.my_address_shi));
		assertEquals("岳麓区", text(form, R.id.my_address_qu));
		click(form, R.id.is_defind_address_chockbox);
		click(form, R.id.my_address_bottom_submit);
		awaitFinish(form);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		returnTo(book, toAdd, form);
		awaitRows(list, 3);
		// The new address is appended as row 2, showing province, city, district and detail joined
		// together.
		assertEquals("湖南省长沙市岳麓区麓山南路2号", text(row(list, 2), R.id.address));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.mo_ren).getVisibility());

		// unticking the default box on the first address hands the default to another one
		toggleDefault(book, list, 0, "武昌区", "东区");
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.mo_ren).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.mo_ren).getVisibility());
	}

	@Test
	public void editingKeepsAnAddressNotDefaultUntilTheBoxIsTicked() {
		login();
		ReceiptAddressActivity book = open(ReceiptAddressActivity.class, new Intent());
		ListView list = (ListView) book.findViewById(R.id.receipt_list);
		awaitRows(list, 2);
		tapRow(list, 1);
		Intent toEdit = started(book, MyAddress.class);
		MyAddress form = open(MyAddress.class, toEdit);
		// Row 1 is the 洪山区 address; its district text shows the form has loaded it.
		awaitText(form, R.id.my_address_qu, "洪山区");
		assertEquals("湖北省", text(form, R.id.my_address_shen));
		assertEquals("珞喻路1037号华中科技大学东区", text(form, R.id.my_address_detail));
		type(form, R.id.my_address_detail, "珞喻路1037号华中科技大学西区");
		click(form, R.id.my_address_bottom_submit);
		awaitFinish(form);
		returnTo(book, toEdit, form);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(row(list, 1), R.id.address).endsWith("西区");
			}
		});
		// Saving an edit without ticking the box keeps this address in row 1, without the default
		// mark.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.mo_ren).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.mo_ren).getVisibility());

		// ticking the box makes it the default, first in the list and saved for the cart
		toggleDefault(book, list, 1, "洪山区", "西区");
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.mo_ren).getVisibility());
		// Now the stored default address is the one with id 2.
		assertTrue(shp("address_model").startsWith("2,,"));
	}

	// ---- 11. favourites ----

	static ListView listOf(MyCollect c, Class<? extends Fragment> type) {
		// The three favourite fragments all use hot_spots_list, so the fragment's class picks
		// which list is returned.
		for (Fragment f : c.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				// getView is null for a fragment that has no view yet, and then this throws.
				return (ListView) f.getView().findViewById(R.id.hot_spots_list);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void favouritesOfGoodsShopsAndArticlesOpenAndDelete() {
		login();
		MainActivity main = memberTab();
		click(main, R.id.my_collection);
		MyCollect collect = open(MyCollect.class, started(main, MyCollect.class));
		ListView goods = listOf(collect, McGoodsFragment.class);
		awaitRows(goods, 2);
		View pan = row(goods, 0);
		assertEquals("不锈钢炒锅 32cm", text(pan, R.id.mycollect_title));
		assertTrue(text(pan, R.id.mycollect_price).startsWith("￥"));
		tapRow(goods, 0);
		// Tapping a goods row opens its detail with goods_id 108.
		assertEquals("108", started(collect, ShopDetail.class).getStringExtra("goods_id"));
		pan.findViewById(R.id.into_mall).performClick();
		assertEquals("2", started(collect, MallDetailActivity.class).getStringExtra("shopId"));
		// Deleting the second good leaves the pan as the only row.
		row(goods, 1).findViewById(R.id.dell_collect).performClick();
		awaitToast("操作成功");
		awaitRows(goods, 1);
		assertEquals("不锈钢炒锅 32cm", text(row(goods, 0), R.id.mycollect_title));

		click(collect, R.id.mycollect_title2);
		// Gives the tab switch time before its fragment is searched for.
		settle(100);
		ListView shops = listOf(collect, McShopFragment.class);
		awaitRows(shops, 1);
		// Shop rows hide the shop button, and tapping a shop row starts nothing.
		assertEquals(View.GONE, row(shops, 0).findViewById(R.id.into_mall).getVisibility());
		tapRow(shops, 0);
		assertNull(next(collect));

		click(collect, R.id.mycollect_title3);
		settle(100);
		ListView articles = listOf(collect, McDealFragment.class);
		awaitRows(articles, 1);
		tapRow(articles, 0);
		// Tapping an article opens its detail with id 1001.
		assertEquals("1001", started(collect, CityHotNewDetail.class).getStringExtra("id"));
		row(articles, 0).findViewById(R.id.dell_collect).performClick();
		awaitToast("操作成功");
		awaitRows(articles, 0);
	}
}
