/*
 * A horizontal page picker made of a PageSeekProgress track, a thumb image and a page-number label
 * inflated from a layout. render(current, total) works out the per-page slot width pageScale from
 * the measured track width, then render(page, asRender) centres the thumb and label on that page's
 * slot. Touches map x to a page and redraw while dragging, but the listener hears only the page at
 * ACTION_UP. onMeasure must have recorded the widths before render(current, total), or pageScale
 * is computed from zero.
 */
package com.valrevio.kdtk.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevio.kdtk.R;

public class PageSeekBar extends RelativeLayout {

	/**
	 * Sizes in dp; the small one is used once the page number has four or more digits.
	 */
	private static final int textSizeLarge = 14;
	private static final int textSizeSmall = 12;

	private float pageScale;
	private int leftOffset;
	private int labelWidth;
	private int progressWidth;
	private int thumbWidth;
	private int trackWidth;
	/**
	 * Starts at -1 so the first render of page 0 isn't skipped as a repeat.
	 */
	private int currentPage = -1;
	private final int paddingStart = 8;
	private final int paddingEnd = 8;

	private PageChangeListener listener;
	private PageSeekProgress progressBar;
	private ImageView thumbView;
	private TextView pageLabel;

	public PageSeekBar(Context context) {
		super(context);
	}

	public PageSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		bindViews(getContext());
		applyTheme();
	}

	/**
	 * Keeps x between leftOffset and trackWidth minus leftOffset, treating the right margin as
	 * equal to the left, e.g. width 500 and offset 20 gives 20 to 480.
	 */
	private float clampX(float x) {
		int end= trackWidth - leftOffset;
		if (x < leftOffset) {
			x = leftOffset;
		}
		if (x > end) {
			x = end;
		}
		return x;
	}

	private void notifyPageChange(int page) {
		if (listener != null)
			listener.onPageChange(page);
	}

	/**
	 * Rounds the fraction of the track times max, e.g. offset 20, track 460, max 9, x 250:
	 * 230/460*9 = 4.5, rounded to page 5.
	 */
	private int positionToPage(float x) {
		return Math.round((x - leftOffset) / progressWidth * progressBar.getMax());
	}

	public void applyTheme() {
		progressBar.applyTheme();
		thumbView.setImageResource(R.drawable.icon_exercise_seekbar_thumb);
		pageLabel.setTextColor(0xFF3995FF);
		pageLabel.setBackgroundResource(R.drawable.bg_exercise_seekbar_page);
	}

	protected void bindViews(Context context) {
		inflate(context, R.layout.exercise_seek_bar, this);
		progressBar = (PageSeekProgress) findViewById(R.id.progress_bar);
		thumbView = (ImageView) findViewById(R.id.image_thumb);
		pageLabel = (TextView) findViewById(R.id.text_page);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Cached here because the touch and render math reads these widths between layout passes.
		trackWidth = getMeasuredWidth();
		progressWidth = progressBar.getMeasuredWidth();
		labelWidth = pageLabel.getMeasuredWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A cancelled gesture changes nothing and reports no page.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			return false;
		}

		float x = event.getX();
		x = clampX(x);
		int page = positionToPage(x);

		// Passing false lets moves within the same page skip relayout.
		render(page, false);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			notifyPageChange(page);
		}

		return true;
	}

	/**
	 * With track 460 and 10 pages, pageScale is 46 and max is 9, so pages run from 0 to 9.
	 */
	public void render(int currentPage, int totalPage) {
		// resize
		pageScale = progressWidth * 1.0f / totalPage;
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		leftOffset = lp.leftMargin;
		progressBar.setMax(totalPage - 1);

		render(currentPage, true);
	}

	/**
	 * Repeating the same page is skipped unless asRender. asRender also resizes the thumb, to the slot width plus
	 * 16 px of padding, but never narrower than its drawable.
	 */
	public void render(int page, boolean asRender) {
		if (!asRender && this.currentPage == page) return;
		this.currentPage = page;

		progressBar.renderProgress(page);

		// The centre of the page's slot, e.g. page 3: 46*3.5 + 20 = 181.
		float x = pageScale * (page + 0.5f) + leftOffset;

		// thumb
		LayoutParams lp = (LayoutParams) thumbView.getLayoutParams();
		if (asRender) {
			thumbWidth = Math.round(pageScale + paddingStart + paddingEnd);
			if (thumbWidth <= thumbView.getDrawable().getIntrinsicWidth()) {
				thumbWidth = thumbView.getDrawable().getIntrinsicWidth();
			}
			// resize
			lp.width = thumbWidth;
		}
		// thumbWidth/2 is integer division; a 62 px thumb at x 181 gets margin round(181 - 31) =
		// 150.
		lp.leftMargin = Math.round(x - thumbWidth / 2);
		thumbView.setLayoutParams(lp);

		// label
		lp = (LayoutParams) pageLabel.getLayoutParams();
		// labelWidth comes from the last measure, so the label stays centred only if its width did
		// not change after that.
		lp.leftMargin = Math.round(x - labelWidth / 2);
		pageLabel.setLayoutParams(lp);
		// number
		String text = String.valueOf(page + 1);
		pageLabel.setText(text);
		// textSize
		int length = text.length();
		if (length > 3) {
			pageLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSmall);
		} else {
			pageLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeLarge);
		}
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}

	public interface PageChangeListener {
		void onPageChange(int page);
	}

}
