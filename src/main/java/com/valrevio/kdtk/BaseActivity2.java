/*
 * Base activity with the common page helpers. It resolves the logged-in user as a LoginDTO, and
 * falls back to a guest when there is none. It owns one reusable, non-cancelable loading dialog. A
 * destroyed flag feeds isAlive, so late callbacks can tell whether the page is still there. The
 * many alias methods all delegate to getLoginDTO, showLoadingMessage or hideLoading.
 */
package com.valrevio.kdtk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.application.UserInfo;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.valrevio.kdtk.activity.LoginDialog;

/**
 * 应用页面基类: 标题、加载提示、登录用户与登录弹窗
 */
public class BaseActivity2 extends BaseActivity {

	/**
	 * Created lazily on first show and then reused, so there is never more than one dialog per
	 * activity.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Set in onDestroy, so isAlive reports false during and after teardown.
	 */
	private boolean destroyed;

	/**
	 * 登录返回的用户详情(UserInfo 的 "detail");未登录时为游客
	 */
	public static LoginDTO loginDTO(UserInfo userInfo) {
		// A null userInfo or a missing detail both lead to the guest branch.
		Object detail = userInfo == null ? null : userInfo.getExtendInfo("detail");
		if (detail == null) {
			LoginDTO guest = new LoginDTO();
			// Marks the guest with setAnyMouse(true); callers can tell it apart from a real login
			// by that flag.
			guest.setAnyMouse(true);
			return guest;
		}
		// A stored object of another type, such as a map, goes through a JSON round trip, so each
		// call then builds a new LoginDTO and changes to it are not stored back.
		return detail instanceof LoginDTO ? (LoginDTO) detail
				: (LoginDTO) SerializableTool.deserialize(SerializableTool.serialize(detail), LoginDTO.class);
	}

	public LoginDTO getLoginDTO() {
		return loginDTO(getUserInfo());
	}

	public LoginDTO getLoginInfo() {
		return getLoginDTO();
	}

	public LoginDTO getSession() {
		return getLoginDTO();
	}

	public LoginDTO getLoginSession() {
		return getLoginDTO();
	}

	public LoginDTO getLoginUser() {
		return getLoginDTO();
	}

	public LoginDTO getLoginDetail() {
		return getLoginDTO();
	}

	public LoginDTO getCurrentUser() {
		return getLoginDTO();
	}

	/**
	 * Returns the login DTO like the other aliases.
	 */
	public LoginDTO getCourse() {
		return getLoginDTO();
	}

	public void setTitleText(String title) {
		// Does nothing when the layout has no R.id.title view.
		TextView tvTitle = (TextView) findViewById(R.id.title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void showLoginDialog() {
		startActivity(new Intent(this, LoginDialog.class));
	}

	public void showLoadingMessage(String msg) {
		// Shows no dialog on an activity that is already closing.
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(false);
		}
		// The message is updated even while the dialog is showing, so a second call only changes
		// the text.
		loadingDialog.setMessage(msg);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	protected void showLoading() {
		showLoadingMessage("正在加载中...");
	}

	/**
	 * 显示加载提示; 与 endLoading 成对, 不经子类可改写的 showLoading
	 */
	public void beginLoading() {
		showLoadingMessage("正在加载中...");
	}

	public void showProgress() {
		// Goes through showLoading, so a subclass override of showLoading changes this too.
		showLoading();
	}

	public void showLoadingDialog(String msg) {
		showLoadingMessage(msg);
	}

	public void showProgressDialog(String msg) {
		showLoadingMessage(msg);
	}

	/**
	 * 关闭加载提示,返回之前是否在显示
	 */
	public boolean hideLoading() {
		// Returns true only if a dialog was actually dismissed; calling it twice returns false the
		// second time.
		boolean showing = loadingDialog != null && loadingDialog.isShowing();
		if (showing) {
			loadingDialog.dismiss();
		}
		return showing;
	}

	public boolean dismissLoading() {
		return hideLoading();
	}

	public boolean endLoading() {
		return hideLoading();
	}

	public void dismissLoadingDialog() {
		hideLoading();
	}

	public void dismissProgress() {
		hideLoading();
	}

	public void dismissProgressDialog() {
		hideLoading();
	}

	/**
	 * 页面未关闭
	 */
	public boolean isAlive() {
		return !destroyed && !isFinishing();
	}

	public boolean isActive() {
		return isAlive();
	}

	public boolean isActivityAlive() {
		return isAlive();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before dismissing, and the dialog is closed before super.onDestroy, so
		// no dialog window outlives the activity.
		destroyed = true;
		hideLoading();
		super.onDestroy();
	}
}
