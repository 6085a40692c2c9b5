/*
 * Serializable base row with a title and a description; subclasses such as ExerciseVo fill the
 * protected fields directly in their constructors.
 */
package com.valrevio.kdtk.vo;

import java.io.Serializable;

/**
 * 列表中的一行: 标题和说明
 */
public class ItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String title;
	protected String desc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
