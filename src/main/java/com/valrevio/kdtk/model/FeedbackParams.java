/*
 * Serializable bean naming the feedback target, filled through setters; any field left unset stays
 * null.
 */
package com.valrevio.kdtk.model;

import java.io.Serializable;

/**
 * 纠错反馈的对象: 题目或知识点 id,所在试卷、练习与用户答案
 */
public class FeedbackParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long paperId;
	private Long exerciseId;
	/**
	 * Holds the user's answer as one string; no format is imposed here.
	 */
	private String options;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPaperId() {
		return paperId;
	}

	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}

	public Long getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(Long exerciseId) {
		this.exerciseId = exerciseId;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}
