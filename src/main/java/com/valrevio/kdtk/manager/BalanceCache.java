/*
 * Keeps one process-wide cached balance alongside the login record held in UserInfo. getBalance
 * prefers the cached value, then the login record, then 0. updateBanlance writes the new value to
 * both places. logout drops only the cache, so the next read falls back to the login record.
 */
package com.valrevio.kdtk.manager;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.valrevio.kdtk.BaseActivity2;

/**
 * 当前登录用户与其金币余额(单位分)的缓存;余额以最近一次服务端返回的为准
 */
public class BalanceCache {
	private static BalanceCache instance = new BalanceCache();

	/**
	 * Null means no update has been made since start or since the last logout.
	 */
	private Long balance;

	public static BalanceCache getInstance() {
		return instance;
	}

	/** 当前用户,未登录为游客 */
	public LoginDTO getLoginDTO() {
		return BaseActivity2.loginDTO(BeanManager.getBean(UserInfo.class));
	}

	public Long getUserId() {
		return getLoginDTO().getUserId();
	}

	public String getUserName() {
		return getLoginDTO().getName();
	}

	public boolean isAnyMouse() {
		return getLoginDTO().isAnyMouse();
	}

	public long getBalance() {
		if (balance == null) {
			Long b = getLoginDTO().getBalance();
			return b == null ? 0 : b;
		}
		return balance;
	}

	public void updateBanlance(Long balance) {
		this.balance = balance;
		UserInfo userInfo = BeanManager.getBean(UserInfo.class);
		// The login record is rewritten only when a "detail" entry already exists, so nothing new
		// is stored for a user without one.
		if (userInfo != null && userInfo.getExtendInfo("detail") != null) {
			LoginDTO login = getLoginDTO();
			login.setBalance(balance);
			userInfo.addExtendInfo("detail", login);
		}
	}

	/** 换用户时清掉缓存的余额 */
	public void logout() {
		balance = null;
	}
}
