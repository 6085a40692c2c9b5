package com.valrevio.kdtk.util;

import com.yt.ytdeep.client.dto.ExamItemDTO;

/**
 * HTML 内容的纯文字片段(列表摘要、收藏名称)
 */
public class FragmentHelper {

	/** 收藏名称的最大长度 */
	private static final int FRAGMENT_LENGTH = 50;

	/**
	 * 去掉脚本、样式和标签,实体换回字符,空白合并
	 */
	public static String delHTMLTag(String html) {
		if (html == null) {
			return "";
		}
		String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
				.replaceAll("(?s)<[^>]*>", "")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
		return text.replaceAll("\\s+", " ").trim();
	}

	/**
	 * 题目的文字片段: 题干去掉标签,过长截断
	 */
	public static String getFragment(ExamItemDTO dto) {
		String text = delHTMLTag(dto.getDescription());
		return text.length() > FRAGMENT_LENGTH ? text.substring(0, FRAGMENT_LENGTH) : text;
	}
}
