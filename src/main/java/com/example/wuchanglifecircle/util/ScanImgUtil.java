/*
 * Opens ImagePagerActivity on a list of image URLs starting at the given index; the list is copied
 * into an ArrayList so it can be put into the Intent as a Serializable extra.
 */
package com.example.wuchanglifecircle.util;

import android.app.Activity;
import android.content.Intent;

import com.example.wuchanglifecircle.util.ImageScaleUtil.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class ScanImgUtil {
	public static void scanImg(Activity activity, List<String> urlList,
			int index) {
		ArrayList<String> urlsList = new ArrayList<String>();
		urlsList.addAll(urlList);
		Intent intentToImgPage = new Intent(activity, ImagePagerActivity.class);
		intentToImgPage.putExtra("image_urls", urlsList);
		intentToImgPage.putExtra("image_index", index);
		activity.startActivity(intentToImgPage);
	}
}
