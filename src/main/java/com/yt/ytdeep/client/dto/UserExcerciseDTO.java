/*
 * Describes one exercise by id, the exam paper it draws on, a title and an exercise-type code
 * whose known values are the five constants 1 to 5.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class UserExcerciseDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer USEREXCERCISE_EXCERTYPE_SMART = 1;	// 智能练习
	public static final Integer USEREXCERCISE_EXCERTYPE_SPECIAL = 2;	// 专项练习
	public static final Integer USEREXCERCISE_EXCERTYPE_MISTAKE = 3;	// 错题练习
	public static final Integer USEREXCERCISE_EXCERTYPE_REALLY = 4;	// 真题
	public static final Integer USEREXCERCISE_EXCERTYPE_SIMULATION = 5;	// 模拟考试

	private Long id;
	private Long examPaperId;
	/**
	 * Holds one of the USEREXCERCISE_EXCERTYPE_* codes; compare with equals, since both sides are
	 * Integer and this one may be null.
	 */
	private Integer excerType;
	private String title;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getExamPaperId() {
		return examPaperId;
	}

	public void setExamPaperId(Long examPaperId) {
		this.examPaperId = examPaperId;
	}

	public Integer getExcerType() {
		return excerType;
	}

	public void setExcerType(Integer excerType) {
		this.excerType = excerType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
