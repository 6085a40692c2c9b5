/*
 * Builds a change-password screen at runtime. Three masked rows (old, new and repeat) are added to
 * the layout's root container. Either the save button or the keyboard Done action on the last row
 * runs local validation and then sends the old and new passwords through UserService. The inputs
 * array, filled in initViews, is shared by validation, submission and the developer check, which
 * all read it by index 0, 1 and 2. Save clicks also advance a counter that can open
 * DevelopmentActivity instead of submitting.
 */
package com.valrevio.kdtk.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ralriro.entity.BaseType;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.DevelopmentActivity;
import com.valrevio.kdtk.course.LoginModel;
import com.valrevio.kdtk.sdk.service.UserService;
import com.valrevio.kdtk.util.DisplayUtil;

public class UpdatePwdActivity extends BaseActivity2 implements OnClickListener,OnEditorActionListener {
	
	/**
	 * Root LinearLayout from update_pwd_view that receives the generated rows. The create helpers
	 * use its context, so it must be set before they run.
	 */
	private LinearLayout container;
	/**
	 * Pixels per dp, used to scale every margin, padding and divider height. At density 3.0, for
	 * example, a 10dp padding becomes 30 px.
	 */
	private int dpUnit;
	/**
	 * Holds the old, new and repeat inputs at indices 0, 1 and 2. Every reader depends on that
	 * order.
	 */
	private EditText[] inputs;
	
	//=====用于判断开发者模式用的
	private int attemptCount = 0;
	/**
	 * Threshold the click counter must exceed. It drops to 1 after the developer screen opens, so
	 * each later attempt needs only three clicks.
	 */
	private Integer maxAttempts = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.update_pwd_view);
	}
	
	@Override
	protected void initViews() {
		container = (LinearLayout)findViewById(R.id.root_view);
		dpUnit = DisplayUtil.dp2px(getResources(), 1.0F);
		String[] labels = {"旧密码","新密码","重复密码"};
		String[] hints = {"请输入旧密码","新密码为6-18位字符","再次输入新密码"};
		int len = labels.length;
		inputs = new EditText[len];
		// The top divider carries a 10dp top margin to separate the first row from the content
		// above. The dividers after each row keep createDivider's params unchanged.
		View line = createDivider();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(0.5*dpUnit));
		params.setMargins(0, 10*dpUnit, 0, 0);
		line.setLayoutParams(params);
		container.addView(line);
		for(int index = 0;index < len;index ++) {
			LinearLayout item = createPasswordRow(labels[index],hints[index]);
			// Child 1 is the input because createPasswordRow adds the label first and the input
			// second.
			EditText editText = (EditText) item.getChildAt(1);
			inputs[index] = editText;
			container.addView(item);
			container.addView(createDivider());
			// Only the repeat field switches to Done and gets the listener, so Done there submits.
			// The other fields keep Next from createPasswordInput.
			if(index == len - 1) {
				editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				editText.setOnEditorActionListener(this);
			}
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a toast and focuses
	 * the offending field. Returns true only when all three values pass LoginModel.isLegalPwd, new
	 * equals repeat, and new differs from old.
	 */
	private boolean validateInputs() {
		boolean valid = false;
		String oldPwd = inputs[0].getText().toString();
		String newPwd = inputs[1].getText().toString();
		String rePwd = inputs[2].getText().toString();
		if(!LoginModel.isLegalPwd(oldPwd)) {
			CustomToast.showToast(LoginModel.getErrorTip());
			inputs[0].requestFocus();
		}else if(!LoginModel.isLegalPwd(newPwd)) {
			CustomToast.showToast(LoginModel.getErrorTip());
			inputs[1].requestFocus();
		}else if(!LoginModel.isLegalPwd(rePwd)) {
			CustomToast.showToast(LoginModel.getErrorTip());
			inputs[2].requestFocus();
		}else if(!newPwd.equals(rePwd)) {
			CustomToast.showToast("两次输入密码不一致");
			// Both new fields are cleared so the pair is retyped, while the old password is kept.
			inputs[1].setText("");
			inputs[2].setText("");
			inputs[1].requestFocus();
		}else if(oldPwd.equals(newPwd)){
			CustomToast.showToast("修改密码与原密码一致,请更改");
			inputs[1].setText("");
			inputs[2].setText("");
			inputs[1].requestFocus();
		}else
			valid = true;
		return valid;
	}
	
	private void changePassword() {
		// Read before validation. Validation clears fields only when it returns false, so these
		// values are still current when the request is sent.
		String oldPwd = inputs[0].getText().toString();
		String newPwd = inputs[1].getText().toString();
		if(validateInputs()) {
			UserService userService = BeanManager.getBean(UserService.class);
			userService.changepwd(oldPwd, newPwd,new ChangePwdCallback());
		}
	}
	
	class ChangePwdCallback implements INetDataHandler<BaseType> {

		@Override
		public void bizSuccess(BaseType t) {
			// The success toast and leaving the screen happen only when the result equals
			// BOOLEAN_TRUE. Any other result leaves the screen open with no message.
			if(BaseType.BOOLEAN_TRUE.equals(t.getResult())) {
				CustomToast.showToast("修改密码成功");
				back(null);
			}
		}

		@Override
		public boolean bizFail(RPCResult<BaseType> result,NetResponse<BaseType> response) {
			// System-level errors get no toast here. Other failures show the server message.
			if(!result.isSystemLevelError()) {
				CustomToast.showToast(result.getMsg());
			}
			return false;
		}
		
	}

	@Override
	protected void initDatas() {
		//doNothing
	}

	@Override
	protected void bindActions() {
		findViewById(R.id.tv_save).setOnClickListener(this);
	}
	
	//===================================================私有方法======================================================================
	private LinearLayout createPasswordRow(String label,String hint) {
		LinearLayout item = new LinearLayout(container.getContext());
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		item.setLayoutParams(params);
		item.addView(createLabelView(label));
		item.addView(createPasswordInput(hint));
		return item;
	}
	
	private EditText createPasswordInput(String hint) {
		EditText editText = new EditText(container.getContext());
		editText.setId(R.id.edit_input);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.txt_size_large));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(params);
		editText.setSingleLine(true);
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editText.setHint(hint);
		editText.setBackgroundColor(getResources().getColor(R.color.transparent));
		editText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		editText.setPadding(10*dpUnit,15*dpUnit,10*dpUnit, 15*dpUnit);
		// Caps typing at 18 characters, matching the upper bound in the new-password hint. The
		// lower bound is left to LoginModel.isLegalPwd.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
		return editText;
	}
	
	private TextView createLabelView(String label) {
		TextView tvItem = new TextView(container.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvItem.setLayoutParams(params);
		tvItem.setPadding(10*dpUnit, 15*dpUnit, 20*dpUnit,15*dpUnit);
		tvItem.setTextColor(getResources().getColor(R.color.common_font_color));
		tvItem.setText(label);
		tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_large));
		return tvItem;
	}
	
	private View createDivider() {
		View line = new View(getLayoutInflater().getContext());
		// Height truncates to whole pixels: with dpUnit 3, 0.5*3 = 1.5 becomes 1 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(0.5*dpUnit));
		line.setLayoutParams(params);
		line.setBackgroundColor(0x1A000000);
		return line;
	}

	//======================================EditText.OnEditorActionListener======================================
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action on the repeat field submits, and returning true consumes the action.
		// This path skips the developer counter.
		changePassword();
		return true;
	}
	
	//================================用于判断是否在旧密码框输入"kdtk"来开启开发者模式======================================
	@Override
	public void onClick(View view) {
		// Every save click counts toward the developer check. The password change runs only when
		// that check does not open the developer screen.
		if(!tryDeveloperLogin())
			changePassword();
	}
	
	private boolean tryDeveloperLogin() {
		boolean result = false;
		// Post-increment compares the old count. With maxAttempts 20, the check first passes on
		// the 22nd click (count 21 > 20), and the count then resets to 0 whether or not the values
		// match.
		if (attemptCount++ > maxAttempts) {
			attemptCount = 0;
			String oldPwd = inputs[0].getText().toString();
			String newPwd = inputs[1].getText().toString();
			String serctCode = DevelopmentActivity.currentSecert();
			// The first row must hold the literal text and the second the value from
			// DevelopmentActivity.currentSecert(). Otherwise result stays false and the click
			// falls through to a normal change.
			if ("kdtk".equals(oldPwd) && serctCode.equals(newPwd)) {
				Intent intent = new Intent(this,DevelopmentActivity.class);
				startActivity(intent);
				maxAttempts = 1;
				result = true;
			}
		}
		return result;
	}
	
}
