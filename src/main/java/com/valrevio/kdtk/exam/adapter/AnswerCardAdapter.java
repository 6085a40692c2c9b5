/*
 * Feeds a grid of numbered 36dp circles, one per question, coloured by the sign of each status:
 * positive is green, negative is red, and zero is grey with dark text.
 */
package com.valrevio.kdtk.exam.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;

/**
 * 报告中的答题卡: 每题一个序号, 颜色区分答对、答错和未答
 */
public class AnswerCardAdapter extends BaseAdapter {

	private Context context;
	/** 1 答对, -1 答错, 0 未答 */
	private int[] answerStatusArr;

	public AnswerCardAdapter(Context context, int[] answerStatusArr) {
		this.context = context;
		this.answerStatusArr = answerStatusArr;
	}

	@Override
	public int getCount() {
		return answerStatusArr.length;
	}

	@Override
	public Object getItem(int position) {
		return answerStatusArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused when given, so every property below is set again on each
		// bind. Otherwise it would keep the previous position's number and colours.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int size = DisplayUtil.dp2px(context.getResources(), 36);
		tv.setLayoutParams(new AbsListView.LayoutParams(size, size));
		tv.setGravity(Gravity.CENTER);
		tv.setText(String.valueOf(position + 1));
		// White is reset on every bind and overridden only for unanswered cells, so a reused grey
		// cell that becomes green or red does not keep its dark text.
		tv.setTextColor(0xffffffff);
		int status = answerStatusArr[position];
		if (status > 0) {
			tv.setBackgroundResource(R.drawable.circle_green_solid);
		} else if (status < 0) {
			tv.setBackgroundResource(R.drawable.circle_red_solid);
		} else {
			tv.setBackgroundResource(R.drawable.circle_grey_solid);
			tv.setTextColor(0xff666666);
		}
		return tv;
	}
}
