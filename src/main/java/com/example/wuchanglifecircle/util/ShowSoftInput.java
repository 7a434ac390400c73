/*
 * Makes an EditText focusable, gives it focus, then asks the input method service on a later
 * main-thread pass to show the keyboard for it.
 */
package com.example.wuchanglifecircle.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 
 * @描述：输入框获取焦点并弹出软键盘
 */
public class ShowSoftInput {
	public static void showSoftInput(final EditText editText, final Activity activity) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// 界面显示后再弹出
		editText.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// SHOW_IMPLICIT marks the request as not made explicitly by the user.
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}
}
