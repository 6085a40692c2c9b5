/*
 * Filters messages by a global minimum level and writes them to android.util.Log. It also appends
 * each one to a shared buffer that getLogContent drains, and when enabled shows error-level lines
 * as toasts through CustomToast.
 */
package com.example.androidbase.tool;

import android.util.Log;

/**
 * 日志工具: 级别 0 verbose,1 debug,2 info,3 warn,4 error,5 关闭;
 * 打印的日志同时记入缓冲区,供调试窗口读取
 */
public class Logger {
	private static int logLevel = 0;
	private static boolean showToast = false;
	private static final StringBuilder logContent = new StringBuilder();

	public static void v(String tag, String msg) {
		log(0, tag, msg, null);
	}

	public static void d(String tag, String msg) {
		log(1, tag, msg, null);
	}

	public static void w(String tag, String msg) {
		log(3, tag, msg, null);
	}

	public static void e(String tag, String msg) {
		log(4, tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		log(4, tag, msg, tr);
	}

	private static void log(int level, String tag, String msg, Throwable tr) {
		// e.g. logLevel 3 drops v and d and keeps w and e; setting 5 silences everything.
		if (level < logLevel) {
			return;
		}
		String text = msg == null ? "" : msg;
		switch (level) {
		case 0: Log.v(tag, text, tr); break;
		case 1: Log.d(tag, text, tr); break;
		case 3: Log.w(tag, text, tr); break;
		// Any level other than 0, 1 or 3 goes to Log.e.
		default: Log.e(tag, text, tr); break;
		}
		// Locks the buffer because logging and draining can happen on different threads.
		synchronized (logContent) {
			logContent.append(tag).append(": ").append(text).append('\n');
		}
		// Toasts appear only when enabled and only for level 4 and above, and only after
		// CustomToast.setContext has run.
		if (showToast && level >= 4) {
			CustomToast.showToast(tag + ": " + text);
		}
	}

	/**
	 * 取出上次读取后新记录的日志
	 */
	public static String getLogContent() {
		synchronized (logContent) {
			String content = logContent.toString();
			logContent.setLength(0);
			return content;
		}
	}

	public static int getLogLevel() {
		return logLevel;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void setShowToast(boolean show) {
		showToast = show;
	}
}
