/*
 * Helpers for external storage: a check that it is mounted, and a cache folder on it.
 */
package com.example.wuchanglifecircle.util;

import android.os.Environment;

import java.io.File;

/**
 * @描述：文件工具类
 */
public class FileUtil {
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 应用在sd卡上的缓存目录，不存在时创建 */
	public static String createCacheDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "wuchanglifecircle/cache");
		// The result of mkdirs is ignored, so the path is returned even if the folder could not be
		// made.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
