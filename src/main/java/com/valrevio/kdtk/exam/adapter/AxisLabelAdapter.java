/*
 * Builds small grey text views for a line chart's axis labels from the chart's numeric values,
 * formatted by the orientation fixed at construction.
 */
package com.valrevio.kdtk.exam.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fima.chartview.LabelAdapter;

/**
 * 成绩折线图的坐标标签: 纵轴为分数, 横轴为第几次
 */
public class AxisLabelAdapter extends LabelAdapter {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private Context context;
	private Orientation orientation;

	public AxisLabelAdapter(Context context, Orientation orientation) {
		this.context = context;
		this.orientation = orientation;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView labelTextView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		labelTextView.setTextSize(10);
		labelTextView.setTextColor(0xff999999);
		// Horizontal values are zero-based indexes shown one-based, so value 0 labels the first
		// point "1". Vertical values are shown unchanged and right-aligned against the axis.
		int value = getItem(position).intValue();
		if (orientation == Orientation.HORIZONTAL) {
			labelTextView.setGravity(Gravity.CENTER);
			labelTextView.setText(String.valueOf(value + 1));
		} else {
			labelTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			labelTextView.setText(String.valueOf(value));
		}
		return labelTextView;
	}
}
