package com.ralriro.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 功能描述：时间工具类
 * 
 */
public class DateUtil {

    /**
     * yyyy-MM-dd
     */
    public final static String FORMAT_YMD = "yyyy-MM-dd";

    /**
     * yyyy/MM/dd
     */
    public final static String FORMAT_YMD_XIEGANG = "yyyy/MM/dd";

    /**
     * 功能描述：将时间字符串转成Date
     * 
     * @param dateStr
     * @param formatStr
     *            转换格式，跟dateStr匹配
     * @throws ParseException
     */
    public static Date dateStr2DateObj(String dateStr, String formatStr) throws ParseException {
        // A new SimpleDateFormat per call, because that class is not thread-safe to share.
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        // parse only reads as much as the pattern needs, so trailing text after a valid date is
        // ignored; for "2024-01-05 10:00" with FORMAT_YMD the result is midnight on that day.
        return format.parse(dateStr);
    }

    public final static String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 将 yyyy-MM-dd 格式的转换为date
     * 
     * @param dateStr
     * @throws ParseException
     */
    public static Date dateStr2DateYYMMdd(String dateStr) throws ParseException {
        return dateStr2DateObj(dateStr, FORMAT_YMD);
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的转换为date
     * 
     * @param dateStr
     * @throws ParseException
     */
    public static Date dateStr2Date(String dateStr) throws ParseException {
        return dateStr2DateObj(dateStr, FORMAT_YMDHMS);
    }

    /**
     * Returns null for a null date instead of throwing.
     */
    public static String date2String(Date date) throws ParseException {
        return date == null ? null : dateObj2DateStr(date, FORMAT_YMDHMS);
    }

    /**
     * 功能描述：将时间对象转换成指定格式
     * 
     * @param dateObj
     * @param formatStr
     *            转换格式
     */
    public static String dateObj2DateStr(Date dateObj, String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(dateObj);
    }

    

    /**
     * 当前时间
     * 
     * @return 1970年1月1日到现在的毫秒数.
     */
    public static long nowTime() {
        return System.currentTimeMillis();
    }
    
    /**
     * 
     * 功能描述：执行程序耗费的时间
     *
     * @param startTime 开始时间（毫秒）
     */
    public static long calcUseTime(long startTime){
    	// Elapsed milliseconds since startTime, taken from the wall clock, so a clock change can
    	// make it negative.
    	return System.currentTimeMillis() - startTime;
    }
    
}
