/*
 * BitmapDrawable with a synchronized display counter: each setDisplayMark(true) adds one, and
 * false subtracts one but never below zero. isDisplayed is true while any display holds it.
 */
package com.valrevio.picture;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 记录是否正显示在某个 YTImageView 上的图片; 没有显示时可以从缓存中回收
 */
public class MarkedDrawable extends BitmapDrawable {

	private int displayCount;

	public MarkedDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public synchronized void setDisplayMark(boolean display) {
		displayCount = Math.max(0, displayCount + (display ? 1 : -1));
	}

	public synchronized boolean isDisplayed() {
		return displayCount > 0;
	}
}
