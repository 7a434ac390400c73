/*
 * Lays out visible children left to right and starts a new line when the next child would pass the
 * right padding. onMeasure and onLayout run the same line-breaking walk, one to size the container
 * and one to place the children, and GONE children are skipped in both.
 */
package com.example.wuchanglifecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的容器：子View从左到右排列，一行放不下就换到下一行
 */
public class WordWrapView extends ViewGroup {

	/** 子View之间的间距(px) */
	private int mSpacing;

	public WordWrapView(Context context) {
		super(context);
		init();
	}

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// An 8 dp gap between neighbours and between lines, rounded to pixels.
		mSpacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width the right limit is effectively infinite, so everything stays
		// on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int right = maxWidth - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// A child never wraps when it is first on its line, so a child wider than the row
			// still takes a line of its own. Example: limit 300, spacing 16, three children 100
			// wide: x goes 0, 116, 232, and 232+100 > 300 moves the third child to a new line.
			if (x > getPaddingLeft() && x + w > right) {
				// 换行
				x = getPaddingLeft();
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			usedWidth = Math.max(usedWidth, x + w);
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// Without an exact width the view shrinks to its widest line plus the right padding, but
		// never beyond the given size.
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : Math.min(maxWidth, usedWidth + getPaddingRight());
		int height = y + lineHeight + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Repeats onMeasure's walk with the laid-out width, so the lines match the measured ones.
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
