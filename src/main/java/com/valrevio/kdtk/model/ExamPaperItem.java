/*
 * Wraps a paper for the list, deriving a short summary from its question ids and score.
 */
package com.valrevio.kdtk.model;

import com.yt.ytdeep.client.dto.ExamPaperDTO;

/**
 * 真题列表中的一份试卷
 */
public class ExamPaperItem {

	private Long id;
	private String title;
	private String desc;

	public ExamPaperItem(ExamPaperDTO paper) {
		this.id = paper.getId();
		this.title = paper.getTitle();
		if (paper.getExamItemIds() != null) {
			// Counts comma-separated ids, e.g. "3,8,12" gives 共3题; with no ids, desc stays null
			// and the score is not shown either.
			desc = "共" + paper.getExamItemIds().split(",").length + "题";
			if (paper.getScore() != null) {
				desc += ", 满分" + paper.getScore() + "分";
			}
		}
	}

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}
}
