/*
 * Builds universal-image-loader display options from the two caching flags; every result also
 * applies EXIF orientation and decodes into RGB_565 bitmaps, which take two bytes per pixel
 * instead of four.
 */
package com.common.image.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * universal-image-loader 的显示选项
 */
public class ImageOptionsUtil {

	/**
	 * @param cacheInMemory 是否缓存到内存
	 * @param cacheOnDisk 是否缓存到磁盘
	 */
	public static DisplayImageOptions getDisplayImageOptions(boolean cacheInMemory, boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(cacheInMemory)
				.cacheOnDisk(cacheOnDisk)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
