/*
 * Hashes a UTF-8 string and returns the digest as lowercase hex.
 */
package com.ralriro.tool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5摘要，输出32位小写十六进制
 */
public class MD5Util {

	public static String MD5(String s) {
		// A null input gives null rather than a hash.
		if (s == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			// Each byte becomes two hex digits, high nibble first, so the 16 digest bytes give 32
			// characters; the 0xF mask drops the sign bits of negative bytes.
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions from the digest lookup are rethrown unchecked, so callers need no
			// try block.
			throw new RuntimeException(e);
		}
	}

	/** 同 MD5(String) */
	public static String getMD5(String s) {
		return MD5(s);
	}
}
