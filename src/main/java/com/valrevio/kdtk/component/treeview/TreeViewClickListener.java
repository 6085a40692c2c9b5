/*
 * Handles clicks on chapter-tree rows by editing the visible list of the adapter's ChannelModel in
 * place. A collapsed parent gets its visible descendants inserted after it, an expanded parent
 * loses every following row of deeper level, and a leaf is passed to the delegate. After any
 * expand or collapse the adapter is notified and the delegate receives the updated visible list.
 */
package com.valrevio.kdtk.component.treeview;

import android.view.View;
import android.widget.AdapterView;

import com.valrevio.kdtk.adapter.ChannelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节树的行点击: 有子节点的展开或收起(子节点插入或移出显示列表),叶子交给 delegate
 */
public class TreeViewClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 叶子被点击;展开状态改变(参数为当前显示的节点)
	 */
	public interface TreeViewItemClickDelegate {
		void onLeafItemClick(Long channelId, String channelName);

		void channelTreeStateChange(List<ChannelTreeItem> elements);
	}

	private ChannelAdapter adapter;
	private int listViewType;
	private TreeViewItemClickDelegate delegate;

	public TreeViewClickListener(ChannelAdapter adapter, int listViewType) {
		this.adapter = adapter;
		this.listViewType = listViewType;
	}

	public void setDelegate(TreeViewItemClickDelegate delegate) {
		this.delegate = delegate;
	}

	public int getListViewType() {
		return listViewType;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<ChannelTreeItem> elements = adapter.getChannelModel().getElements();
		// Ignores positions outside the visible list.
		if (position < 0 || position >= elements.size()) {
			return;
		}
		ChannelTreeItem item = elements.get(position);
		if (!item.isHasChildren()) {
			if (delegate != null) {
				delegate.onLeafItemClick(item.getId(), item.getName());
			}
			return;
		}
		// Collapsing relies on the visible list keeping each node's descendants directly after it,
		// so the run of deeper levels ends at the next sibling or ancestor.
		if (item.isExpanded()) {
			item.setExpanded(false);
			// 移出其后层级更深的节点
			while (position + 1 < elements.size() && elements.get(position + 1).getLevel() > item.getLevel()) {
				elements.remove(position + 1);
			}
		} else {
			item.setExpanded(true);
			// Children that are still marked expanded bring their own visible descendants back, so
			// reopening a parent restores its subtree as it was.
			elements.addAll(position + 1, visibleChildren(item));
		}
		adapter.notifyDataSetChanged();
		if (delegate != null) {
			delegate.channelTreeStateChange(elements);
		}
	}

	/**
	 * 子节点及其中已展开的后代
	 */
	private List<ChannelTreeItem> visibleChildren(ChannelTreeItem item) {
		List<ChannelTreeItem> out = new ArrayList<ChannelTreeItem>();
		for (ChannelTreeItem child : adapter.getChannelModel().getElementsData()) {
			// Scans all nodes in elementsData order, so children appear in that order; getId is
			// dereferenced, so a clicked parent must have a non-null id.
			if (item.getId().equals(child.getPid())) {
				out.add(child);
				if (child.isHasChildren() && child.isExpanded()) {
					out.addAll(visibleChildren(child));
				}
			}
		}
		return out;
	}
}
