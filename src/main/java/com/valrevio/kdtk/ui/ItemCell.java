/*
 * Serves as the base for settings-list rows. The constructor reads the ItemCell styled attributes
 * into protected fields, inflates the subclass layout into this vertical LinearLayout, then calls
 * initViews so the subclass can bind views using those fields. Both abstract methods run from
 * inside the superclass constructor, so subclass fields with initializers are not yet assigned
 * when they execute.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valrevio.kdtk.R;

/**
 * 设置类列表的一行: 竖直排列,内容由子类的布局(getResourceId)填入,之后调用 initViews;
 * 图标、标签、箭头、分割线等取自布局里的 ItemCell 属性
 */
public abstract class ItemCell extends LinearLayout {

	/**
	 * -1 means no icon, both when no attributes are given and when the attribute is absent.
	 */
	protected Integer iconResId = -1;
	protected String label;
	protected String tipText;
	protected boolean showArrow;
	protected boolean hasArrow;
	protected boolean showDivider = true;
	protected boolean fullWidthDivider;
	protected boolean hasMargin;
	protected int dividerMargin;
	protected int dividerMarginLeft;

	public ItemCell(Context context) {
		this(context, null);
	}

	public ItemCell(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		if (attrs != null) {
			// The TypedArray is recycled below once every field has been read.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemCell);
			iconResId = a.getResourceId(R.styleable.ItemCell_iconResId, -1);
			label = a.getString(R.styleable.ItemCell_label);
			tipText = a.getString(R.styleable.ItemCell_tipText);
			showArrow = a.getBoolean(R.styleable.ItemCell_showArrow, false);
			hasArrow = a.getBoolean(R.styleable.ItemCell_hasArrow, false);
			showDivider = a.getBoolean(R.styleable.ItemCell_showDivider, true);
			fullWidthDivider = a.getBoolean(R.styleable.ItemCell_fullWidthDivider, false);
			hasMargin = a.getBoolean(R.styleable.ItemCell_hasMargin, false);
			dividerMargin = a.getDimensionPixelSize(R.styleable.ItemCell_dividerMargin, 0);
			dividerMarginLeft = a.getDimensionPixelSize(R.styleable.ItemCell_dividerMarginLeft, 0);
			a.recycle();
		}
		// Inflation must come before initViews, which looks up the inflated child views.
		View.inflate(context, getResourceId(), this);
		initViews();
	}

	/** 行布局 */
	protected abstract int getResourceId();

	/** 布局填入后绑定控件 */
	protected abstract void initViews();
}
