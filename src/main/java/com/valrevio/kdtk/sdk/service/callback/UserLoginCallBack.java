/*
 * Processes a login RPC result. On success, bizSuccess copies the LoginDTO into the shared
 * UserInfo bean and hands it to the calling activity, and a non-success result is shown as a
 * toast. On failure the stored sessionId is blanked, the login screen is started and the current
 * activity finishes before the base failure handling runs.
 */
package com.valrevio.kdtk.sdk.service.callback;

import android.app.Activity;
import android.content.Intent;

import com.example.androidbase.activity.BaseActivity;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetLoadCallBack;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.example.androidbase.tool.Util;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.valrevio.kdtk.AppNavigator;

public class UserLoginCallBack extends BaseNetLoadCallBack<LoginDTO> {

    /**
     * Kept so failure can start and finish activities and bizSuccess can cast it to BaseActivity.
     */
    Activity context;

    public UserLoginCallBack(Activity context, Class<?> tClass) {
        super(context, tClass);
        this.context = context;
    }

    @Override
    public void bizSuccessProcess(RPCResult<LoginDTO> result, NetResponse<LoginDTO> response) {
        if (result.isSuccess()) {
            this.bizSuccess(result.getData());
        } else {
            // The server's message is shown to the user, and bizSuccess is not reached.
            CustomToast.showToast(context, result.getMsg());
        }
    }

    @Override
    public void failure(RPCResult<LoginDTO> result, NetResponse<LoginDTO> response) {
        // The sessionId preference is blanked before the login screen is launched.
        Util.putSharedPreferences(context, "sessionId", "");
        Intent i = new Intent(AppNavigator.getLoginAction(context));
        context.startActivity(i);
        // finish is called after startActivity, so the login screen is already queued when this
        // one closes, and super.failure runs last.
        context.finish();
        super.failure(result, response);
    }

    /**
     * t must be non-null because its getters are called directly, and context must be a
     * BaseActivity or the final cast throws ClassCastException.
     */
    @Override
    public void bizSuccess(LoginDTO t) {
        UserInfo userInfo = BeanManager.getBean(UserInfo.class);
        userInfo.setPhone(t.getPhone());
        userInfo.setSessionId(t.getSessionId());
        userInfo.setUserId(t.getUserId());
        userInfo.setUserName(t.getName());
        // The whole DTO is also stored under the key "detail" next to the copied fields.
        userInfo.addExtendInfo("detail", t);
        ((BaseActivity) context).setNetData(t);
    }
}
