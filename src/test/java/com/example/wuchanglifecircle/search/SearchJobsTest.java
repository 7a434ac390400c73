package com.example.wuchanglifecircle.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.shop.MallJobsBase;

import org.junit.Test;

public class SearchJobsTest extends MallJobsBase {

	/** Job 12: each caller's search type finds by keyword, opens the hit, and clears on no hits. */
	@Test
	public void searchEachTypeOpensTheHitAndEmptiesOnNoHits() {
		String[][] cases = {
				// type, classifyId, keyword, screen opened, its extra
				{ "shop", null, "脐橙", "shop.ShopDetail", "goods_id=101" },
				{ "groupBuying", null, "豆皮", "localgrouppurchase.LocalGroupPurchaseDetail", "goods_id=201" },
				{ "cityHot", "11", "公交", "cityhotnew.CityHotNewDetail", "id=1001" },
				{ "realestate", "2", "车位", "cityhotnew.CityHotNewDetail", "id=1022" },
				{ "hotSpots", null, "黄鹤楼", "hotspots.HotSpotsDetailActivity", "id=1" },
				{ "touristRoutes", null, "三峡", "travelroute.TravelRouteDetail", "id=2" },
				{ "travelAgency", null, "康辉", "travelagency.TravelAgencyDetailActivity", "id=2" } };
		for (String[] c : cases) {
			SearchActivity s = open(SearchActivity.class,
					new Intent().putExtra("type", c[0]).putExtra("classifyId", c[1]));
			AdapterView<?> list = (AdapterView<?>) s.findViewById(
					"shop".equals(c[0]) ? R.id.search_gridview : R.id.search_listview);
			type(s, R.id.seach_edittext, c[2]);
			rows(list, 1);
			list.performItemClick(null, 0, 0);
			Intent hit = next(s);
			assertEquals(c[0], "com.example.wuchanglifecircle." + c[3], hit.getComponent().getClassName());
			String[] extra = c[4].split("=");
			assertEquals(c[0], extra[1], hit.getStringExtra(extra[0]));
			// no hits: the old row must not stay on screen
			type(s, R.id.seach_edittext, "无此内容");
			rows(list, 0);
		}
	}

	/** An 11th character is refused with a toast. */
	@Test
	public void eleventhCharacterIsRemoved() {
		SearchActivity s = open(SearchActivity.class, new Intent().putExtra("type", "shop"));
		EditText box = (EditText) s.findViewById(R.id.seach_edittext);
		box.setText("一二三四五六七八九十");
		box.setSelection(10);
		box.getText().append("百");
		assertEquals("你输入的字数已经超过了限制！", toast());
		assertEquals("一二三四五六七八九十", text(s, R.id.seach_edittext));
	}

	/** A reply whose row lacks fields leaves the shown rows, and a tap on one opens it. */
	@Test
	public void replyMissingFieldsKeepsTheShownRowsOpenable() throws Exception {
		String[][] cases = {
				// type, classifyId, keyword, extra of the screen opened
				{ "groupBuying", null, "豆皮", "goods_id=201" },
				{ "cityHot", "11", "公交", "id=1001" },
				{ "hotSpots", null, "黄鹤楼", "id=1" } };
		SearchActivity[] screens = new SearchActivity[cases.length];
		for (int i = 0; i < cases.length; i++) {
			screens[i] = open(SearchActivity.class,
					new Intent().putExtra("type", cases[i][0]).putExtra("classifyId", cases[i][1]));
			type(screens[i], R.id.seach_edittext, cases[i][2]);
			rows((AdapterView<?>) screens[i].findViewById(R.id.search_listview), 1);
		}
		replyAll("{\"status\":1,\"data\":[{\"id\":\"9\"}]}");
		for (SearchActivity s : screens) {
			type(s, R.id.seach_edittext, "新词");
		}
		awaitQuiet();
		for (int i = 0; i < cases.length; i++) {
			((AdapterView<?>) screens[i].findViewById(R.id.search_listview)).performItemClick(null, 0, 0);
			String[] extra = cases[i][3].split("=");
			assertEquals(cases[i][0], extra[1], next(screens[i]).getStringExtra(extra[0]));
		}
	}
}
