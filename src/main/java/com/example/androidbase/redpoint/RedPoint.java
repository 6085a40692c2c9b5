/*
 * Unread counter for a named badge that shows or hides a view according to its count. minutCount
 * clamps at 0, e.g. count 2 minus 5 gives 0, while addCount and setCount accept any value.
 */
package com.example.androidbase.redpoint;

import android.view.View;

/**
 * 一个红点: 名称与未读数
 */
public class RedPoint {
	private String name;
	private int count;

	public RedPoint() {
	}

	public RedPoint(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void addCount(int add) {
		count += add;
	}

	/**
	 * 减少未读数,不小于0
	 */
	public void minutCount(int minus) {
		count = Math.max(0, count - minus);
	}

	/**
	 * 按未读数显示或隐藏红点控件
	 */
	public void attachView(View view) {
		if (view != null) {
			// GONE rather than INVISIBLE, so a hidden badge frees its layout space; a negative
			// count hides it too.
			view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
