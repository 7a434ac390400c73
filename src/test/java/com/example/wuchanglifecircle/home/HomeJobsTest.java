/*
 * Drives MainActivity's home tab as a user would and checks what each tap starts. Every test
 * begins with home(), which waits until the home content has arrived. The tests then read the hot
 * spots, special offers and hot-sale tiles on screen and tap them. They also tap each shortcut
 * icon and check the class and extras of the Intent it starts. The last test checks that the daily
 * draw and the points exchange show a login dialog, and start nothing, until login() has run.
 */
package com.example.wuchanglifecircle.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.buying_preference.BuyingPreferenceActivity;
import com.example.wuchanglifecircle.buying_preference.BuyingPreferenceDetailActivity;
import com.example.wuchanglifecircle.cityhotnew.CityHotNew;
import com.example.wuchanglifecircle.conveniencetools.ConvenienceTools;
import com.example.wuchanglifecircle.exchange_score.ScoreExchangeActivity;
import com.example.wuchanglifecircle.hotspots.HotSpots;
import com.example.wuchanglifecircle.hotspots.HotSpotsDetailActivity;
import com.example.wuchanglifecircle.internet.MyWebView;
import com.example.wuchanglifecircle.localgrouppurchase.LocalGroupPurchase;
import com.example.wuchanglifecircle.realestatechannel.RealEstateChannel;
import com.example.wuchanglifecircle.sao.MipcaActivityCapture;
import com.example.wuchanglifecircle.search.SearchActivity;
import com.example.wuchanglifecircle.shop.OnlineShopActivity;
import com.example.wuchanglifecircle.shop.ShopDetail;
import com.example.wuchanglifecircle.talentrecruitment.JobfairsActivity;
import com.example.wuchanglifecircle.travelagency.TravelAgency;
import com.example.wuchanglifecircle.travelroute.TravelRoute;
import com.example.wuchanglifecircle.traveltips.TravelTips;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class HomeJobsTest extends ContentTest {

	/**
	 * Returns only once the home content has loaded, so the tests can read filled views with
	 * findViewById without waiting again.
	 */
	private MainActivity home() {
		final MainActivity main = open(MainActivity.class, new Intent());
		// This scenic-spot name appears only after the home data is shown, so waiting for it keeps
		// the assertions that follow from reading empty views.
		awaitText(main, "东湖听涛景区");
		return main;
	}

	@Test
	public void homeShowsHotSaleSpotsAndOffersAndOpensEach() {
		final MainActivity main = home();
		// hot spots flagged for the home page, special offers with struck-through original price
		assertEquals("黄鹤楼", ((TextView) main.findViewById(R.id.home_hot_title1)).getText().toString());
		// The offers fill in later than the hot titles, so the test waits for the sold-count text
		// before reading the first offer.
		awaitText(main, "已售");
		TextView offer = (TextView) main.findViewById(R.id.home_tehui_content1);
		assertFalse(offer.getText().toString().isEmpty());
		// tehui_four is the fourth offer slot; it is visible only when at least four offers came
		// back.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tehui_four).getVisibility());
		assertTrue(((TextView) main.findViewById(R.id.home_tehui_or_price1)).getText().toString().startsWith("￥"));
		// hot-sale tiles under the header, most ordered first
		final ListView list = (ListView) main.findViewById(R.id.list);
		// The hot-sale tiles sit in list rows below the header and are built only once scrolled
		// into view. Each poll therefore scrolls half a list height and then looks again for a
		// hot_sale_describe view.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the user scrolls down past the header
				list.scrollListBy(list.getHeight() / 2);
				return !views(list, R.id.hot_sale_describe).isEmpty();
			}
		});
		// The first tile is the one expected to be ordered most, so it is the one opened.
		TextView tile = (TextView) views(list, R.id.hot_sale_describe).get(0);
		tile.performClick();
		Intent goods = next(main);
		assertEquals(ShopDetail.class.getName(), goods.getComponent().getClassName());
		// goods_id must be a run of digits; an empty id would fail the match.
		assertTrue(goods.getStringExtra("goods_id").matches("\\d+"));

		// The two hot-spot slots carry ids "1" and "2", and the first and fourth offer slots carry
		// goods ids "101" and "108".
		click(main, R.id.hot_spots_one);
		assertEquals("1", next(main).getStringExtra("id"));
		click(main, R.id.hot_spots_two);
		Intent spot = next(main);
		assertEquals(HotSpotsDetailActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("2", spot.getStringExtra("id"));
		click(main, R.id.tehui_one);
		Intent rush = next(main);
		assertEquals(BuyingPreferenceDetailActivity.class.getName(), rush.getComponent().getClassName());
		assertEquals("101", rush.getStringExtra("goods_id"));
		click(main, R.id.tehui_four);
		assertEquals("108", next(main).getStringExtra("goods_id"));
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		MainActivity main = home();
		// Each pair is a view id and the screen its tap must start. Some screens are reached from
		// two views: OnlineShopActivity from onlineshop and hot_sale_all, and HotSpots from
		// hot_spots and hot_spot_all.
		Object[][] shortcuts = { { R.id.local_group_purchase, LocalGroupPurchase.class },
				{ R.id.onlineshop, OnlineShopActivity.class }, { R.id.hot_sale_all, OnlineShopActivity.class },
				{ R.id.city_hot_new, CityHotNew.class }, { R.id.convenience_tools, ConvenienceTools.class },
				{ R.id.hot_spots, HotSpots.class }, { R.id.hot_spot_all, HotSpots.class },
				{ R.id.travel_route, TravelRoute.class }, { R.id.travel_agency, TravelAgency.class },
				{ R.id.travel_tips, TravelTips.class }, { R.id.talent_recruitment, JobfairsActivity.class },
				{ R.id.real_estate_channel, RealEstateChannel.class },
				{ R.id.tehui_all, BuyingPreferenceActivity.class }, { R.id.scan_btn, MipcaActivityCapture.class },
				{ R.id.home_search_relative, SearchActivity.class } };
		// next(main) takes the started Intent, so each click is checked alone before the next one.
		for (Object[] s : shortcuts) {
			click(main, (Integer) s[0]);
			assertEquals(((Class<?>) s[1]).getName(), next(main).getComponent().getClassName());
		}
		// The loop above threw away the search Intent, so search is tapped again to read its
		// "type" extra.
		click(main, R.id.home_search_relative);
		assertEquals("shop", next(main).getStringExtra("type"));
	}

	/** The daily draw and the points exchange sit behind the login prompt. */
	@Test
	public void drawAndExchangeAskToLogInFirst() {
		MainActivity main = home();
		click(main, R.id.daily_draw);
		// Robolectric records the last AlertDialog built; the login prompt is read from there, not
		// from the view tree.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("未登录，去登录？", shadowOf(dialog).getMessage().toString());
		// The prompt must start no screen before the user answers it.
		assertNull(next(main));
		// The negative button closes the first prompt, so the isShowing check below sees the
		// dialog opened by the exchange tap.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		click(main, R.id.exchange);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(next(main));

		// Once logged in, the same two taps start their screens with no prompt.
		login();
		click(main, R.id.daily_draw);
		Intent draw = next(main);
		assertEquals(MyWebView.class.getName(), draw.getComponent().getClassName());
		assertEquals("每日抽奖", draw.getStringExtra("title"));
		// The url extra is relative; MyWebView prefixes it with the server address, as
		// WebPagesJobsTest checks.
		assertEquals("luckyDrawH5/init.h5", draw.getStringExtra("url"));
		// getIntExtra falls back to 0, so reading 1 proves the extra was set.
		assertEquals(1, draw.getIntExtra("type", 0));
		click(main, R.id.exchange);
		assertEquals(ScoreExchangeActivity.class.getName(), next(main).getComponent().getClassName());
	}

	/**
	 * Wraps Robolectric's Shadows.shadowOf so the dialog's message can be read.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d);
	}
}
