/*
 * Tests the real estate channel: three tabs, each a ViewPager page holding a banner and a paged
 * pull-to-refresh list, plus a search button. The channel is opened only after the main screen has
 * stored the information_id_5 preference. For each tab the test taps the title and checks the
 * pager index. It then waits for a first page of 5 rows, pulls to reach 7 and pulls back to 5, and
 * taps the first row to check the detail id. The second test checks that a pull lost offline does
 * not block the next one.
 */
package com.example.wuchanglifecircle.realestatechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.cityhotnew.CityHotNewDetail;
import com.example.wuchanglifecircle.home.ContentTest;

import org.junit.Test;

import java.util.concurrent.Callable;

public class RealEstateJobsTest extends ContentTest {

	@Test
	public void threeTabsShowBannerAndPagedListings() {
		MainActivity main = open(MainActivity.class, new Intent());
		// Blocks until the main screen has saved information_id_5, so the channel opens after that
		// value exists.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pref("information_id_5") != null;
			}
		});
		click(main, R.id.real_estate_channel);
		RealEstateChannel house = follow(main, RealEstateChannel.class);
		// Each row holds the title view id, the fragment on that page, the first listing's title,
		// the tab label and the detail id opened from row 0.
		Object[][] tabs = { { R.id.house_title1, OldHouseFragment.class, "中南路精装两居室 急售", "二手房", "1016" },
				{ R.id.house_title2, BuildingFragment.class, "保利城三期新品加推", "楼盘", "1023" },
				{ R.id.house_title3, TenementFragment.class, "中南路地铁口单间出租", "租房", "1030" } };
		for (int i = 0; i < tabs.length; i++) {
			click(house, (Integer) tabs[i][0]);
			assertEquals(tabs[i][3], ((TextView) house.findViewById((Integer) tabs[i][0])).getText().toString());
			// Title i must select page i, so the table rows have to follow the pager's page order.
			assertEquals(i, ((ViewPager) house.findViewById(R.id.house_viewpager)).getCurrentItem());
			View tab = page(house, (Class<?>) tabs[i][1]);
			ListView list = (ListView) tab.findViewById(R.id.city_hot_list);
			awaitRows(list, 5);
			assertTrue(row(list, 0).startsWith(tabs[i][2] + "|"));
			// the banner captions its first top listing, even when it is the only one
			awaitText((TextView) tab.findViewById(R.id.mymall_count), (String) tabs[i][2]);
			// The pull with true grows the list from 5 to 7 rows, a second page of 2; the pull
			// with false brings it back to the first 5.
			pull((ViewGroup) tab.findViewById(R.id.city_refresh_view), true);
			awaitRows(list, 7);
			pull((ViewGroup) tab.findViewById(R.id.city_refresh_view), false);
			awaitRows(list, 5);
			shadowOf(list).performItemClick(0);
			Intent detail = next(house);
			assertEquals(CityHotNewDetail.class.getName(), detail.getComponent().getClassName());
			// The detail screen gets the listing's id as a string extra, for example "1016" for
			// the first tab.
			assertEquals(tabs[i][4], detail.getStringExtra("id"));
		}
		click(house, R.id.search_btn);
		Intent search = next(house);
		// The search screen is told to search real estate within classify id 23.
		assertEquals("realestate", search.getStringExtra("type"));
		assertEquals("23", search.getStringExtra("classifyId"));
	}

	/** A pull-up lost to the network is loaded by the next one. */
	@Test
	public void aFailedPullUpIsLoadedByTheNext() {
		open(MainActivity.class, new Intent());
		await(() -> pref("information_id_5") != null);
		RealEstateChannel house = open(RealEstateChannel.class, new Intent());
		click(house, R.id.house_title3);
		View tab = page(house, TenementFragment.class);
		ListView list = (ListView) tab.findViewById(R.id.city_hot_list);
		awaitRows(list, 5);
		final ViewGroup refresh = (ViewGroup) tab.findViewById(R.id.city_refresh_view);
		// The pull made while offline loads nothing; the next pull must still bring the second
		// page, taking the list from 5 to 7 rows.
		pullUpOffline(refresh);
		pull(refresh, true);
		awaitRows(list, 7);
	}
}
