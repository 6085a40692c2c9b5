/*
 * Keeps a shared answer list equal to the input. On every change the list is cleared and, unless
 * the text is empty, refilled with the whole text as its single entry.
 */
package com.valrevio.kdtk.exam.listener;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * 文字作答: 输入内容作为该题的唯一答案
 */
public class AnswerTextWatcher implements TextWatcher {

	private List<String> answerList;

	public AnswerTextWatcher(List<String> answerList) {
		this.answerList = answerList;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		answerList.clear();
		if (s.length() > 0) {
			answerList.add(s.toString());
		}
	}
}
