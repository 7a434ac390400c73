/*
 * Builds and shows a two-button confirm dialog and reports the pressed button through
 * DialogCallBack. Each button dismisses the dialog before calling back. The dialog ignores the
 * back key and outside touches, so the user can close it only through one of the two buttons.
 */
package com.example.wuchanglifecircle.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 
 * @描述：确认对话框（确定/取消）
 */
public class MyDialog {
	public interface DialogCallBack {
		void dialogSure();

		void dialogCancle();
	}

	public static void getDialogAndshow(Activity activity, final DialogCallBack callBack, String message,
			String sureText, String cancelText, String title) {
		// A finishing activity can no longer host a window, so the call returns quietly and
		// neither callback runs.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (callBack != null) {
							callBack.dialogSure();
						}
					}
				})
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (callBack != null) {
							callBack.dialogCancle();
						}
					}
				})
				.create();
		// 只能点按钮关闭（强制更新时取消要回调）
		dialog.setCancelable(false);
		dialog.show();
	}
}
