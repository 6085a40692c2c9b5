/*
 * Static shortcuts that create a SharedPreferenceUtil on each call and read or write one string in
 * its default preference file.
 */
package com.example.androidbase.tool;

import android.content.Context;

/**
 * 默认 SharedPreferences 的静态存取
 */
public class Util {

	public static String getSharedPreferences(Context context, String key) {
		return new SharedPreferenceUtil(context).getVal(key);
	}

	public static void putSharedPreferences(Context context, String key, String val) {
		new SharedPreferenceUtil(context).putSharedPreferences(key, val);
	}
}
