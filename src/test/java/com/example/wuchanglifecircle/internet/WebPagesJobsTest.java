/*
 * Checks that the web screens load the right server page, and that the server serves it for this
 * user. The WebView fetches nothing under Robolectric. The tests therefore read the last URL
 * loaded and the cookie set for it, then fetch that URL themselves with get(). The daily draw page
 * is fetched before and after a draw, and again without a cookie. The help test reaches MyWebView
 * from the More tab.
 */
package com.example.wuchanglifecircle.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.home.ContentTest;

import org.junit.Test;

public class WebPagesJobsTest extends ContentTest {

	/**
	 * Both screens use the same my_webview id, so one helper reads the last URL either of them
	 * loaded.
	 */
	private static String loaded(android.app.Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.my_webview)).getLastLoadedUrl();
	}

	/** The WebView loads nothing here: the screen must load the right page with the user's ticket, and the server serve it. */
	@Test
	public void dailyDrawAndItsRecordsAreTheUsersPages() throws Exception {
		login();
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.daily_draw);
		MyWebView draw = follow(main, MyWebView.class);
		assertEquals("每日抽奖", ((TextView) draw.findViewById(R.id.top_title)).getText().toString());
		// The URLs are built from the configured server root, so they follow whatever port the
		// test server uses.
		String base = CommonConfig.getServerUrl();
		assertEquals(base + "luckyDrawH5/init.h5", loaded(draw));
		String cookie = CookieManager.getInstance().getCookie(loaded(draw));
		// The login ticket saved in the "cookie" preference must be set as the page's cookie
		// before it loads; otherwise the page would load as a guest.
		assertEquals("ticket=" + pref("cookie"), cookie);
		assertTrue(get(loaded(draw), cookie).contains("立即抽奖"));
		// A draw is made directly on the server, so the next fetch of the draw page must show that
		// today's draw is used up.
		String result = get(base + "luckyDrawH5/draw.h5", cookie);
		assertTrue(result, result.contains("id=\"result\""));
		assertTrue(get(loaded(draw), cookie).contains("今天已经抽过了"));
		// With no cookie, the same URL asks the user to log in, which shows the page depends on
		// the ticket.
		assertTrue(get(loaded(draw), null).contains("请先登录"));

		click(draw, R.id.texts);
		LotteryRecordActivity records = follow(draw, LotteryRecordActivity.class);
		// The records screen asks for page 1 with 15 rows.
		assertEquals(base + "luckyDrawH5/myRecords.h5?currentPage=1&pageSize=15", loaded(records));
		assertEquals(cookie, CookieManager.getInstance().getCookie(loaded(records)));
		String page = get(loaded(records), cookie);
		assertTrue(page.contains("10积分") && page.contains("谢谢参与"));
		// Splitting on n row openings gives n + 1 pieces; with three records that is four pieces,
		// minus one gives 3.
		assertEquals(3, page.split("<tr><td>").length - 1);
	}

	@Test
	public void helpOpensFromTheMoreTab() throws Exception {
		// No login is needed; the help page is fetched with no cookie.
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.main_fragment_function);
		click(main, R.id.help);
		MyWebView help = follow(main, MyWebView.class);
		assertEquals("帮助中心", ((TextView) help.findViewById(R.id.top_title)).getText().toString());
		assertEquals(CommonConfig.getServerUrl() + "static/help/Q&A.html", loaded(help));
		assertTrue(get(loaded(help), null).contains("帮助"));
	}
}
