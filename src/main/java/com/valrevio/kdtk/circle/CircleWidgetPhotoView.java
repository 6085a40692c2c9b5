/*
 * Shows a horizontal row of fixed-size square images for a comma-separated list of addresses. Each
 * call to loadPhotoUrls empties the row first, so the row always matches the latest string.
 */
package com.valrevio.kdtk.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.picture.YTImageView;

/**
 * 圈子内容的图片行: 按逗号分隔的地址逐张加载
 */
public class CircleWidgetPhotoView extends LinearLayout {

	public CircleWidgetPhotoView(Context context) {
		this(context, null);
	}

	public CircleWidgetPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void loadPhotoUrls(String urls) {
		clearAllPhotos();
		if (TextUtils.isEmpty(urls)) {
			return;
		}
		// Sizes are converted to pixels once per call: 80dp squares, with a 5dp gap above and to
		// the right of each image.
		int size = DisplayUtil.dp2px(getResources(), 80);
		int gap = DisplayUtil.dp2px(getResources(), 5);
		// Empty pieces are skipped, so "a,,b" or "a,b," gives two images.
		for (String url : urls.split(",")) {
			if (TextUtils.isEmpty(url)) {
				continue;
			}
			YTImageView image = new YTImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setTag(url);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(0, gap, gap, 0);
			addView(image, lp);
			image.setImageURL(url);
		}
	}

	public void clearAllPhotos() {
		removeAllViews();
	}
}
