/*
 * Expands or collapses a tapped node in a flattened tree by editing the adapter's visible element
 * list in place. Collapsing removes the rows after it that have a deeper level. Expanding inserts
 * the node's direct children, matched by parent id in the full data set, right after it. The
 * adapter is then notified so the list redraws.
 */
package com.valrevio.kdtk.exam.activity;

import android.view.View;
import android.widget.AdapterView;

import com.valrevio.kdtk.component.treeview.ChannelTreeItem;
import com.valrevio.kdtk.component.treeview.TreeViewAdapter;

import java.util.List;

/**
 * 知识掌握树的点击: 展开或收起有子节点的考点
 */
public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {

	private TreeViewAdapter treeViewAdapter;
	/** 列表头部的行数 */
	private int headerCount;

	public TreeViewItemClickListener(TreeViewAdapter treeViewAdapter, int headerCount) {
		this.treeViewAdapter = treeViewAdapter;
		this.headerCount = headerCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows come first, so position 3 with headerCount 1 is element 2. A tap on a header
		// gives a negative index and is ignored.
		int pos = position - headerCount;
		List<ChannelTreeItem> elements = treeViewAdapter.getElements();
		if (pos < 0 || pos >= elements.size()) {
			return;
		}
		ChannelTreeItem item = elements.get(pos);
		if (!item.isHasChildren()) {
			return;
		}
		if (item.isExpanded()) {
			// 收起: 移除其后层级更深的节点
			item.setExpanded(false);
			while (pos + 1 < elements.size() && elements.get(pos + 1).getLevel() > item.getLevel()) {
				ChannelTreeItem child = elements.remove(pos + 1);
				child.setExpanded(false);
			}
		} else {
			item.setExpanded(true);
			int insert = pos + 1;
			for (ChannelTreeItem each : treeViewAdapter.getElementsData()) {
				if (item.getId() != null && item.getId().equals(each.getPid())) {
					elements.add(insert++, each);
				}
			}
		}
		treeViewAdapter.notifyDataSetChanged();
	}
}
