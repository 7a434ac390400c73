/*
 * Drives the city news screens against the test server: entry from the home page, its two tabs
 * with banner and paged articles, then an article's comments and collect button. openFromHome
 * waits until MainActivity has saved information_id_2 before tapping the home entry, and then
 * follows the started intent. The second test logs in and opens article 1001 directly. It first
 * checks the comment flow, then the collect toggle across a fresh instance of the screen.
 */
package com.example.wuchanglifecircle.cityhotnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.home.ContentTest;
import com.example.wuchanglifecircle.search.SearchActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * Uses ContentTest's waiting, row-text, pager-page and pull helpers.
 */
public class CityNewsJobsTest extends ContentTest {

	/** The app's way in: MainActivity saves the news categories, Home's 城市热点 opens the screen. */
	private CityHotNew openFromHome() {
		// The category ids are saved asynchronously, so the tap waits for information_id_2 to
		// appear.
		MainActivity main = open(MainActivity.class, new Intent());
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pref("information_id_2") != null;
			}
		});
		click(main, R.id.city_hot_new);
		return follow(main, CityHotNew.class);
	}

	@Test
	public void bothTabsShowBannerAndPagedArticles() {
		CityHotNew news = openFromHome();
		assertEquals("最新动态", ((TextView) news.findViewById(R.id.hot_title1)).getText().toString());
		View update = page(news, UpdateSituationFragment.class);
		ListView list = (ListView) update.findViewById(R.id.city_hot_list);
		// The first tab's first page holds five articles; row() joins the visible texts of a drawn
		// row.
		awaitRows(list, 5);
		assertTrue(row(list, 0).contains("武昌区新增三条公交线路"));
		// three top articles: the banner captions the first and draws a dot per ad
		awaitText((TextView) update.findViewById(R.id.mymall_count), "武昌区新增三条公交线路");
		// The indicator holds one dot per top article, three here.
		assertEquals(3, ((LinearLayout) update.findViewById(R.id.zhishiqi)).getChildCount());

		ViewGroup refresh = (ViewGroup) update.findViewById(R.id.city_refresh_view);
		// Pull up appends three more articles to reach 8; pull down then reloads the first page of
		// 5.
		pull(refresh, true);
		awaitRows(list, 8);
		assertTrue(row(list, 7).contains("武昌区社区医院推出预约挂号服务"));
		pull(refresh, false);
		awaitRows(list, 5);

		// Row 1 is article 1002, passed to the detail screen as the string extra "id".
		shadowOf(list).performItemClick(1);
		Intent detail = next(news);
		assertEquals(CityHotNewDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("id"));
		ViewPager banner = (ViewPager) update.findViewById(R.id.city_hot_viewpager);
		((ImageView) banner.getChildAt(0)).performClick();
		assertEquals(CityHotNewDetail.class.getName(), next(news).getComponent().getClassName());

		// Tapping the second title moves the pager to page 1, whose topic list loads its own five
		// rows.
		click(news, R.id.hot_title2);
		assertEquals(1, ((ViewPager) news.findViewById(R.id.hot_viewpager)).getCurrentItem());
		ListView topics = (ListView) page(news, TopicFragment.class).findViewById(R.id.city_hot_list);
		awaitRows(topics, 5);
		assertTrue(row(topics, 0).contains("专题：武昌老街巷的前世今生"));
		// Search is started with type "cityHot" and classifyId "12" as extras.
		click(news, R.id.search_btn);
		Intent search = next(news);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("cityHot", search.getStringExtra("type"));
		assertEquals("12", search.getStringExtra("classifyId"));
	}

	@Test
	public void articleShowsCommentsTakesOneAndCollects() {
		login();
		final CityHotNewDetail detail = open(CityHotNewDetail.class, new Intent().putExtra("id", "1001"));
		awaitText(detail, "武昌区新增三条公交线路");
		assertEquals("武昌发布", ((TextView) detail.findViewById(R.id.city_hot_new_creator)).getText().toString());
		final ListView comments = (ListView) detail.findViewById(R.id.city_hot_list);
		awaitRows(comments, 2);
		assertTrue(row(comments, 0).contains("希望班次多一点。"));

		// the harmless mistake: nothing typed
		type(detail, R.id.city_hot_new_comment, "  ");
		// Two spaces count as nothing typed, so the text is refused with a toast instead of being
		// sent.
		click(detail, R.id.city_hot_new_submit);
		awaitToast("请输入评论内容");

		type(detail, R.id.city_hot_new_comment, "线路很方便");
		click(detail, R.id.city_hot_new_submit);
		// The input is already empty right after submit, before the success toast; the reloaded
		// list then has three comments with the new one first.
		assertEquals("", ((TextView) detail.findViewById(R.id.city_hot_new_comment)).getText().toString());
		awaitToast("评论成功");
		awaitRows(comments, 3);
		assertTrue(row(comments, 0).contains("线路很方便"));

		// the demo user collected this article already: one tap cancels, the next collects again
		ImageView collect = (ImageView) detail.findViewById(R.id.search_btn);
		// collect_btn2 is the collected icon, and one tap turns it into collect_btn.
		assertEquals(R.drawable.collect_btn2, shadowOf(collect.getDrawable()).getCreatedFromResId());
		collect.performClick();
		awaitToast("取消收藏成功");
		assertEquals(R.drawable.collect_btn, shadowOf(collect.getDrawable()).getCreatedFromResId());
		// A fresh instance also shows collect_btn, so the cancel was stored on the server and not
		// only drawn.
		CityHotNewDetail again = open(CityHotNewDetail.class, new Intent().putExtra("id", "1001"));
		awaitText(again, "武昌发布");
		ImageView collect2 = (ImageView) again.findViewById(R.id.search_btn);
		assertEquals(R.drawable.collect_btn, shadowOf(collect2.getDrawable()).getCreatedFromResId());
		collect2.performClick();
		awaitToast("收藏成功");
		assertEquals(R.drawable.collect_btn2, shadowOf(collect2.getDrawable()).getCreatedFromResId());
	}
}
