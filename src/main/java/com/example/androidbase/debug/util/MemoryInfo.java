/*
 * Reads one process's total PSS memory, in kilobytes, through
 * ActivityManager.getProcessMemoryInfo.
 */
package com.example.androidbase.debug.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 进程内存
 */
public class MemoryInfo {

	/**
	 * 进程占用的内存(PSS),单位 KB
	 */
	public int getPidMemorySize(int pid, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		android.os.Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[] { pid });
		// Returns 0 when the system gives back no entry, so a zero can mean either no data or no
		// usage.
		return infos == null || infos.length == 0 ? 0 : infos[0].getTotalPss();
	}
}
