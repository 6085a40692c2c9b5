/*
 * Binds ExamPaperItem entries to title-and-description rows, using the data_list_item layout with
 * the context given in the constructor.
 */
package com.valrevio.kdtk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.model.ExamPaperItem;

import java.util.List;

/**
 * 历年真题列表
 */
public class ExamPaperAdapter extends BaseAdapter {

	private Context context;
	private List<ExamPaperItem> items;

	public ExamPaperAdapter(Context context, List<ExamPaperItem> items) {
		this.context = context;
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.data_list_item, null);
		}
		// The list is read directly, so changes to the caller's list appear after
		// notifyDataSetChanged.
		ExamPaperItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
		TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
		desc.setText(item.getDesc());
		// Reset on each bind, so a recycled row never keeps an old visibility.
		desc.setVisibility(item.getDesc() == null ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
