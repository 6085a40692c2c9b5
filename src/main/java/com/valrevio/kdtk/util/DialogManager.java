/*
 * Gives one shared factory for the app's common dialogs in the dialog_common style: loading,
 * confirm and exercise pause. Each call builds a new dialog from a layout and returns it unshown,
 * so the caller shows and dismisses it. Confirm buttons carry their dialog as a tag, so a listener
 * can close the right dialog from the clicked view.
 */
package com.valrevio.kdtk.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valrevio.kdtk.R;

/**
 * 常用对话框: 加载中、确认、练习暂停。确认框的按钮把对话框放在自己的 tag 里,点击回调中用 v.getTag() 取出
 */
public class DialogManager {

	private static final DialogManager instance = new DialogManager();

	public static DialogManager getInstance() {
		return instance;
	}

	public Dialog getDialog(Context context, int theme) {
		return new Dialog(context, theme);
	}

	/**
	 * 加载中,不可取消;提示文字由调用方设置(R.id.tv_title)
	 */
	public Dialog getCommonLoading(Context context) {
		// Sets a default wait message and blocks cancel; callers may overwrite R.id.tv_title after
		// this.
		return getDataLoading(context, "请稍候...", false);
	}

	public Dialog getDataLoading(Context context) {
		return getDataLoading(context, "数据加载中...", true);
	}

	public Dialog getDataLoading(Context context, String message, boolean cancelable) {
		Dialog dialog = new Dialog(context, R.style.dialog_common);
		dialog.setContentView(R.layout.dialog_loading);
		((TextView) dialog.findViewById(R.id.tv_title)).setText(message);
		dialog.setCancelable(cancelable);
		// Touches outside never cancel, even when cancelable lets the back key do so.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public Dialog getConfirmDialog(Context context, CharSequence title, CharSequence message, View.OnClickListener okListener) {
		// The left button reads cancel and only closes the dialog; the right button reads ok.
		return getConfirmDialog(context, title, message, okListener, null, "取消", "确定");
	}

	/**
	 * 左边按钮 cancelText/cancelListener,右边按钮 okText/okListener;监听为 null 时点击只关闭对话框
	 */
	public Dialog getConfirmDialog(Context context, CharSequence title, CharSequence message,
			View.OnClickListener okListener, View.OnClickListener cancelListener, String cancelText, String okText) {
		final Dialog dialog = new Dialog(context, R.style.dialog_common);
		dialog.setContentView(R.layout.dialog_confirm);
		TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
		// A null or empty title hides the title view entirely.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
		bindButton(dialog, R.id.btn_ok, okText, okListener);
		bindButton(dialog, R.id.btn_cancel, cancelText, cancelListener);
		return dialog;
	}

	private void bindButton(final Dialog dialog, int id, String text, View.OnClickListener listener) {
		TextView button = (TextView) dialog.findViewById(id);
		button.setText(text);
		// The tag lets a custom listener get the dialog with v.getTag() and dismiss it.
		button.setTag(dialog);
		// A supplied listener replaces the dismiss, so the dialog stays open unless that listener
		// closes it.
		button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 练习暂停: R.id.tv_tip 显示进度,R.id.tv_continue 继续;点外面或返回键也会关闭
	 */
	public Dialog getExercisePause(Context context) {
		Dialog dialog = new Dialog(context, R.style.dialog_common);
		dialog.setContentView(R.layout.dialog_exercise_pause);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
