/*
 * Edits one basic profile field, chosen by the "index" extra: nickname (1), sex (2) or exam year
 * (3). initParams reads the field type, initViews builds the matching rows in code, and
 * bindActions wires the nickname editor. The chosen value goes back to the caller as the "data"
 * extra on this activity's own intent. It is returned through setResult with the field type as the
 * result code. Sex and year return as soon as an option is tapped. The nickname returns from the
 * save button or the keyboard's done action, and only if it is not blank.
 */
package com.valrevio.kdtk.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.DisplayUtil;

import java.util.Calendar;

public class UserInfoBaseInfoActivity extends BaseActivity2 implements
		TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
	public static final int TYPE_NICKNAME = 1;
	public static final int TYPE_SEX = 2;
	public static final int TYPE_YEAR = 3;
	private int requestType;
	private LinearLayout rootLayout;
	private int dpUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_base_view);
	}

	@Override
	protected boolean initParams() {
		// Any index other than 1, 2 or 3 makes this return false, and -1 is used when the extra is
		// missing.
		requestType = getIntent().getIntExtra("index", -1);
		return (TYPE_NICKNAME == requestType) || (TYPE_SEX == requestType)
				|| (TYPE_YEAR == requestType);
	}

	@Override
	protected void initViews() {
		rootLayout = (LinearLayout) this.findViewById(R.id.root_view);
		// dpUnit is one dp in whole pixels, and all paddings and margins here are multiples of it.
		dpUnit = DisplayUtil.dp2px(getResources(), 1);
		// Every layout starts with a divider set 10 dp below the title bar.
		View line = this.createDividerLine();
		LayoutParams params = (LayoutParams) line.getLayoutParams();
		params.setMargins(0, 10 * dpUnit, 0, 0);
		line.setLayoutParams(params);
		rootLayout.addView(line);
		if (TYPE_NICKNAME == requestType) {
			this.setTitleText("昵称");
			rootLayout.addView(this.createNicknameRow());
			rootLayout.addView(this.createDividerLine());
		} else if (TYPE_SEX == requestType) {
			// Sex and year return on the first tap, so the save button is hidden for them.
			this.findViewById(R.id.tv_save).setVisibility(View.GONE);
			this.setTitleText("性别");
			String[] options = { "男", "女" };
			for (String each : options) {
				TextView tvItem = this.createOptionView(each);
				tvItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView each = (TextView) v;
						// The tapped option's own text ("男" or "女") is the result that
						// UserInfoActivity maps to a sex constant.
						getIntent().putExtra("data", each.getText().toString());
						setResult(requestType, getIntent());
						finish();
					}
				});
				rootLayout.addView(tvItem);
				rootLayout.addView(this.createDividerLine());
			}
		} else if (TYPE_YEAR == requestType) {
			this.findViewById(R.id.tv_save).setVisibility(View.GONE);
			this.setTitleText("年份");
			// The scroll view must be added to rootLayout before findViewById can find the
			// content_layout it creates.
			ScrollView scrollView = this.createScrollContainer();
			rootLayout.addView(scrollView);
			LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
			int start = Calendar.getInstance().get(Calendar.YEAR);
			// The list offers ten years in a row, from the current year up to nine years later.
			for (int year = start; year < start + 10; year++) {
				TextView tvItem = this.createOptionView(year + "");
				tvItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView each = (TextView) v;
						getIntent().putExtra("data", each.getText().toString());
						setResult(requestType, getIntent());
						finish();
					}
				});
				contentLayout.addView(tvItem);
				contentLayout.addView(this.createDividerLine());
			}
		}
	}

	public void setTitleText(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(title);
	}

	private ScrollView createScrollContainer() {
		ScrollView scrollView = new ScrollView(rootLayout.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(params);
		scrollView.setVerticalScrollBarEnabled(false);
		
		LinearLayout linearLayout = new LinearLayout(rootLayout.getContext());
		// The id is how initViews finds this inner list after the scroll view is attached.
		linearLayout.setId(R.id.content_layout);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(fParams);
		scrollView.addView(linearLayout);
		return scrollView;
	}

	private TextView createOptionView(String item) {
		TextView tvItem = new TextView(rootLayout.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tvItem.setLayoutParams(params);
		tvItem.setBackgroundResource(R.drawable.white_grey_btn);
		tvItem.setClickable(true);
		tvItem.setPadding(10 * dpUnit, 15 * dpUnit, 20 * dpUnit, 15 * dpUnit);
		tvItem.setTextColor(getResources().getColor(
				R.color.common_font_color));
		tvItem.setText(item);
		tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.txt_size_large));
		return tvItem;
	}

	private FrameLayout createNicknameRow() {
		FrameLayout fLayout = new FrameLayout(rootLayout.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fLayout.setLayoutParams(params);
		ImageView imgClear = new ImageView(rootLayout.getContext());
		imgClear.setId(R.id.img_clear);
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The clear icon is drawn over the right end of the edit field and starts hidden.
		// afterTextChanged shows it only when there is text.
		fParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		imgClear.setPadding(5 * dpUnit, 0, 5 * dpUnit, 0);
		imgClear.setImageResource(R.drawable.icon_clear);
		imgClear.setVisibility(View.INVISIBLE);
		imgClear.setLayoutParams(fParams);
		fLayout.addView(this.createNicknameEdit());
		fLayout.addView(imgClear);
		return fLayout;
	}

	private EditText createNicknameEdit() {
		EditText editText = new EditText(rootLayout.getContext());
		editText.setId(R.id.edit_input);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.txt_size_large));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(params);
		editText.setSingleLine(true);
		// With the Done action, the keyboard's done key reaches onEditorAction, which submits like
		// the save button.
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.requestFocus();
		editText.setHint("请输入昵称(只能更改一次)");
		editText.setPadding(10 * dpUnit, 15 * dpUnit, 20 * dpUnit, 15 * dpUnit);
		editText.setBackgroundColor(Color.WHITE);
		// Nicknames are capped at 8 characters while typing.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		return editText;
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void bindActions() {
		this.findViewById(R.id.tv_save).setOnClickListener(this);
		if (TYPE_NICKNAME == requestType) {
			final EditText editText = (EditText) this
					.findViewById(R.id.edit_input);
			editText.setOnEditorActionListener(this);
			// The soft keyboard is asked for 200 ms after binding instead of right away.
			editText.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) editText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, 0);
				}
			}, 200);
			ImageView imgClear = (ImageView) findViewById(R.id.img_clear);
			imgClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the text fires afterTextChanged, which hides the icon again.
					editText.setText("");
				}
			});
			editText.addTextChangedListener(this);
		}
	}

	private View createDividerLine() {
		View line = new View(getLayoutInflater().getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (0.5 * dpUnit));
		line.setLayoutParams(params);
		line.setBackgroundColor(0x1A000000);
		return line;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		// Any editor action is consumed. A blank nickname leaves the screen open with a toast.
		if (this.checkNickname()) {
			setResult(requestType, getIntent());
			finish();
		}
		return true;
	}

	private boolean checkNickname() {
		EditText editText = (EditText) findViewById(R.id.edit_input);
		String nick = editText.getText().toString();
		if (StringUtil.isBlank(nick)) {
			CustomToast.showToast("请输入昵称");
			return false;
		} else {
			// The check also stores the untrimmed nickname in the result intent, so callers only
			// need to set the result afterwards.
			getIntent().putExtra("data", nick);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the nickname screen uses the save button, since the other types hide it.
		if (v.getId() == R.id.tv_save) {
			if (TYPE_NICKNAME == requestType) {
				if (this.checkNickname()) {
					setResult(requestType, getIntent());
					finish();
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The clear icon is visible exactly when the text is not blank according to
		// StringUtil.isBlank.
		if (StringUtil.isNotBlank(editable.toString())) {
			findViewById(R.id.img_clear).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.img_clear).setVisibility(View.INVISIBLE);
		}
	}
}
