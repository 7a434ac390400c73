/*
 * Full-screen image viewer: a ViewPager shows one image per url from the intent, and a
 * "current/total" indicator updates as the page changes. Tapping any image closes the screen. A
 * missing or non-list extra gives an empty viewer, and an index outside the list falls back to the
 * first image.
 */
package com.example.wuchanglifecircle.util.ImageScaleUtil;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wuchanglifecircle.MyApplication;
import com.example.wuchanglifecircle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @描述：全屏查看大图，左右滑动切换，点击关闭
 */
public class ImagePagerActivity extends Activity {
	private static final String EXTRA_IMAGE_URLS = "image_urls";
	private static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager mPager;
	private TextView indicator;
	private List<String> urls;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_pager);
		Object extra = getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
		urls = extra instanceof List ? (List<String>) extra : new ArrayList<String>();
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// For example, an index of 5 with 3 urls, or any negative index, opens at image 0.
		if (index < 0 || index >= urls.size()) {
			index = 0;
		}
		mPager = (ViewPager) findViewById(R.id.image_pager_viewpager);
		indicator = (TextView) findViewById(R.id.image_pager_indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});
		mPager.setCurrentItem(index);
		// A new pager is already at page 0, so moving to page 0 fires no change event; setting the
		// indicator directly covers that case.
		setIndicator(index);
	}

	private void setIndicator(int position) {
		if (urls.size() == 0) {
			indicator.setText("");
		} else {
			// Positions are 0-based, so position 2 of 5 images shows "3/5".
			indicator.setText((position + 1) + "/" + urls.size());
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the view is its own key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 点击关闭
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Each page loads its image when the pager creates that page.
			MyApplication.getInstance().mImageLoader.display(image, urls.get(position), false);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view when the pager drops that page.
			container.removeView((View) object);
		}
	}
}
