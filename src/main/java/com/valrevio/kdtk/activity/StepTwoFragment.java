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

import com.ralriro.tool.StringUtil;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.valrevio.kdtk.R;

/**
 * 加入课堂第二步: 显示找到的课堂,输入在课堂里的昵称
 */
public class StepTwoFragment extends Fragment implements TextWatcher {
	private JoinOnlineClassRoomActivity.InputCallback delegate;
	private EditText inputView;

	public void setDelegate(JoinOnlineClassRoomActivity.InputCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_join_step_two, container, false);
		CrCodeDTO crcode = (CrCodeDTO) getArguments().getSerializable("data");
		((TextView) view.findViewById(R.id.tv_name)).setText(crcode.getCrName());
		((TextView) view.findViewById(R.id.tv_teacher)).setText("老师: "
				+ (crcode.getCreateUserName() == null ? "" : crcode.getCreateUserName()));
		inputView = (EditText) view.findViewById(R.id.et_input);
		inputView.addTextChangedListener(this);
		inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
			delegate.validateInput(StringUtil.isNotBlank(s.toString()), s.toString().trim());
		}
	}
}
