/*
 * Sends the home-refresh broadcast through the application context with a byte "type" extra and a
 * Long or boolean "data" extra. Receivers must read "data" with the type that matches the overload
 * used.
 */
package com.valrevio.kdtk.broadcast;

import android.content.Intent;

import com.example.androidbase.application.AndroidBase;
import com.valrevio.kdtk.util.ActionConstants;

/**
 * 发送首页刷新广播(ActionConstants.getHomeUpdateAction()),extra "type": 0 练习完成(data 为练习id),
 * 2 用户改变(data 为是否换了用户)
 */
public class BroadcastSender {

	public static void sendBroadcast(byte type, Long data) {
		Intent intent = new Intent(ActionConstants.getHomeUpdateAction());
		// Stored as a byte extra, so it must be read back as a byte.
		intent.putExtra("type", type);
		intent.putExtra("data", data);
		AndroidBase.getBaseContext().sendBroadcast(intent);
	}

	public static void sendBroadcast(byte type, boolean data) {
		Intent intent = new Intent(ActionConstants.getHomeUpdateAction());
		intent.putExtra("type", type);
		intent.putExtra("data", data);
		AndroidBase.getBaseContext().sendBroadcast(intent);
	}
}
