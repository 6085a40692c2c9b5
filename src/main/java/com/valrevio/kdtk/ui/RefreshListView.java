/*
 * Adds pull-to-refresh and load-more to a ListView. onTouchEvent grows a zero-height header row
 * while the list is at the top and the finger drags down, and fires onRefresh when released past
 * the pull distance. The private scroll listener fires onLoadMoring once the last row is visible
 * and adds a footer. Both paths set flags that block new triggers until onRefreshFinish clears
 * them, collapses the header and removes the footer. A caller's scroll listener is stored and
 * called first by the internal one, so it does not replace it.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、滚到底部自动加载更多的 ListView。
 * 头部(下拉提示)占第 0 行; 加载中在底部显示"正在加载..."。
 */
public class RefreshListView extends ListView {

	private static final int PULL_DISTANCE_DP = 60;

	private final TextView headerView;
	private final TextView footerView;
	private RefreshListener refreshListener;
	private OnScrollListener outerScrollListener;
	private boolean refreshing;
	private boolean loadingMore;
	// 上次触发加载更多时的总行数, 数据未增加前不再触发
	private int loadMoreCount = -1;
	/**
	 * -1 means the current gesture did not start with the header row visible, so it cannot pull.
	 */
	private float downY = -1;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = createTipView(context);
		headerView.setHeight(0);
		// The header is row 0 and not selectable; its zero height hides it until a pull.
		addHeaderView(headerView, null, false);
		footerView = createTipView(context);
		footerView.setText("正在加载...");
		// Registered on super because the overridden setter only stores the caller's listener.
		super.setOnScrollListener(scrollListener);
	}

	private TextView createTipView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return tv;
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		outerScrollListener = listener;
	}

	/**
	 * 刷新或加载更多结束
	 */
	public void onRefreshFinish() {
		refreshing = false;
		headerView.setHeight(0);
		loadingMore = false;
		removeFooterView(footerView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && !refreshing) {
					// Halved, so the header grows at half the finger distance; e.g. a 200 px drag
					// gives a 100 px header.
					int dy = (int) (ev.getY() - downY) / 2;
					headerView.setHeight(Math.max(0, dy));
					headerView.setText(dy > pullDistance() ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (downY >= 0 && !refreshing) {
					// On release the same halved distance must pass the pull distance; e.g. at
					// density 3 the threshold is 180 px, so the finger must travel over 360 px.
					// Without a listener the header just collapses.
					if ((ev.getY() - downY) / 2 > pullDistance() && refreshListener != null) {
						refreshing = true;
						headerView.setText("正在刷新...");
						headerView.setHeight(pullDistance());
						refreshListener.onRefresh();
					} else {
						headerView.setHeight(0);
					}
				}
				downY = -1;
				break;
		}
		return super.onTouchEvent(ev);
	}

	private int pullDistance() {
		return (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
	}

	private final OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (outerScrollListener != null) {
				outerScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (outerScrollListener != null) {
				outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// 最后一行可见且有数据时加载更多
			int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
			// With no data rows the count is reset, so the next data set can trigger a load again.
			if (dataCount == 0) {
				loadMoreCount = -1;
			} else if (refreshListener != null && !refreshing && !loadingMore
					&& firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != loadMoreCount) {
				loadingMore = true;
				loadMoreCount = totalItemCount;
				// Runs on a later pass of the message loop; the loadingMore check skips it if
				// onRefreshFinish already ran.
				post(new Runnable() {
					@Override
					public void run() {
						if (loadingMore) {
							addFooterView(footerView, null, false);
							refreshListener.onLoadMoring();
						}
					}
				});
			}
		}
	};
}
