/*
 * A fixed-height grid cell that shows one character of a synthesis text answer, using the height
 * shared from ExamItemZongheView.
 */
package com.valrevio.kdtk.exam.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 简答题文字答案格子中的一个字; 占位字符显示为空格
 */
public class AnswerTextView extends TextView {

	public AnswerTextView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(0xff333333);
		// These are AbsListView params, so the cell belongs in an adapter-backed grid or list.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ExamItemZongheView.gridItemHeight));
		setBackgroundResource(com.valrevio.kdtk.R.drawable.rect_grey_stroke);
	}

	public void render(int position, String text) {
		// position is not used, and the placeholder character renders as an empty cell.
		setText(ExamItemZongheView.placeholderChar.equals(text) ? "" : text);
	}
}
