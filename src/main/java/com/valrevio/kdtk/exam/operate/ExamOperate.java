/*
 * A serializable answer record for one question: its id, its answer entries, and a byte state that
 * ReportModel copies straight into its answer card.
 */
package com.valrevio.kdtk.exam.operate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一道题的作答状态: 题目id, 用户答案和对错
 */
public class ExamOperate implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 未作答 */
	public static final byte STATE_NONE = 0;
	/** 答对 */
	public static final byte STATE_RIGHT = 1;
	/** 答错 */
	public static final byte STATE_WRONG = -1;

	private Long examItemId;

	/** 选择题为选项序号, 填空题为各空内容, 综合题为文字和图片 */
	private List<String> userAnswerList = new ArrayList<String>();

	private byte userAnswerState = STATE_NONE;

	public ExamOperate() {
	}

	public ExamOperate(Long examItemId) {
		this.examItemId = examItemId;
	}

	public Long getExamItemId() {
		return examItemId;
	}

	public void setExamItemId(Long examItemId) {
		this.examItemId = examItemId;
	}

	/**
	 * Returns the live list, the same one getUserAnswerList returns; changes made through it alter
	 * the record.
	 */
	public List<String> getUserAnswer() {
		return userAnswerList;
	}

	public List<String> getUserAnswerList() {
		return userAnswerList;
	}

	public void setUserAnswerList(List<String> userAnswerList) {
		// Null becomes an empty list, so the list is never null.
		this.userAnswerList = userAnswerList != null ? userAnswerList : new ArrayList<String>();
	}

	public byte getUserAnswerState() {
		return userAnswerState;
	}

	public void setUserAnswerState(byte userAnswerState) {
		this.userAnswerState = userAnswerState;
	}

	/**
	 * 是否已作答
	 */
	public boolean answered() {
		// Answered means at least one entry is non-null and not only whitespace; ["", " "] counts
		// as unanswered.
		for (String each : userAnswerList) {
			if (each != null && each.trim().length() > 0) {
				return true;
			}
		}
		return false;
	}
}
