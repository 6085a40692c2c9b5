/*
 * Drives the login and registration form: it builds a LoginView, routes its submit, forgot,
 * problem and SMS events to the user and system services, and reports results to a host listener.
 * A successful registration triggers a login with the same mobile and password. A successful login
 * saves the user and the last mobile before calling loginSucc(true). A lifecycle callback
 * registered on the application refills the form when the host activity returns after being
 * stopped, and unregisters itself when that activity is destroyed.
 */
package com.valrevio.kdtk.constant;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.SendSmsDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.course.LoginModel;
import com.valrevio.kdtk.sdk.service.Systemsevice;
import com.valrevio.kdtk.sdk.service.UserService;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;
import com.valrevio.kdtk.util.UserUtil;
import com.valrevio.kdtk.view.LoginView;

/**
 * 登录/注册表单(LoginView)的业务: 登录、注册(注册成功后直接登录)、发送验证码;
 * 登录成功后保存用户(UserInfo 与 SharedPreferences 的 lastUserId/userInfo_<id>)再通知宿主
 */
public class LoginModule {

	/**
	 * 宿主回调
	 */
	public static abstract class LoginModuleListener {
		public abstract void forgetPwd();

		/** namePwd: 用手机号和密码登录 */
		public abstract void loginSucc(boolean namePwd);

		/** type: 1 登录问题, 4 注册问题 */
		public void onProblemClick(int type) {
		}
	}

	private Activity activity;
	private LoginView loginView;
	private LoginModel loginModel;
	private LoginModuleListener delegate;

	/** 全屏: 自动弹出键盘,"遇到问题"由页面自己放 */
	public LoginModule(Activity activity) {
		this(activity, 1);
	}

	/** style 0 为弹窗: 不弹键盘,"遇到问题"在表单下方 */
	public LoginModule(Activity activity, int style) {
		this.activity = activity;
		// Style 0 gives showInput false and showProblemHappen true; any other style, such as 1
		// from the one-argument constructor, gives the reverse.
		loginModel = new LoginModel(style != 0, style == 0);
		loginView = (LoginView) View.inflate(activity, R.layout.login_view, null);
		loginView.setLoginModel(loginModel);
		loginView.setDelegate(viewDelegate);
		loginView.init();
		// Registered on the application, so the callback sees every activity and filters by
		// identity with the host.
		activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
	}

	public LoginView getLoginView() {
		return loginView;
	}

	public void setDelegate(LoginModuleListener delegate) {
		this.delegate = delegate;
	}

	private LoginView.LoginDelegate viewDelegate = new LoginView.LoginDelegate() {
		@Override
		public void onProblemClick() {
			if (delegate != null) {
				// The problem type follows the current tab: 4 when the register tab is selected, 1
				// otherwise.
				delegate.onProblemClick(loginView.getCurType() == R.id.register_button ? 4 : 1);
			}
		}

		@Override
		public void onForgotClick() {
			if (delegate != null) {
				delegate.forgetPwd();
			}
		}

		@Override
		public void onSubmitClick(int curType) {
			if (curType == R.id.register_button) {
				register();
			} else {
				// Any type other than register is treated as login, with field 1 read as the
				// mobile and field 2 as the password.
				login(loginView.getTextById(1), loginView.getTextById(2));
			}
		}

		@Override
		public void reqSmsSend(SendSmsDTO model) {
			Systemsevice service = BeanManager.getBean(Systemsevice.class);
			// 第一次走 smssend,之后走 smssend1
			if (loginModel.getValidCodeCount() <= 1) {
				// A count of 0 or 1 uses smssend, and 2 or more uses smssend1; this method only
				// reads the count and never changes it.
				service.smssend(model, new BaseNetCallBack<BaseType>(new SendSmsHandler(), BaseType.class));
			} else {
				service.smssend1(model, new BaseNetCallBack<BaseType>(new SendSmsHandler(), BaseType.class));
			}
		}
	};

	/**
	 * 宿主页面从别的页面(如找回密码)回来时,登录表单重新填入最近的手机号
	 */
	private Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
		// Becomes true the first time the host stops and is never reset, so every later start of
		// the host while on the login tab calls onRestart.
		private boolean stopped;

		@Override
		public void onActivityStarted(Activity a) {
			// Starts before the first stop, such as the initial show, are ignored, and the
			// register tab is never refilled.
			if (a == activity && stopped && loginView.getCurType() == R.id.login_button) {
				loginView.onRestart();
			}
		}

		@Override
		public void onActivityStopped(Activity a) {
			stopped |= a == activity;
		}

		@Override
		public void onActivityDestroyed(Activity a) {
			if (a == activity) {
				// Unregistering here drops the application's reference to this callback and,
				// through it, to the module and its view.
				activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			}
		}

		@Override
		public void onActivityCreated(Activity a, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity a) {
		}

		@Override
		public void onActivityPaused(Activity a) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity a, Bundle outState) {
		}
	};

	private void login(String mobile, String pwd) {
		// The checks stop at the first failing rule, so the toast shows that rule's tip; an
		// invalid mobile is reported even if the password is also wrong.
		if (!LoginModel.isLegalMobile(mobile) || !LoginModel.isLegalPwd(pwd)) {
			CustomToast.showToast(activity, LoginModel.getErrorTip(), 2000);
			return;
		}
		loginView.showLoadTip("登录中...");
		UserService userService = BeanManager.getBean(UserService.class);
		// LoginHandler keeps the mobile so it can be saved as the last user name on success.
		userService.login(mobile, pwd, null, null, new BaseNetCallBack<LoginDTO>(new LoginHandler(mobile), LoginDTO.class));
	}

	private void register() {
		// Register reads three fields: 1 is the mobile, 2 the code, 3 the password; mobile and pwd
		// are final because the callback uses them to log in.
		final String mobile = loginView.getTextById(1);
		String code = loginView.getTextById(2);
		final String pwd = loginView.getTextById(3);
		if (!LoginModel.isLegalMobile(mobile) || !LoginModel.isLegalValidCode(code) || !LoginModel.isLegalPwd(pwd)) {
			CustomToast.showToast(activity, LoginModel.getErrorTip(), 2000);
			return;
		}
		loginView.showLoadTip("注册中...");
		UserInfo userInfo = BeanManager.getBean(UserInfo.class);
		UserService userService = BeanManager.getBean(UserService.class);
		userService.reg(mobile, userInfo.getPhoneUUId(), code, null, null, pwd, new BaseNetCallBack<BaseType>(new INetDataHandler<BaseType>() {
			@Override
			public void bizSuccess(BaseType t) {
				// The registration tip is dismissed before login, which shows its own tip for the
				// follow-up request.
				loginView.dismiss();
				if (BaseType.BOOLEAN_TRUE.equals(t.getResult())) {
					// 注册成功即登录
					login(mobile, pwd);
				} else {
					CustomToast.showToast(activity, "注册失败", 2000);
				}
			}

			@Override
			public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
				loginView.dismiss();
				if (!result.isSystemLevelError()) {
					CustomToast.showToast(activity, result.getMsg(), 2000);
				}
				return false;
			}
		}, BaseType.class));
	}

	class LoginHandler implements INetDataHandler<LoginDTO> {
		private String mobile;

		LoginHandler(String mobile) {
			this.mobile = mobile;
		}

		@Override
		public void bizSuccess(LoginDTO t) {
			loginView.dismiss();
			// The login and the last mobile are stored before loginSucc is called.
			UserUtil.saveLogin(t);
			AndroidBase.<SharedPreferenceStoreManager>getSignleBean(SharedPreferenceStoreManager.class).putLastUserName(mobile);
			if (delegate != null) {
				delegate.loginSucc(true);
			}
		}

		@Override
		public boolean bizFail(RPCResult<LoginDTO> result, NetResponse<LoginDTO> response) {
			loginView.dismiss();
			// System-level errors get no toast here; only business messages are shown.
			if (!result.isSystemLevelError()) {
				CustomToast.showToast(activity, result.getMsg(), 2000);
			}
			return false;
		}
	}

	class SendSmsHandler implements INetDataHandler<BaseType> {
		@Override
		public void bizSuccess(BaseType t) {
			// A blank result counts as a failure even though the call succeeded, so the countdown
			// timer is cancelled.
			if (StringUtil.isBlank(t.getResult())) {
				loginView.cancleTimer();
				CustomToast.showToast(activity, "发送短信失败", 2000);
			} else {
				CustomToast.showToast(activity, "发送成功,请查看", 2000);
				SharedPreferenceStoreManager share = AndroidBase.getSignleBean(SharedPreferenceStoreManager.class);
				// The non-blank result is stored through putYzm.
				share.putYzm(t.getResult());
			}
		}

		@Override
		public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
			if (!result.isSystemLevelError()) {
				CustomToast.showToast(activity, result.getMsg(), 2000);
			}
			// The timer is cancelled on every failure, including system-level ones that show no
			// toast.
			loginView.cancleTimer();
			return false;
		}
	}
}
