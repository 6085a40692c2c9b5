/*
 * Base fragment activity with a custom title bar. It requests the custom title feature before
 * content exists. Each setContentView overload it overrides then calls initTitle, so subclasses
 * can install their title layout.
 */
package com.valrevio.kdtk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.LoginDTO;

/**
 * 带自定义标题栏的页面基类: 子类在 initTitle 中设置标题栏布局
 */
public class BaseActivity4 extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before super.onCreate and before any content is
		// set, or Android rejects the request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The content must exist before initTitle runs, so the call comes after
		// super.setContentView.
		initTitle();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initTitle();
	}

	/**
	 * 设置自定义标题栏,在 setContentView 之后调用
	 */
	public void initTitle() {
	}

	public void setTitleText(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public LoginDTO getLoginUser() {
		// Reads UserInfo from BeanManager, since this class has no user accessor of its own; it
		// still gets a guest when no one is logged in.
		return BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class));
	}
}
