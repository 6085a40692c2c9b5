/*
 * Vertical picker that draws rows around a center band and tracks a drag offset in pixels. Touch
 * moves add to the offset; whenever it passes half a row, the current index steps to the neighbor
 * and the offset is pulled back by a row height, so text slides and the index changes together.
 * itemAt maps any index into range, wrapping when cyclic or returning null past the ends, and both
 * drawing and dragging rely on it. On release the offset snaps to zero.
 */
package com.valrevio.kdtk.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择: 上下拖动换值,松手停在居中的一项;循环时首尾相接
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelArrayAdapter<?> adapter;
	private boolean cyclic;
	private int currentItem;
	/** 拖动中居中项偏离中线的距离,向下为正 */
	private float offset;
	private float lastY;
	private int itemHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each row is 40dp tall and text is 20sp, converted once to pixels.
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelArrayAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		Integer item = itemAt(index);
		if (item != null) {
			currentItem = item;
			offset = 0;
			invalidate();
		}
	}

	/** 下标对应的项;不循环时超出范围为 null */
	private Integer itemAt(int index) {
		// No adapter, or an empty one, yields null for every index, so nothing is drawn and drags
		// never change the item.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			// Adding count before the second modulo keeps negatives in range: with 12 items, index
			// -1 gives ((-1 % 12) + 12) % 12 = 11.
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows of height, but resolveSize lets an exact or smaller parent limit win.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		paint.setColor(0xffe3e3e3);
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		// Loops one row past each edge (i from -3 to 3), so rows sliding in during a drag are
		// drawn before they reach the visible area.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			Integer item = itemAt(currentItem + i);
			if (item == null) {
				continue;
			}
			// Row i sits i row heights from the center, shifted by the drag offset; the ascent and
			// descent term below centers the text vertically on y.
			float y = center + i * itemHeight + offset;
			paint.setColor(i == 0 ? 0xff333333 : 0xffaaaaaa);
			canvas.drawText(adapter.getItemText(item), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The offset accumulates the finger's movement since the last event; dragging down is
			// positive and brings earlier items toward the center.
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 越过半项即换到相邻一项;不循环时停在两端
			while (offset > itemHeight / 2f) {
				// At the first item of a non-cyclic wheel the offset is capped at half a row, so
				// the wheel stops at its end.
				if (itemAt(currentItem - 1) == null) {
					offset = itemHeight / 2f;
					break;
				}
				// Stepping to the previous item and subtracting one row keeps the text in place:
				// offset 50 with 80-pixel rows becomes the previous item at -30.
				currentItem = itemAt(currentItem - 1);
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f) {
				if (itemAt(currentItem + 1) == null) {
					offset = -itemHeight / 2f;
					break;
				}
				currentItem = itemAt(currentItem + 1);
				offset += itemHeight;
			}
			invalidate();
			break;
		default:
			// Up, cancel and any other action drop the offset, snapping the current item back to
			// the center.
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
