/*
 * Keeps the item list and answers BaseAdapter from it; subclasses only create a row view and fill
 * it by position. Rows are recycled: createView runs only when no convert view is given, while
 * bindView runs for every row shown.
 */
package com.valrevio.kdtk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: 子类只负责创建和绑定行视图
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> items = new ArrayList<T>();

	protected abstract View createView(Context context);

	protected abstract void bindView(int position, View view);

	/**
	 * Neither clear nor appendItem calls notifyDataSetChanged, so the list view only updates once
	 * the caller does.
	 */
	public void clear() {
		items.clear();
	}

	public void appendItem(T item) {
		items.add(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay fixed to items when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(parent.getContext());
		}
		bindView(position, convertView);
		return convertView;
	}
}
