/*
 * Turns raw touch events into player gestures for one GestureListener. onTouchEvent feeds every
 * event to the optional ScaleGestureDetector and then to the GestureDetector. onDown records the
 * press point and clears mode. The first onScroll of a press fixes mode for the rest of the swipe
 * and reports onGestureBegin; later scrolls report distances measured from the press point, not
 * from the previous event. An up or cancel after a swipe closes it with onGestureEnd. Scaling is
 * recognised only after setTouchListener has been called with scaleEnabled true, because
 * scaleDetector stays null until then.
 */
package com.valrevio.kdtk.baidu.player;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 播放界面的手势: 单击、双击、长按、缩放, 以及一次滑动(开始、过程、结束)。
 * 横向滑动为快进快退, 左半屏竖滑为亮度, 右半屏竖滑为音量。
 */
public class GestureController {

	public interface GestureListener {
		/** 滑动开始, 按下点的坐标 */
		void onGestureBegin(float x, float y);

		/** 左半屏竖滑, percent 为上滑距离占屏高的比例(下滑为负) */
		void onLeftSlide(float percent);

		/** 右半屏竖滑, offset 为上滑的像素 */
		void onRightSlide(float percent, float offset);

		/** 横向滑动, 自按下点起的横向与纵向距离(像素) */
		void onVideoSpeed(float offsetX, float offsetY);

		void onGestureEnd();

		void onScale(float scaleFactor, int windowType);

		void onSingleTap();

		void onDoubleTap();

		void onLongPress();
	}

	/**
	 * Swipe kinds. NONE means no swipe is under way, so onTouchEvent reports an end only after
	 * some scroll has set another value.
	 */
	private static final int NONE = 0;
	private static final int HORIZONTAL = 1;
	private static final int LEFT = 2;
	private static final int RIGHT = 3;

	private final Context context;
	private final GestureDetector detector;
	private ScaleGestureDetector scaleDetector;
	private GestureListener listener;
	private int mode = NONE;
	private float downX;
	private float downY;

	public GestureController(Context context) {
		this.context = context;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				downX = e.getX();
				downY = e.getY();
				mode = NONE;
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (listener != null) {
					listener.onSingleTap();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (listener != null) {
					listener.onDoubleTap();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (listener != null) {
					listener.onLongPress();
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (listener == null) {
					return false;
				}
				float dx = e2.getX() - downX;
				float dy = e2.getY() - downY;
				if (mode == NONE) {
					// The direction is chosen once per press, from the first scroll. For example,
					// a first move of dx=30, dy=-10 gives HORIZONTAL. A press at x=100 on a
					// 1080-wide screen with a larger vertical move gives LEFT. Equal distances
					// count as vertical because the test is strict.
					int width = GestureController.this.context.getResources().getDisplayMetrics().widthPixels;
					mode = Math.abs(dx) > Math.abs(dy) ? HORIZONTAL : downX < width / 2 ? LEFT : RIGHT;
					listener.onGestureBegin(downX, downY);
				}
				// dy is negated so that an upward move gives a positive value. For example,
				// dy=-480 on a 1920-high screen gives 0.25.
				int height = GestureController.this.context.getResources().getDisplayMetrics().heightPixels;
				if (mode == HORIZONTAL) {
					listener.onVideoSpeed(dx, dy);
				} else if (mode == LEFT) {
					listener.onLeftSlide(-dy / height);
				} else {
					listener.onRightSlide(-dy / height, -dy);
				}
				return true;
			}
		});
	}

	/**
	 * @param scaleEnabled 是否识别双指缩放
	 */
	public void setTouchListener(GestureListener listener, boolean scaleEnabled) {
		this.listener = listener;
		// Each call replaces the listener and rebuilds or drops the scale detector. onScale always
		// passes 0 as windowType.
		scaleDetector = !scaleEnabled ? null : new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						if (GestureController.this.listener != null) {
							GestureController.this.listener.onScale(d.getScaleFactor(), 0);
						}
						return true;
					}
				});
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (scaleDetector != null) {
			scaleDetector.onTouchEvent(event);
		}
		// Every event reaches both detectors, the scale detector first, and the method always
		// reports the event as consumed.
		detector.onTouchEvent(event);
		int action = event.getActionMasked();
		// mode is cleared before the callback, so a second up or cancel without a new scroll
		// reports nothing.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mode != NONE) {
			mode = NONE;
			if (listener != null) {
				listener.onGestureEnd();
			}
		}
		return true;
	}
}
