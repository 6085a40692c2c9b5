/*
 * Base list adapter that owns a copy of the row data and listens to scrolling on its own list.
 * Rows are built by createItemView and updateItemView. loadThumbnail is skipped during a fling and
 * run for the visible rows once scrolling stops. showFirstItemTime is reset on new data and
 * cleared when the user scrolls.
 */
package com.valrevio.kdtk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据适配器: 持有数据, 监听列表滚动; 停止滚动后才加载可见行的缩略图
 */
public abstract class RecordListAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

	protected Context context;
	protected AbsListView listView;
	/**
	 * The adapter's own list; setData and addData copy elements into it, so the caller's list is
	 * not kept.
	 */
	protected List<T> dataList = new ArrayList<T>();
	// 新数据显示前为 true, 用户滚动后为 false
	protected boolean showFirstItemTime = true;
	/**
	 * Starts idle, so rows built before any scroll load their thumbnails at once.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	public RecordListAdapter(Context context, AbsListView listView) {
		this.context = context;
		this.listView = listView;
		if (listView != null) {
			// Registering replaces any scroll listener already set on the list.
			listView.setOnScrollListener(this);
		}
	}

	public synchronized void setData(List<T> data) {
		dataList.clear();
		if (data != null) {
			dataList.addAll(data);
		}
		// New data counts as not scrolled yet.
		showFirstItemTime = true;
		notifyDataSetChanged();
	}

	public synchronized void addData(List<T> data) {
		if (data != null) {
			dataList.addAll(data);
		}
		notifyDataSetChanged();
	}

	public synchronized boolean addData(T data) {
		boolean added = dataList.add(data);
		notifyDataSetChanged();
		return added;
	}

	public synchronized void clearData() {
		dataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(convertView, position, getItem(position));
	}

	/**
	 * 默认: 建行(createItemView), 填充(updateItemView), 不在快速滑动时加载缩略图
	 */
	protected View getItemView(View convertView, int position, T data) {
		View view = createItemView(convertView, position, data);
		updateItemView(view, position, data);
		// Skipped only while flinging; the return to idle then loads those rows.
		if (scrollState != SCROLL_STATE_FLING) {
			loadThumbnail(view, position, data);
		}
		return view;
	}

	protected View createItemView(View convertView, int position, T data) {
		return convertView;
	}

	protected void updateItemView(View convertView, int position, T data) {
	}

	protected void loadThumbnail(View convertView, int position, T data) {
	}

	/**
	 * 用户滚动列表时回调
	 */
	public void onListViewScrolling(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		showFirstItemTime = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			// The first visible position counts header rows, so they are subtracted; for example
			// with 1 header and first visible 0, child 0 maps to -1 and is skipped.
			int headers = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
			int first = view.getFirstVisiblePosition() - headers;
			for (int i = 0; i < view.getChildCount(); i++) {
				int position = first + i;
				// Skips header and footer children, whose positions fall outside the data.
				if (position >= 0 && position < getCount()) {
					loadThumbnail(view.getChildAt(i), position, getItem(position));
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only scroll events during an actual drag or fling count as user scrolling, so a relayout
		// after setData keeps showFirstItemTime true.
		if (scrollState != SCROLL_STATE_IDLE) {
			onListViewScrolling(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
