/*
 * Serializable node of a flattened tree list, linked to its parent by pid and placed at depth
 * level. hasChildren and expanded are plain flags with no logic here, and pnum and tnum are
 * progress counts. The four-argument constructor leaves both flags false and both counts 0.
 */
package com.valrevio.kdtk.component.treeview;

import java.io.Serializable;

/**
 * 树形列表的一个节点(章节/考点): 层级、是否有子节点、是否展开, 以及完成数/总数
 */
public class ChannelTreeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	/**
	 * Id of the parent node; nothing here checks that such a node exists.
	 */
	private Long pid;
	/**
	 * Depth set by the caller; nothing here derives it from pid.
	 */
	private int level;
	private boolean hasChildren;
	private boolean expanded;
	/** 完成数(答对数) */
	private int pnum;
	/** 总数 */
	private int tnum;

	public ChannelTreeItem() {
	}

	public ChannelTreeItem(Long id, String name, Long pid, int level) {
		this.id = id;
		this.name = name;
		this.pid = pid;
		this.level = level;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getPnum() {
		return pnum;
	}

	public void setPnum(int pnum) {
		this.pnum = pnum;
	}

	public int getTnum() {
		return tnum;
	}

	public void setTnum(int tnum) {
		this.tnum = tnum;
	}
}
