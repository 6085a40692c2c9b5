/*
 * Base fragment for a list page. onCreateView stacks a list and an initially hidden empty view in
 * a FrameLayout, builds the adapter and routes item clicks to onItemClick. onResume calls loadData
 * each time the page is shown. The subclass reports results through onDataLoaded, which refreshes
 * the adapter and toggles the empty view.
 */
package com.valrevio.kdtk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 列表页 fragment: 列表与空视图放在 contentLayout 中, 每次显示时 loadData, 数据到达后 onDataLoaded
 */
public abstract class BaseListFragment<T> extends Fragment {

	protected FrameLayout contentLayout;
	protected AbsListView listView;
	protected RecordListAdapter<T> adapter;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		contentLayout = new FrameLayout(context);
		// The list is created before createAdapter runs, so the adapter can be given listView.
		listView = createListView(context);
		contentLayout.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView = createEmptyView(context);
		// The empty view starts hidden; only onDataLoaded shows it.
		emptyView.setVisibility(View.GONE);
		contentLayout.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		adapter = createAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition lets the list account for any header rows, so data is the
				// bound item.
				BaseListFragment.this.onItemClick(view, position, (T) parent.getItemAtPosition(position));
			}
		});
		return contentLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the page returns to the foreground, not only on first creation.
		loadData();
	}

	protected ListView createListView(Context context) {
		return new ListView(context);
	}

	protected View createEmptyView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		return tv;
	}

	protected abstract RecordListAdapter<T> createAdapter(Context context);

	/**
	 * 开始加载数据; 返回是否有加载在进行
	 */
	protected abstract boolean loadData();

	protected void onItemClick(View v, int position, T data) {
	}

	/**
	 * 数据到达: 有变化(或列表还空着)时刷新列表, 无数据时显示空视图
	 */
	protected void onDataLoaded(boolean changed, List<T> data) {
		// Results that arrive before onCreateView has built the adapter are dropped.
		if (adapter == null) {
			return;
		}
		// Unchanged data still fills an empty list; for example changed=false with 0 rows sets the
		// data, but with 5 rows keeps them.
		if (changed || adapter.getCount() == 0) {
			adapter.setData(data);
		}
		// Decided from the adapter after the update, so empty data shows the empty view.
		emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}
}
