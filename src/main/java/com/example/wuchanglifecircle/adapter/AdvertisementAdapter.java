/*
 * Serves a fixed list of ImageViews as ViewPager pages, one per image. The views themselves are
 * added, removed and returned as the page objects.
 */
package com.example.wuchanglifecircle.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 
 * @描述：广告轮播图适配器，每张图一页（不循环）
 */
public class AdvertisementAdapter extends PagerAdapter {
	private List<ImageView> list;

	public AdvertisementAdapter(List<ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself, so an identity comparison matches a page
		// object to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = list.get(position);
		// 同一个View不能有两个父控件
		if (image.getParent() != null) {
			((ViewGroup) image.getParent()).removeView(image);
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
