/*
 * Converts between longs and strings in a given radix.
 */
package com.ralriro.tool;

/**
 * 进制转换（2~36进制），数字位为0-9A-Z
 */
public class BinHexOctUtils {

	/**
	 * 十进制数转为radix进制字符串
	 */
	public static String hexOctString(Number val, Integer radix) {
		// longValue drops any fraction first; for example 255 with radix 16 gives "ff",
		// upper-cased to "FF".
		return Long.toString(val.longValue(), radix).toUpperCase();
	}

	/**
	 * radix进制字符串转为十进制字符串，大小写均可
	 */
	public static String hexOctDecimal(String val, int radix) {
		// Throws NumberFormatException when a digit does not fit the radix; for example "ff" in
		// radix 16 gives "255".
		return String.valueOf(Long.parseLong(val, radix));
	}
}
