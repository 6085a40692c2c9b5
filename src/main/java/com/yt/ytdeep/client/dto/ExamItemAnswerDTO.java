/*
 * Extends the exam item DTO with the list of its answer options, each an ExamAnswerDTO; the list
 * is null until set.
 */
package com.yt.ytdeep.client.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 题目答案对象
 */
public class ExamItemAnswerDTO extends ExamItemDTO implements Serializable{

	private  List<ExamAnswerDTO> examAnswerList;

	public List<ExamAnswerDTO> getExamAnswerList() {
		return examAnswerList;
	}

	public void setExamAnswerList(List<ExamAnswerDTO> examAnswerList) {
		this.examAnswerList = examAnswerList;
	}


}
