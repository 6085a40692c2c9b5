// Stand-in for the app's backend server, which can't be had: help texts, notices, app version, suggestions, questions per exercise, and the feedback SDK's conversations (ref/server.md 2.2, 2.5, 3.3 item 5).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

/**
 * Collections apptext (code, content html), notice (title, content, gmtCreate), appversion (versionCode,
 * versionName, url, description), suggestion, userattr (userId, excerType, itemNum), and for the feedback
 * SDK fbreply (uid = device, conversationId, reply_id, content, type user_reply|dev_reply, created_at ms)
 * and fbuser (uid, contact).
 */
public class Settings {

	public static final String APPTEXT = "apptext";
	public static final String NOTICE = "notice";
	public static final String USERATTR = "userattr";
	public static final String FB_REPLY = "fbreply";
	/** questions per exercise when the user set none */
	public static final int DEFAULT_ITEM_NUM = 10;
	static final int MIN_ITEM_NUM = 5;
	static final int MAX_ITEM_NUM = 38;
	static final Integer[] ITEM_NUM_TYPES = { Consts.USEREXCERCISE_EXCERTYPE_SMART, Consts.USEREXCERCISE_EXCERTYPE_SPECIAL,
			Consts.USEREXCERCISE_EXCERTYPE_MISTAKE };

	private final Store store;

	Settings(StubServer s) {
		this.store = s.store();
		s.route("/apptextservice/querybycode.do", r -> Reply.data(store.first(APPTEXT, t -> Store.same(t.get("code"), r.str("code")))));
		s.route("/noticeservice/list.do", r -> Reply.data(notices()));
		s.route("/noticeservice/querybyid.do", r -> Reply.data(store.get(NOTICE, r.num("id"))));
		s.route("/systemsevice/appversion.do", r -> Reply.data(latestVersion()));
		s.route("/systemsevice/suggestion.do", this::suggestion);
		s.route("/userattrservice/exerciseitemnum.do", this::itemNums);
		s.route("/userattrservice/updateexerciseitemnum.do", this::updateItemNum);
		s.route("/feedback/sync.do", this::sync);
		s.route("/feedback/userinfo.do", this::userinfo);
		s.route("/feedback/devreply.do", this::devreply);
	}

	private List<JSONObject> notices() {
		List<JSONObject> l = store.list(NOTICE);
		l.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("gmtCreate")).reversed());
		return l;
	}

	private JSONObject latestVersion() {
		JSONObject latest = null;
		for (JSONObject v : store.list("appversion")) {
			if (latest == null || v.getIntValue("versionCode") > latest.getIntValue("versionCode")) {
				latest = v;
			}
		}
		return latest;
	}

	private Reply suggestion(Req r) {
		JSONObject o = new JSONObject();
		o.putAll(r.d());
		JSONObject u = r.userOrNull();
		o.put("userId", u == null ? null : u.get("id"));
		store.add("suggestion", o);
		return Reply.result("true");
	}

	/** A user's questions per exercise of the type (the exercise engine uses it too) */
	public static int itemNum(Store store, Long userId, Integer excerType) {
		JSONObject o = store.first(USERATTR, a -> Store.same(a.get("userId"), userId) && Store.same(a.get("excerType"), excerType));
		return o == null ? DEFAULT_ITEM_NUM : o.getIntValue("itemNum");
	}

	/** {excerType: num} of SMART, SPECIAL and MISTAKE */
	private Reply itemNums(Req r) {
		Long userId = r.userId();
		JSONObject m = new JSONObject();
		for (Integer type : ITEM_NUM_TYPES) {
			m.put(String.valueOf(type), itemNum(store, userId, type));
		}
		return Reply.data(m);
	}

	private Reply updateItemNum(Req r) {
		Long userId = r.userId();
		Integer type = r.integer("excerType");
		Integer num = r.integer("itemNum");
		if (type == null || !java.util.Arrays.asList(ITEM_NUM_TYPES).contains(type)) {
			return Reply.fail("练习类型不正确");
		}
		if (num == null || num < MIN_ITEM_NUM || num > MAX_ITEM_NUM) {
			return Reply.fail("题数须在" + MIN_ITEM_NUM + "到" + MAX_ITEM_NUM + "之间");
		}
		JSONObject o = store.first(USERATTR, a -> Store.same(a.get("userId"), userId) && Store.same(a.get("excerType"), type));
		if (o == null) {
			o = new JSONObject();
			o.put("userId", userId);
			o.put("excerType", type);
			o.put("itemNum", num);
			store.add(USERATTR, o);
		} else {
			o.put("itemNum", num);
			store.touch();
		}
		return Reply.result("true");
	}

	/** Stores the device's new user replies, then answers the conversation's replies (all of the device's without conversationId) */
	private Reply sync(Req r) {
		String uid = r.str("uid");
		String cid = r.str("conversationId");
		if (uid == null) {
			return Reply.fail("uid missing");
		}
		JSONArray sent = r.d().getJSONArray("replies");
		for (int i = 0; sent != null && i < sent.size(); i++) {
			JSONObject in = sent.getJSONObject(i);
			String replyId = in.getString("reply_id");
			if (cid == null || replyId == null || store.first(FB_REPLY, x -> replyId.equals(x.getString("reply_id"))) != null) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("uid", uid);
			o.put("conversationId", cid);
			o.put("reply_id", replyId);
			o.put("content", in.getString("content"));
			o.put("type", "user_reply");
			o.put("created_at", in.getLongValue("created_at"));
			store.add(FB_REPLY, o);
		}
		List<JSONObject> l = store.find(FB_REPLY, x -> uid.equals(x.getString("uid")) && (cid == null || cid.equals(x.getString("conversationId"))));
		l.sort(Comparator.comparingLong((JSONObject x) -> x.getLongValue("created_at")).thenComparing(Store.BY_ID));
		return Reply.data(l);
	}

	private Reply userinfo(Req r) {
		String uid = r.str("uid");
		JSONObject o = store.first("fbuser", x -> Store.same(x.get("uid"), uid));
		if (o == null) {
			o = new JSONObject();
			o.put("uid", uid);
			store.add("fbuser", o);
		}
		o.put("contact", r.d().getJSONObject("contact"));
		store.touch();
		return Reply.result("true");
	}

	/** The developers' answer to a conversation */
	private Reply devreply(Req r) {
		String cid = r.str("conversationId");
		JSONObject first = store.first(FB_REPLY, x -> Store.same(x.get("conversationId"), cid));
		if (first == null || r.str("content") == null) {
			return Reply.fail("会话不存在");
		}
		JSONObject o = new JSONObject();
		o.put("uid", first.getString("uid"));
		o.put("conversationId", cid);
		o.put("reply_id", java.util.UUID.randomUUID().toString());
		o.put("content", r.str("content"));
		o.put("type", "dev_reply");
		o.put("created_at", System.currentTimeMillis());
		store.add(FB_REPLY, o);
		return Reply.result("true");
	}
}
