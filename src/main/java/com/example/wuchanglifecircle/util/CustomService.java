/*
 * Opens a QQ chat with a customer-service number after checking, by scanning the list of installed
 * packages, that the QQ client is present; if the client is missing, the user sees a long toast
 * instead.
 */
package com.example.wuchanglifecircle.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.example.wuchanglifecircle.MyApplication;

import java.util.List;

/**
 * 类描述：客服QQ相关
 */
public class CustomService {

	/**
	 * 方法描述： checkqq
	 * 
	 * @param act_view
	 *            void
	 */
	public static void checkqq(Activity act_view, String qq) {
		// Null, the literal text "null" and empty strings are all ignored without any feedback to
		// the user.
		if (qq != null && !"null".equals(qq) && qq.length() != 0) {
			if (!isQQClientAvailable()) {
				ToastUtil.mackToastLONG("您未装qq，安装之后才能联系客服", act_view);
			} else {
				PackageManager pm = act_view.getPackageManager();
				pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
				// The number is placed into a mqqwpa chat URI, which is then opened with
				// ACTION_VIEW.
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
				Intent intt = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				act_view.startActivity(intt);
			}
		}
	}

	/**
	 * 方法描述： isQQClientAvailable
	 * 
	 * @return boolean
	 */
	public static boolean isQQClientAvailable() {
		PackageManager pm = MyApplication.getInstance().getPackageManager();
		// Scans the installed packages one by one and returns true at the first package named
		// com.tencent.mobileqq.
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
}
