/*
 * Dialog without the platform title bar, whose whole layout AlertDialogBuilder builds in code. The
 * builder only records an icon, a title, a message, a layout id and up to three buttons. create
 * then assembles a vertical root from an optional header, message, inflated content and button
 * row, leaving out any part that was never set. Button listeners receive the dialog and their
 * BUTTON_* constant.
 */
package com.valrevio.kdtk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevio.kdtk.R;

/**
 * 应用统一样式的对话框: 图标、标题、消息或自定义内容,底部按钮
 */
public class Dialogs extends Dialog {

	public Dialogs(Context context) {
		super(context);
		// Must run before any content is set, since window features cannot be requested
		// afterwards; create sets the content only after constructing the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 按钮从左到右: BUTTON_NEGATIVE、BUTTON_NEUTRAL、BUTTON_POSITIVE;监听为 null 时点击只关闭对话框
	 */
	public static class AlertDialogBuilder {
		private Context context;
		private int iconId;
		private String title;
		private String message;
		private int contentLayout;
		/**
		 * Indexed by position in BUTTON_ORDER, not by the BUTTON_* values, so slot 0 is negative,
		 * 1 neutral and 2 positive.
		 */
		private String[] buttonTexts = new String[3];
		private DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];
		/**
		 * Also sets the display order: create adds the buttons left to right in this order.
		 */
		private static final int[] BUTTON_ORDER = { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL,
				DialogInterface.BUTTON_POSITIVE };

		public AlertDialogBuilder(Context context) {
			this.context = context;
		}

		public AlertDialogBuilder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public AlertDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public AlertDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 以布局作为对话框内容
		 */
		public AlertDialogBuilder setContentView(int layoutId) {
			this.contentLayout = layoutId;
			return this;
		}

		/**
		 * A which value outside the three constants matches no slot and is ignored. Calling again
		 * for the same button replaces its text and listener.
		 */
		public AlertDialogBuilder setButton(int which, String text, DialogInterface.OnClickListener listener) {
			for (int n = 0; n < BUTTON_ORDER.length; n++) {
				if (BUTTON_ORDER[n] == which) {
					buttonTexts[n] = text;
					listeners[n] = listener;
				}
			}
			return this;
		}

		public Dialogs create() {
			final Dialogs dialog = new Dialogs(context);
			float density = context.getResources().getDisplayMetrics().density;
			// All sizes are dp scaled by density, so the 16 dp padding is 32 px at density 2.
			int padding = (int) (16 * density);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(context.getResources().getColor(R.color.dialogs_bg));
			// The 280 dp minimum keeps short dialogs from shrinking to the width of their text.
			root.setMinimumWidth((int) (280 * density));

			// The header is built only when there is a title or an icon; an icon id of 0 means no
			// icon.
			if (title != null || iconId != 0) {
				LinearLayout head = new LinearLayout(context);
				head.setGravity(Gravity.CENTER_VERTICAL);
				head.setPadding(padding, padding, padding, 0);
				if (iconId != 0) {
					ImageView icon = new ImageView(context);
					icon.setImageResource(iconId);
					LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density));
					iconParams.rightMargin = (int) (8 * density);
					head.addView(icon, iconParams);
				}
				if (title != null) {
					TextView titleView = new TextView(context);
					titleView.setText(title);
					titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					titleView.setTextColor(context.getResources().getColor(R.color.dialogs_title));
					head.addView(titleView);
				}
				root.addView(head);
			}
			if (message != null) {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				messageView.setTextColor(context.getResources().getColor(R.color.dialogs_text));
				messageView.setPadding(padding, padding, padding, padding);
				root.addView(messageView);
			}
			// A message and a custom layout can both appear, with the message first; 0 means no
			// layout.
			if (contentLayout != 0) {
				root.addView(View.inflate(context, contentLayout, null));
			}

			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.RIGHT);
			buttons.setPadding(padding / 2, 0, padding / 2, padding / 2);
			for (int n = 0; n < BUTTON_ORDER.length; n++) {
				// Slots without text are skipped, so a listener set with null text never shows.
				if (buttonTexts[n] == null) {
					continue;
				}
				// Copied to finals so each click handler keeps its own slot's values after the
				// loop moves on.
				final int which = BUTTON_ORDER[n];
				final DialogInterface.OnClickListener listener = listeners[n];
				TextView button = new TextView(context);
				button.setText(buttonTexts[n]);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				button.setTextColor(context.getResources().getColor(R.color.dialogs_button));
				button.setPadding(padding, padding / 2, padding, padding / 2);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// With a listener the dialog stays open unless that listener dismisses
							// it.
							listener.onClick(dialog, which);
						} else {
							dialog.dismiss();
						}
					}
				});
				buttons.addView(button);
			}
			// An empty button row is left out, so it adds no bottom padding.
			if (buttons.getChildCount() > 0) {
				root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(root);
			return dialog;
		}
	}
}
