/*
 * Binds a raw list of ItemVO to title-and-description rows; every element must be an ItemVO or the
 * cast fails.
 */
package com.valrevio.kdtk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.vo.ItemVO;

import java.util.List;

/**
 * 我的练习列表: 每行标题和说明
 */
public class DataListAdapter extends BaseAdapter {

	private List dataList;

	public DataListAdapter(List dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.data_list_item, null);
		}
		ItemVO item = (ItemVO) dataList.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
		TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
		desc.setText(item.getDesc());
		// Visibility is set on every bind, so a recycled row hides a null description; an empty
		// string still shows.
		desc.setVisibility(item.getDesc() == null ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
