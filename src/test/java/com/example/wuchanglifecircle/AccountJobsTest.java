/*
 * Drives the real screens under Robolectric through the main shell, login, registration, password
 * recovery and settings. It checks toasts, saved preferences and the member centre against the
 * local server that ServerTest starts for each test. Replies arrive on other threads, so checks of
 * their effect go through await-based helpers that idle the main looper until a condition holds.
 * AccountRulesTest imports the static helpers here. A screen started by another is opened by hand
 * with follow, because Robolectric only records the started intent.
 */
package com.example.wuchanglifecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.wuchanglifecircle.util.SHPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs of the main shell, account and settings, as a user does them, against the backend replacement. */
public class AccountJobsTest extends ServerTest {

	/** Lets the replies of requests still under way arrive before the server stops. */
	public static String shp(String key) {
		// Reads a saved preference through the application context; the tests take null to mean
		// the key is not saved.
		return SHPUtils.getParame(RuntimeEnvironment.getApplication(), key);
	}

	public static String text(Activity a, int id) {
		// Works for EditText fields too, since they are TextViews.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void awaitText(final Activity a, final int id, final String value) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the text matches exactly; await fails the test when its time limit
				// passes first.
				return value.equals(text(a, id));
			}
		});
	}

	public static void awaitFinish(final Activity a) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Opens the activity that the screen started last, with its intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Takes the next recorded intent, checks its target class, then builds that activity from
		// the same intent so its extras arrive.
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** MainActivity after its start requests, on the member tab. */
	public static MainActivity memberTab() {
		MainActivity main = open(MainActivity.class, new Intent());
		// The first wait lets the start requests answer; the second lets the member tab load.
		settle(300);
		click(main, R.id.main_fragment_ass);
		settle(300);
		return main;
	}

	/** Logs in through the login screen with this password; the toast is returned. */
	static String loginWith(String phone, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, password);
		// Resetting first keeps an older toast from ending the wait at once.
		ShadowToast.reset();
		click(login, R.id.login_btn);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// The first toast after the tap, either the success text or the server's refusal.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startShowsFiveTabsAndSavesTheArticleClassifies() {
		MainActivity main = open(MainActivity.class, new Intent());
		// The classifies arrive asynchronously and are saved under numbered id and name keys.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shp("information_name_2") != null && shp("information_name_5") != null;
			}
		});
		assertEquals("11", shp("information_id_1"));
		assertEquals("最新动态", shp("information_name_1"));
		assertEquals("12", shp("information_id_2"));
		assertEquals("精彩专题", shp("information_name_2"));
		assertEquals("二手房", shp("information_name_3"));
		assertEquals("22", shp("information_id_4"));
		assertEquals("租房", shp("information_name_5"));
		// the versions are equal: the start check shows nothing
		settle(300);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		int[] tabs = { R.id.main_fragment_home, R.id.main_fragment_shop, R.id.main_fragment_shopcart,
				R.id.main_fragment_ass, R.id.main_fragment_function };
		// Walks the tabs from last to first, checking that tab i selects pager page i.
		for (int i = tabs.length - 1; i >= 0; i--) {
			click(main, tabs[i]);
			assertEquals(i, pager.getCurrentItem());
		}
		// logged out, the cart tab shows its "not logged in" text
		click(main, R.id.main_fragment_shopcart);
		assertEquals(View.VISIBLE, main.findViewById(R.id.nodata).getVisibility());
		assertEquals("未登录，请登录……", text(main, R.id.nodata_text));
	}

	@Test
	public void loginShowsTheSavedUserInTheMemberCentre() {
		MainActivity main = memberTab();
		assertEquals("登录/注册", text(main, R.id.associator_name));
		click(main, R.id.associator_name);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.login_phone, PHONE);
		click(login, R.id.login_btn);
		// The missing password is reported synchronously, before any request.
		assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_btn);
		awaitFinish(login);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// A successful login only finishes the screen and starts nothing else.
		assertNull(next(login));
		assertEquals("1", shp("USER_ID"));
		assertEquals("1", shp("ispartner"));
		assertEquals("武昌小王", shp("usernickname"));
		assertEquals("王小明", shp("username"));
		assertTrue(shp("userheadpath").endsWith("img/head1.png"));
		assertTrue(shp("cookie").length() > 0);
		// The member centre was created before the login and updates asynchronously, so these
		// values are awaited.
		awaitText(main, R.id.associator_name, PHONE);
		awaitText(main, R.id.mymoney, "500.00");
		assertEquals("2000", text(main, R.id.myscore));
		assertEquals(View.GONE, main.findViewById(R.id.add_partner).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.partner_context).getVisibility());
	}

	@Test
	public void registerWithSmsAndInvitationCode() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.texts);
		final RegistActivity reg = follow(login, RegistActivity.class);
		type(reg, R.id.regist_phone, "13900000099");
		click(reg, R.id.regist_getcheckcode_btn);
		// The countdown label and gray colour appear synchronously on the tap; the later 59 shows
		// the timer ticking.
		assertEquals("重新获取(60)", text(reg, R.id.regist_getcheckcode_btn));
		assertEquals(reg.getResources().getColor(R.color.gray_text),
				((TextView) reg.findViewById(R.id.regist_getcheckcode_btn)).getCurrentTextColor());
		awaitToast("验证码已发送");
		awaitText(reg, R.id.regist_getcheckcode_btn, "重新获取(59)");
		// The code is read from what the server recorded for this phone.
		type(reg, R.id.regist_checkcode, server.lastSmsCode("13900000099"));
		type(reg, R.id.regist_password, "abc12");
		click(reg, R.id.regist_btn);
		// A five-character password is refused locally.
		assertEquals("密码少于六位！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.regist_password, "abc123");
		type(reg, R.id.regist_code, "WC8888");
		click(reg, R.id.regist_btn);
		awaitFinish(reg);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
		assertEquals("13900000099", shp("phone_num"));
		assertEquals("0", shp("ispartner"));
		assertEquals("用户0099", shp("usernickname"));
		assertTrue(shp("cookie").length() > 0);
		// the new user is the demo user's partner now
		loginWith(PHONE, PASSWORD);
		MainActivity main = memberTab();
		awaitText(main, R.id.partnernum, "8");
	}

	@Test
	public void recoverAForgottenPasswordThenLogIn() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.login_forget_password);
		FindPassWordBackActivity find = follow(login, FindPassWordBackActivity.class);
		type(find, R.id.forget_phone, PHONE);
		click(find, R.id.forget_find_sure);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		click(find, R.id.forget_getcheckcode_btn);
		awaitToast("验证码已发送");
		type(find, R.id.forget_checkcode, server.lastSmsCode(PHONE));
		type(find, R.id.forget_password, "654321");
		click(find, R.id.forget_find_sure);
		awaitFinish(find);
		assertEquals("密码重置成功，请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), next(find).getComponent().getClassName());
		// Recovery resets the password without logging in; only the new password is then accepted.
		assertNull(shp("USER_ID"));
		assertEquals("用户名或密码错误", loginWith(PHONE, PASSWORD));
		assertEquals("登录成功", loginWith(PHONE, "654321"));
	}

	/** Settings of the logged-in demo user, opened from the member centre. */
	private SettingActivity settings(MainActivity main) {
		// Waits for the phone number so the click opens settings rather than the login screen.
		awaitText(main, R.id.associator_name, PHONE);
		click(main, R.id.associator_name);
		return follow(main, SettingActivity.class);
	}

	@Test
	public void settingsChangeTheNickname() {
		login();
		SettingActivity set = settings(memberTab());
		assertEquals("武昌小王", text(set, R.id.setting_name));
		click(set, R.id.setting_nick);
		// Settings starts the editor for a result with request code 888; the test builds that
		// editor from the recorded intent.
		ShadowActivity.IntentForResult started = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(888, started.requestCode);
		AlterNickEmilActivity nick = open(AlterNickEmilActivity.class, started.intent);
		assertEquals("武昌小王", text(nick, R.id.alter_nick_text));
		click(nick, R.id.alter_nick_icon_delect);
		click(nick, R.id.texts);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		// The surrounding spaces are dropped before saving, as the next checks show.
		type(nick, R.id.alter_nick_text, " 江城新客 ");
		click(nick, R.id.texts);
		awaitFinish(nick);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(888, shadowOf(nick).getResultCode());
		assertEquals("江城新客", shp("usernickname"));
		// Delivers the editor's result back, which updates the name shown in settings.
		shadowOf(set).receiveResult(started.intent, 888, shadowOf(nick).getResultIntent());
		assertEquals("江城新客", text(set, R.id.setting_name));
		// the server keeps it: a new login brings it back
		SHPUtils.removeKey(set, "usernickname");
		loginWith(PHONE, PASSWORD);
		assertEquals("江城新客", shp("usernickname"));
	}

	@Test
	public void settingsChangeThePassword() {
		login();
		SettingActivity set = settings(memberTab());
		click(set, R.id.setting_password);
		AlterPassWordActivity alter = follow(set, AlterPassWordActivity.class);
		type(alter, R.id.alter_password_phone, PASSWORD);
		type(alter, R.id.alter_password_newpass1, "abcdef");
		type(alter, R.id.alter_password_newpass2, "abcdeg");
		click(alter, R.id.alter_password_btn);
		assertEquals("两次输入的密码不同，请重新输入", ShadowToast.getTextOfLatestToast());
		// A mismatch clears both new-password fields.
		assertEquals("", text(alter, R.id.alter_password_newpass1));
		assertEquals("", text(alter, R.id.alter_password_newpass2));
		type(alter, R.id.alter_password_newpass1, "abcdef");
		type(alter, R.id.alter_password_newpass2, "abcdef");
		click(alter, R.id.alter_password_btn);
		awaitFinish(alter);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("用户名或密码错误", loginWith(PHONE, PASSWORD));
		assertEquals("登录成功", loginWith(PHONE, "abcdef"));
	}

	@Test
	public void settingsLogOutBringsMemberCentreAndCartBackToLoggedOut() throws Exception {
		login();
		final MainActivity main = memberTab();
		click(main, R.id.main_fragment_shopcart);
		// Waits for the cart to load as logged in before switching back.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.to_pay_relative).getVisibility() == View.VISIBLE;
			}
		});
		click(main, R.id.main_fragment_ass);
		awaitText(main, R.id.mymoney, "500.00");
		// the tab's second reload lands before the logout, not after it
		awaitQuiet();
		SettingActivity set = settings(main);
		click(set, R.id.setting_exit);
		// Logging out finishes the settings screen synchronously.
		assertTrue(set.isFinishing());
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertNull(shp("USER_ID"));
		assertNull(shp("cookie"));
		awaitText(main, R.id.associator_name, "登录/注册");
		assertEquals("0", text(main, R.id.mymoney));
		assertEquals("0", text(main, R.id.myscore));
		assertEquals(View.VISIBLE, main.findViewById(R.id.add_partner).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.partner_context).getVisibility());
		// an entry of the member centre now asks to log in
		click(main, R.id.my_balance);
		// While logged out, a member-centre entry opens a dialog instead of its screen.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未登录，去登录？", shadowOf(dialog).getMessage().toString());
		click(main, R.id.main_fragment_shopcart);
		assertEquals(View.VISIBLE, main.findViewById(R.id.nodata).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.to_pay_relative).getVisibility());
		assertEquals("未登录，请登录……", text(main, R.id.nodata_text));
	}

	@Test
	public void aMainScreenThatIsDestroyedStopsListening() {
		// Runs MainActivity through its whole lifecycle up to destroy; no registered receiver may
		// then be an inner class of MainActivity.
		Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertNotEquals(MainActivity.class, w.getBroadcastReceiver().getClass().getEnclosingClass());
		}
	}
}
