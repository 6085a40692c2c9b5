/*
 * Turns a millisecond timestamp into a label relative to the device clock and calendar; null gives
 * an empty string.
 */
package com.valrevio.kdtk.circle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 列表里的时间: 刚刚、N分钟前、N小时前(当天)、昨天 HH:mm、今年的 MM-dd HH:mm、更早的 yyyy-MM-dd
 */
public class DateTextFormatter {

	public static String getDateText(Long time) {
		if (time == null) {
			return "";
		}
		long diff = System.currentTimeMillis() - time;
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
		// Day-of-year difference, used only together with sameYear.
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		Date date = new Date(time);
		// A future time (negative diff) skips all relative labels and falls through to the date
		// formats.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			// Integer division floors the minutes: a diff of 150000 ms gives 150000 / 60000 = 2,
			// so "2分钟前".
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff >= 0 && sameYear && days == 0) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		if (sameYear && days == 1) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat(sameYear ? "MM-dd HH:mm" : "yyyy-MM-dd").format(date);
	}
}
