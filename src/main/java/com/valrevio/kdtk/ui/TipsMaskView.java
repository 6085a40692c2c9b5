/*
 * Draws a dim overlay over the activity's whole decor view, with a circular hole around an anchor
 * view, and places a tips text below it. show attaches the overlay to the window once and swaps in
 * the tips view. Measuring limits the tips width to the overlay width minus both side margins,
 * layout puts the tips under the anchor, and drawing cuts the hole. The anchor position is
 * recomputed from window coordinates in both layout and draw.
 */
package com.valrevio.kdtk.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 引导层: 盖住整个窗口的半透明遮罩,露出锚点控件,在它下方显示提示文字。点击由调用方处理
 */
public class TipsMaskView extends FrameLayout {

	private final Activity activity;
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect anchorRect = new Rect();
	private View anchorView;
	private TextView tipsView;
	private int marginX;
	private int marginY;

	public TipsMaskView(Activity activity) {
		super(activity);
		this.activity = activity;
		maskPaint.setColor(0xb2000000);
		// FrameLayout skips onDraw by default; this turns it on so the mask is drawn.
		setWillNotDraw(false);
		// Clickable, so touches stop at the overlay instead of reaching the views under it.
		setClickable(true);
	}

	/**
	 * 提示文字与屏幕左右边的距离、与锚点的距离
	 */
	public void setTipsViewMargin(int marginX, int marginY) {
		this.marginX = marginX;
		this.marginY = marginY;
	}

	/**
	 * 显示(或移到)新的锚点与提示
	 */
	public void show(View anchor, TextView tips) {
		anchorView = anchor;
		// Only swaps views when the tips view changes, so calling show again with the same one
		// just moves it to the new anchor.
		if (tipsView != tips) {
			if (tipsView != null) {
				removeView(tipsView);
			}
			tipsView = tips;
			addView(tips, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Added to the decor view only once; later calls reuse the attached overlay.
		if (getParent() == null) {
			((ViewGroup) activity.getWindow().getDecorView()).addView(this,
					new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		requestLayout();
		invalidate();
	}

	public void hide() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	public View getAnchorView() {
		return anchorView;
	}

	public TextView getTipsView() {
		return tipsView;
	}

	/**
	 * 锚点在本控件中的位置
	 */
	private void locateAnchor() {
		int[] mine = new int[2];
		int[] anchor = new int[2];
		getLocationInWindow(mine);
		anchorView.getLocationInWindow(anchor);
		// Subtracting this view's own window location turns the anchor's window position into
		// local coordinates.
		anchorRect.set(anchor[0] - mine[0], anchor[1] - mine[1],
				anchor[0] - mine[0] + anchorView.getWidth(), anchor[1] - mine[1] + anchorView.getHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (tipsView != null) {
			// AT_MOST keeps the text no wider than the overlay minus both margins; e.g. a width of
			// 1080 with marginX 40 allows 1000.
			int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - 2 * marginX, MeasureSpec.AT_MOST);
			tipsView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (anchorView == null || tipsView == null) {
			return;
		}
		locateAnchor();
		// 靠近锚点的一侧对齐,不超出左右边距
		int w = tipsView.getMeasuredWidth();
		// An anchor in the left half aligns the tips to the anchor's left edge, otherwise to its
		// right edge.
		int x = anchorRect.centerX() < (right - left) / 2 ? anchorRect.left : anchorRect.right - w;
		// Clamps x to keep marginX on each side; if w is wider than the room, the max wins and x
		// becomes marginX.
		x = Math.max(marginX, Math.min(x, right - left - marginX - w));
		int y = anchorRect.bottom + marginY;
		tipsView.layout(x, y, x + w, y + tipsView.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (anchorView != null) {
			locateAnchor();
			Path path = new Path();
			// EVEN_ODD makes the circle inside the full rectangle a hole that is left unpainted.
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			RectF hole = new RectF(anchorRect);
			// The radius is half the longer side, so the circle spans the anchor's longer side;
			// e.g. a 200 x 80 anchor gives radius 100.
			float r = Math.max(hole.width(), hole.height()) / 2f;
			path.addCircle(hole.centerX(), hole.centerY(), r, Path.Direction.CW);
			canvas.drawPath(path, maskPaint);
		}
	}
}
