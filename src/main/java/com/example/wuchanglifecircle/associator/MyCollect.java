/*
 * Hosts three fragments in a CustomViewPager behind three tab labels. onCreate creates the
 * fragment list, initView fills it and builds the adapter, and initEvent wires the labels.
 * Clicking a label selects the matching pager page and restyles all three labels.
 */
package com.example.wuchanglifecircle.associator;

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

/**
 * 我的收藏(内包含3个不同tab的fragment)
 * **/

public class MyCollect extends FragmentActivity implements View.OnClickListener{

	private TextView mycollect_title1;
	private TextView mycollect_title2;
	private TextView mycollect_title3;
	private CustomViewPager mViewPager;
	private BlogFramentAdapter mBlogAdapter;
	private List<Fragment> mList;
	private McGoodsFragment mGoodsFragment;
	private McShopFragment mShopFrament;
	private McDealFragment mDealFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_activity);
		InitTopView.initTop("我的收藏", MyCollect.this);
		// Must exist before initView, which adds the fragments to it.
		mList = new ArrayList<Fragment>();
		initView();
		initEvent();
	}

	public void initView() {
		mycollect_title1 = (TextView) findViewById(R.id.mycollect_title1);
		mycollect_title2 = (TextView) findViewById(R.id.mycollect_title2);
		mycollect_title3 = (TextView) findViewById(R.id.mycollect_title3);
		mViewPager = (CustomViewPager) findViewById(R.id.mycollect_viewpager);
		mGoodsFragment = new McGoodsFragment();
		mShopFrament = new McShopFragment();
		mDealFragment = new McDealFragment();
		// The add order fixes each page index: mGoodsFragment at 0, mShopFrament at 1,
		// mDealFragment at 2. onClick relies on this order.
		mList.add(mGoodsFragment);
		mList.add(mShopFrament);
		mList.add(mDealFragment);
		mBlogAdapter = new BlogFramentAdapter(getSupportFragmentManager(), mList);
		mViewPager.setAdapter(mBlogAdapter);			
		// Starts on page 0, which matches the first label.
		mViewPager.setCurrentItem(0);
	}

	public void initEvent() {
		mycollect_title1.setOnClickListener(this);
		mycollect_title2.setOnClickListener(this);
		mycollect_title3.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.mycollect_title1:
			mViewPager.setCurrentItem(0);
			mycollect_title1.setTextColor(Color.rgb(229, 78, 72));
			mycollect_title2.setTextColor(getResources().getColor(R.color.gray_text));
			mycollect_title3.setTextColor(getResources().getColor(R.color.gray_text));
			mycollect_title1.setBackgroundResource(R.drawable.house_choose);
			mycollect_title2.setBackgroundResource(R.drawable.house_unchoose); 
			mycollect_title3.setBackgroundResource(R.drawable.house_unchoose); 
			break;
			
		case R.id.mycollect_title2:
			mViewPager.setCurrentItem(1);
			mycollect_title1.setTextColor(getResources().getColor(R.color.gray_text));
			mycollect_title2.setTextColor(Color.rgb(229, 78, 72));
			mycollect_title3.setTextColor(getResources().getColor(R.color.gray_text));
			mycollect_title1.setBackgroundResource(R.drawable.house_unchoose);
			mycollect_title2.setBackgroundResource(R.drawable.house_choose); 
			mycollect_title3.setBackgroundResource(R.drawable.house_unchoose); 
			break;
			
		case R.id.mycollect_title3:
			mViewPager.setCurrentItem(2);
			mycollect_title1.setTextColor(getResources().getColor(R.color.gray_text));
			mycollect_title2.setTextColor(getResources().getColor(R.color.gray_text));
			mycollect_title3.setTextColor(Color.rgb(229, 78, 72));
			mycollect_title1.setBackgroundResource(R.drawable.house_unchoose);
			mycollect_title2.setBackgroundResource(R.drawable.house_unchoose); 
			mycollect_title3.setBackgroundResource(R.drawable.house_choose); 
			break;
		}
	}

}
