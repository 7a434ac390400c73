/*
 * Hosts three fragments in a CustomViewPager, with three title TextViews acting as tab buttons and
 * a search button. Tab captions and category ids are read from SHPUtils under "information_name_3"
 * to "_5" and "information_id_3" to "_5". A title tap moves the pager, restyles the three titles
 * and records the matching category id. The search button passes that id to SearchActivity with
 * type "realestate".
 */
package com.example.wuchanglifecircle.realestatechannel;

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

public class RealEstateChannel extends FragmentActivity implements View.OnClickListener {

	private TextView house_title1, house_title2, house_title3;
	private ImageView searchImg;
	
	private CustomViewPager mViewPager;
	private List<Fragment> mList;
	private BlogFramentAdapter mBlogAdapter;
	
	private OldHouseFragment mOldFrament;//二手房
	private BuildingFragment mBulidFrament;//楼盘
	private TenementFragment mTenemFrament;//租房
	private ListViewForScrollView city_hot_list;
	
	/**
	 * Starts as the "information_id_3" value, matching page 0; only title taps change it
	 * afterwards.
	 */
	private String classifyId;		//类别id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_activity);
		InitTopView.initTop("房产频道", this);
		mList = new ArrayList<Fragment>();
		
		classifyId = SHPUtils.getParame(getApplicationContext(), "information_id_3");
		initView();
		initEvent();
	}
	
	public void initView() {
		house_title1 = (TextView) findViewById(R.id.house_title1);
		house_title2 = (TextView) findViewById(R.id.house_title2);
		house_title3 = (TextView) findViewById(R.id.house_title3);
		searchImg = (ImageView) findViewById(R.id.search_btn);
		searchImg.setVisibility(View.VISIBLE);
		searchImg.setOnClickListener(this);
		mViewPager = (CustomViewPager) findViewById(R.id.house_viewpager);
		mOldFrament = new OldHouseFragment();
		mBulidFrament = new BuildingFragment();
		mTenemFrament = new TenementFragment();
		mList.add(mOldFrament);
		mList.add(mBulidFrament);
		mList.add(mTenemFrament);
		// The order of mList sets the page indexes 0, 1 and 2 that onClick selects for title1,
		// title2 and title3.
		mBlogAdapter = new BlogFramentAdapter(getSupportFragmentManager(), mList);
		mViewPager.setAdapter(mBlogAdapter);
		mViewPager.setCurrentItem(0);
		// With three pages, a limit of 2 keeps every page within reach of the current one, so no
		// fragment's view is dropped when switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		
		String title1_cname = SHPUtils.getParame(getApplicationContext(), "information_name_3");
		// A missing or empty stored name keeps the title text from the layout.
		if (title1_cname != null && !"".equals(title1_cname)) {
			house_title1.setText(title1_cname);
		}
		
		String title2_cname = SHPUtils.getParame(getApplicationContext(), "information_name_4");
		if (title2_cname != null && !"".equals(title2_cname)) {
			house_title2.setText(title2_cname);
		}
		
		String title3_cname = SHPUtils.getParame(getApplicationContext(), "information_name_5");
		if (title3_cname != null && !"".equals(title3_cname)) {
			house_title3.setText(title3_cname);
		}
	}
	
	public void initEvent() {
		house_title1.setOnClickListener(this);
		house_title2.setOnClickListener(this);
		house_title3.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each title case selects its page, colors its own text red (229, 78, 72) and the other
		// two gray, swaps the backgrounds, and reloads the category id for that tab.
		switch (v.getId()) {
		case R.id.house_title1:
			mViewPager.setCurrentItem(0);
			house_title1.setTextColor(Color.rgb(229, 78, 72));
			house_title2.setTextColor(getResources().getColor(R.color.gray_text));
			house_title3.setTextColor(getResources().getColor(R.color.gray_text));
			house_title1.setBackgroundResource(R.drawable.house_choose);
			house_title2.setBackgroundResource(R.drawable.house_unchoose);
			house_title3.setBackgroundResource(R.drawable.house_unchoose);
			classifyId = SHPUtils.getParame(getApplicationContext(), "information_id_3");
			break;
		case R.id.house_title2:
			mViewPager.setCurrentItem(1);
			house_title1.setTextColor(getResources().getColor(R.color.gray_text));
			house_title2.setTextColor(Color.rgb(229, 78, 72));
			house_title3.setTextColor(getResources().getColor(R.color.gray_text));
			house_title1.setBackgroundResource(R.drawable.house_unchoose);
			house_title2.setBackgroundResource(R.drawable.house_choose);
			house_title3.setBackgroundResource(R.drawable.house_unchoose);
			classifyId = SHPUtils.getParame(getApplicationContext(), "information_id_4");
			break;
		case R.id.house_title3:
			mViewPager.setCurrentItem(2);
			house_title1.setTextColor(getResources().getColor(R.color.gray_text));
			house_title2.setTextColor(getResources().getColor(R.color.gray_text));
			house_title3.setTextColor(Color.rgb(229, 78, 72));
			house_title1.setBackgroundResource(R.drawable.house_unchoose);
			house_title2.setBackgroundResource(R.drawable.house_unchoose);
			house_title3.setBackgroundResource(R.drawable.house_choose);
			classifyId = SHPUtils.getParame(getApplicationContext(), "information_id_5");
			break;
		// The search sends whichever category id the last title tap set, or the initial one if no
		// title was tapped.
		case R.id.search_btn:
			Intent intent = new Intent(getApplicationContext(),SearchActivity.class);
			intent.putExtra("type", "realestate");
			intent.putExtra("classifyId", classifyId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
