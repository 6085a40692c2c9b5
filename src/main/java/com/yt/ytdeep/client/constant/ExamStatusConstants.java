/*
 * Holds the exam data status code for online, the only one declared.
 */
package com.yt.ytdeep.client.constant;

/**
 * 题库数据状态
 */
public class ExamStatusConstants {

	public static final Integer STATUS_NORMAL = 1;	// 上线
}
