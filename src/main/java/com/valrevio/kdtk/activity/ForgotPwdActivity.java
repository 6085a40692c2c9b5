/*
 * Lets a user reset a forgotten password using a phone number, an SMS code and a new password.
 * initViews builds three input rows into one LinearLayout at runtime, giving the fields fixed ids
 * 1 to 3, the code button id 4 and the visibility toggle id 5. Every later lookup, click dispatch
 * and getTextById call relies on those numbers. Requesting a code starts an SmsCountdown on the
 * button, which the SMS callback cancels on failure. Submitting validates all three fields with
 * LoginModel and calls UserService.resetpwd; on success its callback saves the phone number as the
 * last user name and goes back.
 */
package com.valrevio.kdtk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.example.androidbase.tool.Logger;
import com.yt.ytdeep.client.dto.SendSmsDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.course.LoginModel;
import com.valrevio.kdtk.sdk.service.Systemsevice;
import com.valrevio.kdtk.sdk.service.UserService;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.DrawableUtil;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;
import com.valrevio.kdtk.util.SmsCountdown;

public class ForgotPwdActivity extends BaseActivity2 implements View.OnClickListener {
	/**
	 * Created in initViews around the id 4 button; the SMS callbacks cancel it when sending fails.
	 */
	private SmsCountdown smsCountdown;

	/**
	 * Holds 15 dp in pixels, set at the top of initViews. The create methods read it, so they must
	 * run after it is set.
	 */
	private int padding;

	private LinearLayout getTypeLayout() {
		return (LinearLayout) findViewById(R.id.type_item_layout);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_view);
	}

	/**
	 * Phone row: at most 11 characters, numeric keyboard, id 1. A divider line is added after the
	 * row.
	 */
	private EditText createInputItem(int resId) {
		LinearLayout typeLayout = getTypeLayout();
		RelativeLayout each = (RelativeLayout) View.inflate(
				typeLayout.getContext(), R.layout.login_item, null);
		EditText inputText = (EditText) each.findViewById(R.id.input_text);
		inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		DrawableUtil.setDrawables(inputText, resId);
		typeLayout.addView(each);
		typeLayout.addView(createDividerLine());
		inputText.setId(1);
		inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
		return inputText;
	}

	private View createDividerLine() {
		// Full width (-1 is MATCH_PARENT) and 0.5 dp tall, in translucent black.
		View hLine = new View(getLayoutInflater().getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				DisplayUtil.dp2px(getResources(), 0.5f));
		hLine.setLayoutParams(params);
		hLine.setBackgroundColor(Color.parseColor("#1A000000"));
		return hLine;
	}

	private EditText createValidCodeInput() {
		LinearLayout typeLayout = getTypeLayout();
		RelativeLayout each = (RelativeLayout) View.inflate(
				getLayoutInflater().getContext(), R.layout.login_item, null);
		EditText inputText = (EditText) each.findViewById(R.id.input_text);
		DrawableUtil.setDrawables(inputText,
				R.drawable.login_ic_verificationcode);
		inputText.setHint("请输入验证码");
		inputText.setId(2);
		typeLayout.addView(each);
		typeLayout.addView(createDividerLine());
		inputText.setInputType(InputType.TYPE_CLASS_NUMBER);

		// The get-code button sits at the right edge of the same row. The field is then laid out
		// to its left so the two do not overlap.
		TextView gain = new TextView(getLayoutInflater().getContext());
		gain.setOnClickListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2,
				-2);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		gain.setId(4);
		gain.setLayoutParams(params);
		gain.setPadding(padding, padding, padding, padding);
		String text = "获取";
		gain.setText(text);
		gain.setTextColor(Color.parseColor("#53BFFF"));
		each.addView(gain);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				-1, -2);
		params1.addRule(RelativeLayout.LEFT_OF, gain.getId());
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		inputText.setLayoutParams(params1);

		return inputText;
	}

	/**
	 * Password row: masked, single line, with a Done action. As the last row it gets no divider
	 * after it.
	 */
	private EditText createPasswordInput() {
		LinearLayout typeLayout = getTypeLayout();
		RelativeLayout each = (RelativeLayout) View.inflate(
				getLayoutInflater().getContext(), R.layout.login_item, null);
		EditText inputText = (EditText) each.findViewById(R.id.input_text);
		DrawableUtil.setDrawables(inputText, R.drawable.login_ic_password);
		inputText.setHint("请输入新密码");
		inputText.setSingleLine(true);
		inputText
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		inputText.setId(3);
		inputText.setInputType(128);
		inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		typeLayout.addView(each);

		ImageView eye = new ImageView(getLayoutInflater().getContext());
		// The tag tracks visibility: 0 means masked and 1 means shown; togglePasswordVisibility
		// flips it.
		eye.setTag(Integer.valueOf(0));
		eye.setOnClickListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2,
				-2);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		eye.setImageResource(R.drawable.login_ic_noshow);
		eye.setId(5);
		eye.setLayoutParams(params);
		eye.setPadding(padding, padding, padding, padding);
		each.addView(eye);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				-1, -2);
		params1.addRule(RelativeLayout.LEFT_OF, eye.getId());
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		inputText.setLayoutParams(params1);
		return inputText;
	}

	@Override
	protected void initViews() {
		padding = DisplayUtil.dp2px(getResources(), 15.0f);

		getTypeLayout().setBackgroundDrawable(
				DrawableUtil.getDrawable(getResources(), 10, "#FFFFFF"));
		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("忘记密码");

		// Rows are added in the order phone, code, password, which fixes their order on screen.
		EditText phone = createInputItem(R.drawable.login_ic_tel);
		SharedPreferenceStoreManager share = (SharedPreferenceStoreManager) AndroidBase
				.getSignleBean(SharedPreferenceStoreManager.class);
		EditText yzm = createValidCodeInput();
		EditText pwd = createPasswordInput();
		
		// Any editor action on the password field submits; returning false also leaves the event
		// to default handling.
		pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				submitResetPwd();
				return false;
			}
		});

		Button button = (Button) findViewById(R.id.submit_button);
		button.setBackgroundDrawable(DrawableUtil.getDrawable(getResources(),
				10, "#36FFFFFF"));
		button.setOnClickListener(this);

		// The button is found by the id given in createValidCodeInput, so that method must have
		// run first.
		TextView gain = (TextView) findViewById(4);
		gain.setOnClickListener(this);
		smsCountdown = new SmsCountdown(gain, LoginModel.SMS_COUNTDOWN_TIME);
		// Prefills the last used user name with the cursor at its end. Focus moves to the code
		// field when that name is already a legal mobile number.
		phone.setText(share.getLastUserName());
		Editable etext = phone.getText();
		phone.setSelection(etext.length());
		EditText focus = phone;
		if (LoginModel.isLegalMobile(share.getLastUserName()))
			focus = yzm;
		focus.requestFocus();
	}

	public EditText getEditTextById(int id) {
		return (EditText) findViewById(id);
	}

	private void togglePasswordVisibility(ImageView eye) {
		EditText pwd = getEditTextById(3);

		// Tag 0 means masked, so this switches to plain text and the show icon. After either
		// switch the cursor goes back to the end of the text.
		if (eye.getTag().equals(Integer.valueOf(0))) {
			eye.setTag(Integer.valueOf(1));
			eye.setImageResource(R.drawable.login_ic_show);
			pwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			eye.setTag(Integer.valueOf(0));
			eye.setImageResource(R.drawable.login_ic_noshow);
			pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		Editable etext = pwd.getText();
		pwd.setSelection(etext.length());
	}

	/**
	 * Checks mobile, then code, then password, stopping at the first failure with LoginModel's
	 * error tip; only a bad code clears its field. When all pass, the loading dialog stays open
	 * until ResetPwdCallback dismisses it.
	 */
	private void submitResetPwd() {
		String mobile = getTextById(1);
		String userValid = getTextById(2);
		String pwd = getTextById(3);
		if (!LoginModel.isLegalMobile(mobile)) {
			CustomToast.showToast(getBaseContext(), LoginModel.getErrorTip(),
					2000);
		} else if (!LoginModel.isLegalValidCode(userValid)) {
			CustomToast.showToast(getBaseContext(), LoginModel.getErrorTip(),
					2000);
			getEditTextById(2).setText("");
		} else if (!LoginModel.isLegalPwd(pwd)) {
			CustomToast.showToast(getBaseContext(), LoginModel.getErrorTip(),
					2000);
		} else {
			showLoadingDialog("重置密码中..");
			UserService userService = BeanManager
					.getBean(UserService.class);
			userService.resetpwd(mobile, null, userValid, pwd,
					new BaseNetCallBack<BaseType>(new ResetPwdCallback(),
							BaseType.class));
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.submit_button)
			submitResetPwd();
		else if (view.getId() == 5)
			togglePasswordVisibility((ImageView) view);
		else if (view.getId() == 4)
			onClickGetValidateCode();
	}

	public String getTextById(int id) {
		return getEditTextById(id).getText().toString();
	}

	 /**
	  * Counts taps on the code button, including taps made with an invalid number.
	  */
	 private int sendCount;
	
	public void onClickGetValidateCode() {
		// Incremented before validation. If the first tap had an invalid number, the first real
		// send already goes through smssend1.
		sendCount++;
		String mobile = getTextById(1);
		if (!LoginModel.isLegalMobile(mobile)) {
			CustomToast.showToast(getBaseContext(), LoginModel.getErrorTip(), 2000);
		} else {
			SendSmsDTO dto = new SendSmsDTO();
			dto.setMobile(mobile);
			dto.setUseType(SendSmsDTO.USE_TYPE_RESET_PWD);
			Systemsevice service = BeanManager.getBean(Systemsevice.class);
			// first request goes through smssend, later ones through smssend1
			if (sendCount == 1) {
				service.smssend(dto, new BaseNetCallBack<BaseType>(new SendSmsCallback(), BaseType.class));
			} else {
				service.smssend1(dto, new BaseNetCallBack<BaseType>(new SendSmsCallback(), BaseType.class));
			}
			// The countdown starts as soon as the request is sent, not when it succeeds.
			smsCountdown.start();
		}
	}

	class ResetPwdCallback implements INetDataHandler<BaseType> {

		@Override
		public void bizSuccess(BaseType t) {
			dismissLoadingDialog();
			BaseType baseType = t;
			// Only an explicit false result counts as failure. On success the mobile becomes the
			// last user name, so initViews prefills it on the next visit.
			if (BaseType.BOOLEAN_FALSE.equals(baseType.getResult())) {
				CustomToast.showToast(getBaseContext(), "密码找回失败", 2000);
			} else {
				SharedPreferenceStoreManager share = BeanManager
						.getBean(SharedPreferenceStoreManager.class);
				share.putLastUserName(getTextById(1));
				CustomToast.showToast(getBaseContext(), "恭喜您,密码找回成功", 2000);
				onBackPressed();
			}
		}

		@Override
		public boolean bizFail(RPCResult<BaseType> result,
				NetResponse<BaseType> response) {
			dismissLoadingDialog();
			// System-level errors show no toast here; false is returned in both cases.
			if (!result.isSystemLevelError()) {
				CustomToast.showToast(result.getMsg());
			}
			return false;
		}

	}

	class SendSmsCallback implements INetDataHandler<BaseType> {

		@Override
		public void bizSuccess(BaseType t) {
			BaseType validCodes = t;
			// A blank result counts as a failed send and stops the countdown.
			if (StringUtil.isBlank(validCodes.getResult())) {
				ForgotPwdActivity.this.smsCountdown.cancel();
				CustomToast.showToast(ForgotPwdActivity.this.getBaseContext(),
						"发送短信失败", 2000);
			} else {
				CustomToast.showToast(ForgotPwdActivity.this.getBaseContext(),
						"发送成功,请查看", 2000);
				SharedPreferenceStoreManager share = (SharedPreferenceStoreManager) AndroidBase
						.getSignleBean(SharedPreferenceStoreManager.class);
				// The returned value is stored through putYzm; the log line records only that it
				// arrived.
				share.putYzm(validCodes.getResult());
				Logger.e(getClass().getSimpleName(), "servcerValidCodes received");
			}
		}

		@Override
		public boolean bizFail(RPCResult<BaseType> result,
				NetResponse<BaseType> response) {
			if (!result.isSystemLevelError()) {
				CustomToast.showToast(ForgotPwdActivity.this.getBaseContext(),
						result.getMsg(), 2000);
			}
			// Any failure stops the countdown, whether or not a message was shown.
			ForgotPwdActivity.this.smsCountdown.cancel();
			return false;
		}

	}
}
