/*
 * Stand-in for a class of the fima ChartView library, which Maven Central doesn't serve; the app
 * names it by this (obfuscated) name. A line series: its points, joined in order, and how the line
 * looks. ChartView.addSeries draws it.
 */
package com.fima.chartview;

import com.fima.chartview.c_2.a_2;

import java.util.ArrayList;
import java.util.List;

public class d {
	private final List<a_2> points = new ArrayList<a_2>();
	private int lineColor = 0xFF000000;
	private float lineWidth = 1f;

	public void addPoint(a_2 point) {
		points.add(point);
	}

	public List<a_2> getPoints() {
		return points;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
}
