/*
 * Process-wide singleton that decodes local image files, scaled down toward a requested size. It
 * keeps the results in an LRU cache limited to 8 MB of bitmap bytes. The cache key joins path,
 * target width and height, and pixel format, so one file requested at two sizes is stored twice.
 * getDrawableByURL decodes from the given local file.
 */
package com.valrevio.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.example.androidbase.application.AndroidBase;

/**
 * 按显示尺寸解码本地图片文件, 结果按(文件, 尺寸, 格式)缓存
 */
public class DrawableManager {

	private static DrawableManager instance;

	private final LruCache<String, MarkedDrawable> cache = new LruCache<String, MarkedDrawable>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, MarkedDrawable value) {
			// Entries are weighed by bitmap byte count, so the limit counts bytes rather than
			// entries.
			return value.getBitmap().getByteCount();
		}
	};

	public static synchronized DrawableManager getInstance() {
		if (instance == null) {
			instance = new DrawableManager();
		}
		return instance;
	}

	public MarkedDrawable getDrawableByURL(String url, String localFile, ImageConfigBuilder config) {
		return getDrawableByPath(localFile, config);
	}

	public MarkedDrawable getDrawableByPath(String path, ImageConfigBuilder config) {
		if (path == null) {
			return null;
		}
		if (config == null) {
			config = new ImageConfigBuilder();
		}
		String key = path + "|" + config.getWidth() + "x" + config.getHeight() + "|" + config.getFormat();
		MarkedDrawable drawable = cache.get(key);
		if (drawable == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image dimensions, so the sample size can be chosen
			// without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Doubles the sample while the image, halved once more, still covers the target on
			// both axes. For example, 4000x3000 toward 500x500 gives 4 and decodes at 1000x750. A
			// zero width or height skips scaling and decodes at full size.
			while (config.getWidth() > 0 && config.getHeight() > 0
					&& options.outWidth / (sample * 2) >= config.getWidth() && options.outHeight / (sample * 2) >= config.getHeight()) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			options.inPreferredConfig = config.getFormat();
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			// A file that can't be decoded returns null and caches nothing, so a later call tries
			// again.
			if (bitmap == null) {
				return null;
			}
			drawable = new MarkedDrawable(AndroidBase.getBaseContext().getResources(), bitmap);
			cache.put(key, drawable);
		}
		return drawable;
	}
}
