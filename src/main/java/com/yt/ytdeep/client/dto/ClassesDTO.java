/*
 * Declares integer codes 1 to 5 for the sections of a course page: design, notice, discussion,
 * student statistics and more info. The class adds no fields of its own.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

/**
 * Web端的课程DTO
 */
public class ClassesDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final Integer CLASSES_DESIGN = 1; // 课程设计
	public static final Integer CLASSES_NOTICE = 2; // 课程公告
	public static final Integer CLASSES_DISCUSS = 3; // 课程讨论
	public static final Integer CLASSES_STATISTICS = 4; // 学生统计
	public static final Integer CLASSES_INFO = 5;// 更多信息
	
}
