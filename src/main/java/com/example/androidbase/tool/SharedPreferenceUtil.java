/*
 * Thin wrapper over a Context's SharedPreferences. getVal and putSharedPreferences always use the
 * private file named by DEFAULT_NAME, while the getSharedPreferences overloads can open other
 * files.
 */
package com.example.androidbase.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SharedPreferenceUtil {
	public static final String DEFAULT_NAME = "androidbase";
	private Context context;

	public SharedPreferenceUtil(Context context) {
		this.context = context;
	}

	public SharedPreferences getSharedPreferences() {
		return getSharedPreferences(DEFAULT_NAME);
	}

	public SharedPreferences getSharedPreferences(String name) {
		return getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public SharedPreferences getSharedPreferences(String name, int mode) {
		return context.getSharedPreferences(name, mode);
	}

	public String getVal(String key) {
		// A missing key returns null.
		return getVal(key, null);
	}

	public String getVal(String key, String defVal) {
		return getSharedPreferences().getString(key, defVal);
	}

	public boolean putSharedPreferences(String key, String val) {
		// commit writes synchronously and returns whether the write reached storage, so calling it
		// on the main thread waits for disk I/O.
		return getSharedPreferences().edit().putString(key, val).commit();
	}
}
