/*
 * RectF bounds plus a string field w, which the constructor creates non-null.
 */
package com.valrevio.pdf;

import android.graphics.RectF;

/**
 * 一个词: 文字及其外框
 */
class TextWord extends RectF
{
	public String w;

	public TextWord()
	{
		super();
		w = new String();
	}
}
