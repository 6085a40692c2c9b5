/*
 * Shows one numbered input row per entry of a shared string list and writes each edit back into
 * that list at the row's index. The text watcher is attached once, when a row is first inflated.
 * Its target index travels in the EditText tag, which every bind resets.
 */
package com.valrevio.kdtk.exam.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.valrevio.kdtk.R;

import java.util.List;

/**
 * 答题卡上的填空题: 每空一个输入框, 输入写回答案列表的对应位置
 */
public class BlankAnswerAdapter extends BaseAdapter {

	private Context context;
	private List<String> answerList;

	public BlankAnswerAdapter(Context context, List<String> answerList) {
		this.context = context;
		this.answerList = answerList;
	}

	@Override
	public int getCount() {
		return answerList.size();
	}

	@Override
	public Object getItem(int position) {
		return answerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.tiankong_item, null);
			final EditText content = (EditText) convertView.findViewById(R.id.content);
			content.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// 复用行时先置空 tag, 设置旧文字不写回
					if (content.getTag() != null) {
						// The tag is the Integer set by getView, so a row rebound from position 0
						// to position 2 writes to index 2 from then on.
						answerList.set((Integer) content.getTag(), s.toString());
					}
				}
			});
		}
		((TextView) convertView.findViewById(R.id.num)).setText("(" + (position + 1) + ")");
		EditText content = (EditText) convertView.findViewById(R.id.content);
		// Without this reset, setText would fire the watcher while the old position is still in
		// the tag. That would overwrite the other entry with this row's answer.
		content.setTag(null);
		content.setText(answerList.get(position));
		content.setTag(position);
		return convertView;
	}
}
