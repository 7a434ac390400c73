/*
 * Walks one points-shop job against the test server. It covers the goods grid, the records screen,
 * a good's detail, and confirmation with quantity 2. Submitting without an address is refused; an
 * address is then chosen from the address list and the exchange is made. After success, the detail
 * and confirmation screens both finish. The records screen is opened early and kept, then
 * refreshed and paged, and tapping an older record starts a screen with its mainGoodId.
 */
package com.example.wuchanglifecircle.exchange_score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.shop.MallJobsBase;

import org.junit.Test;

public class ScoreJobsTest extends MallJobsBase {

	/** Job 11: the points goods, a good's detail, its exchange with an address, the records. */
	@Test
	public void exchangeGoodsForPointsWithAddressAndSeeRecords() {
		login();
		ScoreExchangeActivity shop = open(ScoreExchangeActivity.class, new Intent());
		GridView grid = (GridView) shop.findViewById(R.id.score_gridview);
		// The points shop lists eight goods, each row showing name and price joined by "|".
		rows(grid, 8);
		assertEquals("保温杯 500ml|积分800", text(row(grid, 0)));
		click(shop, R.id.texts);
		ExchangeRecordListActivity records = follow(shop);
		ListView rows = (ListView) records.findViewById(R.id.exchangerecord_listview);
		rows(rows, 1);

		grid.performItemClick(null, 0, 0);
		ExchangeDetailActivity detail = follow(shop);
		// The stock text only appears once the detail has loaded.
		await(() -> text(detail, R.id.exchange_detail_count).equals("库存30件"));
		assertEquals("保温杯 500ml|积分800", text(detail, R.id.exchange_detail_name) + "|"
				+ text(detail, R.id.exchange_detail_score));
		// One tap on add gives quantity 2, so the total is 800 × 2 = 1600.
		click(detail, R.id.exchange_detail_add);
		click(detail, R.id.exchange_detail_submit);
		SureExchangeScoreActivity sure = follow(detail);
		assertEquals("保温杯 500ml|规格蓝色|数量：2|800积分|1600", text(sure, R.id.sure_exchange_name) + "|"
				+ text(sure, R.id.sure_exchange_guige) + "|" + text(sure, R.id.sure_exchange_num) + "|"
				+ text(sure, R.id.sure_exchange_score) + "|" + text(sure, R.id.score));
		// the mistake: no address yet
		click(sure, R.id.submit);
		assertEquals("请选择收货地址", toast());
		click(sure, R.id.add_location_rela);
		Activity addresses = follow(sure);
		ListView list = (ListView) addresses.findViewById(R.id.receipt_list);
		rows(list, 2);
		list.performItemClick(null, 0, 0);
		// The address list's answer goes back to the confirmation, which then shows the chosen
		// address.
		answer(sure, addresses);
		assertTrue(text(sure, R.id.address).contains("中南路99号"));
		click(sure, R.id.submit);
		awaitToast("兑换成功");
		assertTrue(sure.isFinishing() && detail.isFinishing());
		assertTrue(sent("scorechange"));

		// The kept records list now shows the new exchange as the first of two rows.
		pull(records.findViewById(R.id.exchangerecord_refresh_view), true);
		rows(rows, 2);
		assertEquals("保温杯 500ml|规格：蓝色|1600|积分|x2", text(row(rows, 0)));
		// A pull down reloads but still leaves the same two rows.
		pull(records.findViewById(R.id.exchangerecord_refresh_view), false);
		settle(300);
		rows(rows, 2);
		// Row 1 is the earlier record, whose screen is started with mainGoodId 502.
		rows.performItemClick(null, 1, 0);
		assertEquals("502", next(records).getStringExtra("mainGoodId"));
	}
}
