/*
 * Binds a study card to the signed-in user in two server calls; anonymous users get the login
 * dialog instead of the page. Submitting a code, by button or keyboard action, queries the card,
 * and checkCard turns the answer into a message or a confirm dialog. Confirming activates the
 * card, after which bindCard returns it to the caller through setResult when its userId matches
 * the current user. BindCardHandler's mode tells which step a reply belongs to.
 */
package com.valrevio.kdtk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.BookAuthDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.sdk.service.BookAuthService;
import com.valrevio.kdtk.util.DialogManager;

public class AddStudyCardActivity extends BaseActivity2 implements TextWatcher {

	private EditText inputView;
	private String presetCode;
	private View submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLoginSession().isAnyMouse())
			showLoginDialog();
		else
			setContentView(R.layout.activity_add_study_card);
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title)).setText("学习卡");
		inputView = (EditText) findViewById(R.id.et_input);
		submitButton = findViewById(R.id.submit_button);
		inputView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Registered before a preset code is filled in, so setting it also updates the submit
		// button through afterTextChanged.
		inputView.addTextChangedListener(this);
		if (StringUtil.isNotBlank(presetCode)) {
			inputView.setText(presetCode);
			inputView.setSelection(presetCode.length());
			verifyInput();
		} else
			inputView.postDelayed(new Runnable() {

				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(AddStudyCardActivity.this.inputView, InputMethodManager.SHOW_FORCED);
				}
			}, 200);
	}

	@Override
	protected void initDatas() {
	}

	/**
	 * A blank code only shows a toast; otherwise the query reply comes back with mode 0 and goes
	 * to checkCard.
	 */
	private void verifyInput() {

		String authCode = inputView.getText().toString();
		if (StringUtil.isBlank(authCode)) {
			CustomToast.showToast("请输入学习卡号");
			return;
		}
		showLoadingMessage("验证中...");
		BookAuthService service = BeanManager.getBean(BookAuthService.class);
		service.querybyauthcode(authCode, new BindCardHandler(0));
	}

	class BindCardHandler implements INetDataHandler<BookAuthDTO> {

		/**
		 * 0 sends the reply to checkCard, any other value to bindCard.
		 */
		int mode;

		public BindCardHandler(int mode) {
			this.mode = mode;
		}

		@Override
		public void bizSuccess(BookAuthDTO t) {
			if (dismissLoading()) {
				if (mode == 0)
					checkCard(t);
				else
					bindCard(t);
			}
		}

		@Override
		public boolean bizFail(RPCResult<BookAuthDTO> result, NetResponse<BookAuthDTO> response) {
			if (dismissLoading()) {
				if (!result.isSystemLevelError())
					CustomToast.showToast(result.getMsg());
			}
			return false;
		}
	}

	/**
	 * Activation counts as done when the card's userId equals the current user's; the card then
	 * goes back under "data" with RESULT_OK and the page closes. Otherwise a used status means
	 * another user holds it.
	 */
	private void bindCard(BookAuthDTO t) {
		if (getUserInfo().getUserId().equals(t.getUserId())) {
			CustomToast.showToast("绑定成功。");

			Intent intent = new Intent();
			intent.putExtra("data", t);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return;
		}

		if (BookAuthDTO.BOOKAUTH_STATUS_USE.equals(t.getStatus())) {
			CustomToast.showToast("抱歉，该学习卡已经被使用，有任何疑问请通过【意见反馈】反馈给客服。");
		} else {
			CustomToast.showToast("绑定失败。");
		}
	}

	/**
	 * A null or invalid card means the code doesn't exist; a used card is either already the
	 * user's or someone else's. Any other status asks for confirmation, adding the gift text only
	 * when giveType is above 0 and giveDesc is set, e.g. giveType 1 with giveDesc X adds a clause
	 * naming X.
	 */
	private void checkCard(BookAuthDTO t) {
		if (t == null || BookAuthDTO.BOOKAUTH_STATUS_INVALID.equals(t.getStatus())) {
			CustomToast.showToast("学习卡验证码不存在，请仔细核对后输入");
			return;
		}
		if (BookAuthDTO.BOOKAUTH_STATUS_USE.equals(t.getStatus())) {
			if (getUserInfo().getUserId().equals(t.getUserId())) {
				CustomToast.showToast("你已经绑定该卡，无需重复绑定！");
			} else {
				CustomToast.showToast("抱歉，该学习卡已经被使用，有任何疑问请通过【意见反馈】反馈给客服。");
			}
		} else {
			String tipStr = "验证成功，该卡有效";
			if (t.getGiveType() != null && t.getGiveType().intValue() > 0) {
				if (t.getGiveDesc() != null) {
					tipStr += "，绑定成功将赠送 " + t.getGiveDesc();
				}
			}
			tipStr += "。";
			SpannableString spanStr = new SpannableString(tipStr);
			Dialog confirm = DialogManager.getInstance().getConfirmDialog(getLayoutInflater().getContext(), new SpannableString("确认绑定?"),
					spanStr, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The listener expects the clicked view's tag to hold its dialog,
							// which it closes first.
							Dialog dialog = (Dialog) v.getTag();
							dialog.dismiss();
							// The code is read again from the input, and activation runs only if
							// it isn't blank.
							String authCode = inputView.getText().toString();
							if (StringUtil.isNotBlank(authCode)) {
								BookAuthService service = BeanManager.getBean(BookAuthService.class);
								showLoadingMessage("绑定中...");
								service.activecard(authCode, new BindCardHandler(1));

							}
						}
					});
			confirm.show();
		}
	}

	@Override
	protected void bindActions() {
		findViewById(R.id.submit_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				verifyInput();
			}
		});
		inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				verifyInput();
				// Returning false leaves the editor's own handling of the action in place.
				return false;
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Submit is enabled with the blue background only while the text isn't blank.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (StringUtil.isBlank(s.toString())) {
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.rect_grey_solid);
		} else {
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.button_blue);
		}
	}
}
