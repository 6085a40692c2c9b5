/*
 * Holds the BeanManager parameter key for the user's course list; instance is the same string as
 * MY_COURSE_KEY.
 */
package com.valrevio.kdtk.constant;

/**
 * 科目相关常量: "我的科目"列表(List<CourseDTO>)在 BeanManager 参数中的键
 */
public class CourseConstants {

	public static final String MY_COURSE_KEY = "MyCourse";

	// AddCourseActivity 保存后写入的同一个键
	public static final String instance = MY_COURSE_KEY;
}
