/*
 * Shows an image from an http(s) address or a local file path in an ImageView, and answers repeat
 * requests from a memory cache sized to an eighth of the heap. A cache miss is loaded on a shared
 * background thread, then handed to the main thread, which caches the bitmap and sets it only if
 * the view still wants that address. The pending map keeps the latest address for each view, so a
 * recycled row that has since asked for a newer image ignores a slower, older result.
 */
package com.example.wuchanglifecircle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @描述：图片加载：网络地址或本地文件，后台线程下载，内存缓存
 */
public class XUtilsImageLoader {
	/**
	 * Static, so all loader instances share these threads and at most three loads run at once.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private final Context context;
	/**
	 * Results are posted here, so cache puts and view updates happen on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个ImageView最后一次要显示的地址，防止复用的行显示旧图 */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	/**
	 * The limit is in bytes because sizeOf returns each bitmap's byte count. For example, a 256 MB
	 * heap gives a 32 MB cache, and the least recently used entries are evicted when it is
	 * exceeded. Math.min keeps the cast within int range.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public XUtilsImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 显示图片
	 * @param fadeIn 是否淡入
	 */
	public void display(final ImageView view, final String url, final boolean fadeIn) {
		// Empty strings and the literal text null count as no image, and the view keeps whatever
		// it showed.
		if (view == null || url == null || "".equals(url) || "null".equals(url)) {
			return;
		}
		Bitmap cached = cache.get(url);
		// Recorded before the cache check, so a cache hit also makes any earlier load still
		// running for this view lose the address match.
		pending.put(view, url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed load neither changes the view nor enters the cache, so the next
						// display call tries again.
						if (bitmap == null) {
							return;
						}
						cache.put(url, bitmap);
						// The bitmap is cached either way; it is shown only if this is still the
						// latest address asked for this view.
						if (url.equals(pending.get(view))) {
							view.setImageBitmap(bitmap);
							if (fadeIn) {
								view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
							}
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		// Anything not starting with http: or https: is treated as a file path and decoded at half
		// width and half height, a quarter of the pixels.
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			return BitmapFactory.decodeFile(url, options);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
