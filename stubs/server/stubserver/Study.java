// Stand-in for the app's backend server, which can't be had: notes, favourites, mistakes and progress (ref/server.md 3.3 item 4).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows of the caller: usernote (targetId, targetType, txtcontent, imgs), userfavorite (favType 1 item /
 * 2 point, targetId, type = channelId, name), usermistake (itemId, channelId; written by the exercise
 * grading), studypointview (pointId; a point read by a signed-in user).
 * A channel's items and points include those of its descendant channels.
 */
public class Study {

	public static final String NOTE = "usernote";
	public static final String FAVORITE = "userfavorite";
	public static final String MISTAKE = "usermistake";
	public static final String VIEW = "studypointview";

	static final Comparator<JSONObject> NEWEST = Store.BY_ID.reversed();

	private final Store store;

	Study(StubServer s) {
		this.store = s.store();
		s.route("/usernoteservice/querybytargettypeandtargetid.do", this::note);
		s.route("/usernoteservice/saveorupdate.do", this::saveNote);
		s.route("/usernoteservice/del.do", this::delNote);
		s.route("/userfavoriteservice/add.do", this::favorite);
		s.route("/userfavoriteservice/update.do", this::unfavorite);
		s.route("/userfavoriteservice/isfav.do", r -> Reply.result(favoriteOf(r.user(), r.integer("favType"), r.num("targetId")) != null));
		s.route("/userfavoriteservice/list.do", this::favorites);
		s.route("/channelservice/favknowledges.do", this::favknowledges);
		s.route("/examitemservice/favexamitemids.do", this::favexamitemids);
		s.route("/examitemservice/favexamitems.do", this::favexamitems);
		s.route("/usermistakeservice/queryByChannel.do", this::mistakesByChannel);
		s.route("/usermistakeservice/del.do", this::delMistake);
		s.route("/usermistakeservice/list.do", this::mistakes);
		s.route("/channelservice/userprogress.do", this::userprogress);
		s.route("/channelservice/userknowledgeprogressbychannelid.do", this::knowledgeProgress);
		s.route("/studypointservice/queryById.do", this::studypoint);
	}

	private List<JSONObject> mine(String coll, JSONObject u) {
		return store.find(coll, o -> Store.same(o.get("userId"), u.get("id")));
	}

	// ---- notes

	private JSONObject noteOf(JSONObject u, Long targetId, Integer targetType) {
		return store.first(NOTE, n -> Store.same(n.get("userId"), u.get("id")) && Store.same(n.get("targetId"), targetId)
				&& Store.same(n.get("targetType"), targetType));
	}

	/** The caller's note on a target; no data when there is none or no session */
	private Reply note(Req r) {
		JSONObject u = r.userOrNull();
		return Reply.data(u == null ? null : noteOf(u, r.num("targetId"), r.integer("targetType")));
	}

	/** One note per target: updates the caller's note (by id or target), else adds it */
	private Reply saveNote(Req r) {
		JSONObject u = r.member();
		Long targetId = r.num("targetId");
		Integer targetType = r.integer("targetType");
		if (targetId == null || targetType == null) {
			return Reply.fail("笔记对象不正确");
		}
		JSONObject note = r.num("id") == null ? null : store.get(NOTE, r.num("id"));
		if (note != null && !Store.same(note.get("userId"), u.get("id"))) {
			return Reply.fail("笔记不存在");
		}
		if (note == null) {
			note = noteOf(u, targetId, targetType);
		}
		if (note == null) {
			note = new JSONObject();
			note.put("userId", u.get("id"));
			note.put("targetId", targetId);
			note.put("targetType", targetType);
			store.add(NOTE, note);
		}
		note.put("txtcontent", r.str("txtcontent"));
		note.put("imgs", r.str("imgs"));
		note.put("gmtModified", System.currentTimeMillis());
		store.touch();
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	private Reply delNote(Req r) {
		JSONObject u = r.member();
		JSONObject note = store.get(NOTE, r.num("id"));
		if (note == null || !Store.same(note.get("userId"), u.get("id"))) {
			return Reply.fail("笔记不存在");
		}
		store.remove(NOTE, r.num("id"));
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	// ---- favourites

	private JSONObject favoriteOf(JSONObject u, Integer favType, Long targetId) {
		return store.first(FAVORITE, f -> Store.same(f.get("userId"), u.get("id")) && Store.same(f.get("favType"), favType)
				&& Store.same(f.get("targetId"), targetId));
	}

	/** Idempotent */
	private Reply favorite(Req r) {
		JSONObject u = r.member();
		Integer favType = r.integer("favType");
		Long targetId = r.num("targetId");
		if (favType == null || targetId == null) {
			return Reply.fail("收藏对象不正确");
		}
		if (favoriteOf(u, favType, targetId) == null) {
			JSONObject f = new JSONObject();
			f.put("userId", u.get("id"));
			f.put("favType", favType);
			f.put("targetId", targetId);
			f.put("type", r.num("type"));
			f.put("name", r.str("name"));
			store.add(FAVORITE, f);
		}
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	/** update.do with targetId and favType removes the favourite */
	private Reply unfavorite(Req r) {
		JSONObject f = favoriteOf(r.member(), r.integer("favType"), r.num("targetId"));
		if (f != null) {
			store.remove(FAVORITE, Store.lng(f.get("id")));
		}
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	/** The caller's favourites of favType (all types when absent), newest first, paged */
	private Reply favorites(Req r) {
		Integer favType = r.integer("favType");
		List<JSONObject> l = mine(FAVORITE, r.user());
		l.removeIf(f -> favType != null && !Store.same(f.get("favType"), favType));
		l.sort(NEWEST);
		return Reply.data(r.page(l));
	}

	/** The channel and its descendants */
	Set<Long> subtree(Long channelId) {
		Set<Long> ids = new HashSet<Long>();
		if (channelId == null) {
			return ids;
		}
		ids.add(channelId);
		List<Long> todo = new ArrayList<Long>(ids);
		while (!todo.isEmpty()) {
			Long pid = todo.remove(0);
			for (JSONObject c : store.find(Content.CHANNEL, c -> Store.same(c.get("pid"), pid))) {
				if (ids.add(Store.lng(c.get("id")))) {
					todo.add(Store.lng(c.get("id")));
				}
			}
		}
		return ids;
	}

	/** The caller's favourite target rows of one type inside a channel's subtree, in channel order */
	private List<JSONObject> favoriteTargets(Req r, String coll, Integer favType) {
		JSONObject u = r.user();
		Set<Long> chans = subtree(r.num("channelId"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : mine(FAVORITE, u)) {
			JSONObject t = Store.same(f.get("favType"), favType) ? store.get(coll, Store.lng(f.get("targetId"))) : null;
			if (t != null && chans.contains(Store.lng(t.get("channelId")))) {
				out.add(t);
			}
		}
		out.sort(Comparator.<JSONObject>comparingLong(o -> o.getLongValue("channelId")).thenComparing(Content.BY_ORDER));
		return out;
	}

	private Reply favknowledges(Req r) {
		return Reply.data(favoriteTargets(r, Content.STUDYPOINT, Consts.USERFAVORITE_TARGETTYPE_KNOWLEDGE));
	}

	private Reply favexamitemids(Req r) {
		StringBuilder sb = new StringBuilder();
		for (JSONObject item : favoriteTargets(r, Content.EXAMITEM, Consts.USERFAVORITE_TARGETTYPE_EXAMITEM)) {
			sb.append(sb.length() == 0 ? "" : ",").append(item.get("id"));
		}
		return Reply.result(sb);
	}

	private Reply favexamitems(Req r) {
		return Reply.data(favoriteTargets(r, Content.EXAMITEM, Consts.USERFAVORITE_TARGETTYPE_EXAMITEM));
	}

	// ---- mistakes

	/** The caller's mistake rows, newest first, with the item's channel */
	private List<JSONObject> mistakeRows(JSONObject u) {
		List<JSONObject> l = mine(MISTAKE, u);
		l.sort(NEWEST);
		for (JSONObject m : l) {
			JSONObject item = store.get(Content.EXAMITEM, Store.lng(m.get("itemId")));
			if (m.get("channelId") == null && item != null) {
				m.put("channelId", item.get("channelId"));
			}
		}
		return l;
	}

	private Reply mistakesByChannel(Req r) {
		Set<Long> chans = subtree(r.num("channelId"));
		List<JSONObject> rows = mistakeRows(r.user());
		rows.sort(Store.BY_ID);
		List<Long> ids = new ArrayList<Long>();
		for (JSONObject m : rows) {
			if (chans.contains(Store.lng(m.get("channelId"))) && !ids.contains(Store.lng(m.get("itemId")))) {
				ids.add(Store.lng(m.get("itemId")));
			}
		}
		return Reply.data(ids);
	}

	private Reply delMistake(Req r) {
		Long itemId = r.num("itemId");
		for (JSONObject m : mine(MISTAKE, r.user())) {
			if (Store.same(m.get("itemId"), itemId)) {
				store.remove(MISTAKE, Store.lng(m.get("id")));
			}
		}
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	/** UserMistakeDTO{id, itemId, channelId, channelName, name = item text} */
	private Reply mistakes(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : r.page(mistakeRows(r.user()))) {
			JSONObject dto = new JSONObject();
			dto.put("id", m.get("id"));
			dto.put("itemId", m.get("itemId"));
			dto.put("channelId", m.get("channelId"));
			JSONObject ch = store.get(Content.CHANNEL, Store.lng(m.get("channelId")));
			dto.put("channelName", ch == null ? null : ch.get("name"));
			JSONObject item = store.get(Content.EXAMITEM, Store.lng(m.get("itemId")));
			dto.put("name", item == null ? null : item.get("description"));
			out.add(dto);
		}
		return Reply.data(out);
	}

	// ---- progress

	/**
	 * type 2 mistakes, 3 favourite points, 4 favourite items: per channel that holds some (and its
	 * ancestors) {id, pnum = the user's count, tnum = all items or points}, keyed by channel id
	 */
	private Reply userprogress(Req r) {
		JSONObject u = r.user();
		Integer type = r.integer("type");
		List<Long> counted = new ArrayList<Long>();
		String coll;
		if (Integer.valueOf(2).equals(type)) {
			coll = Content.EXAMITEM;
			for (JSONObject m : mistakeRows(u)) {
				counted.add(Store.lng(m.get("channelId")));
			}
		} else if (Integer.valueOf(3).equals(type) || Integer.valueOf(4).equals(type)) {
			Integer favType = Integer.valueOf(3).equals(type) ? Consts.USERFAVORITE_TARGETTYPE_KNOWLEDGE : Consts.USERFAVORITE_TARGETTYPE_EXAMITEM;
			coll = favType.equals(Consts.USERFAVORITE_TARGETTYPE_KNOWLEDGE) ? Content.STUDYPOINT : Content.EXAMITEM;
			for (JSONObject f : mine(FAVORITE, u)) {
				JSONObject t = Store.same(f.get("favType"), favType) ? store.get(coll, Store.lng(f.get("targetId"))) : null;
				if (t != null) {
					counted.add(Store.lng(t.get("channelId")));
				}
			}
		} else {
			return Reply.fail("不支持的进度类型");
		}
		Map<String, JSONObject> out = new LinkedHashMap<String, JSONObject>();
		for (Long channelId : counted) {
			for (Long id = channelId; id != null && id != 0L; id = parent(id)) {
				progress(out, id, coll).put("pnum", progress(out, id, coll).getIntValue("pnum") + 1);
			}
		}
		return Reply.data(out);
	}

	private Long parent(Long channelId) {
		JSONObject c = store.get(Content.CHANNEL, channelId);
		return c == null ? null : Store.lng(c.get("pid"));
	}

	private JSONObject progress(Map<String, JSONObject> out, Long channelId, String coll) {
		JSONObject p = out.get(String.valueOf(channelId));
		if (p == null) {
			Set<Long> chans = subtree(channelId);
			p = new JSONObject();
			p.put("id", channelId);
			p.put("pnum", 0);
			p.put("tnum", store.find(coll, o -> chans.contains(Store.lng(o.get("channelId")))).size());
			out.put(String.valueOf(channelId), p);
		}
		return p;
	}

	/** The channel and each child: {id, tnum = points, pnum = points the user has not read} */
	private Reply knowledgeProgress(Req r) {
		JSONObject u = r.user();
		Long channelId = r.num("channelId");
		if (store.get(Content.CHANNEL, channelId) == null) {
			return Reply.fail("章节不存在");
		}
		Set<Long> read = new HashSet<Long>();
		for (JSONObject v : mine(VIEW, u)) {
			read.add(Store.lng(v.get("pointId")));
		}
		List<Long> chans = new ArrayList<Long>();
		chans.add(channelId);
		for (JSONObject c : store.find(Content.CHANNEL, c -> Store.same(c.get("pid"), channelId))) {
			chans.add(Store.lng(c.get("id")));
		}
		Map<String, JSONObject> out = new LinkedHashMap<String, JSONObject>();
		for (Long id : chans) {
			Set<Long> sub = subtree(id);
			List<JSONObject> points = store.find(Content.STUDYPOINT, p -> sub.contains(Store.lng(p.get("channelId"))));
			JSONObject p = new JSONObject();
			p.put("id", id);
			p.put("tnum", points.size());
			p.put("pnum", (int) points.stream().filter(pt -> !read.contains(Store.lng(pt.get("id")))).count());
			out.put(String.valueOf(id), p);
		}
		return Reply.data(out);
	}

	/** The point's content; a signed-in reader's first read is recorded */
	private Reply studypoint(Req r) {
		JSONObject p = store.get(Content.STUDYPOINT, r.num("id"));
		if (p == null) {
			return Reply.fail("知识点不存在");
		}
		JSONObject u = r.userOrNull();
		if (u != null && store.first(VIEW, v -> Store.same(v.get("userId"), u.get("id")) && Store.same(v.get("pointId"), p.get("id"))) == null) {
			JSONObject v = new JSONObject();
			v.put("userId", u.get("id"));
			v.put("pointId", p.get("id"));
			store.add(VIEW, v);
		}
		return Reply.data(p);
	}
}
