/*
 * Walks the job postings list, a posting's detail and the two-tab talent recruitment screen
 * through their views. It checks paging, collecting a posting from the detail's popup, a pull lost
 * offline, a refresh whose only row has just an id, and a posting tap that starts the detail with
 * that posting's id. Rows are read as text with fields joined by |, as the expected strings show,
 * and the helpers come from ContentTest.
 */
package com.example.wuchanglifecircle.talentrecruitment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wuchanglifecircle.MainActivity;
import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.home.ContentTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JobsJobsTest extends ContentTest {

	@Test
	public void postingsArePagedAndOneIsCollectedFromItsDetail() {
		login();
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.talent_recruitment);
		JobfairsActivity jobs = follow(main, JobfairsActivity.class);
		ListView list = (ListView) jobs.findViewById(R.id.withdrawdetail_list);
		// Page one holds 5 postings, and one pull brings the count to 9.
		awaitRows(list, 5);
		// The row text doubles as the failure message, so a mismatch shows what the row held.
		assertTrue(row(list, 0), row(list, 0).startsWith("前端开发工程师|8000-12000元|武汉光谷软件有限公司|"));
		pull((ViewGroup) jobs.findViewById(R.id.withdraw_cash_refresh_view), true);
		awaitRows(list, 9);
		assertTrue(row(list, 8).startsWith("厨师|"));

		shadowOf(list).performItemClick(0);
		JobfairsDetailActivity detail = follow(jobs, JobfairsDetailActivity.class);
		awaitText(detail, "联系人：陈经理");
		assertEquals("民营 | 100-499人", ((TextView) detail.findViewById(R.id.recruit_style)).getText().toString());
		assertEquals("手    机：13900000701", ((TextView) detail.findViewById(R.id.worker_phone)).getText().toString());

		// the top bar's more button opens the popup with the collect action
		click(detail, R.id.search_btn);
		// The application shadow hands back the popup shown last, which is the one the more button
		// just opened.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(more.isShowing());
		more.getContentView().findViewById(R.id.collect_btn).performClick();
		awaitToast("收藏成功");
		more.getContentView().findViewById(R.id.more_click).performClick();
		assertFalse(more.isShowing());
	}

	/** A pull-up lost to the network is loaded by the next; a refresh with a row missing a field shows what it left. */
	@Test
	public void failedLoadsKeepThePagesAndTheRowsRight() throws Exception {
		JobfairsActivity jobs = open(JobfairsActivity.class, new Intent());
		ListView list = (ListView) jobs.findViewById(R.id.withdrawdetail_list);
		awaitRows(list, 5);
		final ViewGroup refresh = (ViewGroup) jobs.findViewById(R.id.withdraw_cash_refresh_view);
		// Row 8 matching the first test shows that the load lost offline was made again, not
		// skipped.
		pullUpOffline(refresh);
		pull(refresh, true);
		awaitRows(list, 9);
		assertTrue(row(list, 8).startsWith("厨师|"));

		// The refresh reply carries one row with nothing but an id.
		replyAll("{\"status\":1,\"showMessage\":\"\",\"data\":{\"dataList\":[{\"id\":\"701\"}]}}");
		pull(refresh, false);
		// The refreshing label appears right after the pull and has to go once the refresh ends.
		assertTrue(texts(refresh).contains("正在刷新…"));
		await(() -> !texts(refresh).contains("正在刷新…"));
		// The list's count must agree with its adapter's after the refresh has changed the data.
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	/** TalentRecruitment: nothing in the app opens it, the start command can. */
	@Test
	public void talentRecruitmentShowsPostingsAndJobSeekers() {
		TalentRecruitment talent = open(TalentRecruitment.class, new Intent());
		// Both tabs use the id recruit_list, so each list is looked up inside its own fragment
		// rather than through the activity, whose lookup would return the first match.
		ListView postings = (ListView) page(talent, AdvertisesFragment.class).findViewById(R.id.recruit_list);
		awaitRows(postings, 5);
		assertTrue(row(postings, 0), row(postings, 0).startsWith("前端开发工程师|"));
		click(talent, R.id.blog_title2);
		assertEquals(1, ((ViewPager) talent.findViewById(R.id.blog_viewpager)).getCurrentItem());
		ListView seekers = (ListView) page(talent, CandidateFragment.class).findViewById(R.id.recruit_list);
		awaitRows(seekers, 5);
		assertTrue(row(seekers, 0), row(seekers, 0).startsWith("Java开发|8000-10000元|张伟|"));
		pull((ViewGroup) page(talent, CandidateFragment.class).findViewById(R.id.recruit_refresh_view), true);
		awaitRows(seekers, 7);
		click(talent, R.id.blog_title1);
		shadowOf(postings).performItemClick(1);
		// next returns the intent the tap started, so the detail's class and the posting's id
		// extra can be checked without launching it.
		Intent detail = next(talent);
		assertEquals(JobfairsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("702", detail.getStringExtra("id"));
	}
}
