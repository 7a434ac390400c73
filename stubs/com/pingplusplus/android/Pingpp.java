/*
 * Stand-in for the Ping++ payment SDK (a billing service, not rebuilt): createPayment opens this
 * stand-in's PaymentActivity, which answers unpaid ("fail"). Only a test's own call to
 * setTestAnswer may make it answer otherwise.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
	public static final int REQUEST_CODE_PAYMENT = 0x0000ea39;
	static String answer = "fail";

	public static void createPayment(Activity activity, String charge) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
		activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	/** For tests only: the pay_result the stand-in answers from now on. */
	public static void setTestAnswer(String payResult) {
		answer = payResult;
	}
}
