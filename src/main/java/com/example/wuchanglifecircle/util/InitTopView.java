/*
 * Sets the top bar title of the given activity and shows its back view, which closes the activity
 * when clicked. Either view is skipped if the current layout doesn't have it.
 */
package com.example.wuchanglifecircle.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.wuchanglifecircle.R;

/**
 * 
 * @描述：顶部标题栏：设置标题，显示返回键
 */
public class InitTopView {
	public static void initTop(String title, final Activity activity) {
		TextView top_title = (TextView) activity.findViewById(R.id.top_title);
		if (top_title != null) {
			top_title.setText(title);
		}
		// Both views are looked up by id in the activity's content, so this must run after
		// setContentView.
		View top_back = activity.findViewById(R.id.top_back);
		if (top_back != null) {
			top_back.setVisibility(View.VISIBLE);
			// 返回：关闭当前页面
			top_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}
}
