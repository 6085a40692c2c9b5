/*
 * Stand-in for the fima ChartView library, which Maven Central doesn't serve; written from the app's
 * caller (BaseReportView), with only the members it uses. A line chart: a plot area with evenly
 * spaced horizontal grid lines, the label views of a left adapter (one per grid line, bottom up) and
 * of a bottom adapter (at the series' first and last x), and each series drawn as a line through
 * its points. Points are px in the plot area, y downward, as the caller computes them; data that
 * run past the plot area are shrunk to fit.
 */
package com.fima.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fima.chartview.c_2.a_2;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends ViewGroup {
	private final List<d> series = new ArrayList<d>();
	private final List<View> leftLabels = new ArrayList<View>();
	private final List<View> bottomLabels = new ArrayList<View>();
	private LabelAdapter bottomAdapter;
	/** grid lines between the top and bottom edges of the plot area */
	private int gridLinesVertical;
	private final RectF plot = new RectF();
	private final Paint gridPaint = new Paint();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartView(Context context) {
		this(context, null);
	}

	public ChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		gridPaint.setColor(0xFFDDDDDD);
		gridPaint.setStrokeWidth(1f);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void addSeries(d s) {
		series.add(s);
		updateBottomLabels();
		requestLayout();
		invalidate();
	}

	public void setGridLinesVertical(int count) {
		gridLinesVertical = count;
		invalidate();
	}

	/** @param values the left axis values, bottom up; one label per grid line, edges included */
	public void setLeftLabelAdapter(LabelAdapter adapter, List<Double> values) {
		adapter.setValues(values);
		showLabels(leftLabels, adapter);
	}

	public void setBottomLabelAdapter(LabelAdapter adapter) {
		bottomAdapter = adapter;
		updateBottomLabels();
	}

	/** The bottom axis is labelled with the first and last x of the data. */
	private void updateBottomLabels() {
		if (bottomAdapter == null) {
			return;
		}
		List<Double> values = new ArrayList<Double>();
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (d s : series) {
			for (a_2 p : s.getPoints()) {
				min = Math.min(min, p.getX());
				max = Math.max(max, p.getX());
			}
		}
		if (min <= max) {
			values.add((double) min);
			if (max > min) {
				values.add((double) max);
			}
		}
		bottomAdapter.setValues(values);
		showLabels(bottomLabels, bottomAdapter);
	}

	private void showLabels(List<View> labels, LabelAdapter adapter) {
		List<View> old = new ArrayList<View>(labels);
		for (View v : old) {
			removeView(v);
		}
		labels.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
			labels.add(v);
			addView(v);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int leftWidth = 0, leftHalf = 0, bottomHeight = 0;
		for (View v : leftLabels) {
			leftWidth = Math.max(leftWidth, v.getMeasuredWidth());
			leftHalf = Math.max(leftHalf, v.getMeasuredHeight() / 2);
		}
		for (View v : bottomLabels) {
			bottomHeight = Math.max(bottomHeight, v.getMeasuredHeight());
		}
		int width = r - l, height = b - t;
		// room above and below for half of the top and bottom left labels
		plot.set(getPaddingLeft() + leftWidth, getPaddingTop() + leftHalf, width - getPaddingRight(),
				height - getPaddingBottom() - Math.max(bottomHeight, leftHalf));

		int n = leftLabels.size();
		for (int i = 0; i < n; i++) {
			View v = leftLabels.get(i);
			float y = n == 1 ? plot.bottom : plot.bottom - plot.height() * i / (n - 1);
			int top = Math.round(y - v.getMeasuredHeight() / 2f);
			v.layout((int) plot.left - v.getMeasuredWidth(), top, (int) plot.left, top + v.getMeasuredHeight());
		}
		for (int i = 0; i < bottomLabels.size(); i++) {
			View v = bottomLabels.get(i);
			float x = plot.left + bottomAdapter.getItem(i).floatValue() * scaleX();
			int left = Math.round(x - v.getMeasuredWidth() / 2f);
			left = Math.max(0, Math.min(left, width - v.getMeasuredWidth()));
			v.layout(left, (int) plot.bottom, left + v.getMeasuredWidth(), (int) plot.bottom + v.getMeasuredHeight());
		}
	}

	private float scaleX() {
		float max = 0;
		for (d s : series) {
			for (a_2 p : s.getPoints()) {
				max = Math.max(max, p.getX());
			}
		}
		return max > plot.width() ? plot.width() / max : 1f;
	}

	private float scaleY() {
		float max = 0;
		for (d s : series) {
			for (a_2 p : s.getPoints()) {
				max = Math.max(max, p.getY());
			}
		}
		return max > plot.height() ? plot.height() / max : 1f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int bands = gridLinesVertical + 1;
		for (int i = 0; i <= bands; i++) {
			float y = plot.top + plot.height() * i / bands;
			canvas.drawLine(plot.left, y, plot.right, y, gridPaint);
		}
		float sx = scaleX(), sy = scaleY();
		for (d s : series) {
			Path path = new Path();
			List<a_2> points = s.getPoints();
			for (int i = 0; i < points.size(); i++) {
				float x = plot.left + points.get(i).getX() * sx, y = plot.top + points.get(i).getY() * sy;
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			linePaint.setColor(s.getLineColor());
			linePaint.setStrokeWidth(s.getLineWidth());
			canvas.drawPath(path, linePaint);
		}
	}
}
