/*
 * Makes one option the only answer of a single-choice question and restyles every option letter so
 * only that one is filled.
 */
package com.valrevio.kdtk.exam.listener;

import android.view.View;

import com.valrevio.kdtk.R;

import android.widget.TextView;

import java.util.List;

/**
 * 单选: 选中该选项, 同题其他选项取消
 */
public class SingleChoiceClickListener extends ChoiceClickListener {

	private List<TextView> optionViews;

	public SingleChoiceClickListener(int index, List<TextView> optionViews, List<String> answerList) {
		super(index, answerList);
		this.optionViews = optionViews;
	}

	@Override
	public void onClick(View v) {
		answerList.clear();
		answerList.add(String.valueOf(index));
		// optionViews must be in option order, since each list index is compared with index.
		for (int i = 0; i < optionViews.size(); i++) {
			mark(optionViews.get(i), i == index, R.drawable.circle_blue_solid, R.drawable.circle_blue_stroke);
		}
	}
}
