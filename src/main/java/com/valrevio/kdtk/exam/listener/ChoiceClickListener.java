/*
 * Base for option click handlers that edit a shared list of option index strings. Subclasses
 * supply onClick and use mark to restyle a letter.
 */
package com.valrevio.kdtk.exam.listener;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 答题卡选项的点击: 选项序号写入该题的答案列表
 */
public abstract class ChoiceClickListener implements View.OnClickListener {

	/** 选项序号, 从0开始 */
	protected int index;
	/**
	 * Stored by reference and edited in place, so the caller's list reflects each click.
	 */
	protected List<String> answerList;

	public ChoiceClickListener(int index, List<String> answerList) {
		this.index = index;
		this.answerList = answerList;
	}

	/**
	 * 选中时填充背景、白字, 未选中时为描边、蓝字
	 */
	protected void mark(TextView tv, boolean checked, int checkedRes, int normalRes) {
		tv.setBackgroundResource(checked ? checkedRes : normalRes);
		tv.setTextColor(checked ? Color.parseColor("#FFFFFF") : Color.parseColor("#2CB6F7"));
	}
}
