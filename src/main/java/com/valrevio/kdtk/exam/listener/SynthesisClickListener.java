/*
 * Records a self-assessment for a synthesis question as a single answer, "0" or "1", and restyles
 * the two buttons so exactly one is filled.
 */
package com.valrevio.kdtk.exam.listener;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.valrevio.kdtk.R;

import java.util.List;

/**
 * 综合题自我评判: 0 会做, 1 不会做
 */
public class SynthesisClickListener implements View.OnClickListener {

	private int which;
	private View canDo;
	private TextView canDoText;
	private TextView canNotDo;
	private List<String> answerList;

	public SynthesisClickListener(int which, View canDo, TextView canDoText, TextView canNotDo, List<String> answerList) {
		this.which = which;
		this.canDo = canDo;
		this.canDoText = canDoText;
		this.canNotDo = canNotDo;
		this.answerList = answerList;
	}

	@Override
	public void onClick(View v) {
		answerList.clear();
		// The new choice replaces any earlier one.
		answerList.add(String.valueOf(which));
		// Any value other than 0 is styled as the second choice, so which = 1 fills canNotDo and
		// outlines canDo.
		boolean can = which == 0;
		canDo.setBackgroundResource(can ? R.drawable.rect_blue_solid : R.drawable.rect_blue_stroke);
		canDoText.setTextColor(can ? Color.WHITE : Color.parseColor("#2CB6F7"));
		canNotDo.setBackgroundResource(can ? R.drawable.rect_blue_stroke : R.drawable.rect_blue_solid);
		canNotDo.setTextColor(can ? Color.parseColor("#2CB6F7") : Color.WHITE);
	}
}
