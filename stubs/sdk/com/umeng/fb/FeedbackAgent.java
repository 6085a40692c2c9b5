/*
 * Stand-in for the Umeng feedback SDK, which Maven Central doesn't serve: its FeedbackAgent.
 * Conversations and the contact are kept on the device
 * (SharedPreferences "umeng_feedback") and on the stand-in backend (/feedback/*.do at the app's RPC
 * host), where this device is known by a random uid made on first use.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.sdk.RPCEngine;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	/** the first conversation of this device, or a new one */
	public Conversation getDefaultConversation() {
		List<String> ids = Conversation.ids(context);
		return ids.isEmpty() ? Conversation.newInstance(context) : Conversation.load(context, ids.get(0));
	}

	/** null when this device has no such conversation */
	public Conversation getConversationById(String id) {
		return Conversation.ids(context).contains(id) ? Conversation.load(context, id) : null;
	}

	public List<String> getAllConversationIds() {
		return Conversation.ids(context);
	}

	public UserInfo getUserInfo() {
		String json = prefs(context).getString("user_info", null);
		return json == null ? null : JSON.parseObject(json, UserInfo.class);
	}

	public void setUserInfo(UserInfo userInfo) {
		prefs(context).edit().putString("user_info", JSON.toJSONString(userInfo)).commit();
	}

	/** sends the contact; blocks, so it runs off the main thread */
	public boolean updateUserInfo() {
		UserInfo userInfo = getUserInfo();
		JSONObject d = new JSONObject();
		d.put("uid", uid(context));
		d.put("contact", userInfo == null ? null : userInfo.getContact());
		return call(context, "/feedback/userinfo.do", d) != null;
	}

	/** fetches every conversation of this device in the background */
	public void sync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject d = new JSONObject();
				d.put("uid", uid(context));
				Object data = call(context, "/feedback/sync.do", d);
				if (data instanceof JSONArray) {
					Conversation.saveAll(context, (JSONArray) data);
				}
			}
		}).start();
	}

	public static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
	}

	public static String uid(Context context) {
		SharedPreferences p = prefs(context);
		String uid = p.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString().replace("-", "");
			p.edit().putString("uid", uid).commit();
		}
		return uid;
	}

	/** POSTs _data to the backend; the reply's data (TRUE when none), or null on any failure */
	public static Object call(Context context, String action, JSONObject data) {
		try {
			RPCEngine engine = BeanManager.getBean(RPCEngine.class);
			HttpURLConnection conn = (HttpURLConnection) new URL(engine.getConfig().getHost() + action).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(("_data=" + URLEncoder.encode(JSON.toJSONString(data), "UTF-8")).getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			JSONObject reply = JSON.parseObject(body.toString("UTF-8"));
			if (!reply.getBooleanValue("success")) {
				return null;
			}
			return reply.containsKey("data") ? reply.get("data") : Boolean.TRUE;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
