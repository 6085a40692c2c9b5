/*
 * Builds a login and registration panel on top of an inflated layout and swaps the two forms in
 * one shared container. The host sets the model and the delegate, then calls init, which creates
 * the loading dialog, builds the login form and wires the tab and submit buttons; initViews reads
 * the model, so setLoginModel must come first. The current form is kept as a tag on
 * type_name_layout holding login_button's or register_button's id, and switchType empties the
 * container and rebuilds the other form. Fields and side controls get small fixed ids (1 to 6) so
 * onClick and the getters can find them, and every user action goes out through the optional
 * delegate.
 */
package com.valrevio.kdtk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.SendSmsDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.course.LoginModel;
import com.valrevio.kdtk.util.DialogManager;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.DrawableUtil;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;
import com.valrevio.kdtk.util.SmsCountdown;
import com.valrevio.kdtk.util.SpanUtil;

public class LoginView extends LinearLayout implements View.OnClickListener {
	/**
	 * Callbacks for the host; every default body does nothing, so a subclass overrides only the
	 * ones it needs.
	 */
	public static abstract class LoginDelegate {
		
		public void onProblemClick() {
		}

		/**
		 * curType is login_button's or register_button's id, telling which form was submitted.
		 */
		public void onSubmitClick(int curType) {
		}

		public void onForgotClick() {
		}

		/**
		 * Receives a filled register-type SMS request; the countdown is started right after this
		 * call returns.
		 */
		public void reqSmsSend(SendSmsDTO model) {
		}
	}

	/**
	 * Shared loading dialog, created in init, shown by showLoadTip and closed by dismiss.
	 */
	private Dialog loadingDialog;
	private LoginModel loginModel;
	private Context context;
	/**
	 * Countdown on the register form's code button; created by showRegisterForm, then cancelled
	 * and set to null by switchType.
	 */
	private SmsCountdown smsTimer;
	/**
	 * Padding in pixels for the side buttons, 15 dp converted for the screen density.
	 */
	private int padding;
	private LoginDelegate delegate;
	private TextView problemView;

	public LoginDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(LoginDelegate delegate) {
		this.delegate = delegate;
	}

	public LoginModel getLoginModel() {
		return loginModel;
	}

	public void setLoginModel(LoginModel loginModel) {
		this.loginModel = loginModel;
	}

	public LoginView(Context context) {
		super(context);
	}

	/**
	 * Sets the context and the padding that the form builders use for their side buttons.
	 */
	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.padding = DisplayUtil.dp2px(getResources(), 15.0F);

	}

	public TextView getRegisterButton() {
		return (TextView) findViewById(R.id.register_button);
	}

	public TextView getLoginButton() {
		return (TextView) findViewById(R.id.login_button);
	}

	public EditText getEditTextById(int id) {
		return (EditText) findViewById(id);
	}

	/**
	 * Fails with a null dereference when the current form has no EditText with that id, e.g. id 3
	 * while the login form is shown.
	 */
	public String getTextById(int id) {
		return getEditTextById(id).getText().toString();
	}

	/**
	 * Needs the layout children in place and setLoginModel already called, because initViews reads
	 * the model; the delegate may be set at any time.
	 */
	public void init() {
		loadingDialog = DialogManager.getInstance().getCommonLoading(
				getContext());
		initViews();
		bindActions();
	}

	/**
	 * The dialog layout must contain tv_title; each call replaces its text before showing.
	 */
	public void showLoadTip(String tip) {
		TextView tvTitle = (TextView) loadingDialog.findViewById(R.id.tv_title);
		tvTitle.setText(tip);
		loadingDialog.show();
	}

	/**
	 * Closes the dialog only while the hosting Activity is not finishing and reports whether it
	 * did; the cast requires the view's context to be an Activity.
	 */
	public boolean dismiss() {
		boolean isDismissed = false;
		if (!((Activity) getContext()).isFinishing()) {
			loadingDialog.dismiss();
			isDismissed = true;
		}
		return isDismissed;
	}

	/**
	 * Adds a numeric field of at most 11 characters with the given left icon, then a divider, and
	 * gives it id 1 so getTextById(1) reads the phone or the user name.
	 */
	private EditText addInputItem(int res) {
		LinearLayout typeLayout = getTypeItemLayout();
		RelativeLayout each = (RelativeLayout) View.inflate(
				typeLayout.getContext(), R.layout.login_item, null);

		EditText inputText = (EditText) each.findViewById(R.id.input_text);
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(11);
		inputText.setFilters(filterArray);
		DrawableUtil.setDrawables(inputText, res);
		typeLayout.addView(each);
		// 分割线
		typeLayout.addView(getHLineView());
		inputText.setId(1);
		inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
		return inputText;
	}

	/**
	 * Adds the code row: a numeric field of at most 6 characters with id 2, a divider, and a text
	 * with id 4 on the right that requests a code.
	 */
	private void addCodeItem() {
		LinearLayout typeLayout = getTypeItemLayout();
		RelativeLayout each = (RelativeLayout) View.inflate(getContext(),
				R.layout.login_item, null);
		EditText inputText = (EditText) each.findViewById(R.id.input_text);
		DrawableUtil
				.setDrawables(inputText, R.drawable.login_ic_verificationcode);
		inputText.setHint("请输入验证码");
		inputText.setId(2);
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(6);
		inputText.setFilters(filterArray);
		typeLayout.addView(each);
		// 分割线
		typeLayout.addView(getHLineView());

		inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
		TextView gain = new TextView(context);
		gain.setOnClickListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		gain.setId(4);
		gain.setLayoutParams(params);
		gain.setPadding(this.padding, this.padding, this.padding, this.padding);

		String text = "获取";
		gain.setText(text);
		gain.setTextColor(Color.parseColor("#53BFFF"));
		each.addView(gain);

		params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Keeps the field left of the button so typed digits don't run under it; these params
		// replace the ones from the inflated layout.
		params.addRule(RelativeLayout.LEFT_OF, gain.getId());
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		inputText.setLayoutParams(params);
	}

	/**
	 * Adds the register password row with id 3, up to 18 characters and masked, plus an eye toggle
	 * with id 5 whose tag 0 means masked and 1 means shown.
	 */
	private EditText addPasswordItem() {
		LinearLayout typeLayout = getTypeItemLayout();
		RelativeLayout each = (RelativeLayout) View.inflate(getContext(),
				R.layout.login_item, null);
		EditText inputText = (EditText) each.findViewById(R.id.input_text);
		DrawableUtil.setDrawables(inputText, R.drawable.login_ic_password);
		inputText.setHint("设置密码");
		inputText.setSingleLine(true);
		inputText.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		inputText.setId(3);
		inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(18);
		inputText.setFilters(filterArray);
		typeLayout.addView(each);
		ImageView eye = new ImageView(context);
		eye.setTag(0);
		eye.setOnClickListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		eye.setImageResource(R.drawable.login_ic_noshow);
		eye.setId(5);
		eye.setLayoutParams(params);
		eye.setPadding(this.padding, this.padding, this.padding, this.padding);
		each.addView(eye);
		params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, eye.getId());
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		inputText.setLayoutParams(params);
		return inputText;
	}

	/**
	 * Builds the register form as phone, code, password; the lookup by id 4 further down only
	 * works because addCodeItem has already run.
	 */
	private void showRegisterForm() {
		EditText phone = addInputItem(R.drawable.login_ic_tel);
		phone.requestFocus();
		addCodeItem();
		final EditText pwd = addPasswordItem();
		// The keyboard action on the password hides the keyboard and submits as register;
		// returning false also leaves the event to default handling.
		pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v,
					int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) pwd
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pwd.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (delegate != null) {
					delegate.onSubmitClick(R.id.register_button);
				}
				return false;
			}
		});
		Button submit = (Button) findViewById(R.id.submit_button);
		submit.setText("注    册");
		// 自动弹起键盘
		if (loginModel.isShowInput()) {
			InputMethodManager imm = (InputMethodManager) phone.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(phone, InputMethodManager.SHOW_FORCED);
		}
		// The code button is fetched again by id 4 and gets the countdown, which
		// onClickGetValidateCode starts after a request is sent.
		TextView gain = (TextView) findViewById(4);
		gain.setOnClickListener(this);
		smsTimer = new SmsCountdown(gain, LoginModel.SMS_COUNTDOWN);
	}

	private LinearLayout getTypeItemLayout() {
		return (LinearLayout) findViewById(R.id.type_item_layout);
	}

	/**
	 * Appends an underlined, centred white link after the existing children, with a 10 dp bottom
	 * margin; a tap goes to delegate.onProblemClick.
	 */
	private void addProblemLink() {
		problemView = new TextView(getContext());
		// One dp in pixels, multiplied for the margins and padding, e.g. unit * 10 is 10 dp.
		int unit = DisplayUtil.dp2px(getResources(), 1.0F);
		LayoutParams layoutParams = new LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.setMargins(0, 0, 0, unit * 10);
		problemView.setLayoutParams(layoutParams);
		problemView.setPadding(unit * 10, 0, unit * 10, 0);
		problemView.setTextColor(getResources().getColor(
				android.R.color.white));
		problemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.txt_size_large));

		String tip = "遇到问题";
		SpannableString spanStr = SpanUtil.getUnderLineSpan(getContext(), tip, 0,
				tip.length());
		problemView.setText(spanStr);
		addView(problemView);
		problemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delegate != null) {
					delegate.onProblemClick();
				}

			}
		});
	}

	/**
	 * Adds the login password row with id 2, the same id the register form gives its code field,
	 * so getTextById(2) means password or code depending on getCurType. IME_ACTION_DONE gives the
	 * keyboard a done key that fires the editor listener set in showLoginForm, and the text with
	 * id 6 on the right is handled in onClick as forgot password.
	 */
	private EditText addLoginPasswordItem() {
		RelativeLayout each = (RelativeLayout) View.inflate(getContext(),
				R.layout.login_item, null);
		final EditText inputText = (EditText) each.findViewById(R.id.input_text);
		inputText.setId(2);
		inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		DrawableUtil.setDrawables(inputText, R.drawable.login_ic_password);
		inputText.setHint("请输入密码");
		inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		inputText.setSingleLine(true);
		inputText.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(18);
		inputText.setFilters(filterArray);
		LinearLayout typeLayout = getTypeItemLayout();
		typeLayout.addView(each);
		TextView forgotPwd = new TextView(context);
		int padding15 = DisplayUtil.dp2px(getResources(), 15.0F);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		forgotPwd.setId(6);
		forgotPwd.setLayoutParams(params);
		forgotPwd.setPadding(0, padding15, 0, padding15);
		forgotPwd.setOnClickListener(this);
		forgotPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.txt_size_small));

		String text = "忘记密码";
		forgotPwd.setText(SpanUtil.getForegroundColorSpan(context, text, 0,
				text.length(), "#53BFFF"));
		each.addView(forgotPwd);

		params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, forgotPwd.getId());
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		inputText.setLayoutParams(params);
		return inputText;
	}

	/**
	 * Refills the login form with the last stored user name, then after 200 ms focuses the
	 * password if that name is a legal mobile, otherwise the name, and forces the keyboard open;
	 * ids 1 and 2 mean name and password only in the login form.
	 */
	public void onRestart() {
		final SharedPreferenceStoreManager share = AndroidBase
				.getSignleBean(SharedPreferenceStoreManager.class);
		final EditText phone = getEditTextById(1);
		phone.setText(share.getLastUserName());
		final EditText pwd = getEditTextById(2);

		// Posting moves the focus change 200 ms later on the UI thread instead of running it
		// during this call.
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				EditText focus = phone;
				if (LoginModel.isLegalMobile(share.getLastUserName())) {
					focus = pwd;
				}
				focus.requestFocus();
				InputMethodManager imm = (InputMethodManager) focus
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
			}
		}, 200);
	}

	/**
	 * Builds the login form with the user name (id 1) prefilled from preferences and the cursor at
	 * its end, then the password (id 2).
	 */
	private void showLoginForm() {
		final EditText userName = addInputItem(R.drawable.login_ic_name);
		final EditText pwd = addLoginPasswordItem();
		// Done on the password hides the keyboard and submits as login.
		pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v,
					int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) pwd
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pwd.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (delegate != null) {
					delegate.onSubmitClick(R.id.login_button);
				}
				return false;
			}
		});
		Button submit = (Button) findViewById(R.id.submit_button);
		submit.setText("登    录");

		final SharedPreferenceStoreManager share = AndroidBase
				.getSignleBean(SharedPreferenceStoreManager.class);
		userName.setText(share.getLastUserName());

		Editable etext = userName.getText();
		userName.setSelection(etext.length());
		// The keyboard opens only when the model asks for it, 200 ms after the form is built.
		if (loginModel.isShowInput()) {
			userName.postDelayed(new Runnable() {
				@Override
				public void run() {
					EditText focus = userName;
					// A stored name of exactly 11 characters is taken as complete, so the keyboard
					// opens on the password field instead; a first start has none.
					if (share.getLastUserName() != null && share.getLastUserName().length() == 11) {
						focus = pwd;
					}
					focus.requestFocus();
					InputMethodManager imm = (InputMethodManager) focus
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
				}
			}, 200);
		}
	}

	/**
	 * Marks login as the current type, gives the form container and submit button backgrounds from
	 * DrawableUtil, adds the problem link when the model enables it, and shows the login form.
	 */
	public void initViews() {
		findViewById(R.id.type_name_layout).setTag(R.id.login_button);
		LinearLayout typeLayout = (LinearLayout) findViewById(R.id.type_item_layout);
		typeLayout.setBackgroundDrawable(DrawableUtil.getDrawable(
				getResources(), 10, "#FFFFFF"));

		TextView button = (TextView) findViewById(R.id.submit_button);
		button.setBackgroundDrawable(DrawableUtil.getDrawable(getResources(),
				10, "#36FFFFFF"));

		if (loginModel.isShowProblemHappen()) {
			addProblemLink();
		}

		showLoginForm();
	}

	/**
	 * Divider 0.5 dp high across the full width, in translucent black.
	 */
	private View getHLineView() {
		View hLine = new View(context);
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtil.dp2px(context.getResources(), 0.5f));

		hLine.setLayoutParams(layoutParams);
		hLine.setBackgroundColor(Color.parseColor("#1A000000"));
		return hLine;
	}

	private Button getSubmitButton() {
		return (Button) findViewById(R.id.submit_button);
	}

	/**
	 * The two tabs and the submit button share this view as listener; onClick tells them apart by
	 * id.
	 */
	public void bindActions() {
		getRegisterButton().setOnClickListener(this);
		getLoginButton().setOnClickListener(this);
		getSubmitButton().setOnClickListener(this);
	}

	/**
	 * Every tap is counted, valid or not. An invalid number in field 1 only shows the model's
	 * error toast for 2000 ms; a valid one sends a register-type SMS request and starts the
	 * countdown, but only when a delegate is set.
	 */
	public void onClickGetValidateCode() {
		loginModel.increaseValidCodeCount();
		String mobile = getTextById(1);
		if (!LoginModel.isLegalMobile(mobile)) {
			CustomToast.showToast(getContext(), LoginModel.getErrorTip(), 2000);
		} else {
			if (delegate != null) {
				SendSmsDTO dto = new SendSmsDTO();
				dto.setMobile(mobile);
				dto.setUseType(SendSmsDTO.USE_TYPE_REG);
				delegate.reqSmsSend(dto);
				smsTimer.start();
			}
		}
	}

	/**
	 * Stops any countdown, empties the form container, stores the tapped tab's id as the current
	 * type, clears both tab icons, puts the check icon on the tapped tab, then rebuilds the
	 * matching form.
	 */
	private void switchType(View view) {
		if (smsTimer != null) {
			smsTimer.cancel();
			smsTimer = null;
		}
		getTypeItemLayout().removeAllViews();
		findViewById(R.id.type_name_layout).setTag(view.getId());
		DrawableUtil.setDrawables(((TextView) findViewById(R.id.login_button)),
				-1);
		DrawableUtil.setDrawables(
				((TextView) findViewById(R.id.register_button)), -1);
		DrawableUtil.setDrawables(((TextView) view),
				R.drawable.login_ic_corrent, 3);
		if (view.getId() == R.id.login_button) {
			showLoginForm();
		} else if (view.getId() == R.id.register_button) {
			showRegisterForm();
		}
	}

	/**
	 * Switches the register password (id 3) between masked and plain using the eye's tag, swaps
	 * the icon, then puts the cursor back at the end of the text.
	 */
	private void togglePasswordVisibility(ImageView eye) {
		EditText pwd = getEditTextById(3);
		// The tag holds an Integer, so equals(0) matches the boxed 0 set in addPasswordItem.
		if (eye.getTag().equals(0)) {
			eye.setTag(1);
			eye.setImageResource(R.drawable.login_ic_show);
			pwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			eye.setTag(0);
			eye.setImageResource(R.drawable.login_ic_noshow);
			pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		Editable etext = pwd.getText();
		pwd.setSelection(etext.length());
	}

	/**
	 * Dispatches by id: 6 is forgot password, 5 the eye, 4 the code request, and submit reports
	 * the current type. Any other view, here the two tabs, switches form only when it is not
	 * already current, so tapping the active tab does nothing.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == 6) {
			if (delegate != null) {
				delegate.onForgotClick();
			}
		} else if (view.getId() == 5) {
			togglePasswordVisibility((ImageView) view);
		} else if (view.getId() == 4) {
			this.onClickGetValidateCode();
		} else if (view.getId() == R.id.submit_button) {
			if (delegate != null) {
				delegate.onSubmitClick(this.getCurType());
			}
		} else if (this.getCurType() != view.getId()) {
			this.switchType(view);
		}
	}

	/**
	 * Resets and cancels the countdown but keeps the reference, unlike switchType.
	 */
	public void cancleTimer() {
		if (this.smsTimer != null) {
			this.smsTimer.reset();
			this.smsTimer.cancel();
		}
	}

	/**
	 * Returns login_button's or register_button's id from the tag set in initViews and switchType;
	 * the unboxing fails if that tag was never set.
	 */
	public int getCurType() {
		return (Integer) findViewById(R.id.type_name_layout).getTag();
	}

}
