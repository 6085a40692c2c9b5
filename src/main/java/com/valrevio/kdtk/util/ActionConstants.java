/*
 * Builds broadcast action strings by adding a fixed name to a shared package prefix, so senders
 * and receivers match by calling the same method.
 */
package com.valrevio.kdtk.util;

/**
 * 应用内广播的 action
 */
public class ActionConstants {

	private static final String PREFIX = "com.valrevio.kdtk.action.";

	/** 错题被删除 */
	public static String getDelItemAction() {
		return PREFIX + "DEL_ITEM";
	}

	/** 首页需要刷新(登录用户、课程、购买等变化) */
	public static String getHomeUpdateAction() {
		return PREFIX + "HOME_UPDATE";
	}

	/** 用户资料(昵称、头像)变化 */
	public static String getUserInfoUpdateAction() {
		return PREFIX + "USER_INFO_UPDATE";
	}
}
