/*
 * Checks the nearby-spots list and its screens against the test server from a set location. The
 * location goes through locateAt and is saved as the "lat" and "lon" preferences. The list loads
 * ten rows, nearest first, and a pull adds an eleventh. Tapping a row opens the detail screen with
 * three pictures, and a picture opens full screen at its own index. The second test shows that a
 * pull lost to the network is loaded by the next pull, while the list keeps its scroll position.
 */
package com.example.wuchanglifecircle.hotspots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.home.ContentTest;
import com.example.wuchanglifecircle.util.ImageScaleUtil.ImagePagerActivity;

import org.junit.Test;

import java.util.List;

public class HotSpotsJobsTest extends ContentTest {

	@Test
	public void nearbySpotsArePagedByDistanceAndOpenTheirDetail() {
		// Nearby spots are ranked from this point, so the distances asserted below depend on these
		// two numbers.
		locateAt(30.5457, 114.309);
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.hot_spot_all);
		HotSpots spots = follow(main, HotSpots.class);
		ListView list = (ListView) spots.findViewById(R.id.hot_spots_list);
		// The first page holds ten rows; the eleventh comes only from the pull further down.
		awaitRows(list, 10);
		// The location is saved as preference strings, so they are compared as text.
		assertEquals("30.5457", pref("lat"));
		assertEquals("114.309", pref("lon"));
		// nearest first, with the distance the server worked out
		assertTrue(row(list, 0), row(list, 0).startsWith("黄鹤楼|") && row(list, 0).endsWith("|0m|"));
		assertEquals("首义广场|辛亥革命首义之地|武昌区武珞路1号|572m|", row(list, 1));
		// This pull must append rather than reload: row 10 must exist afterwards, and the first
		// ten rows stay.
		pull((ViewGroup) spots.findViewById(R.id.hot_sports_refresh_view), true);
		awaitRows(list, 11);
		assertTrue(row(list, 10).startsWith("磨山景区|"));

		// The shadow's performItemClick runs the list's item-click listener for row 0, the nearest
		// spot.
		shadowOf(list).performItemClick(0);
		HotSpotsDetailActivity detail = follow(spots, HotSpotsDetailActivity.class);
		// The text ending "元起" shows only once the detail data is bound, so the fields below are
		// read after it.
		awaitText(detail, "元起");
		assertEquals("黄鹤楼", ((TextView) detail.findViewById(R.id.hot_scenery_name)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.hot_sports_time)).getText().toString().contains("-"));
		ViewPager pictures = (ViewPager) detail.findViewById(R.id.hot_sports_viewpager);
		// The pager adapter and the indicator dots under zhishiqi must both match the three
		// pictures.
		assertEquals(3, pictures.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.zhishiqi)).getChildCount());

		// a picture opens full screen at that picture
		pictures.setCurrentItem(1);
		// The pager is on item 1, so its child at index 1 is the second picture.
		pictures.getChildAt(1).performClick();
		Intent view = next(detail);
		assertEquals(ImagePagerActivity.class.getName(), view.getComponent().getClassName());
		// The default -1 makes a missing extra fail rather than pass as index 0.
		assertEquals(1, view.getIntExtra("image_index", -1));
		@SuppressWarnings("unchecked")
		List<String> urls = (List<String>) view.getSerializableExtra("image_urls");
		assertEquals(3, urls.size());
		// The full-screen pager starts at the index it was given: index 1 of three pictures shows
		// "2/3", because the indicator counts from 1.
		ImagePagerActivity full = open(ImagePagerActivity.class, view);
		assertEquals(1, ((ViewPager) full.findViewById(R.id.image_pager_viewpager)).getCurrentItem());
		assertEquals("2/3", ((TextView) full.findViewById(R.id.image_pager_indicator)).getText().toString());
		((ViewPager) full.findViewById(R.id.image_pager_viewpager)).getChildAt(1).performClick();
		// Tapping a full-screen picture closes that screen.
		assertTrue(full.isFinishing());
	}

	/** A pull-up lost to the network is loaded by the next one, which keeps the list where it was. */
	@Test
	public void aFailedPullUpIsLoadedByTheNextInPlace() {
		locateAt(30.5457, 114.309);
		HotSpots spots = open(HotSpots.class, new Intent());
		ListView list = (ListView) spots.findViewById(R.id.hot_spots_list);
		awaitRows(list, 10);
		final ViewGroup refresh = (ViewGroup) spots.findViewById(R.id.hot_sports_refresh_view);
		// This pull-up is made while offline, so it fails and the list stays at ten rows.
		pullUpOffline(refresh);
		// The next pull after going back online must still fetch the page that failed.
		pull(refresh, true);
		awaitRows(list, 11);
		assertTrue(row(list, 10).startsWith("磨山景区|"));
		// still at the rows it showed, not back at the top
		assertTrue(list.getFirstVisiblePosition() > 0);
	}
}
