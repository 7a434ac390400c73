/*
 * Converts dp to pixels, rounded to the nearest pixel.
 */
package com.example.wuchanglifecircle.util;

import android.content.Context;

/**
 * 
 * @描述：dp转px
 */
public class DisplayUtil {
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which is 5px.
		return (int) (dpValue * scale + 0.5f);
	}
}
