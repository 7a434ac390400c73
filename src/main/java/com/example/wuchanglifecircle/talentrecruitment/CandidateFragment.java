/*
 * Reuses the paged job list for candidates by swapping the request url in its constructor, before
 * the first load; taps on a row do nothing.
 */
package com.example.wuchanglifecircle.talentrecruitment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 人才招聘：求职者页，行与招聘信息相同
 */
public class CandidateFragment extends AdvertisesFragment {

	public CandidateFragment() {
		url = "jobHuntingApp/getCandidateListByPage.do";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 求职者没有详情页
	}
}
