/*
 * Lets the user edit a text answer and returns it to the caller. toActivity starts it for a
 * result, passing the current answer and cursor position. The activity shows a live character
 * count against 500. On OK or back it puts the text into its own launch intent under "answer" and
 * returns that intent with RESULT_OK. Text over the limit is refused on OK and, on back, cut to
 * 500 characters after the user confirms.
 */
package com.valrevio.kdtk.exam.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DialogManager;
import com.valrevio.kdtk.util.SpanUtil;
import com.valrevio.kdtk.exam.view.ExerciseRequestCodes;

public class ExamItemZongheTextEditActivity extends BaseActivity2 implements
		TextWatcher, View.OnClickListener{
	
	public static void toActivity(Activity activity,String answer,int selection){
		Intent intent = new Intent(activity, ExamItemZongheTextEditActivity.class);
		intent.putExtra("answer", answer);
		intent.putExtra("selection", selection);
		activity.startActivityForResult(intent, ExerciseRequestCodes.REQUEST_TEXT);
	}

	private static final int MAX_LENGTH = 500;

	// UI variables
	private EditText answerEdit;
	private TextView wordCountView;
	private TextView okView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examitem_zonghe_answer_edit);
	}

	@Override
	protected boolean initParams() {
		return super.initParams();
	}

	@Override
	protected void initViews() {
		answerEdit = (EditText)findViewById(R.id.et_answer);
		wordCountView = (TextView)findViewById(R.id.tv_word_num);
		okView = (TextView)findViewById(R.id.tv_ok);
	}

	@Override
	protected void initDatas() {
		String answer = getIntent().getStringExtra("answer");
		answerEdit.setText(answer);
		// The "answer" extra must be present, because its length is evaluated as the default even
		// when a selection is passed; a null answer throws here. Without a selection, the cursor
		// goes to the end of the text.
		int selection = getIntent().getIntExtra("selection", answer.length());
		answerEdit.setSelection(selection);
		updateWordCount();
	}

	@Override
	protected void bindActions() {
		okView.setOnClickListener(this);
		answerEdit.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateWordCount();
	}

	private void updateWordCount() {
		int n = answerEdit.length();
		// Example: 523 characters give "523/500字". Within the limit the text is grey; over it, the
		// first three characters, the digits of n, turn red.
		String text = String.format("%d/%d字", n, MAX_LENGTH);
		if (n <= MAX_LENGTH) {
			wordCountView.setText(text);
			wordCountView.setTextColor(0xff666666);
		} else {
			// 超出时数字部分标红
			SpannableString spanStr = SpanUtil.getForegroundColorSpan(this, text, 0, String.valueOf(n).length(), 0xfffa5a5a);
			wordCountView.setText(spanStr);
		}
	}
	
	@Override
	public void onBackPressed() {
		final String text = answerEdit.getText().toString();
		if (text.length() > MAX_LENGTH) {
			DialogManager.getInstance().getConfirmDialog(this, null, "超过500的字符将不会保存?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The clicked view's tag is cast to the dialog so it can be dismissed before
					// finishing.
					Dialog d = (Dialog) v.getTag();
					d.dismiss();
					// Keeps the first 500 characters, e.g. 523 become 500.
					String result = text.substring(0,MAX_LENGTH);
					getIntent().putExtra("answer", result);
					setResult(Activity.RESULT_OK,getIntent());
					finish();
				}
			}, null, "取消", "确定").show();
		} else {
			getIntent().putExtra("answer", text);
			setResult(Activity.RESULT_OK,getIntent());
			// The result is set before the inherited back handling runs.
			ExamItemZongheTextEditActivity.super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Over the limit, OK only shows a toast and keeps the activity open so the user can
		// shorten the text.
		if(answerEdit.getText().toString().length()>MAX_LENGTH){
			CustomToast.showToast("每次回答不超过500个字~~");
		}else{
			getIntent().putExtra("answer", answerEdit.getText().toString());
			setResult(Activity.RESULT_OK,getIntent());
			ExamItemZongheTextEditActivity.this.finish();
		}
	}
}
