/*
 * Stand-in for the Umeng feedback SDK, which Maven Central doesn't serve: one feedback conversation.
 * Its replies are kept on the device; sync sends the unsent ones to the stand-in backend and takes
 * back the whole conversation with the developer's replies.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.fb.SyncListener;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Conversation {

	private final Context context;
	private final String id;
	private volatile List<Reply> replies;

	private Conversation(Context context, String id, List<Reply> replies) {
		this.context = context.getApplicationContext();
		this.id = id;
		this.replies = replies;
	}

	public static Conversation newInstance(Context context) {
		return new Conversation(context, UUID.randomUUID().toString().replace("-", ""), new ArrayList<Reply>());
	}

	public static Conversation load(Context context, String id) {
		String json = FeedbackAgent.prefs(context).getString("c_" + id, null);
		return new Conversation(context, id, json == null ? new ArrayList<Reply>() : JSON.parseArray(json, Reply.class));
	}

	/** this device's conversations, oldest first */
	public static List<String> ids(Context context) {
		String json = FeedbackAgent.prefs(context).getString("conversations", null);
		return json == null ? new ArrayList<String>() : JSON.parseArray(json, String.class);
	}

	/** stores the replies the backend has, by conversation */
	public static void saveAll(Context context, JSONArray all) {
		Map<String, List<Reply>> byId = new LinkedHashMap<String, List<Reply>>();
		for (int i = 0; i < all.size(); i++) {
			String cid = all.getJSONObject(i).getString("conversationId");
			if (!byId.containsKey(cid)) {
				byId.put(cid, new ArrayList<Reply>());
			}
			byId.get(cid).add(all.getJSONObject(i).toJavaObject(Reply.class));
		}
		for (Map.Entry<String, List<Reply>> e : byId.entrySet()) {
			load(context, e.getKey()).merge(e.getValue());
		}
	}

	public String getId() {
		return id;
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	public synchronized void addUserReply(String content) {
		List<Reply> l = new ArrayList<Reply>(replies);
		l.add(new Reply(UUID.randomUUID().toString(), content, Reply.TYPE_USER_REPLY, System.currentTimeMillis(),
				Reply.STATUS_NOT_SENT));
		replies = l;
		save();
	}

	/** in the background; the listener is called on the main thread once the backend answered */
	public void sync(final SyncListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Reply> unsent = new ArrayList<Reply>();
				for (Reply r : replies) {
					if (Reply.STATUS_NOT_SENT.equals(r.status)) {
						unsent.add(r);
					}
				}
				JSONObject d = new JSONObject();
				d.put("uid", FeedbackAgent.uid(context));
				d.put("conversationId", id);
				d.put("replies", unsent);
				Object data = FeedbackAgent.call(context, "/feedback/sync.do", d);
				if (!(data instanceof JSONArray)) {
					return;
				}
				final List<Reply> newDevReplies = merge(((JSONArray) data).toJavaList(Reply.class));
				if (listener != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onSendUserReply(unsent);
							listener.onReceiveDevReply(newDevReplies);
						}
					});
				}
			}
		}).start();
	}

	/** the backend's replies, then the local ones it doesn't have yet; returns the new developer replies */
	private synchronized List<Reply> merge(List<Reply> fromServer) {
		if (fromServer.isEmpty() && replies.isEmpty()) {
			// nothing said yet: not kept as a conversation
			return new ArrayList<Reply>();
		}
		Set<String> local = new HashSet<String>();
		for (Reply r : replies) {
			local.add(r.reply_id);
		}
		Set<String> known = new HashSet<String>();
		List<Reply> newDevReplies = new ArrayList<Reply>();
		List<Reply> l = new ArrayList<Reply>();
		for (Reply r : fromServer) {
			r.status = Reply.STATUS_SENT;
			known.add(r.reply_id);
			if (Reply.TYPE_DEV_REPLY.equals(r.type) && !local.contains(r.reply_id)) {
				newDevReplies.add(r);
			}
			l.add(r);
		}
		for (Reply r : replies) {
			if (!known.contains(r.reply_id)) {
				l.add(r);
			}
		}
		replies = l;
		save();
		return newDevReplies;
	}

	private void save() {
		synchronized (Conversation.class) {
			List<String> ids = ids(context);
			if (!ids.contains(id)) {
				ids.add(id);
			}
			FeedbackAgent.prefs(context).edit().putString("c_" + id, JSON.toJSONString(replies))
					.putString("conversations", JSON.toJSONString(ids)).commit();
		}
	}
}
