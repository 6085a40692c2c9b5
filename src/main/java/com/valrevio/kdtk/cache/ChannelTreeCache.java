/*
 * Persists which chapter-tree nodes are expanded, as a JSON array of ids in shared preferences
 * under a caller-chosen key, and reads it back as a set. The single eager instance holds no state
 * of its own.
 */
package com.valrevio.kdtk.cache;

import com.alibaba.fastjson.JSON;
import com.example.androidbase.application.AndroidBase;
import com.valrevio.kdtk.component.treeview.ChannelTreeItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 章节树的展开状态,按页面(或页面与类型)和课程保存,下次打开时恢复
 */
public class ChannelTreeCache {

	private static ChannelTreeCache instance = new ChannelTreeCache();

	public static ChannelTreeCache getInstance() {
		return instance;
	}

	public static String getChannelTreeCacheKey(String resultType, Long courseId) {
		// For example, "exam" and 12 give "channel_tree_exam_12"; a null part becomes the text
		// "null".
		return "channel_tree_" + resultType + "_" + courseId;
	}

	/**
	 * 保存显示中的已展开节点
	 */
	public void saveChannelTreeStateFromElement(String key, List<ChannelTreeItem> elements) {
		// A null list saves "[]", which clears earlier state for that key.
		List<Long> expanded = new ArrayList<Long>();
		if (elements != null) {
			for (ChannelTreeItem item : elements) {
				// Leaf nodes are never recorded, even when flagged expanded.
				if (item.isHasChildren() && item.isExpanded()) {
					expanded.add(item.getId());
				}
			}
		}
		AndroidBase.getSharedPreferenceService().putSharedPreferences(key, JSON.toJSONString(expanded));
	}

	/**
	 * 保存过的已展开节点 id,未保存时为空
	 */
	public Set<Long> getExpandedIds(String key) {
		Set<Long> ids = new HashSet<Long>();
		String saved = AndroidBase.getSharedPreferenceService().getVal(key);
		// A missing or empty value gives an empty set. Duplicate ids collapse.
		if (saved != null && saved.length() > 0) {
			ids.addAll(JSON.parseArray(saved, Long.class));
		}
		return ids;
	}
}
