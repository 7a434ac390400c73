/*
 * Covers the refusals and validation order that the account jobs depend on: local form checks
 * answer with an immediate toast through tap, server refusals keep the screen open and save
 * nothing. offerVersion restarts the test server with a data file changed in a temporary folder,
 * so the start-time version check offers an update dialog. The helpers and server control come
 * from ServerTest and the static imports of AccountJobsTest.
 */
package com.example.wuchanglifecircle;

import static com.example.wuchanglifecircle.AccountJobsTest.awaitFinish;
import static com.example.wuchanglifecircle.AccountJobsTest.awaitText;
import static com.example.wuchanglifecircle.AccountJobsTest.shp;
import static com.example.wuchanglifecircle.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.example.wuchanglifecircle.config.CommonConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.LifeServer;

/** Rules and error paths the account jobs rest on. */
public class AccountRulesTest extends ServerTest {
	/**
	 * Holds the changed server data file and is deleted after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Lets the replies of requests still under way arrive before the server stops. */
	/** Taps the view and returns the toast it shows at once (validation). */
	private static String tap(Activity a, int id) {
		// Resetting first makes tap return null when the click shows no toast.
		ShadowToast.reset();
		click(a, id);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginChecksPhoneThenPasswordAndKeepsTheScreenWhenRefused() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		assertEquals("请填写联系电话", tap(login, R.id.login_btn));
		// Ten digits are refused as a phone number before any request.
		type(login, R.id.login_phone, "1380000000");
		assertEquals("请输入正确的手机号码", tap(login, R.id.login_btn));
		type(login, R.id.login_phone, PHONE);
		type(login, R.id.login_password, "654321");
		click(login, R.id.login_btn);
		awaitToast("用户名或密码错误");
		// A refused login keeps the screen open and saves neither cookie nor user id.
		assertFalse(login.isFinishing());
		assertNull(shp("cookie"));
		assertNull(shp("USER_ID"));
	}

	@Test
	public void registerChecksFieldsInOrder() {
		RegistActivity reg = open(RegistActivity.class, new Intent());
		// The code button checks only the phone; the register button then checks phone format,
		// code and password in that order.
		assertEquals("请填写联系电话", tap(reg, R.id.regist_getcheckcode_btn));
		type(reg, R.id.regist_phone, "2390000009");
		assertEquals("请输入正确的手机号码", tap(reg, R.id.regist_btn));
		type(reg, R.id.regist_phone, "13900000099");
		assertEquals("验证码不能为空", tap(reg, R.id.regist_btn));
		type(reg, R.id.regist_checkcode, "123456");
		assertEquals("请输入登录密码", tap(reg, R.id.regist_btn));
		// the code button is still free: no countdown started by the form checks
		assertEquals("获取验证码", text(reg, R.id.regist_getcheckcode_btn));
	}

	@Test
	public void refusedCodeRequestEndsTheCountdownAndTapsWhileCountingAreIgnored() {
		RegistActivity reg = open(RegistActivity.class, new Intent());
		type(reg, R.id.regist_phone, PHONE);
		click(reg, R.id.regist_getcheckcode_btn);
		// The server refuses a phone that is already registered.
		awaitToast("该手机号已注册");
		ShadowToast.reset();
		click(reg, R.id.regist_getcheckcode_btn);
		settle(300);
		// The tap right after the refusal shows no toast within 300 ms.
		assertNull(ShadowToast.getTextOfLatestToast());
		awaitText(reg, R.id.regist_getcheckcode_btn, "获取验证码");
		// The label and colour return to their idle state once the countdown ends.
		assertEquals(reg.getResources().getColor(R.color.child_title),
				((TextView) reg.findViewById(R.id.regist_getcheckcode_btn)).getCurrentTextColor());
		// free again: a new tap asks again
		click(reg, R.id.regist_getcheckcode_btn);
		assertEquals("重新获取(60)", text(reg, R.id.regist_getcheckcode_btn));
		awaitToast("该手机号已注册");
	}

	@Test
	public void invitationCodeIsSentOnlyWithSixCharacters() {
		RegistActivity reg = open(RegistActivity.class, new Intent());
		type(reg, R.id.regist_phone, "13900000098");
		click(reg, R.id.regist_getcheckcode_btn);
		awaitToast("验证码已发送");
		type(reg, R.id.regist_checkcode, server.lastSmsCode("13900000098"));
		type(reg, R.id.regist_password, "abc123");
		// Six characters are sent, and the server refuses an unknown code.
		type(reg, R.id.regist_code, "ZZZZZZ");
		click(reg, R.id.regist_btn);
		awaitToast("邀请码不存在");
		assertFalse(reg.isFinishing());
		assertNull(shp("USER_ID"));
		// With five characters the registration succeeds despite the unknown code.
		type(reg, R.id.regist_code, "ZZZZZ");
		click(reg, R.id.regist_btn);
		awaitFinish(reg);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recoveryRefusalsKeepTheScreen() {
		FindPassWordBackActivity find = open(FindPassWordBackActivity.class, new Intent());
		assertEquals("请填写联系电话", tap(find, R.id.forget_getcheckcode_btn));
		type(find, R.id.forget_phone, "13900000097");
		click(find, R.id.forget_getcheckcode_btn);
		// The server refuses to send a code to an unregistered phone.
		awaitToast("该手机号未注册");
		type(find, R.id.forget_phone, PHONE);
		type(find, R.id.forget_checkcode, "000000");
		assertEquals("请输入登录密码", tap(find, R.id.forget_find_sure));
		type(find, R.id.forget_password, "65432");
		assertEquals("密码少于六位！", tap(find, R.id.forget_find_sure));
		type(find, R.id.forget_password, "654321");
		click(find, R.id.forget_find_sure);
		// A code that was never requested is refused by the server, and the old password still
		// works afterwards.
		awaitToast("验证码错误或已过期");
		assertFalse(find.isFinishing());
		assertNull(next(find));
		assertEquals("登录成功", AccountJobsTest.loginWith(PHONE, PASSWORD));
	}

	@Test
	public void passwordChangeChecksFieldsAndKeepsScreenOnWrongOldPassword() {
		login();
		AlterPassWordActivity alter = open(AlterPassWordActivity.class, new Intent());
		// The fields are checked in order: old password, new, then confirmation.
		assertEquals("请输入原始密码", tap(alter, R.id.alter_password_btn));
		type(alter, R.id.alter_password_phone, "000000");
		assertEquals("请输入密码", tap(alter, R.id.alter_password_btn));
		type(alter, R.id.alter_password_newpass1, "abc");
		assertEquals("请输入确认密码", tap(alter, R.id.alter_password_btn));
		// The three-character password passes the local checks, and the reply refuses the wrong
		// old password.
		type(alter, R.id.alter_password_newpass2, "abc");
		click(alter, R.id.alter_password_btn);
		awaitToast("原密码错误");
		assertFalse(alter.isFinishing());
		assertEquals("登录成功", AccountJobsTest.loginWith(PHONE, PASSWORD));
	}

	@Test
	public void refusedNicknameChangeClosesWithoutResultOrSaving() {
		// logged out: the server refuses the .app call
		Intent intent = new Intent().putExtra("nick", "旧昵称");
		AlterNickEmilActivity nick = open(AlterNickEmilActivity.class, intent);
		type(nick, R.id.alter_nick_text, "新昵称");
		click(nick, R.id.texts);
		awaitFinish(nick);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Without result code 888, settings would not update the shown name.
		assertNotEquals(888, shadowOf(nick).getResultCode());
		assertNull(shp("usernickname"));
	}

	/** Restarts the backend replacement with another app version on offer. */
	private void offerVersion(String version, int force) throws Exception {
		// Swaps the version name and force flag by exact text replacement in the data file, read
		// relative to the working directory.
		String data = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)
				.replace("\"versionName\": \"1.0\"", "\"versionName\": \"" + version + "\"")
				.replace("\"forceFlag\": 0", "\"forceFlag\": " + force);
		File f = tmp.newFile("data.json");
		Files.write(f.toPath(), data.getBytes(StandardCharsets.UTF_8));
		// The old server stops before the new one takes a fresh port.
		server.stop();
		System.setProperty("lifecircle.data", f.getPath());
		// The data property is set only around the start call and cleared in finally, even when
		// the start fails.
		try {
			server = LifeServer.start(0);
		} finally {
			System.clearProperty("lifecircle.data");
		}
		// Points the app at the new server's port.
		System.setProperty(CommonConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/superinformation/");
	}

	private static void awaitDialog() {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Any dialog ends the wait; callers reset ShadowAlertDialog first when an older
				// dialog exists.
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
	}

	@Test
	public void anotherVersionOnTheServerOffersTheUpdateAtStart() throws Exception {
		// Version 1.1, not forced, differs from the app's version, so the start check shows an
		// update dialog.
		offerVersion("1.1", 0);
		MainActivity main = open(MainActivity.class, new Intent());
		awaitDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals("1.0 版本：商城、团购、抢购、积分兑换与本地资讯。", shadowOf(dialog).getMessage().toString());
		assertEquals("稍后更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// not forced: later keeps the app open
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(100);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		// from the More tab: "update now" opens the download page
		click(main, R.id.main_fragment_function);
		// Clears the earlier dialog so awaitDialog waits for the new one.
		ShadowAlertDialog.reset();
		main.findViewById(R.id.update).performClick();
		awaitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
		// The positive button opens the download page under the server base address with an
		// ACTION_VIEW intent.
		Intent view = next(main);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:" + server.getPort() + "/superinformation/static/download.html",
				view.getData().toString());
	}
}
