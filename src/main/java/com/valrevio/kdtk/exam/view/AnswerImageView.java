/*
 * Shows a 90dp square thumbnail of one answer image with a translucent overlay for upload progress
 * or failure. The owner creates it with a path and an image number, sets a Delegate, and drives
 * the overlay through setState. Tapping the overlay reaches the Delegate only in the failed state.
 * The view is tagged by image number, so a parent can find it again with findViewWithTag.
 */
package com.valrevio.kdtk.exam.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valrevio.kdtk.util.DisplayUtil;

/**
 * 简答题答案中的一张图片, 带上传状态(上传中/失败时显示叹号, 点击叹号重新上传)
 */
public class AnswerImageView extends FrameLayout {

	public static final int STATE_UPLOADING = 1;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_FAILED = 3;

	/**
	 * 点击失败标记(叹号)
	 */
	public static abstract class Delegate {
		public abstract void onStateClick(int imageIndex);
	}

	private ImageView imageView;
	private TextView stateView;
	private String path;
	private int imageIndex;
	private DisplayImageOptions options;
	private Delegate delegate;

	/**
	 * The constructor sets this tag on the view, so getImageTag(n) locates the view for image n.
	 */
	public static String getImageTag(int imageIndex) {
		return "answer_image_" + imageIndex;
	}

	public AnswerImageView(Context context, String path, int imageIndex, DisplayImageOptions options) {
		super(context);
		this.imageIndex = imageIndex;
		this.options = options;
		setTag(getImageTag(imageIndex));
		int size = DisplayUtil.dp2px(getResources(), 90);
		// These are LinearLayout params, so the view is meant to sit in a LinearLayout. Sizes are
		// converted from dp for the screen density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.topMargin = DisplayUtil.dp2px(getResources(), 8);
		setLayoutParams(params);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		stateView = new TextView(context);
		stateView.setGravity(Gravity.CENTER);
		stateView.setTextColor(0xffffffff);
		// Semi-transparent black keeps the image visible under the status text.
		stateView.setBackgroundColor(0x88000000);
		stateView.setVisibility(GONE);
		stateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay text is the only state kept, so "!" identifies the failed state;
				// taps during upload do nothing.
				if (delegate != null && "!".equals(stateView.getText().toString())) {
					delegate.onStateClick(AnswerImageView.this.imageIndex);
				}
			}
		});
		addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setPath(path);
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public void setPath(String path) {
		this.path = path;
		// Initializes the shared ImageLoader with its defaults on first use, so the view also
		// works when no configuration was set earlier.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
		}
		// Remote addresses are loaded as they are; anything else is treated as a local file path.
		String uri = path != null && path.startsWith("http") ? path : "file://" + path;
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/** 解析模式: 只显示图片 */
	public void analysis() {
		stateView.setVisibility(GONE);
	}

	/** 作答模式: 已上传的图片 */
	public void display() {
		setState(STATE_SUCCESS);
	}

	public void imageUploadState(int state) {
		setState(state);
	}

	public void setState(int state) {
		if (state == STATE_UPLOADING) {
			stateView.setVisibility(VISIBLE);
			stateView.setText("上传中");
		} else if (state == STATE_FAILED) {
			stateView.setVisibility(VISIBLE);
			stateView.setText("!");
		} else {
			// STATE_SUCCESS and any unknown value hide the overlay.
			stateView.setVisibility(GONE);
		}
	}
}
