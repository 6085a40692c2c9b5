/*
 * Holds one chapter tree for a channel type: elementsData keeps every node, elements holds the
 * visible subset that tree listeners edit in place, and type picks the empty-state message.
 */
package com.valrevio.kdtk.course;

import com.valrevio.kdtk.component.treeview.ChannelTreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节树的数据: elements 为当前显示的节点(展开的才列出子节点),elementsData 为全部节点。
 * type 即 ChannelView 的频道类型: 1 首页章节, 2/3/4/6/7 收藏, 5 错题
 */
public class ChannelModel {

	private int type;
	/**
	 * Both lists are created once and never reassigned here, so references handed out by the
	 * getters stay current.
	 */
	private List<ChannelTreeItem> elements = new ArrayList<ChannelTreeItem>();
	private List<ChannelTreeItem> elementsData = new ArrayList<ChannelTreeItem>();

	public ChannelModel(int type) {
		this.type = type;
	}

	/**
	 * 树状态缓存等按页面与类型区分的键,如 TabPagerActivity_3
	 */
	public static String genResultType(Class<?> cls, int type) {
		return cls.getSimpleName() + "_" + type;
	}

	public int getType() {
		return type;
	}

	public List<ChannelTreeItem> getElements() {
		return elements;
	}

	public List<ChannelTreeItem> getElementsData() {
		return elementsData;
	}

	/**
	 * Checks all nodes, not only the visible ones.
	 */
	public boolean hasContent() {
		return !elementsData.isEmpty();
	}

	public String getNoChannelTip() {
		return "暂无章节";
	}

	public String getNoContentTip() {
		switch (type) {
		case 3:
			return "还没有收藏题目";
		case 2:
		case 4:
			return "还没有收藏知识点";
		case 5:
			return "还没有错题";
		case 6:
		case 7:
			return "还没有笔记";
		default:
			// Type 1 and any unlisted type fall to the default.
			return "暂无内容";
		}
	}
}
