/*
 * Holds app-wide static settings and shared state: the server base address, the screen width, the
 * pull-to-refresh flag and the list of open exchange-flow screens.
 */
package com.example.wuchanglifecircle.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：公共配置
 */
public class CommonConfig {
	/** 服务器地址，可由系统属性 lifecircle.server 指向本机 */
	public static final String SERVER_PROPERTY = "lifecircle.server";
	/** 屏幕宽度(px)，启动时由MyApplication设置 */
	public static int screenW;
	/** 下拉刷新中：列表暂不加载图片 */
	public static boolean IS_DOWN_REFRESH = false;
	/** 兑换流程中打开的页面，兑换成功后一起关闭 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static String getServerUrl() {
		// Reads the system property named by SERVER_PROPERTY on every call and falls back to a
		// built-in address when it is unset.
		return System.getProperty(SERVER_PROPERTY, "http://203.0.113.10:8459/superinformation/");
	}
}
