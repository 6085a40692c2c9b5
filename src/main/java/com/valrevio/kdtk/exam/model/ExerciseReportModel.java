/*
 * Extends the report with per-question results and per-topic statistics, and builds the
 * knowledge-mastery tree from those statistics. initKnowlegeGraspData must run before getElements
 * or getElementsData, which are null until then.
 */
package com.valrevio.kdtk.exam.model;

import com.yt.ytdeep.client.dto.ExamChannelDeatil;
import com.valrevio.kdtk.component.treeview.ChannelTreeItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 普通练习报告: 另有各题对错和按考点的掌握情况(知识掌握树)
 */
public class ExerciseReportModel extends ReportModel {

	/**
	 * Holds per-topic counts as received; initKnowlegeGraspData takes its list as a parameter
	 * rather than reading this field.
	 */
	private List<ExamChannelDeatil> channelDetailList;
	private List<Boolean> exerciseResultList;
	/** 知识掌握树当前显示的节点 */
	private transient List<ChannelTreeItem> elements;
	/** 知识掌握树的全部节点 */
	private transient List<ChannelTreeItem> elementsData;

	/**
	 * 由考点统计生成知识掌握树: 上级不在统计中的考点为根, 初始只显示根
	 */
	public void initKnowlegeGraspData(List<ExamChannelDeatil> channelDeatilList) {
		elements = new ArrayList<ChannelTreeItem>();
		elementsData = new ArrayList<ChannelTreeItem>();
		// A topic is a root when its parent is null or not among the received topics, so a partial
		// list still forms a forest.
		Set<Long> ids = new HashSet<Long>();
		for (ExamChannelDeatil each : channelDeatilList) {
			ids.add(each.getChannelId());
		}
		for (ExamChannelDeatil each : channelDeatilList) {
			if (each.getPid() == null || !ids.contains(each.getPid())) {
				// Example: A with no parent, B under A and C under B give elementsData [A level 0,
				// B level 1, C level 2] in depth-first order, and elements starts as [A].
				addNode(each, channelDeatilList, 0);
			}
		}
		for (ChannelTreeItem each : elementsData) {
			if (each.getLevel() == 0) {
				elements.add(each);
			}
		}
	}

	/**
	 * Adds the node, then recurses into every topic whose parent is this one, so each parent is
	 * followed by its whole subtree. Each node scans the full list, so the work grows with the
	 * square of the list size.
	 */
	private void addNode(ExamChannelDeatil detail, List<ExamChannelDeatil> all, int level) {
		ChannelTreeItem item = new ChannelTreeItem(detail.getChannelId(), detail.getChannelName(), detail.getPid(), level);
		// Null counts become 0.
		item.setPnum(detail.getRightNum() == null ? 0 : detail.getRightNum());
		item.setTnum(detail.getTotalNum() == null ? 0 : detail.getTotalNum());
		elementsData.add(item);
		for (ExamChannelDeatil each : all) {
			if (detail.getChannelId() != null && detail.getChannelId().equals(each.getPid())) {
				item.setHasChildren(true);
				addNode(each, all, level + 1);
			}
		}
	}

	public List<ChannelTreeItem> getElements() {
		return elements;
	}

	public List<ChannelTreeItem> getElementsData() {
		return elementsData;
	}

	public List<ExamChannelDeatil> getChannelDetailList() {
		return channelDetailList;
	}

	public void setChannelDetailList(List<ExamChannelDeatil> channelDetailList) {
		this.channelDetailList = channelDetailList;
	}

	public List<Boolean> getExerciseResultList() {
		return exerciseResultList;
	}

	public void setExerciseResultList(List<Boolean> exerciseResultList) {
		this.exerciseResultList = exerciseResultList;
	}
}
