/*
 * Renders the visible chapter-tree rows in a list: each row is indented by its level, shows an
 * expand or collapse icon only for nodes with children, and prints the node's name and two counts.
 * The adapter only reads elements, so whoever edits that list must call notifyDataSetChanged for
 * the rows to refresh.
 */
package com.valrevio.kdtk.component.treeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;

import java.util.List;

/**
 * 知识掌握树的适配器: elements 为当前显示的节点, elementsData 为全部节点
 */
public class TreeViewAdapter extends BaseAdapter {

	/**
	 * The visible nodes in display order; count, items and ids all come from this list, not from
	 * elementsData.
	 */
	private List<ChannelTreeItem> elements;
	/**
	 * Every node; this adapter only hands it out through getElementsData.
	 */
	private List<ChannelTreeItem> elementsData;
	private LayoutInflater inflater;

	public TreeViewAdapter(List<ChannelTreeItem> elements, List<ChannelTreeItem> elementsData, LayoutInflater inflater) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
	}

	public List<ChannelTreeItem> getElements() {
		return elements;
	}

	public List<ChannelTreeItem> getElementsData() {
		return elementsData;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes whenever nodes are inserted or removed above
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is set on each call, including the icon's
		// visibility and padding.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.treeview_item, parent, false);
		}
		ChannelTreeItem item = elements.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.tree_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tree_name);
		TextView num = (TextView) convertView.findViewById(R.id.tree_num);
		// Indent is 16dp per level: a level-2 node gets 32dp of left padding, and a level-0 node
		// gets none.
		int indent = DisplayUtil.dp2px(convertView.getResources(), 16) * item.getLevel();
		icon.setPadding(indent, 0, 0, 0);
		if (item.isHasChildren()) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(item.isExpanded() ? R.drawable.tree_ex : R.drawable.tree_ec);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so leaf names line up with their
			// siblings.
			icon.setVisibility(View.INVISIBLE);
		}
		name.setText(item.getName());
		// Shows pnum over tnum: 3 and 10 give 3/10.
		num.setText(item.getPnum() + "/" + item.getTnum());
		return convertView;
	}
}
