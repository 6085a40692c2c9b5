package com.valrevio.kdtk.util;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;

/**
 * 当前用户
 */
public class UserUtil {

	public static UserInfo getUserInfo() {
		return BeanManager.getBean(UserInfo.class);
	}
}
