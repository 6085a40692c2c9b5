/*
 * Stand-in for the fima ChartView library's label adapter, which Maven Central doesn't serve; the
 * app's AxisLabelAdapter extends it. ChartView gives it the values of an axis; the subclass makes
 * one label view per value in getView(position, convertView, parent), reading getItem(position).
 */
package com.fima.chartview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class LabelAdapter extends BaseAdapter {
	private List<Double> values = new ArrayList<Double>();

	public void setValues(List<Double> values) {
		this.values = values;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Double getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
