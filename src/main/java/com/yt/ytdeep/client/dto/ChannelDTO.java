/*
 * A course channel that points to its parent channel through pid, so channels nest under one
 * another within a course. It also declares the progress-type codes 5 and 6.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class ChannelDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Integer TYPE_EXERCISE_NUM = 5;	// 练习题数进度
	public static final Integer TYPE_KNOWLEDGES_VIEW = 6;	// 知识点浏览进度

	private Long id;
	/**
	 * Follow pid repeatedly to climb from a channel to its ancestors.
	 */
	private Long pid;	// 父频道
	private Long courseId;
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
