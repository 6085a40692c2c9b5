/*
 * Mutable row bean for the question-and-answer sample list. Every field, including the counts and
 * the background colour, is kept as a string, so formatting and parsing are left to the code that
 * fills and renders it.
 */
package com.valrevio.kdtk.model;

/**
 * 问答样例列表的一行
 */
public class QuestionItem {

	private String courseName;
	/**
	 * Colour kept as text; nothing here checks its format.
	 */
	private String bgColor;
	private String time;
	private String qaDesc;
	private String qaContent;
	/**
	 * Praise, despise and reply are stored as strings, so no arithmetic is done on them here.
	 */
	private String praise;
	private String despise;
	private String reply;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getQaDesc() {
		return qaDesc;
	}

	public void setQaDesc(String qaDesc) {
		this.qaDesc = qaDesc;
	}

	public String getQaContent() {
		return qaContent;
	}

	public void setQaContent(String qaContent) {
		this.qaContent = qaContent;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getDespise() {
		return despise;
	}

	public void setDespise(String despise) {
		this.despise = despise;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}
}
