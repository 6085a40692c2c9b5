/*
 * Tab row for a ViewPager. setViewPager builds one equal-width text tab per page from the
 * adapter's titles, and a page-change listener keeps the current index in step. select recolours
 * the tabs and invalidates, and onDraw paints the underline beneath the tab at that index. The
 * pager needs its adapter before setViewPager, and a later adapter change needs another
 * setViewPager call.
 */
package com.valrevio.kdtk.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏: 每页一个标签(页标题), 点击翻到该页, 当前页标签高亮并带下划线
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private static final int COLOR_SELECTED = 0xff1a73c8;
	private static final int COLOR_NORMAL = 0xff666666;

	/**
	 * Used by the tab click handlers to switch pages.
	 */
	private ViewPager pager;
	/**
	 * Index of the highlighted tab, read by onDraw.
	 */
	private int current;
	private final Paint indicatorPaint = new Paint();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default, so drawing has to be enabled for the underline to
		// appear.
		setWillNotDraw(false);
		setBackgroundColor(0xfff5f5f5);
		indicatorPaint.setColor(COLOR_SELECTED);
	}

	public void setViewPager(ViewPager viewPager) {
		this.pager = viewPager;
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each click handler keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip's width.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// setOnPageChangeListener replaces any listener already set on the pager.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Highlights the page already shown when the strip is attached.
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(current);
		// getChildAt returns null when there are no tabs or current is out of range, and then no
		// underline is drawn.
		if (tab != null) {
			// 3dp high; at density 2 this is 6 pixels, drawn flush with the bottom edge between
			// the tab's left and right.
			float h = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
