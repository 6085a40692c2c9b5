/*
 * Shows and hides the soft keyboard for a comment field through the input method service, using
 * the page root's window to hide it.
 */
package com.valrevio.kdtk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 评论输入框的键盘: 开始评论时弹出,结束时收起(窗口取自页面根布局)
 */
public class CommentLayoutHelper {

	private final InputMethodManager imm;
	private final View root;

	public CommentLayoutHelper(Activity activity, View root) {
		this.imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.root = root;
	}

	public void showInput(EditText input) {
		// Focus comes first, since the keyboard attaches to the focused view.
		input.requestFocus();
		imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideInput(EditText input) {
		input.clearFocus();
		// Hiding uses the root view's window token, so it works for whichever field in that window
		// has the keyboard.
		imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
	}
}
