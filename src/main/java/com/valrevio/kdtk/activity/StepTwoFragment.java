/*
 * Second step of joining a class: it reuses the step-one input flow with its own layout. The
 * screen shows the class found, taken from the "data" argument, and accepts any non-blank
 * nickname.
 */
package com.valrevio.kdtk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralriro.tool.StringUtil;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.valrevio.kdtk.R;

/**
 * 加入课堂第二步: 显示找到的课堂,输入在课堂里的昵称
 */
public class StepTwoFragment extends StepOneFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// super inflates the step-two layout through the overridden layoutId, so that layout must
		// also contain R.id.et_input.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The fragment must be created with a CrCodeDTO under "data"; without arguments this line
		// throws.
		CrCodeDTO crcode = (CrCodeDTO) getArguments().getSerializable("data");
		((TextView) view.findViewById(R.id.tv_name)).setText(crcode.getCrName());
		((TextView) view.findViewById(R.id.tv_teacher)).setText("老师: "
				+ (crcode.getCreateUserName() == null ? "" : crcode.getCreateUserName()));
		return view;
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_join_step_two;
	}

	@Override
	protected boolean isValid(String input) {
		// Whitespace-only input is not accepted.
		return StringUtil.isNotBlank(input);
	}
}
