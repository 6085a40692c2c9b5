/*
 * Stand-in for a class of the fima ChartView library, which Maven Central doesn't serve; the app
 * names it by this (obfuscated) name. A point of a chart series (com.fima.chartview.d).
 */
package com.fima.chartview.c_2;

public class a_2 {
	private final float x;
	private final float y;

	/**
	 * @param x px from the left edge of the chart's plot area
	 * @param y px down from the top edge of the plot area (the app's caller puts a full score at 0)
	 */
	public a_2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
