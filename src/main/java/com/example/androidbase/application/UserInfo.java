/*
 * Holds the current user's profile, session id and a free-form extension map as plain getters and
 * setters. The only logic is getPhoneUUId, which lazily resolves a device identifier. It tries
 * shared preferences first, then the system ANDROID_ID, then a random UUID, and stores whatever it
 * found, so later calls and later launches return the same value.
 */
package com.example.androidbase.application;

import android.provider.Settings;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.tool.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 当前用户与会话;以JSON存于 SharedPreferences 的 userInfo_<userId>,启动时还原
 */
public class UserInfo {
	private static final String KEY_PHONE_UUID = "phoneUUId";

	private Long userId;
	private String userName;
	private String phone;
	private Integer sex;
	private String sessionId;
	private String phoneUUId;
	/**
	 * Starts as an empty map so addExtendInfo and getExtendInfo(key) work without setup;
	 * setExtendInfo stores the caller's map itself, so later changes go through to that map.
	 */
	private Map<String, Object> extendInfo = new HashMap<String, Object>();

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * 设备标识: ANDROID_ID,没有时生成一次并保存
	 */
	public String getPhoneUUId() {
		// Resolution runs only while the cached value is blank and the AndroidBase singleton
		// exists; before that the method returns whatever was set, possibly null.
		if (StringUtil.isBlank(phoneUUId) && AndroidBase.getInstance() != null) {
			SharedPreferenceUtil util = AndroidBase.getSharedPreferenceService();
			phoneUUId = util == null ? null : util.getVal(KEY_PHONE_UUID);
			if (StringUtil.isBlank(phoneUUId)) {
				// No saved value: fall back to ANDROID_ID, and if the device reports none, to a
				// 32-character random hex string (a UUID with its four dashes removed).
				phoneUUId = Settings.Secure.getString(AndroidBase.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				if (StringUtil.isBlank(phoneUUId)) {
					phoneUUId = UUID.randomUUID().toString().replace("-", "");
				}
				// Saving the value, whether it came from ANDROID_ID or was random, makes every
				// later lookup hit the preference first.
				if (util != null) {
					util.putSharedPreferences(KEY_PHONE_UUID, phoneUUId);
				}
			}
		}
		return phoneUUId;
	}

	public void setPhoneUUId(String phoneUUId) {
		this.phoneUUId = phoneUUId;
	}

	public Map<String, Object> getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(Map<String, Object> extendInfo) {
		this.extendInfo = extendInfo;
	}

	public void addExtendInfo(String key, Object val) {
		extendInfo.put(key, val);
	}

	public Object getExtendInfo(String key) {
		return extendInfo.get(key);
	}
}
