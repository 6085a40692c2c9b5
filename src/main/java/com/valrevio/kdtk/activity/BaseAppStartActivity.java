/*
 * Launch screen that shows its layout and then routes after START_DELAY. With no stored session it
 * opens the guide. With a session it logs in with it: success saves the login and opens the main
 * page, failure opens the login page.
 */
package com.valrevio.kdtk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.valrevio.kdtk.guide.GuideActivity;
import com.valrevio.kdtk.sdk.service.UserService;
import com.valrevio.kdtk.util.UserUtil;

/**
 * 启动页: 显示启动画面;有会话时以会话登录后进入主页(失败则去登录),没有会话时进入引导页
 */
public abstract class BaseAppStartActivity extends Activity {
	/** 启动画面停留时间 */
	public static final long START_DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// The Handler posts to the thread running onCreate, so route runs on the main thread after
		// the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				route();
			}
		}, START_DELAY);
	}

	protected abstract int getLayoutId();

	private void route() {
		UserInfo userInfo = BeanManager.getBean(UserInfo.class);
		// A missing UserInfo or a blank session id both count as logged out.
		if (userInfo == null || StringUtil.isBlank(userInfo.getSessionId())) {
			gotoActivity(GuideActivity.class);
			return;
		}
		UserService userService = BeanManager.getBean(UserService.class);
		// Only the session id is sent; the two other login arguments are null.
		userService.login(userInfo.getSessionId(), null, null, new BaseNetCallBack<LoginDTO>(new INetDataHandler<LoginDTO>() {
			@Override
			public void bizSuccess(LoginDTO t) {
				// The new login is saved before MainActivity starts, so that page can read it.
				UserUtil.saveLogin(t);
				gotoActivity(MainActivity.class);
			}

			@Override
			public boolean bizFail(RPCResult<LoginDTO> result, NetResponse<LoginDTO> response) {
				gotoActivity(LoginActivity.class);
				return false;
			}
		}, LoginDTO.class));
	}

	protected void gotoActivity(Class gotoClass) {
		startActivity(new Intent(this, gotoClass));
		// Finishing the launch screen keeps it out of the back stack.
		finish();
	}
}
