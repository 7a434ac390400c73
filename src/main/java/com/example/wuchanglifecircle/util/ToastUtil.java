/*
 * Shows the given text as a toast for the system's short or long duration; each call creates and
 * shows a new Toast.
 */
package com.example.wuchanglifecircle.util;

import android.content.Context;
import android.widget.Toast;

/*******************************************************************************
 * 类描述：弹出Toast
 */
public class ToastUtil {
	public static void mackToastSHORT(String str, Context context) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public static void mackToastLONG(String str, Context context) {
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
}
