/*
 * Hosts two fragments in a pager behind two title tabs and a search button. Tapping a title moves
 * the pager to page 0 or 1 and swaps the selected and unselected colors and backgrounds. It also
 * loads the matching category id from stored preferences into classifyId. The search button passes
 * that classifyId to the search screen with the type cityHot, so a search follows the title last
 * tapped.
 */
package com.example.wuchanglifecircle.cityhotnew;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;
import com.example.wuchanglifecircle.adapter.BlogFramentAdapter;
import com.example.wuchanglifecircle.search.SearchActivity;
import com.example.wuchanglifecircle.util.InitTopView;
import com.example.wuchanglifecircle.util.SHPUtils;
import com.example.wuchanglifecircle.view.CustomViewPager;
import com.example.wuchanglifecircle.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市热点
 * 
 * @ClassName: CityHotNew
 */
public class CityHotNew extends FragmentActivity implements View.OnClickListener {

	private List<Fragment> mList;
	private CustomViewPager mViewPager;// 视图容器
	private BlogFramentAdapter mBlogAdapter;// adapter
	private TopicFragment mTopicFrament;// 话题
	private UpdateSituationFragment mUpdateFragment;// 最新动态

	private TextView hot_title1;// 选项1
	private TextView hot_title2;// 选项2
	private ListViewForScrollView city_hot_list;
	private ImageView search_btn;
	/**
	 * Starts as the id stored for the first title, which matches page 0 shown at start. After that
	 * only title taps change it.
	 */
	private String classifyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_city_activity);
		InitTopView.initTop("城市热点", this);
		// Must exist before initView runs, since initView adds the fragments to it.
		mList = new ArrayList<Fragment>();
		this.classifyId = SHPUtils.getParame(getApplicationContext(),
				"information_id_1");
		initView();
		// Listeners are attached after initView because initView looks up the views they are set
		// on.
		initEvent();
	}

	public void initView() {
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		
		hot_title1 = (TextView) findViewById(R.id.hot_title1);
		hot_title2 = (TextView) findViewById(R.id.hot_title2);
		mViewPager = (CustomViewPager) findViewById(R.id.hot_viewpager);

		mUpdateFragment = new UpdateSituationFragment();
		mTopicFrament = new TopicFragment();

		// The insertion order fixes the page indexes. Page 0 is the update fragment, tied to
		// hot_title1, and page 1 is the topic fragment, tied to hot_title2.
		mList.add(mUpdateFragment);
		mList.add(mTopicFrament);
		mBlogAdapter = new BlogFramentAdapter(getSupportFragmentManager(), mList);
		mViewPager.setAdapter(mBlogAdapter);
		mViewPager.setCurrentItem(0);
		// With only two pages, a limit of one keeps the page not on screen alive while switching
		// between them.
		mViewPager.setOffscreenPageLimit(1);
		String title1_cname = SHPUtils.getParame(getApplicationContext(),
				"information_name_1");
		// A missing or empty stored name keeps the title text from the layout.
		if (title1_cname != null && !"".equals(title1_cname)) {
			hot_title1.setText(title1_cname);
		}
		String title2_cname = SHPUtils.getParame(this.getApplicationContext(),
				"information_name_2");
		if (title2_cname != null && !"".equals(title2_cname)) {
			hot_title2.setText(title2_cname);
		}

	}

	public void initEvent() {
		hot_title1.setOnClickListener(this);
		hot_title2.setOnClickListener(this);
		search_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_title1:
			mViewPager.setCurrentItem(0);
			// The selected title gets red text and the city_choose background, and the other title
			// gets gray_text and city_unchoose. The hot_title2 branch mirrors this.
			hot_title1.setTextColor(Color.rgb(229, 78, 72));
			hot_title2.setTextColor(getResources().getColor(R.color.gray_text));
			hot_title1.setBackgroundResource(R.drawable.city_choose);
			hot_title2.setBackgroundResource(R.drawable.city_unchoose);
			classifyId = SHPUtils.getParame(getApplicationContext(),
					"information_id_1");
			break;

		case R.id.hot_title2:
			mViewPager.setCurrentItem(1);
			hot_title1.setTextColor(getResources().getColor(R.color.gray_text));
			hot_title2.setTextColor(Color.rgb(229, 78, 72));
			hot_title1.setBackgroundResource(R.drawable.city_unchoose);
			hot_title2.setBackgroundResource(R.drawable.city_choose);
			classifyId = SHPUtils.getParame(getApplicationContext(),
					"information_id_2");
			break;
		case R.id.search_btn:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("type", "cityHot");
			// Carries the id of the title last tapped, or of the first title if none has been
			// tapped.
			intent.putExtra("classifyId", classifyId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
