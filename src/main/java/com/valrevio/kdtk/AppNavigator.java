/*
 * Builds intent action strings from the app's package name, so each app has its own actions, for
 * example "<package>.action.HOME".
 */
package com.valrevio.kdtk;

import android.content.Context;

/**
 * 页面跳转的 action,在清单中由首页与登录页声明
 */
public class AppNavigator {

	public static String getHomeAction(Context context) {
		return context.getPackageName() + ".action.HOME";
	}

	public static String getLoginAction(Context context) {
		return context.getPackageName() + ".action.LOGIN";
	}
}
