/*
 * Checks edge rules of the content screens against the test server. When logged out, comment and
 * collect only ask to log in, and typed text survives. A collect the server refuses leaves the
 * icon alone. Saved category ids without names keep the laid-out tab titles, and an empty or
 * single top-article list changes the banner. A (0, 0) location starts no hot-spots request.
 * assertLoginAsked checks the newest alert's text, presses its positive button and expects
 * LoginActivity to be started from the given screen.
 */
package com.example.wuchanglifecircle.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wuchanglifecircle.LoginActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.cityhotnew.CityHotNew;
import com.example.wuchanglifecircle.cityhotnew.CityHotNewDetail;
import com.example.wuchanglifecircle.cityhotnew.TopicFragment;
import com.example.wuchanglifecircle.cityhotnew.UpdateSituationFragment;
import com.example.wuchanglifecircle.hotspots.HotSpots;
import com.example.wuchanglifecircle.realestatechannel.RealEstateChannel;
import com.example.wuchanglifecircle.talentrecruitment.JobfairsDetailActivity;
import com.example.wuchanglifecircle.util.SHPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ContentRulesTest extends ContentTest {

	/**
	 * Expects the latest alert to be the showing login question; confirming it must start
	 * LoginActivity.
	 */
	private static void assertLoginAsked(android.app.Activity a) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("未登录，去登录？", shadowOf(dialog).getMessage().toString());
		// The main looper is idled after the click so that the started login intent is recorded
		// before next() reads it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/** Logged out, comment and collect only offer the login screen; an article without comments hides the block. */
	@Test
	public void loggedOutCommentAndCollectAskToLogIn() {
		CityHotNewDetail detail = open(CityHotNewDetail.class, new Intent().putExtra("id", "1002"));
		awaitText(detail, "中山路改造工程进入收尾阶段");
		settle(300);
		// Article 1002 has no comments, so the comment block is GONE.
		assertEquals(View.GONE, detail.findViewById(R.id.city_hot_new_user_comment).getVisibility());
		type(detail, R.id.city_hot_new_comment, "好");
		click(detail, R.id.city_hot_new_submit);
		assertLoginAsked(detail);
		// The typed comment is kept after the login question, so nothing was sent or cleared.
		assertEquals("好", ((TextView) detail.findViewById(R.id.city_hot_new_comment)).getText().toString());
		click(detail, R.id.search_btn);
		assertLoginAsked(detail);

		// On a job fair detail, collect sits in a popup opened by search_btn, and it too asks for
		// login.
		JobfairsDetailActivity job = open(JobfairsDetailActivity.class, new Intent().putExtra("id", "701"));
		click(job, R.id.search_btn);
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.collect_btn).performClick();
		assertLoginAsked(job);
	}

	/** A collect the server refuses shows its message and keeps the icon; a refused comment is not confirmed. */
	@Test
	public void refusedCollectAndCommentChangeNothing() {
		login();
		// For id 999 the server refuses with a message instead of an article.
		CityHotNewDetail detail = open(CityHotNewDetail.class, new Intent().putExtra("id", "999"));
		settle(500);
		ImageView collect = (ImageView) detail.findViewById(R.id.search_btn);
		Object icon = collect.getDrawable();
		collect.performClick();
		awaitToast("文章不存在");
		// The drawable is the same object as before the tap, so the refused collect left the icon
		// unchanged.
		assertEquals(icon, collect.getDrawable());
		type(detail, R.id.city_hot_new_comment, "还不错");
		click(detail, R.id.city_hot_new_submit);
		settle(500);
		// The newest toast is still the collect's refusal, so the refused comment produced no
		// toast of its own.
		assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
	}

	/** Tab titles stay as laid out when no category names were saved; no top articles: no banner; one: its caption. */
	@Test
	public void missingCategoryNamesKeepTabTitlesAndNoTopArticlesHideTheBanner() {
		// No category names are saved here, so both tab titles keep their laid-out text.
		RealEstateChannel house = open(RealEstateChannel.class, new Intent());
		assertEquals("二手房", ((TextView) house.findViewById(R.id.house_title1)).getText().toString());
		assertEquals("租房", ((TextView) house.findViewById(R.id.house_title3)).getText().toString());

		// Only ids are saved, no names, and the news tab titles still stay as laid out.
		SHPUtils.saveParame(RuntimeEnvironment.getApplication(), "information_id_1", "31");
		SHPUtils.saveParame(RuntimeEnvironment.getApplication(), "information_id_2", "23");
		CityHotNew news = open(CityHotNew.class, new Intent());
		assertEquals("最新动态", ((TextView) news.findViewById(R.id.hot_title1)).getText().toString());
		assertEquals("精彩专题", ((TextView) news.findViewById(R.id.hot_title2)).getText().toString());
		View update = page(news, UpdateSituationFragment.class);
		ListView list = (ListView) update.findViewById(R.id.city_hot_list);
		awaitRows(list, 2);
		// The first update row starts with its title followed by "|".
		assertTrue(row(list, 0).startsWith("家政服务预约指南|"));
		settle(300);
		// With no top articles, the whole banner container is GONE.
		assertEquals(View.GONE, update.findViewById(R.id.city_hot_contanier).getVisibility());
		// one top article: no dots, but its caption
		View topic = page(news, TopicFragment.class);
		awaitText((TextView) topic.findViewById(R.id.mymall_count), "中南路地铁口单间出租");
		assertEquals(View.VISIBLE, topic.findViewById(R.id.city_hot_contanier).getVisibility());
		// A single top article shows the banner and its caption but no indicator dots.
		assertEquals(0, ((ViewGroup) topic.findViewById(R.id.zhishiqi)).getChildCount());
	}

	/** Hot spots ask for nothing until a real fix arrives: a (0, 0) fix is neither saved nor used. */
	@Test
	public void hotSpotsWaitForARealFix() {
		// The last known fix is exactly (0, 0).
		locateAt(0, 0);
		HotSpots spots = open(HotSpots.class, new Intent());
		settle(500);
		// With that fix the list gets no adapter and "lat" is never saved, while a dialog stays
		// showing.
		assertNull(((ListView) spots.findViewById(R.id.hot_spots_list)).getAdapter());
		assertNull(pref("lat"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
