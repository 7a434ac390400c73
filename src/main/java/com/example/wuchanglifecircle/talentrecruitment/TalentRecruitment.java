/*
 * Hosts two pages, AdvertisesFragment and then CandidateFragment, in a view pager that two title
 * tabs switch between. Tapping a tab selects its page and swaps the text color and background of
 * both tabs so that only the chosen one is highlighted.
 */
package com.example.wuchanglifecircle.talentrecruitment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.BlogFramentAdapter;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TalentRecruitment extends FragmentActivity implements
		View.OnClickListener {
	private TextView blog_title1, blog_title2;

	private List<Fragment> mList;
	private AdvertisesFragment mAdverFragment;
	private CandidateFragment mCandiaFrament;

	private CustomViewPager mViewPager;
	private BlogFramentAdapter mBlogAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_activity);
		InitTopView.initTop("人才招聘", this);
		// The list must exist before initView, which fills it and passes it to the adapter.
		mList = new ArrayList<Fragment>();
		initView();
		initEvent();
	}

	public void initView() {
		blog_title1 = (TextView) findViewById(R.id.blog_title1);
		blog_title2 = (TextView) findViewById(R.id.blog_title2);
		mViewPager = (CustomViewPager) findViewById(R.id.blog_viewpager);

		mAdverFragment = new AdvertisesFragment();
		mCandiaFrament = new CandidateFragment();

		// The order here sets the page indexes, 0 for AdvertisesFragment and 1 for
		// CandidateFragment, and the tab cases in onClick rely on them.
		mList.add(mAdverFragment);
		mList.add(mCandiaFrament);

		mBlogAdapter = new BlogFramentAdapter(getSupportFragmentManager(), mList);
		mViewPager.setAdapter(mBlogAdapter);

		// Opens on page 0; the starting look of the titles comes from the layout, since nothing
		// here restyles them.
		mViewPager.setCurrentItem(0);
	}

	public void initEvent() {
		blog_title1.setOnClickListener(this);
		blog_title2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two cases mirror each other: the chosen title gets red text rgb(229, 78, 72) and the
		// city_choose background, and the other gets gray_text and city_unchoose.
		case R.id.blog_title1:
			mViewPager.setCurrentItem(0);// 设置当前相应的位置
			blog_title1.setTextColor(Color.rgb(229, 78, 72));
			blog_title2.setTextColor(getResources().getColor(R.color.gray_text));
			blog_title1.setBackgroundResource(R.drawable.city_choose);
			blog_title2.setBackgroundResource(R.drawable.city_unchoose);
			break;
		case R.id.blog_title2:
			mViewPager.setCurrentItem(1);// 设置当前相应的位置
			blog_title1.setTextColor(getResources().getColor(R.color.gray_text));
			blog_title2.setTextColor(Color.rgb(229, 78, 72));
			blog_title1.setBackgroundResource(R.drawable.city_unchoose);
			blog_title2.setBackgroundResource(R.drawable.city_choose);
			break;
		default:
			break;
		}
	}
}
