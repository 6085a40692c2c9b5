package com.valrevio.kdtk.util;

import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.LoginDTO;

/**
 * 当前用户
 */
public class UserUtil {

	public static UserInfo getUserInfo() {
		return BeanManager.getBean(UserInfo.class);
	}

	/**
	 * 登录成功: 用户信息写入 UserInfo,并存为最后登录的用户(lastUserId、userInfo_<id>),下次启动还原
	 */
	public static UserInfo saveLogin(LoginDTO t) {
		UserInfo userInfo = getUserInfo();
		userInfo.setPhone(t.getPhone());
		userInfo.setSessionId(t.getSessionId());
		userInfo.setUserId(t.getUserId());
		userInfo.setUserName(t.getName());
		userInfo.setSex(t.getSex());
		userInfo.addExtendInfo("detail", t);
		SharedPreferenceStoreManager share = AndroidBase.getSignleBean(SharedPreferenceStoreManager.class);
		share.putLastLoginUserId(userInfo.getUserId() + "");
		share.putUserInfo(userInfo.getUserId(), SerializableTool.serialize(userInfo));
		return userInfo;
	}
}
