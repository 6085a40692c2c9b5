/*
 * Handles a nickname-change result broadcast and rebroadcasts it as a user-info update. For type
 * 1, it writes the new name into the shared UserInfo bean and its stored login detail, then saves
 * the serialized user under the user id. Every other type, including 3 and a missing type (-1),
 * skips the update but is still forwarded.
 */
package com.valrevio.kdtk.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.util.ActionConstants;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;

/**
 * 昵称修改结果(action 为本类简单类名): type 1 新昵称(data),保存到登录用户; type 3 修改失败。
 * 再以用户信息更新广播转给各页面
 */
public class NicknameReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("type", -1);
		if (type == 1) {
			String nick = intent.getStringExtra("data");
			UserInfo userInfo = BeanManager.getBean(UserInfo.class);
			userInfo.setUserName(nick);
			// The login detail is read, renamed and stored back under "detail", so the user name
			// and the detail name agree.
			LoginDTO login = BaseActivity2.loginDTO(userInfo);
			login.setName(nick);
			userInfo.addExtendInfo("detail", login);
			SharedPreferenceStoreManager share = AndroidBase.getSignleBean(SharedPreferenceStoreManager.class);
			share.putUserInfo(userInfo.getUserId(), SerializableTool.serialize(userInfo));
		}
		Intent update = new Intent(ActionConstants.getUserInfoUpdateAction());
		// All original extras, including type and data, go along, so receivers can tell success
		// from failure.
		update.putExtras(intent);
		context.sendBroadcast(update);
	}
}
