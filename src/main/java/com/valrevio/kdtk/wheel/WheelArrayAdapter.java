/*
 * Wraps an array for WheelView, giving its length and each element's text through String.valueOf,
 * so a null element shows as the text null.
 */
package com.valrevio.kdtk.wheel;

/**
 * 滚轮的数据: 一组值,按下标显示为文字
 */
public class WheelArrayAdapter<T> {

	private T[] items;

	public WheelArrayAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
