/*
 * Shared constants: session attribute keys for the logged-in user's name, id and course id, and
 * 1/0 integer flags for valid status and deletion.
 */
package com.ralriro.entity;

public class CommonConstant {
	public static final String SESSION_USER_NAME = "name";
	public static final String SESSION_USER_ID = "id";
	public static final String SESSION_USER_COURSE_ID = "cid";
	
	public static final Integer STATUS_VALID = 1; //有效
	public static final Integer STATUS_INVALID = 0; //无效
	
	public static final Integer DELETE_YES = 1; //删除
	public static final Integer DELETE_NO = 0; //未删除
	
}
