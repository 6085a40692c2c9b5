/*
 * Toggles one option of a multiple-choice question in the shared answer list and restyles its
 * square letter to match.
 */
package com.valrevio.kdtk.exam.listener;

import android.view.View;
import android.widget.TextView;

import com.valrevio.kdtk.R;

import java.util.Collections;
import java.util.List;

/**
 * 多选: 点击切换该选项的选中
 */
public class MultiChoiceClickListener extends ChoiceClickListener {

	public MultiChoiceClickListener(int index, List<String> answerList) {
		super(index, answerList);
	}

	@Override
	public void onClick(View v) {
		String key = String.valueOf(index);
		boolean checked = !answerList.contains(key);
		if (checked) {
			answerList.add(key);
			// Sorting after each add keeps the answer ordered regardless of click order: clicking
			// 2 then 0 gives ["0","2"].
			Collections.sort(answerList);
		} else {
			answerList.remove(key);
		}
		mark((TextView) v.findViewById(R.id.duoxuan_text), checked, R.drawable.rect_blue_solid, R.drawable.rect_blue_stroke);
	}
}
