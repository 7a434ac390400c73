/*
 * Checks the More tab's screens against the test server: share, version check, help, feedback and
 * about us. Each screen is reached the way a user reaches it, and its Intent or state is then
 * checked. The help page and the agreement page are also fetched over HTTP, to prove the server
 * serves the exact URL the WebView loaded. The last test clears VersionUpgrade's static activity
 * field, then opens about us and feedback directly, without MainActivity.
 */
package com.example.wuchanglifecircle.more;

import static com.example.wuchanglifecircle.AccountJobsTest.awaitFinish;
import static com.example.wuchanglifecircle.AccountJobsTest.awaitText;
import static com.example.wuchanglifecircle.AccountJobsTest.follow;
import static com.example.wuchanglifecircle.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.example.wuchanglifecircle.AgreementActivity;
import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.ServerTest;
import com.example.wuchanglifecircle.internet.MyWebView;
import com.example.wuchanglifecircle.util.VersionUpgrade;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;

/** Jobs of the More tab, as a user does them, against the backend replacement. */
public class MoreJobsTest extends ServerTest {

	/** Lets the replies of requests still under way arrive before the server stops. */
	private String base() {
		// Builds the server root from the port the server actually bound, so URL checks hold on
		// any port.
		return "http://127.0.0.1:" + server.getPort() + "/superinformation/";
	}

	/** The page a web view shows, fetched as the web view would: it must be served. */
	private static String page(WebView web) throws Exception {
		// Robolectric's WebView loads nothing, so the last URL it was given is fetched here
		// instead.
		String url = shadowOf(web).getLastLoadedUrl();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The response code is checked before the body is read, so a missing page fails here with
		// its status.
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1 at end of stream, then decodes the whole body as UTF-8 at
		// once so multi-byte characters split across buffers stay whole.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static MainActivity moreTab() {
		MainActivity main = open(MainActivity.class, new Intent());
		// Lets the main screen settle before switching tabs, so the More tab's views exist when
		// clicked.
		settle(300);
		click(main, R.id.main_fragment_function);
		return main;
	}

	@Test
	public void shareOpensTheShareSheet() {
		MainActivity main = moreTab();
		click(main, R.id.share);
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("来自分销生活圈的分享", shadowOf(sheet).getTitle().toString());
		// The share sheet is an AlertDialog list with four entries.
		assertEquals(4, shadowOf(sheet).getItems().length);
	}

	@Test
	public void checkForANewVersionWhenUpToDate() {
		MainActivity main = moreTab();
		click(main, R.id.update);
		// The version check reaches the server and reports that this build is already the newest.
		awaitToast("已经是最新版本");
	}

	@Test
	public void helpOpensTheServedHelpPage() throws Exception {
		MainActivity main = moreTab();
		click(main, R.id.help);
		Intent intent = next(main);
		assertEquals(MyWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("帮助中心", intent.getStringExtra("title"));
		// Help sends flag "0" as a string extra.
		assertEquals("0", intent.getStringExtra("flag"));
		MyWebView help = open(MyWebView.class, intent);
		WebView web = (WebView) help.findViewById(R.id.my_webview);
		assertEquals(base() + "static/help/Q&A.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(page(web).contains("<title>帮助中心</title>"));
	}

	@Test
	public void feedbackIsSent() {
		MainActivity main = moreTab();
		click(main, R.id.feedback);
		FeedBackActivity feed = follow(main, FeedBackActivity.class);
		type(feed, R.id.feed_msg, "太慢了");
		click(feed, R.id.feed_submit);
		// The three-character message is below the five-character minimum, so a toast is shown and
		// the screen stays open.
		assertEquals("内容不能少于5个字", ShadowToast.getTextOfLatestToast());
		// This eight-character message passes; the screen closes after the server accepts it.
		type(feed, R.id.feed_msg, "希望增加夜间模式");
		click(feed, R.id.feed_submit);
		awaitFinish(feed);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutUsShowsVersionPhoneAndAgreement() throws Exception {
		MainActivity main = moreTab();
		click(main, R.id.aboutus);
		AboutUsActivity about = follow(main, AboutUsActivity.class);
		// The version line is shown at once, without waiting for the server.
		assertEquals("for Android V1.0", text(about, R.id.about_us_versionCode));
		awaitText(about, R.id.about_us_callnum, "027-88886666");
		// The phone number comes from the server, so the call button is tapped only after it
		// appears.
		click(about, R.id.about_us_call);
		Intent dial = next(about);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Calling opens the dialer with the number as a tel: URI; it does not place the call.
		assertEquals("tel:027-88886666", dial.getData().toString());
		click(about, R.id.about_us_web);
		AgreementActivity agreement = follow(about, AgreementActivity.class);
		WebView web = (WebView) agreement.findViewById(R.id.my_webview);
		assertEquals(base() + "static/protocol/agreement.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(page(web).contains("<title>用户协议</title>"));
	}

	@Test
	public void aboutUsAndFeedbackOpenedAloneKnowTheVersion() throws Exception {
		// as when Android brings the page back without MainActivity: no version check has run
		Field started = VersionUpgrade.class.getDeclaredField("activity");
		// getDeclaredField finds the field whatever its access, and setAccessible lets it be
		// written.
		started.setAccessible(true);
		// For a static field the target object is null, so this sets the field itself to null.
		started.set(null, null);
		AboutUsActivity about = open(AboutUsActivity.class, new Intent());
		assertEquals("for Android V1.0", text(about, R.id.about_us_versionCode));
		FeedBackActivity feed = open(FeedBackActivity.class, new Intent());
		type(feed, R.id.feed_msg, "希望增加夜间模式");
		click(feed, R.id.feed_submit);
		awaitFinish(feed);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}
}
