/*
 * Plain ImageView subclass that forwards only the three standard constructors, so it can be
 * inflated from XML with or without a default style and used as a common parent type for image
 * views.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 网络图片控件的基类: 显示位图或资源图片
 */
public class BaseImageView extends ImageView {

	public BaseImageView(Context context) {
		super(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
