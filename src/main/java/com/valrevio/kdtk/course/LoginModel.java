/*
 * Validation is static and records the message of the last failing rule in a shared static tip, so
 * the tip reflects whichever check failed most recently across all forms.
 */
package com.valrevio.kdtk.course;

/**
 * 登录/注册表单的规则: 手机号、密码、验证码的校验(最近一次失败的提示由 getErrorTip 取得),
 * 验证码倒计时长度,以及表单的显示方式
 */
public class LoginModel {
	/** 验证码倒计时秒数 */
	public static final int SMS_COUNTDOWN = 60;
	public static final int SMS_COUNTDOWN_TIME = SMS_COUNTDOWN;

	/**
	 * Shared by every form and only overwritten on failure, so a passing check leaves the previous
	 * tip in place.
	 */
	private static String errorTip = "";

	/** 是否自动弹出键盘 */
	private boolean showInput;
	/** 表单下方是否显示"遇到问题" */
	private boolean showProblemHappen;
	/** 本表单请求验证码的次数 */
	private int validCodeCount;

	public LoginModel(boolean showInput, boolean showProblemHappen) {
		this.showInput = showInput;
		this.showProblemHappen = showProblemHappen;
	}

	public static String getErrorTip() {
		return errorTip;
	}

	public static boolean isLegalMobile(String mobile) {
		// Needs exactly 11 digits starting with 1; a 10-digit number or one starting with another
		// digit fails.
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			errorTip = "请输入正确的手机号";
			return false;
		}
		return true;
	}

	/** 6-18位字符 */
	public static boolean isLegalPwd(String pwd) {
		// Checks length only, with any characters allowed: 6 and 18 characters pass, 5 and 19
		// fail.
		if (pwd == null || pwd.length() < 6 || pwd.length() > 18) {
			errorTip = "密码为6-18位字符";
			return false;
		}
		return true;
	}

	public static boolean isLegalValidCode(String code) {
		// Four to six digits only; letters or a 3-digit code fail.
		if (code == null || !code.matches("\\d{4,6}")) {
			errorTip = "请输入正确的验证码";
			return false;
		}
		return true;
	}

	public void increaseValidCodeCount() {
		// LoginModule reads this count to choose between the two SMS endpoints.
		validCodeCount++;
	}

	public int getValidCodeCount() {
		return validCodeCount;
	}

	public boolean isShowInput() {
		return showInput;
	}

	public boolean isShowProblemHappen() {
		return showProblemHappen;
	}
}
