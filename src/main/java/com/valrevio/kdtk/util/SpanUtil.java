package com.valrevio.kdtk.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 文字样式片段与尺寸换算
 */
public class SpanUtil {

	/**
	 * [start, end) 的文字设为 color
	 */
	public static SpannableString getForegroundColorSpan(Context context, String text, int start, int end, int color) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 颜色如 "#53BFFF"
	 */
	public static SpannableString getForegroundColorSpan(Context context, String text, int start, int end, String color) {
		return getForegroundColorSpan(context, text, start, end, Color.parseColor(color));
	}

	/**
	 * [start, end) 的文字设为 sp 字号
	 */
	public static SpannableString getSizeSpanSpToPx(Context context, String text, int start, int end, int sp) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new AbsoluteSizeSpan(sp2px(context, sp)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString getUnderLineSpan(Context context, String text, int start, int end) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static int sp2px(Context context, int sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
	}

	/**
	 * 按第一格的高度和行数算出网格的高度;没有格子或量不出高度时返回 0
	 */
	public static int getGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.getCount() == 0 || numColumns <= 0) {
			return 0;
		}
		View item = adapter.getView(0, null, gridView);
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rows = (adapter.getCount() + numColumns - 1) / numColumns;
		return item.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * (rows - 1);
	}
}
