/*
 * Holds process-wide state. When the process starts, it creates an image loader, publishes itself
 * as the static instance, stores the screen width in CommonConfig and initialises AppException.
 * Activities registered through addActivity are finished together by exit, which then kills the
 * process.
 */
package com.example.wuchanglifecircle;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;

import com.example.wuchanglifecircle.config.CommonConfig;
import com.example.wuchanglifecircle.util.AppException;
import com.example.wuchanglifecircle.util.XUtilsImageLoader;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	public static final String DBNAME = "MENGYUEDB";
	public static final int DB_VERSION = 5;

	public XUtilsImageLoader mImageLoader;

	public List<Activity> activityList = new LinkedList<Activity>();

	public String tag = "App";

	public static Typeface HWXH = null;
	/**
	 * Null until onCreate runs, so getInstance must not be relied on before the application is
	 * created.
	 */
	public static MyApplication instance;

	/**
	 * 获取唯一的MyApplication实例
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mImageLoader = new XUtilsImageLoader(this);
		instance = this;
		CommonConfig.screenW = getResources().getDisplayMetrics().widthPixels;
		AppException.getInstance();
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void exit() {
		try {
			for (Activity activity : activityList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Because this runs in finally, the process ends even if finishing an activity throws.
			System.exit(0);

		}

	}

	/**
	 * 将一个Activity加入得到容器中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

}
