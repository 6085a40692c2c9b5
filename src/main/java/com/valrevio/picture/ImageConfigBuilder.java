/*
 * Mutable options for loading one image: target size in pixels, a decode format that defaults to
 * RGB_565, and a circle or rounded style with radius, stroke width and color. DrawableManager
 * reads size and format to pick a sample and a cache key; ImageUtils reads the style to clip and
 * outline.
 */
package com.valrevio.picture;

import android.graphics.Bitmap;

/**
 * 图片加载配置: 目标宽高、解码格式、圆形或圆角样式
 */
public class ImageConfigBuilder {

	private int width;
	private int height;
	/**
	 * RGB_565 has no alpha channel, so transparent parts of an image decode opaque; set ARGB_8888
	 * where transparency matters.
	 */
	private Bitmap.Config format = Bitmap.Config.RGB_565;
	private boolean circle;
	private boolean round;
	// 圆角半径(dp)、描边宽度(dp)与颜色
	private float roundRadius;
	private float strokeWidth;
	private int strokeColor;

	/**
	 * Copies every field, including the style flags, so the target ends up equal to the source.
	 */
	public static void copyValue(ImageConfigBuilder from, ImageConfigBuilder to) {
		to.width = from.width;
		to.height = from.height;
		to.format = from.format;
		to.circle = from.circle;
		to.round = from.round;
		to.roundRadius = from.roundRadius;
		to.strokeWidth = from.strokeWidth;
		to.strokeColor = from.strokeColor;
	}

	public ImageConfigBuilder setFormat(Bitmap.Config format) {
		this.format = format;
		return this;
	}

	/**
	 * Turns on the round flag; ImageUtils multiplies radius and stroke width by screen density
	 * when drawing.
	 */
	public ImageConfigBuilder setRoundStyle(float radius, float strokeWidth, int strokeColor) {
		this.round = true;
		this.roundRadius = radius;
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
		return this;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Bitmap.Config getFormat() {
		return format;
	}

	public boolean getCircle() {
		return circle;
	}

	public boolean getRound() {
		return round;
	}

	public float getRoundRadius() {
		return roundRadius;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}
}
