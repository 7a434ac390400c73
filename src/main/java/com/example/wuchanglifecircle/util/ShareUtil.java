/*
 * Opens the Umeng share panel for a link, offering the four platforms in displaylist, with the
 * given text, a fixed title and an image. A null imgUrl uses the bundled share_img drawable.
 * Results, errors and cancellations go to a listener whose methods do nothing.
 */
package com.example.wuchanglifecircle.util;

import android.app.Activity;

import com.example.wuchanglifecircle.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * @描述：分享工具类
 */
public class ShareUtil {

	/**
	 * 方法描述： share void
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param shareUrl
	 * @param imgUrl
	 */
	public static void share(Activity activity, String title, String content, String shareUrl, String imgUrl) {
		UMImage img;
		// Only null selects the bundled image; an empty string still goes to the URL form.
		if (imgUrl == null) {
			img = new UMImage(activity, R.drawable.share_img);// 资源文件
		} else {
			img = new UMImage(activity, imgUrl);
		}
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE };
		new ShareAction(activity).setDisplayList(displaylist).withText(content)
				.withTitle("来自分销生活圈的分享").withTargetUrl(shareUrl).withMedia(img).setListenerList(new UMShareListener() {
				
					@Override
					public void onResult(SHARE_MEDIA arg0) {
					}

					@Override
					public void onError(SHARE_MEDIA arg0, Throwable arg1) {
					}

					@Override
					public void onCancel(SHARE_MEDIA arg0) {
					}
				}).open();
	}
}
