/*
 * A course with an id, a name and a public/special type, plus a static test of whether a course id
 * is one of the three math courses. Course id 1 is named as politics.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class CourseDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer COURSE_TYPE_PUBLIC = 1;	// 公共课
	public static final Integer COURSE_TYPE_SPECIAL = 2;	// 专业课
	public static final Long COURSE_ZHENGZHI = 1L;	// 政治

	private Long id;
	private String name;
	private Integer type;	// 课程类型

	// 数学一、数学二、数学三
	private static final Long[] COURSE_MATHS = { 2L, 3L, 4L };

	/**
	 * Scans COURSE_MATHS with equals. courseIsMath(3L) is true and courseIsMath(5L) is false. A
	 * null id gives false, because 2L.equals(null) is false.
	 */
	public static boolean courseIsMath(Long courseId) {
		for (Long math : COURSE_MATHS) {
			if (math.equals(courseId)) {
				return true;
			}
		}
		return false;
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
