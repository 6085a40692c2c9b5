/*
 * GridView meant to sit inside a ScrollView, reporting the height of all its rows instead of
 * scrolling on its own.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 中的表格: 高度按全部行计算
 */
public class CalHeightGridView extends GridView {

	public CalHeightGridView(Context context) {
		super(context);
	}

	public CalHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
		// bits hold the mode; AT_MOST with that size lets the grid measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
