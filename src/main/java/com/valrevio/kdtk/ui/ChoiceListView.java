/*
 * Vertical list built in code: a title above a container that bindData fills with rows of three
 * equal-width text items, each tied to a ChoiceItem. itemViews keeps the views in the same order
 * as items, and refreshState relies on that order to copy each checked flag onto its view. Clicks
 * go through onItemClick, which updates the flags according to the choice mode, repaints every
 * view and then notifies the listener. All sizes are multiples of one dp converted with
 * DisplayUtil.dp2px.
 */
package com.valrevio.kdtk.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 带标题的选项列表,每行三项。
 * 选择模式 1 为多选(点击切换勾选,结果由 getResult 取得),2 为单选(点击即勾选并通知监听)。
 * bindData(null) 显示"加载中..."
 */
public class ChoiceListView extends LinearLayout {

	public static class ChoiceItem {
		public String name;
		/**
		 * Boxed, but the constructor takes a primitive, so items built through it never have a
		 * null id.
		 */
		public Long id;
		/**
		 * Changed in place by onItemClick, so the list returned by getResult carries the user's
		 * choices.
		 */
		public boolean checked;

		public ChoiceItem(String name, long id, boolean checked) {
			this.name = name;
			this.id = id;
			this.checked = checked;
		}
	}

	public interface OnItemCheckedListener {
		void onItemChecked(ChoiceItem item);
	}

	private static final int COLUMNS = 3;

	private final TextView titleView;
	private final LinearLayout itemContainer;
	/**
	 * In mode 1 items toggle independently. In mode 2 exactly the clicked item ends up checked.
	 * Any value other than 2 behaves like 1.
	 */
	private int choiceMode = 1;
	private OnItemCheckedListener listener;
	/**
	 * The same list that was passed to bindData, not a copy, so callers share the checked flags.
	 */
	private ArrayList<ChoiceItem> items;
	private final ArrayList<TextView> itemViews = new ArrayList<TextView>();

	public ChoiceListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int unit = DisplayUtil.dp2px(getResources(), 1);
		titleView = new TextView(context);
		titleView.setTextColor(0xff999999);
		titleView.setPadding(10 * unit, 10 * unit, 10 * unit, 5 * unit);
		addView(titleView);
		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(VERTICAL);
		addView(itemContainer);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setChoiceMode(int mode, OnItemCheckedListener listener) {
		this.choiceMode = mode;
		this.listener = listener;
	}

	/**
	 * 绑定的选项(含勾选状态);未绑定时为 null
	 */
	public ArrayList<ChoiceItem> getResult() {
		return items;
	}

	public void bindData(ArrayList<ChoiceItem> data) {
		this.items = data;
		// Old views are dropped on every bind; rebinding the same list rebuilds the rows and keeps
		// the flags stored in the items.
		itemContainer.removeAllViews();
		itemViews.clear();
		int unit = DisplayUtil.dp2px(getResources(), 1);
		if (data == null) {
			TextView loading = new TextView(getContext());
			loading.setText("加载中...");
			loading.setGravity(Gravity.CENTER);
			loading.setPadding(0, 10 * unit, 0, 10 * unit);
			itemContainer.addView(loading);
			return;
		}
		LinearLayout row = null;
		for (int i = 0; i < data.size(); i++) {
			// A new row starts at every third item, so 7 items give rows of 3, 3 and 1.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setPadding(5 * unit, 5 * unit, 5 * unit, 0);
				itemContainer.addView(row);
			}
			final ChoiceItem item = data.get(i);
			final TextView view = new TextView(getContext());
			view.setText(item.name);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine(true);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_small));
			view.setPadding(0, 10 * unit, 0, 10 * unit);
			view.setBackgroundResource(R.drawable.course_item_btn);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(item);
				}
			});
			// Zero width with weight 1 splits each row evenly among its three slots, whatever the
			// text length.
			LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(5 * unit, 0, 5 * unit, 0);
			row.addView(view, lp);
			itemViews.add(view);
		}
		// 末行补足空位,保持每项等宽
		for (int i = data.size(); row != null && i % COLUMNS != 0; i++) {
			// For 7 items i runs over 7 and 8, adding two blank weighted views so the last item
			// keeps one third of the width. An empty list leaves row null and skips this loop.
			row.addView(new View(getContext()), new LayoutParams(0, 1, 1));
		}
		// Paints the initial checked state from the items, since the new views start unselected.
		refreshState();
	}

	private void onItemClick(ChoiceItem item) {
		if (choiceMode == 2) {
			for (ChoiceItem each : items) {
				// Uses reference equality, so only the clicked object is checked even if another
				// item has the same name or id.
				each.checked = each == item;
			}
		} else {
			item.checked = !item.checked;
		}
		refreshState();
		if (listener != null) {
			listener.onItemChecked(item);
		}
	}

	private void refreshState() {
		for (int i = 0; i < itemViews.size(); i++) {
			// Assumes items and itemViews line up index by index, which holds because bindData
			// fills both in the same loop.
			boolean checked = items.get(i).checked;
			itemViews.get(i).setSelected(checked);
			itemViews.get(i).setTextColor(checked ? 0xffffffff : 0xff474747);
		}
	}
}
