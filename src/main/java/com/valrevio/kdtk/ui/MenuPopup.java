/*
 * Builds a drop-down menu in a focusable PopupWindow wrapping a vertical LinearLayout. addMenuItem
 * appends each MenuItem's row in call order, and show anchors the popup below a view. MenuItem
 * builds a row of a hidden icon and a weighted title and listens for clicks on its own row. It is
 * meant to be subclassed to act in onClick; nothing here dismisses the popup on a click.
 */
package com.valrevio.kdtk.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrevio.kdtk.R;

/**
 * 标题栏“更多”弹出菜单,菜单项竖排
 */
public class MenuPopup {

	private PopupWindow popupWindow;
	private LinearLayout container;

	public MenuPopup(Activity activity) {
		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(activity.getResources().getColor(R.color.menu_popup_bg));
		// Focusable, so the popup takes key events such as back while it is open.
		popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background drawable is set so that outside touches, enabled next, dismiss
		// the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	public void addMenuItem(MenuItem item) {
		// Rows fill the popup width, which follows the widest row because the popup wraps its
		// content.
		container.addView(item.itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 关闭弹出动画
	 */
	public void disableMenuStyle(boolean disable) {
		// 0 turns the window animation off; false restores the dialog animation set in the
		// constructor.
		popupWindow.setAnimationStyle(disable ? 0 : android.R.style.Animation_Dialog);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * 显示在 anchor 下方
	 */
	public void show(View anchor, int xoff, int yoff) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * 菜单项: 图标加标题。type 给出默认标题: 1 分享, 2 导出PDF, 3 收藏, 4 纠错, 5 移除错题; 0 由调用方设置
	 */
	public static class MenuItem implements View.OnClickListener {

		protected Activity activity;
		protected LinearLayout itemView;
		protected ImageView iconView;
		protected TextView titleView;

		/**
		 * type picks a default title; any value other than 1 to 5 leaves the title empty until
		 * setTitle.
		 */
		public MenuItem(Activity activity, int type) {
			this.activity = activity;
			float density = activity.getResources().getDisplayMetrics().density;
			itemView = new LinearLayout(activity);
			itemView.setOrientation(LinearLayout.HORIZONTAL);
			itemView.setGravity(Gravity.CENTER_VERTICAL);
			// Minimum sizes are in dp scaled by density; e.g. at density 2 the row is at least 88
			// px high and 280 px wide.
			itemView.setMinimumHeight((int) (44 * density));
			itemView.setMinimumWidth((int) (140 * density));
			int padding = (int) (12 * density);
			itemView.setPadding(padding, 0, padding, 0);
			itemView.setOnClickListener(this);

			iconView = new ImageView(activity);
			// Hidden until setIcon, so title-only items have no icon gap.
			iconView.setVisibility(View.GONE);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density));
			iconParams.rightMargin = (int) (8 * density);
			itemView.addView(iconView, iconParams);

			titleView = new TextView(activity);
			titleView.setTextColor(activity.getResources().getColor(R.color.menu_popup_text));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// Width 0 with weight 1 gives the title all the space left after the icon.
			itemView.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

			switch (type) {
			case 1:
				setTitle("分享题目");
				break;
			case 2:
				setTitle("导出PDF");
				break;
			case 3:
				setTitle("收藏");
				break;
			case 4:
				setTitle("纠错");
				break;
			case 5:
				setTitle("移除错题");
				break;
			}
		}

		public void setTitle(String title) {
			titleView.setText(title);
		}

		public void setIcon(int resId) {
			iconView.setImageResource(resId);
			iconView.setVisibility(View.VISIBLE);
		}

		public void setGravity(int gravity) {
			// Keeps vertical centering whatever horizontal gravity is passed.
			titleView.setGravity(gravity | Gravity.CENTER_VERTICAL);
		}

		/**
		 * 点击菜单项,由子类实现
		 */
		@Override
		public void onClick(View view) {
		}
	}
}
