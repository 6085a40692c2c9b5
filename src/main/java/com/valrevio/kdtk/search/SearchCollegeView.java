/*
 * Custom layout holding the search input, an optional tab header and the result list, which
 * reports searches and item picks to a SearchDelegate. setModel must come before init, because
 * init reads the model's type and hint. The delegate may be set at any time, since it is
 * null-checked on each use. Typing toggles the clear icon and the search button, and submitting
 * clears the model and calls the delegate. refreshView then shows either the no-data message or
 * the rows. The adapter reads the model directly and highlights the first match of the typed text
 * in each row.
 */
package com.valrevio.kdtk.search;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.BaseInfoDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.component.listview.LoadMoreListView;
import com.valrevio.kdtk.vo.BaseInfoItem;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.DrawableUtil;
import com.valrevio.kdtk.util.SpanUtil;

public class SearchCollegeView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnTouchListener {

	/**
	 * Host callbacks; onSearchClick only receives a non-blank keyword, and the model has already
	 * been cleared by then.
	 */
	public static abstract class SearchDelegate {
		public abstract void onSearchClick(String keyword);

		public abstract void onItemClick(BaseInfoItem vo);
	}

	private EditText inputEdit;

	private SearchDelegate delegate;

	public SearchDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(SearchDelegate delegate) {
		this.delegate = delegate;
	}

	public SearchCollegeModel getModel() {
		return model;
	}

	public void setModel(SearchCollegeModel model) {
		this.model = model;
	}

	private SearchCollegeModel model;

	private LoadMoreListView listView;

	private ResultAdapter adapter;

	private LinearLayout linesLayout;

	private FrameLayout contentLayout;

	/**
	 * Pixels per 1dp, set in init; every size helper multiplies by it, so they only give correct
	 * sizes after init has set it.
	 */
	private int dpUnit;

	/**
	 * Its tag holds the state set by setDoState, and onClick acts only when the tag is 1.
	 */
	private TextView doButton;

	public SearchCollegeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the two tab labels with a short divider between them, plus a row of equal-weight
	 * underlines, one per tab. Both rows are added as list headers, and selectTab(0) leaves only
	 * the first underline visible.
	 */
	private void initTabs() {
		LinearLayout tabsView = getTabsView();
		linesLayout = getLinesView();
		String[] tabsName = new String[] { "专业学位", "学术学位" };
		int size = tabsName.length;
		for (int index = 0; index < size; index++) {
			TextView tabView = createTabView(tabsName[index]);
			tabView.setOnClickListener(new TabClickListener(index));
			tabsView.addView(tabView);
			linesLayout.addView(getHLineView());
			// Stops before adding a divider, so dividers only sit between tabs: with two tabs the
			// row is tab, divider, tab.
			if (index == size - 1) {
				break;
			}
			tabsView.addView(getShortVLineView());
		}
		listView.addHeaderView(tabsView);
		listView.addHeaderView(linesLayout);
		selectTab(0);
	}

	private void bindListeners() {
		// Captured once, so init must add every header before calling this. For the profession
		// type there are three headers (tabs, underlines, grey line), so position 3 maps to model
		// item 0; otherwise there is one header.
		final int headerCount = listView.getHeaderViewsCount();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= headerCount) {
					if (delegate != null) {
						BaseInfoItem vo = model.getDataByPos(position - headerCount);
						delegate.onItemClick(vo);
					}
				}
			}
		});
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Any editor action submits, and returning true consumes it.
				return submitSearch();
			}
		});
		inputEdit.addTextChangedListener(this);
		inputEdit.setOnTouchListener(this);
		doButton.setOnClickListener(this);
	}

	/**
	 * A blank keyword only shows a toast. Otherwise the model is cleared before the delegate
	 * searches, so new results replace the old ones rather than being appended. It always returns
	 * true.
	 */
	private boolean submitSearch() {
		String keyword = inputEdit.getText().toString();
		if (StringUtil.isBlank(keyword)) {
			CustomToast.showToast(getContext(), "请输入要查询的关键字");
		} else {
			if (delegate != null) {
				model.clear();
				delegate.onSearchClick(keyword);
			}
		}
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// tapping the clear icon on the right side empties the input
			Drawable drawable = inputEdit.getCompoundDrawables()[2];
			int offsetX = DisplayUtil.dipToPixels(getResources(), 5);
			// The tap counts as hitting the icon when it is within the icon width plus 5dp of the
			// field's right edge, both in the field's own coordinates.
			if (drawable != null && event.getX() + offsetX >= (inputEdit.getWidth() - drawable.getBounds().width())) {
				inputEdit.setText("");
				return true;
			}
		}
		// Returning false lets the EditText handle all other touches normally, such as placing the
		// cursor.
		return false;
	}

	/**
	 * The list is found first because initTabs adds headers to it. The tab headers go in before
	 * the grey line, and all headers are added before setAdapter and before bindListeners counts
	 * them.
	 */
	public void init() {
		listView = (LoadMoreListView) findViewById(R.id.list_view);
		adapter = new ResultAdapter();
		dpUnit = DisplayUtil.dp2px(getResources(), 1);
		if (BaseInfoDTO.BASEINFO_TYPE_PROFESSION.intValue() == model.getType()) {
			initTabs();
		}
		inputEdit = (EditText) findViewById(R.id.edit_input);
		contentLayout = (FrameLayout) findViewById(R.id.content_layout);
		inputEdit.setHint(model.getHint());
		inputEdit.requestFocus();
		listView.addHeaderView(createColorLine(10, 0xffeeeeee));
		doButton = (TextView) findViewById(R.id.tv_do);
		listView.setAdapter(adapter);
		bindListeners();
		// The screen starts with empty input, so the button starts hidden.
		setDoState(0);
	}

	/**
	 * State 1 shows the "搜索" button and drops the input's right margin. State 0 hides the button
	 * and gives the input a 15dp right margin. Any other value only changes the tag. The cast
	 * assumes the input sits in a RelativeLayout.
	 */
	private void setDoState(int state) {
		doButton.setTag(state);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputEdit.getLayoutParams();
		if (1 == state) {
			doButton.setVisibility(View.VISIBLE);
			doButton.setText("搜索");
			params.rightMargin = 0;
		} else if (state == 0) {
			doButton.setVisibility(View.GONE);
			doButton.setText("取消");
			params.rightMargin = DisplayUtil.dipToPixels(getResources(), 15);
		}
		inputEdit.setLayoutParams(params);
	}

	/**
	 * Returns the first child; result rows keep their TextView at index 0, so the adapter uses
	 * this to reach it.
	 */
	private TextView getTabTitle(LinearLayout item) {
		return (TextView) item.getChildAt(0);
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	public void refreshView() {
		// An empty model shows the no-data message; otherwise the message is removed and the
		// keyboard is hidden so the results are visible.
		if (model.getCount() == 0) {
			updateNoData(1);
		} else {
			updateNoData(0);
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		}
		adapter.notifyDataSetChanged();
	}

	private void updateNoData(int state) {
		// The "nodata" tag lets repeated calls find and reuse one message view instead of stacking
		// new ones.
		TextView noData = (TextView) contentLayout.findViewWithTag("nodata");
		if (state == 1) {
			if (noData == null) {
				noData = getNoDataView();
				contentLayout.addView(noData);
			}
			// The typed keyword is wrapped in quotes and coloured; typing abc gives 没有找到与 "abc"
			// 相关的结果, with the quoted part in blue.
			String result = " \"" + inputEdit.getText().toString() + "\" ";
			SpannableString spanStr = SpanUtil.getForegroundColorSpan(getContext(), result, 0, result.length(),
					0xff00aeff);
			SpannableStringBuilder spanBuf = new SpannableStringBuilder();
			spanBuf.append("没有找到与");
			spanBuf.append(spanStr);
			spanBuf.append("相关的结果");
			noData.setText(spanBuf);
		} else {
			if (noData != null) {
				contentLayout.removeView(noData);
			}
		}
	}

	private TextView getNoDataView() {
		TextView noData = new TextView(getContext());
		noData.setTag("nodata");
		noData.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_large));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The college type gets 35dp of top padding; every other type gets 77dp.
		if (BaseInfoDTO.BASEINFO_TYPE_COLLEGE.intValue() == model.getType()) {
			noData.setPadding(0, dpUnit * 35, 0, 0);
		} else {
			noData.setPadding(0, dpUnit * 77, 0, 0);
		}
		noData.setGravity(Gravity.CENTER_HORIZONTAL);
		noData.setLayoutParams(params);
		return noData;
	}

	private void selectTab(int tabIndex) {
		int size = linesLayout.getChildCount();
		for (int index = 0; index < size; index++) {
			View each = linesLayout.getChildAt(index);
			if (index == tabIndex) {
				each.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps each underline's space, so the weighted widths
				// stay aligned under their tabs.
				each.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Ignores a tap on the current tab. Otherwise it switches the model's type, the underline and
	 * the hint, and reruns the search if the input is not blank.
	 */
	class TabClickListener implements OnClickListener {
		int tabIndex;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View view) {
			if (model.getCurTabIndex() != tabIndex) {
				model.setTypeByTabIndex(tabIndex);
				selectTab(tabIndex);
				inputEdit.setHint(model.getHint());
				if (StringUtil.isNotBlank(inputEdit.getText().toString())) {
					submitSearch();
				}
			}
		}
	}

	private TextView createTabView(String text) {
		TextView tabView = new TextView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		tabView.setClickable(true);
		tabView.setBackgroundResource(R.drawable.white_grey_btn);
		tabView.setLayoutParams(params);
		tabView.setGravity(Gravity.CENTER);
		tabView.setTextAppearance(getContext(), R.style.textview_small);
		tabView.setTextColor(getResources().getColor(R.color.common_font_color));
		tabView.setText(text);
		return tabView;
	}

	private LinearLayout getTabsView() {
		LinearLayout tabsLayout = new LinearLayout(getContext());
		tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dpUnit * 40);
		tabsLayout.setLayoutParams(params);
		tabsLayout.setBackgroundColor(0xFFFFFFFF);
		tabsLayout.setGravity(Gravity.CENTER_VERTICAL);
		return tabsLayout;
	}

	private LinearLayout getLinesView() {
		LinearLayout linesLayout = new LinearLayout(getContext());
		linesLayout.setOrientation(LinearLayout.HORIZONTAL);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		linesLayout.setLayoutParams(params);
		return linesLayout;
	}

	private View getShortVLineView() {
		View vLine = new View(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dp2px(getResources(), 1), LayoutParams.MATCH_PARENT);
		params.setMargins(0, dpUnit * 4, 0, dpUnit * 4);
		vLine.setLayoutParams(params);
		vLine.setBackgroundColor(0x1A000000);
		return vLine;
	}

	private View createColorLine(int size, int color) {
		View hLine = new View(getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dpUnit * size);
		hLine.setLayoutParams(params);
		hLine.setBackgroundColor(color);
		return hLine;
	}

	private View getHLineView() {
		View hLine = new View(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtil.dp2px(getResources(), 2));
		hLine.setLayoutParams(params);
		params.weight = 1;
		hLine.setBackgroundColor(0xff2cb6f7);
		hLine.setLayoutParams(params);
		return hLine;
	}

	/**
	 * Reads the model directly. getItem returns null and ids are 0, so item clicks look rows up
	 * through model.getDataByPos instead.
	 */
	class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return model.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseInfoItem item = model.getDataByPos(position);
			// A new row is built only when none is recycled: a vertical layout holding the text
			// view and a 1dp divider line.
			if (convertView == null) {
				LinearLayout itemLayout = new LinearLayout(getContext());
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setBackgroundResource(R.drawable.white_grey_btn);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				itemLayout.setLayoutParams(params);
				TextView tvItem = new TextView(getContext());
				int dp10 = dpUnit * 10;
				tvItem.setPadding(dp10, dp10, dp10, dp10);
				AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				tvItem.setLayoutParams(params1);
				tvItem.setTextColor(getResources().getColor(R.color.common_font_color));
				tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.txt_size_large));
				itemLayout.addView(tvItem);
				itemLayout.addView(createColorLine(1, 0x1A000000));
				convertView = itemLayout;
			}
			SpannableStringBuilder spanBuf = new SpannableStringBuilder();
			String inputText = inputEdit.getText().toString();
			// Only the first, case-sensitive occurrence is highlighted. For the name 北京大学 and
			// input 大学, index is 2 and len is 2, so characters 2 to 4 become blue and bold.
			if (item.getName().contains(inputText)) {
				int index = item.getName().indexOf(inputText);
				int len = inputText.length();
				SpannableString spanStr = SpanUtil.getForegroundColorSpan(getContext(), item.getName(), index, index
						+ len, 0xff00aeff);
				spanStr.setSpan(new StyleSpan(Typeface.BOLD), index, index + len, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanBuf.append(spanStr);
			} else {
				spanBuf.append(item.getName());
			}
			getTabTitle((LinearLayout) convertView).setText(spanBuf);
			return convertView;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Non-empty text shows the clear icon in the right-hand slot (index 2) and the search
		// button. Empty text keeps only the left drawable and hides the button.
		if (s.toString().length() > 0) {
			DrawableUtil.setDrawables(inputEdit, R.drawable.icon_clear, 2);
			setDoState(1);
		} else {
			Drawable[] drawables = inputEdit.getCompoundDrawables();
			inputEdit.setCompoundDrawables(drawables[0], null, null, null);
			setDoState(0);
		}
	}

	@Override
	public void onClick(View view) {
		// The tag is 1 only while the input has text, so a tap acts only then.
		if (Integer.valueOf(1).equals(view.getTag())) {
			submitSearch();
		}
	}
}
