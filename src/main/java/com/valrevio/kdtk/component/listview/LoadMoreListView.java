/*
 * A ListView that adds a footer holding a spinning image and a text, and asks an
 * OnLoadMoreListener for more data when the user scrolls to the end. The view registers itself as
 * its own scroll listener and forwards events to any listener set from outside, so the load check
 * runs no matter what the caller installs. A load sets loading, which blocks further loads until
 * onLoadMoreComplete clears it and hides the footer. setLastPage(true) stops loads altogether.
 */
package com.valrevio.kdtk.component.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevio.kdtk.R;

/**
 * 加载更多ListView
 * 
 */
public class LoadMoreListView extends ListView implements
		AbsListView.OnScrollListener {

	private static final String TAG = "LoadMoreListView";

	private LayoutInflater inflater;
	private LinearLayout footerView;
	private ImageView progressBar;
	private TextView loadText;

	/** 滚动状态 */
	private int scrollState;
	/** 当前是否正在加载 */
	private boolean loading = false;
	/** 是否当前查询为最後一页 */
	private boolean lastPage = false;

	/** 第一个可见项 */
	private int firstVisibleItem;

	/** OnScrollListener */
	private AbsListView.OnScrollListener scrollListener;
	/** OnLoadMoreListener */
	private OnLoadMoreListener loadMoreListener;

	public LoadMoreListView(Context context) {
		super(context);

		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	 public void setLastPage(boolean lastPage) {
	        this.lastPage = lastPage;
	    }
	 
	private void initView(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 加载布局
		footerView = (LinearLayout) inflater.inflate(
				R.layout.load_more_footer, this, false);

		addFooterView(footerView);

		// progressBar and textView
		progressBar = (ImageView) footerView
				.findViewById(R.id.load_more_progressBar);
		loadText = (TextView)(footerView.findViewById(R.id.tv_load));

		// This calls the superclass directly because the overridden setOnScrollListener only
		// stores an external listener and would not register this view.
		super.setOnScrollListener(this);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * 保存外部的OnScrollListener，内部的滚动监听仍为自身
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setOnLoadMoreListener(
			OnLoadMoreListener onLoadMoreListener) {
		this.loadMoreListener = onLoadMoreListener;
	}

	// 获得当前ListView可视项的第一项
	public int getFirstVisibleItem() {
		return firstVisibleItem;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		// 判断是否需要加载
		if (loadMoreListener != null) {
			// 所有项都可见时隐藏底部
			if (visibleItemCount == totalItemCount) {
				// 8 is View.GONE and 0 is View.VISIBLE. When the whole list fits on screen, the
				// footer contents are hidden and no load is tried.
				progressBar.setVisibility(8);
				loadText.setVisibility(8);
				return;
			}

			// Example: a first visible row of 20, 6 visible rows and 26 total give 26 >= 26, so
			// the last row is on screen.
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;// 满足条件则加载更多

			// Each check has a job: loading stops repeat calls while a request runs, the
			// scroll-state check keeps layout passes without a user scroll from loading, and
			// lastPage stops requests once the caller marks the end.
			if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE && !lastPage) {
				Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.loading);
				progressBar.startAnimation(anim);
				progressBar.setVisibility(0);
				loadText.setVisibility(0);
				loading = true;
				onLoadMore();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// 停止滚动时刷新可见项
			view.invalidateViews();
		}

		// onScroll reads this to load only during a user scroll. It starts at 0, which is
		// SCROLL_STATE_IDLE, so nothing loads before the first scroll.
		this.scrollState = scrollState;

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	// 开始载入更多
	public void onLoadMore() {
		Log.d(TAG, "onLoadMore");
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	// 载入更多完毕
	public void onLoadMoreComplete() {
		// The loader must call this when its data arrives. Until then loading stays true and no
		// further load fires.
		loading = false;
		progressBar.clearAnimation();
		progressBar.setVisibility(8);
		loadText.setVisibility(8);
	}

	/**
	 * 滚动加载监听接口
	 */
	public interface OnLoadMoreListener {

		public void onLoadMore();

	}

}
