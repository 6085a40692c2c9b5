package com.valrevio.kdtk.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * 背景与文字图标
 */
public class DrawableUtil {

	/**
	 * 纯色圆角背景,圆角单位 dp
	 */
	public static GradientDrawable getDrawable(Resources res, int radiusDp, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(DisplayUtil.dipToPixels(res, (float) radiusDp));
		drawable.setColor(color);
		return drawable;
	}

	/**
	 * 颜色如 "#36FFFFFF"
	 */
	public static GradientDrawable getDrawable(Resources res, int radiusDp, String color) {
		return getDrawable(res, radiusDp, Color.parseColor(color));
	}

	/**
	 * 左侧图标;resId 为 -1 时清除所有图标
	 */
	public static Drawable setDrawables(TextView view, int resId) {
		return setDrawables(view, resId, 0);
	}

	/**
	 * 设置一侧的图标(0左 1上 2右 3下),其余各侧保持不变;resId 为 -1 时清除所有图标
	 */
	public static Drawable setDrawables(TextView view, int resId, int position) {
		if (resId == -1) {
			view.setCompoundDrawables(null, null, null, null);
			return null;
		}
		Drawable drawable = view.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Drawable[] drawables = view.getCompoundDrawables();
		drawables[position] = drawable;
		view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		return drawable;
	}
}
