/*
 * Supplies bitmaps for rich-text image URLs through a process-wide LRU cache. On a cache hit
 * getDrawable returns a drawable at once. Otherwise it queues one download for that URL on a
 * shared two-thread pool and returns null. When the download ends, a non-null result is cached,
 * and onImageGetted is called on the main thread with the URL, the attach value given at
 * construction and the bitmap or null; subclasses override it to redraw.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import com.example.androidbase.AppConfig;
import com.example.androidbase.beanmanager.BeanManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 富文本中的图片: 内存中已有时 getDrawable 直接返回,否则后台下载,完成后回调 onImageGetted。
 * 以 / 开头的地址相对于服务器地址
 */
public class ImageGetter {

	/**
	 * Sized by the total bytes of the cached bitmaps (8 MiB), not by entry count, and shared by
	 * all instances.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

	private Context context;
	private String attach;
	private Handler handler = new Handler(Looper.getMainLooper());
	/** 下载中的地址,避免重复请求 */
	private Set<String> loading = new HashSet<String>();

	public ImageGetter(Context context, String attach) {
		this.context = context;
		this.attach = attach;
	}

	public Drawable getDrawable(final String url) {
		Bitmap bitmap = CACHE.get(url);
		if (bitmap != null) {
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		// add returns false while the URL is already downloading, so repeated calls queue nothing;
		// the set belongs to each instance, so two ImageGetters can fetch the same URL at once.
		if (loading.add(url)) {
			LOADER.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap loaded = download(url);
					if (loaded != null) {
						CACHE.put(url, loaded);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Removing the URL only after the cache put means a later call either
							// hits the cache or, after a failure, starts a new download.
							loading.remove(url);
							onImageGetted(url, attach, loaded);
						}
					});
				}
			});
		}
		return null;
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			String fullUrl = url;
			// A path starting with / gets the configured host prefixed; e.g. /img/a.png becomes
			// host + /img/a.png.
			if (url.startsWith("/")) {
				AppConfig config = BeanManager.getBean(AppConfig.class);
				fullUrl = config.getHost() + url;
			}
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any network or decode error is logged and reported to the callback as a null bitmap.
			Log.w("ImageGetter", "load " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 图片下载完成,失败时 bitmap 为 null
	 */
	public void onImageGetted(String url, String attach, Bitmap bitmap) {
	}
}
