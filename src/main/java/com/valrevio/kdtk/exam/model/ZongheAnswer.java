/*
 * Splits a synthesis answer list into text, which is the first entry, and images, which are all
 * later entries. A null or empty list leaves text null and the image list empty.
 */
package com.valrevio.kdtk.exam.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 简答综合题的答案: 文字和图片列表
 */
public class ZongheAnswer {

	private String text;
	private List<String> imageList = new ArrayList<String>();

	public ZongheAnswer(List<String> answerList) {
		if (answerList != null && answerList.size() > 0) {
			text = answerList.get(0);
			for (int i = 1; i < answerList.size(); i++) {
				imageList.add(answerList.get(i));
			}
		}
	}

	public String getText() {
		return text;
	}

	public List<String> getImageList() {
		return imageList;
	}
}
