/*
 * Runs a two-step join flow inside one activity. Step one takes a classroom code and looks it up.
 * Step two takes a nickname, joins the found classroom and returns it to the caller. Each step's
 * fragment reports its text through the shared InputCallback, and then the button or the keyboard
 * action calls submitInput, which branches on step. The network handlers check isAlive before
 * touching views, and the step and labels are reset to step one when back leaves the step-two
 * fragment.
 */
package com.valrevio.kdtk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralriro.entity.BaseType;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.valrevio.kdtk.BaseFragmentActivity;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.sdk.service.CrCodeService;

/**
 * This class represents that there is a step-by-step procedure to join a online classroom
 */
public class JoinOnlineClassRoomActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView rightButton;
	/** The step-by-step procedure to join a online classroom current in */
	private int step;
	/** The value which user inputs, it's code of classroom in step one, it's nickname in step two */
	private String input;
	/** The data structure which encapsulates the properties of classroom */
	private CrCodeDTO selectedCrCode;

	/**
	 * Fragments report through this callback: validateInput passes whether the current text is
	 * acceptable along with the text, and onEditActionClick submits as if the right button were
	 * tapped.
	 */
	public static interface InputCallback {
		public void validateInput(boolean effective, String input);

		public void onEditActionClick();
	}

	private InputCallback inputCallback = new InputCallback() {
		@Override
		public void validateInput(boolean effective, String input) {
			// Grey when the input is not acceptable, white when it is.
			int textColor = 0xff666666;
			if (effective) {
				textColor = 0xffffffff;
			}
			// The button's enabled state doubles as the validity flag that submitInput checks, and
			// the text is stored even when it is not valid.
			rightButton.setEnabled(effective);
			rightButton.setTextColor(textColor);

			JoinOnlineClassRoomActivity.this.input = input;
		}

		@Override
		public void onEditActionClick() {
			submitInput();			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_online_classroom);

	}

	/** Jump to the page of joining classroom */
	public static void toActivity(Fragment fromFragment,int requestCode) {
		Intent intent = new Intent(fromFragment.getActivity(), JoinOnlineClassRoomActivity.class);
		fromFragment.startActivityForResult(intent,requestCode);
	}

	private void showStepOne() {
		applyStepOneLabels();

		StepOneFragment fragment = new StepOneFragment();
		fragment.setDelegate(inputCallback);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// No back-stack entry is added here, so back from step one leaves the activity.
		transaction.replace(R.id.fl_content, fragment).commit();
	}

	private void showStepTwo(CrCodeDTO crcode) {
		selectedCrCode = crcode;

		applyStepTwoLabels();

		StepTwoFragment fragment = new StepTwoFragment();
		Bundle argument = new Bundle();
		argument.putSerializable("data", crcode);
		fragment.setArguments(argument);
		fragment.setDelegate(inputCallback);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The back-stack entry lets back return to step one, and the tag "two" lets onBackPressed
		// tell that step two is showing.
		transaction.addToBackStack(null);
		transaction.replace(R.id.fl_content, fragment, "two").commit();
	}

	private void applyStepOneLabels() {
		titleView.setText("加入课堂");
		rightButton.setText("下一步");
		// step is set together with the labels so that submitInput's branch always matches the
		// fragment on screen.
		step = 1;
	}

	private void applyStepTwoLabels() {
		titleView.setText("加入课堂");
		rightButton.setText("加入");
		step = 2;
	}

	@Override
	protected void initViews() {
		rightButton = (TextView) findViewById(R.id.tv_right_button);
		titleView = (TextView) findViewById(R.id.tv_title);

		// showStepOne writes into both views, so they must be looked up before it runs.
		showStepOne();
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// When the step-two fragment is present, the super call pops it back to step one, so the
		// labels and step are reset first. Otherwise super closes the activity.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("two");
		if (fragment != null) {
			applyStepOneLabels();
		}
		super.onBackPressed();
	}

	@Override
	protected void initListeners() {
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		submitInput();
	}

	/** Submit the value of input for next action. First step, query classroom by it's code. Second step, join classroom with the nickname.  */
	private void submitInput() {
		if (step == 1) {
			if (rightButton.isEnabled()) {
				// Long.valueOf throws on text that is not a number, so this depends on the
				// step-one fragment enabling the button only for numeric codes.
				queryClassCode(Long.valueOf(input));
			} else {
				CustomToast.showToast("请输入正确的课堂编号");
			}
		} else {
			if (rightButton.isEnabled()) {
				// Any step other than 1 lands here. selectedCrCode was set by showStepTwo before
				// step became 2.
				joinClassByCode(selectedCrCode.getId(), input);
			} else {
				CustomToast.showToast("请输入昵称");
			}
		}
	}

	class QueryClassHandler implements INetDataHandler<CrCodeDTO> {

		@Override
		public void bizSuccess(CrCodeDTO result) {
			if (isAlive()) {
				dismissLoadingDialog();
				// A null result means no classroom has that code, and the message echoes the typed
				// code.
				if (result == null) {
					CustomToast.showToast("抱歉，【" + input + "】不存在");
				} else {
					showStepTwo(result);
				}
			}
		}

		@Override
		public boolean bizFail(RPCResult<CrCodeDTO> rpcResult, NetResponse<CrCodeDTO> response) {
			if (isAlive()) {
				dismissLoadingDialog();
				CustomToast.showToast(rpcResult.getMsg());
			}
			return false;
		}

	}

	class JoinClassHandler implements INetDataHandler<BaseType> {

		@Override
		public void bizSuccess(BaseType result) {
			if (isAlive()) {
				dismissLoadingDialog();
				// Only a result equal to BOOLEAN_TRUE closes the screen. Any other value dismisses
				// the loading dialog and leaves the user on step two with no message.
				boolean isSuccess = BaseType.BOOLEAN_TRUE.equals(result.getResult());
				if (isSuccess) {
					Intent data = new Intent();
					data.putExtra("data", selectedCrCode);
					// The caller gets the joined classroom under "data" with RESULT_OK, matched to
					// the requestCode passed to toActivity.
					setResult(RESULT_OK, data);

					CustomToast.showToast("你已加入【" + selectedCrCode.getCrName() + "】", 3000);
					finish();
				}
			}
		}

		@Override
		public boolean bizFail(RPCResult<BaseType> rpcResult, NetResponse<BaseType> response) {
			if (isAlive()) {
				dismissLoadingDialog();
				CustomToast.showToast(rpcResult.getMsg());
			}
			return false;
		}

	}

	private void queryClassCode(long code) {
		// The loading dialog is shown before each request, and both handlers dismiss it only while
		// the activity is still alive.
		showLoading();
		CrCodeService crCodeService = BeanManager.getBean(CrCodeService.class);
		crCodeService.queryById(code, new QueryClassHandler());
	}

	private void joinClassByCode(long code, String nickname) {
		showLoading();
		CrCodeService crCodeService = BeanManager.getBean(CrCodeService.class);
		crCodeService.joinClass(code, nickname, new JoinClassHandler());
	}

}
