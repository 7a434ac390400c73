/*
 * Exercises the travel screens reached from the main activity: agencies, routes and tips. Lists
 * are paged by pulling, and an agency's detail shows its pictures in a pager and dials its number.
 * A route's detail lists its days as groups with their sights as children, and a tip opens its
 * page in the app's web view. One test makes pull loads fail offline and checks that the next pull
 * loads them, and that the dial button starts nothing while the detail has not loaded.
 */
package com.example.wuchanglifecircle.travelagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.home.ContentTest;
import com.example.wuchanglifecircle.internet.MyWebView;
import com.example.wuchanglifecircle.travelroute.TravelRoute;
import com.example.wuchanglifecircle.travelroute.TravelRouteDetail;
import com.example.wuchanglifecircle.traveltips.TravelTips;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class TravelJobsTest extends ContentTest {

	@Test
	public void agenciesArePagedAndOneIsCalledFromItsDetail() {
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.travel_agency);
		TravelAgency agencies = follow(main, TravelAgency.class);
		ListView list = (ListView) agencies.findViewById(R.id.withdrawdetail_list);
		awaitRows(list, 5);
		// Each field is followed by |, so a row's text ends with one.
		assertEquals("中国国旅武昌营业部|027-87654321|武昌区中南路14号|", row(list, 0));
		pull((ViewGroup) agencies.findViewById(R.id.withdraw_cash_refresh_view), true);
		// There are 6 agencies in all, so the pull adds a single row.
		awaitRows(list, 6);
		assertTrue(row(list, 5).startsWith("东湖之旅旅行社|"));

		shadowOf(list).performItemClick(0);
		TravelAgencyDetailActivity detail = follow(agencies, TravelAgencyDetailActivity.class);
		awaitText(detail, "出境游、国内游、签证代办。");
		assertEquals("中国国旅武昌营业部", ((TextView) detail.findViewById(R.id.travel_agency_title)).getText().toString());
		// This agency's pictures make two pager pages; the agency at row 5 below has none and
		// still gets one page.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.travel_agency_viewpager)).getAdapter().getCount());
		click(detail, R.id.tel_icon);
		Intent call = next(detail);
		// The tap starts ACTION_DIAL with a tel: URI for the number shown in row 0, so the user
		// confirms before any call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:027-87654321", call.getDataString());

		// an agency without pictures shows the placeholder page
		shadowOf(list).performItemClick(5);
		TravelAgencyDetailActivity bare = follow(agencies, TravelAgencyDetailActivity.class);
		awaitText(bare, "东湖之旅旅行社");
		assertEquals(1, ((ViewPager) bare.findViewById(R.id.travel_agency_viewpager)).getAdapter().getCount());
	}

	@Test
	public void routeDetailShowsItsScheduleDayByDay() {
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.travel_route);
		TravelRoute routes = follow(main, TravelRoute.class);
		ListView list = (ListView) routes.findViewById(R.id.travel_list);
		awaitRows(list, 5);
		assertTrue(row(list, 0).startsWith("恩施大峡谷三日游|"));
		pull((ViewGroup) routes.findViewById(R.id.travel_list_refresh_view), true);
		awaitRows(list, 6);

		shadowOf(list).performItemClick(0);
		// The test opens the route detail itself with the started intent, so the title extra is
		// exactly what the detail receives.
		Intent open = next(routes);
		assertEquals("恩施大峡谷三日游", open.getStringExtra("title"));
		TravelRouteDetail detail = open(TravelRouteDetail.class, open);
		final ExpandableListView days = (ExpandableListView) detail.findViewById(R.id.travel_expandablelistview);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return days.getExpandableListAdapter() != null;
			}
		});
		assertEquals("恩施大峡谷三日游", ((TextView) detail.findViewById(R.id.top_title)).getText().toString());
		assertEquals("恩施大峡谷、腾龙洞、土司城，感受土家风情。",
				((TextView) detail.findViewById(R.id.travel_title)).getText().toString());
		ExpandableListAdapter a = days.getExpandableListAdapter();
		// There are three day groups. Group 1 reads D2 with its place and plan and holds two
		// sights, and the last group starts expanded.
		assertEquals(3, a.getGroupCount());
		assertEquals("D2|大峡谷|游览恩施大峡谷|", texts(a.getGroupView(1, true, null, days)));
		assertTrue(days.isGroupExpanded(2));
		assertEquals(2, a.getChildrenCount(1));
		assertTrue(texts(a.getChildView(1, 1, false, null, days)).contains("云龙地缝|地缝奇观|"));
	}

	/** A pull-up lost to the network is loaded by the next, for agencies and routes; no detail, no number to dial. */
	@Test
	public void failedLoadsAreLoadedAgainAndThePhoneWaitsForTheDetail() {
		TravelAgency agencies = open(TravelAgency.class, new Intent());
		ListView list = (ListView) agencies.findViewById(R.id.withdrawdetail_list);
		awaitRows(list, 5);
		ViewGroup refresh = (ViewGroup) agencies.findViewById(R.id.withdraw_cash_refresh_view);
		pullUpOffline(refresh);
		pull(refresh, true);
		awaitRows(list, 6);
		assertTrue(row(list, 5).startsWith("东湖之旅旅行社|"));

		TravelRoute routes = open(TravelRoute.class, new Intent());
		ListView routeList = (ListView) routes.findViewById(R.id.travel_list);
		awaitRows(routeList, 5);
		ViewGroup routeRefresh = (ViewGroup) routes.findViewById(R.id.travel_list_refresh_view);
		pullUpOffline(routeRefresh);
		pull(routeRefresh, true);
		awaitRows(routeList, 6);

		// With the network off the detail's load fails. The test waits for the latest dialog to
		// close, then expects the dial button to start nothing, since no number arrived.
		offline();
		TravelAgencyDetailActivity detail = open(TravelAgencyDetailActivity.class, new Intent().putExtra("id", "1"));
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(detail, R.id.tel_icon);
		assertNull(next(detail));
	}

	@Test
	public void tipsOpenTheirPage() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.travel_tips);
		TravelTips tips = follow(main, TravelTips.class);
		ListView list = (ListView) tips.findViewById(R.id.hot_spots_list);
		awaitRows(list, 4);
		assertEquals("签证办理指南|Visa Guide|", row(list, 1));
		shadowOf(list).performItemClick(1);
		MyWebView page = follow(tips, MyWebView.class);
		assertEquals("签证办理指南", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.my_webview)).getLastLoadedUrl();
		// The web view loads a static page under the server path, and fetching that same URL
		// directly returns text containing 签证.
		assertTrue(url, url.endsWith("/superinformation/static/tips/visa.html"));
		assertTrue(get(url, null).contains("签证"));
	}
}
