/*
 * Draws a grey full ring with a green arc over it. The arc's sweep in degrees is the progress,
 * starting at twelve o'clock and going clockwise. Callers step the value with incrementProgress,
 * which is clamped at 360, or zero it with resetCount; both ask for a redraw through
 * postInvalidate.
 */
package com.valrevio.kdtk.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 报告中的圆环进度: 进度为 0~360 度
 */
public class ProgressWheel extends View {

	private int progress;
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke is 8dp, converted to pixels by screen density; both paints share it so the
		// bar exactly covers the rim.
		float width = 8 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(0xffe0e0e0);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(width);
		barPaint.setColor(0xff52d075);
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * 进度加一度; 可在非主线程调用
	 */
	public void incrementProgress() {
		progress = Math.min(360, progress + 1);
		postInvalidate();
	}

	public void resetCount() {
		progress = 0;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bounds are inset by half the stroke so the thick line stays inside the padded view
		// instead of being clipped at its edges.
		float half = rimPaint.getStrokeWidth() / 2;
		bounds.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
				getHeight() - getPaddingBottom() - half);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		canvas.drawArc(bounds, -90, progress, false, barPaint);
	}
}
