package com.valrevio.kdtk.component.treeview.delegate;

import com.valrevio.kdtk.component.treeview.TreeViewClickListener;

/**
 * 章节树点击回调(与 TreeViewClickListener.TreeViewItemClickDelegate 相同)
 */
public interface TreeViewItemClickDelegate extends TreeViewClickListener.TreeViewItemClickDelegate {
}
