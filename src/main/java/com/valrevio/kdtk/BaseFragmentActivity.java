/*
 * Base fragment activity with a fixed setup order. setContentView runs initViews, initData and
 * initListeners, so views exist before data is bound and before listeners are attached. It also
 * offers a back transition, the title text, the logged-in user and one reusable, non-cancelable
 * loading dialog.
 */
package com.valrevio.kdtk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.valrevio.kdtk.activity.LoginDialog;

/**
 * Fragment 页面基类: setContentView 后依次调用 initViews、initData、initListeners
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Created on the first show and reused after that.
	 */
	private ProgressDialog loadingDialog;
	private boolean destroyed;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Only the int overload runs these hooks; they run once per call, after the layout is
		// inflated.
		initViews();
		initData();
		initListeners();
	}

	protected void initViews() {
	}

	protected void initData() {
		// By default this forwards to initDatas, so a subclass may override either one.
		initDatas();
	}

	protected void initDatas() {
	}

	protected void initListeners() {
	}

	public void back(View view) {
		// overridePendingTransition must come right after finish to replace the exit animation.
		finish();
		overridePendingTransition(R.anim.no_change, R.anim.out_to_right);
	}

	public void setTitleText(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * 登录用户详情,未登录为游客
	 */
	public LoginDTO getUserInfo() {
		// Falls back to a guest LoginDTO when there is no login detail.
		return BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class));
	}

	public LoginDTO getCurrentUser() {
		return getUserInfo();
	}

	public void showLoginDialog() {
		startActivity(new Intent(this, LoginDialog.class));
	}

	public void showLoadingDialog(String msg) {
		// Shows no dialog on an activity that is already closing.
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.setMessage(msg);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void showLoading() {
		showLoadingDialog("正在加载中...");
	}

	public boolean dismissLoadingDialog() {
		// Returns whether a dialog was showing and is now dismissed.
		boolean showing = loadingDialog != null && loadingDialog.isShowing();
		if (showing) {
			loadingDialog.dismiss();
		}
		return showing;
	}

	public boolean isAlive() {
		return !destroyed && !isFinishing();
	}

	@Override
	protected void onDestroy() {
		// Set before the dismiss, so isAlive is already false while teardown runs.
		destroyed = true;
		dismissLoadingDialog();
		super.onDestroy();
	}
}
