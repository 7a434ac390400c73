/*
 * Drives the payment screen through two paths: a partner fee paid from the account balance, and a
 * newly submitted order paid through Ping++ with a scripted answer. The pay helper opens the
 * screen and blocks until the balance line has loaded, so no tap acts on an empty balance. A
 * balance payment is checked by its toast, a "partner" broadcast and the screen finishing. Each
 * Ping++ answer is fed back to the payment screen with answer, and the test then checks where the
 * screen goes next.
 */
package com.example.wuchanglifecircle.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.associator.MyBooks;
import com.example.wuchanglifecircle.shop.MallJobsBase;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;

public class OrderRulesTest extends MallJobsBase {

	/**
	 * Waits until the balance label matches the pattern, for example "余额: ￥300.00", before handing
	 * the screen back.
	 */
	private static PaymentActivity pay(Intent extras) {
		PaymentActivity pay = open(PaymentActivity.class, extras);
		await(() -> text(pay, R.id.newest_price).matches("余额: ￥[0-9.]+"));
		return pay;
	}

	/** The partner fee paid from the balance tells the member centre; a balance too low is refused. */
	@Test
	public void partnerFeeFromBalanceSendsPartnerAndLowBalanceIsRefused() {
		loginAs("13800000001");
		PaymentActivity pay = pay(new Intent().putExtra("totalMoney", "99.00"));
		assertEquals("支付成为合伙人|余额: ￥300.00", text(pay, R.id.top_title) + "|" + text(pay, R.id.newest_price));
		click(pay, R.id.yu_e_rela);
		click(pay, R.id.sure_pay);
		awaitToast("支付成功，您已成为合伙人");
		assertTrue(sent("partner"));
		assertTrue(pay.isFinishing());

		// The account holds 300.00, as asserted above, so 300.01 is one cent too much; the refusal
		// toast comes as soon as the balance option is tapped.
		PaymentActivity tooDear = pay(new Intent().putExtra("totalMoney", "300.01"));
		click(tooDear, R.id.yu_e_rela);
		assertEquals("余额少于支付金额", toast());
	}

	/** After a new order, Ping++ success and cancel go to the order list; invalid stays. */
	@Test
	public void pingppAnswersAfterANewOrder() {
		login();
		// Each pair is the result the Ping++ test hook returns and the toast the screen must show
		// for it.
		String[][] answers = { { "invalid", "支付插件未安装" }, { "cancel", "取消支付" }, { "success", "支付成功" } };
		for (String[] a : answers) {
			Pingpp.setTestAnswer(a[0]);
			PaymentActivity pay = pay(new Intent().putExtra("mainOrderIds", "1").putExtra("totalMoney", "87.50")
					.putExtra("type", "submitOreder"));
			click(pay, R.id.weichat_rela);
			click(pay, R.id.sure_pay);
			// The plugin screen has to be started before follow can open it and answer can return
			// its result.
			await(() -> shadowOf(pay).peekNextStartedActivity() != null);
			answer(pay, follow(pay));
			assertEquals(a[1], toast());
			// Only "invalid" leaves the screen open with nothing started; cancel and success both
			// open the MyBooks list and finish.
			if ("invalid".equals(a[0])) {
				assertNull(next(pay));
				assertFalse(pay.isFinishing());
			} else {
				assertEquals(MyBooks.class.getName(), next(pay).getComponent().getClassName());
				assertTrue(pay.isFinishing());
			}
		}
	}
}
