/*
 * First step of joining a class: the user types a class number. Each text change reports validity
 * and the trimmed text to the delegate, and the keyboard action asks the delegate to go on.
 * Subclasses reuse this flow by overriding layoutId and isValid.
 */
package com.valrevio.kdtk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valrevio.kdtk.R;

/**
 * 加入课堂第一步: 输入课堂编号(数字)
 */
public class StepOneFragment extends Fragment implements TextWatcher {
	private JoinOnlineClassRoomActivity.InputCallback delegate;
	private EditText inputView;

	public void setDelegate(JoinOnlineClassRoomActivity.InputCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// layoutId may be overridden, and whichever layout it gives must contain R.id.et_input.
		View view = inflater.inflate(layoutId(), container, false);
		inputView = (EditText) view.findViewById(R.id.et_input);
		inputView.addTextChangedListener(this);
		inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The action is always consumed, even with no delegate, so the keyboard does not
				// handle it further.
				if (delegate != null) {
					delegate.onEditActionClick();
				}
				return true;
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 回到本步时按已输入的内容恢复按钮状态
		afterTextChanged(inputView.getText());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (delegate != null) {
			// Validity uses the raw text while the delegate receives the trimmed text, so " 42 "
			// passes as "42".
			delegate.validateInput(isValid(s.toString()), s.toString().trim());
		}
	}

	/** 本步的布局 */
	protected int layoutId() {
		return R.layout.fragment_join_step_one;
	}

	/** 输入是否可以进入下一步: 课堂编号为数字 */
	protected boolean isValid(String input) {
		// Allows 1 to 18 digits after trimming, so any accepted number is below 10^18 and fits in
		// a long.
		return input.trim().matches("\\d{1,18}");
	}
}
