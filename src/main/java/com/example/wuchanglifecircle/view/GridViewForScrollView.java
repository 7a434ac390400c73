/*
 * A GridView that is always measured with an effectively unbounded height, so it takes the full
 * height of all its rows and a scrolling parent does the scrolling.
 */
package com.example.wuchanglifecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView：按全部行的高度显示，不自己滚动
 */
public class GridViewForScrollView extends GridView {

	public GridViewForScrollView(Context context) {
		super(context);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec最大能表示 Integer.MAX_VALUE >> 2，用AT_MOST让表格量出全部行的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Only the height spec is replaced; the parent's width constraint is kept.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
