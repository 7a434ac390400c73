/*
 * Turns a Bitmap into a single-line Base64 string of its JPEG encoding at quality 80.
 */
package com.example.wuchanglifecircle.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 
 * @描述：图片转Base64
 */
public class BitmapUtil {
	/** JPEG压缩后Base64（无换行）；图片读取失败时为"" */
	public static String getImageBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
