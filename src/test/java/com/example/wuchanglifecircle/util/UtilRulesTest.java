/*
 * Checks small utilities one at a time: phone number validation, MD5 hex, MyDialog's two buttons,
 * the withdraw card adapter's single choice, the partner adapter's refresh and the crash logger
 * without external storage. Each test builds everything it needs, so none depends on another.
 */
package com.example.wuchanglifecircle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.example.wuchanglifecircle.adapter.MyPartnerAdapter;
import com.example.wuchanglifecircle.adapter.WithDrawCashAdapter;
import com.example.wuchanglifecircle.bean.MyPartnerModel;
import com.example.wuchanglifecircle.bean.WithDrawCashAdminModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void checkAccountAcceptsOnlyElevenDigitsStartingWith1() {
		// null means accepted; 10 digits, a leading 2 and letters inside all get the same message.
		assertNull(CheckStringUtil.checkAccount("13812345678"));
		assertEquals("请输入正确的手机号码", CheckStringUtil.checkAccount("1381234567"));
		assertEquals("请输入正确的手机号码", CheckStringUtil.checkAccount("23812345678"));
		assertEquals("请输入正确的手机号码", CheckStringUtil.checkAccount("138abcd5678"));
	}

	@Test
	public void md5IsLowercaseHex() {
		// The MD5 of 123456, written as 32 lowercase hex digits.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtil.getMD5String("123456"));
	}

	@Test
	public void dialogButtonsReachCallback() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		MyDialog.DialogCallBack callBack = new MyDialog.DialogCallBack() {
			@Override
			public void dialogSure() {
				calls.add("sure");
			}

			@Override
			public void dialogCancle() {
				calls.add("cancel");
			}
		};
		MyDialog.getDialogAndshow(activity, callBack, "未登录，去登录？", "确定", "稍后登录", "温馨提示");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets whatever the click posted run before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		MyDialog.getDialogAndshow(activity, callBack, "未登录，去登录？", "确定", "稍后登录", "温馨提示");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Each button reached the callback exactly once, in the order tapped, and each dialog
		// closed.
		assertEquals("[sure, cancel]", calls.toString());
	}

	@Test
	public void withdrawTapChecksOnlyTappedCard() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<WithDrawCashAdminModel> cards = new ArrayList<WithDrawCashAdminModel>();
		for (int i = 0; i < 3; i++) {
			cards.add(new WithDrawCashAdminModel());
		}
		// Card 0 starts checked, and tapping row 2 must leave card 2 as the only checked card.
		cards.get(0).ischeck = true;
		WithDrawCashAdapter adapter = new WithDrawCashAdapter(activity, cards);
		View row = adapter.getView(2, null, new FrameLayout(activity));
		row.performClick();
		assertFalse(cards.get(0).ischeck);
		assertFalse(cards.get(1).ischeck);
		assertTrue(cards.get(2).ischeck);
	}

	@Test
	public void partnerRowsEmptyWhenARefreshFindsNone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<MyPartnerModel> partners = new ArrayList<MyPartnerModel>();
		partners.add(new MyPartnerModel());
		MyPartnerAdapter adapter = new MyPartnerAdapter(activity, partners);
		// setData replaces the rows rather than adding to them: one partner before, none after.
		adapter.setData(new ArrayList<MyPartnerModel>());
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void crashLogWithoutSdCardWritesNothingAndThrowsNothing() {
		// With the SD card removed, the test passes as long as logging throws nothing; there is
		// nothing else to assert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		new XWLogger("crash").log("trace");
	}
}
