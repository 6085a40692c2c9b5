/*
 * Thin wrapper that forwards drag handling to a support ViewDragHelper built for one parent view
 * group. The parent passes its touch events to shouldInterceptTouchEvent and processTouchEvent.
 * After settleCapturedViewAt or smoothSlideViewTo returns true, the parent keeps calling
 * continueSettling, typically from computeScroll, until it returns false.
 */
package com.valrevio.kdtk.component;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 拖动辅助, 由 support-v4 的 ViewDragHelper 完成
 */
public class DragHelper {

	/**
	 * 拖动回调
	 */
	public static abstract class DragCallback extends ViewDragHelper.Callback {
	}

	private final ViewDragHelper helper;

	private DragHelper(ViewDragHelper helper) {
		this.helper = helper;
	}

	/**
	 * Sensitivity scales the touch slop inversely, so values above 1 start a drag after less
	 * movement.
	 */
	public static DragHelper create(ViewGroup forParent, float sensitivity, DragCallback cb) {
		return new DragHelper(ViewDragHelper.create(forParent, sensitivity, cb));
	}

	public void cancel() {
		helper.cancel();
	}

	public boolean continueSettling(boolean deferCallbacks) {
		return helper.continueSettling(deferCallbacks);
	}

	public int getTouchSlop() {
		return helper.getTouchSlop();
	}

	public boolean isViewUnder(View view, int x, int y) {
		return helper.isViewUnder(view, x, y);
	}

	public void processTouchEvent(MotionEvent ev) {
		helper.processTouchEvent(ev);
	}

	public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
		return helper.settleCapturedViewAt(finalLeft, finalTop);
	}

	public boolean shouldInterceptTouchEvent(MotionEvent ev) {
		return helper.shouldInterceptTouchEvent(ev);
	}

	public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
		return helper.smoothSlideViewTo(child, finalLeft, finalTop);
	}
}
