// Stand-in for the app's backend server, which can't be had: courses, channel trees, study points, exam items and papers (ref/server.md 3.3 item 2).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collections course, channel (courseId, pid, name, order; pid 0 is a root), studypoint (channelId),
 * examitem (channelId; answerList order = list index), exampaper (paperType, examItemIds).
 */
public class Content {

	public static final String COURSE = "course";
	public static final String CHANNEL = "channel";
	public static final String STUDYPOINT = "studypoint";
	public static final String EXAMITEM = "examitem";
	public static final String EXAMPAPER = "exampaper";

	static final Comparator<JSONObject> BY_ORDER = Comparator.<JSONObject>comparingLong(o -> o.getLongValue("order"))
			.thenComparing(Store.BY_ID);

	private final Store store;

	Content(StubServer s) {
		this.store = s.store();
		s.route("/courseservice/list.do", r -> Reply.data(sorted(store.list(COURSE))));
		s.route("/courseservice/simcourses.do", this::simcourses);
		s.route("/courseservice/pcids.do", r -> Reply.data(myCourses(r.user())));
		s.route("/courseservice/updatepcids.do", this::updatepcids);
		s.route("/courseservice/change.do", this::change);
		s.route("/channelservice/listbycourse.do", r -> Reply.data(tree(r.num("courseId"), 0L)));
		s.route("/channelservice/rootlist.do", this::rootlist);
		s.route("/channelservice/childlist.do", r -> Reply.data(children(r.num("pid"))));
		s.route("/channelservice/knowledges.do", this::knowledges);
		s.route("/studypointservice/queryById.do", this::studypoint);
		s.route("/examitemservice/queryById.do", this::examitem);
		s.route("/exampaperservice/queryById.do", this::exampaper);
		s.route("/exampaperservice/truelist.do", r -> Reply.data(papers(Store.lng(r.user().get("cid")), Consts.EXAMPAPER_PAPERTYPE_REALLY)));
		s.route("/exampaperservice/simlist.do", r -> Reply.data(papers(r.num("courseId"), Consts.EXAMPAPER_PAPERTYPE_SIMULATION)));
	}

	/** A new user's course: the lowest id */
	public static Long defaultCourseId(Store store) {
		List<JSONObject> all = sorted(store.list(COURSE));
		return all.isEmpty() ? null : Store.lng(all.get(0).get("id"));
	}

	private static List<JSONObject> sorted(List<JSONObject> l) {
		l.sort(Store.BY_ID);
		return l;
	}

	private Reply simcourses(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : sorted(store.list(COURSE))) {
			if (!papers(Store.lng(c.get("id")), Consts.EXAMPAPER_PAPERTYPE_SIMULATION).isEmpty()) {
				out.add(c);
			}
		}
		return Reply.data(out);
	}

	/** The user's chosen courses (pcids), else the current one */
	List<JSONObject> myCourses(JSONObject u) {
		String pcids = u.getString("pcids");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String id : (pcids == null ? String.valueOf(u.get("cid")) : pcids).split(",")) {
			JSONObject c = store.get(COURSE, Store.lng(id));
			if (c != null) {
				out.add(c);
			}
		}
		return out;
	}

	private Reply updatepcids(Req r) {
		JSONObject u = r.user();
		Set<Long> ids = new LinkedHashSet<Long>();
		for (Long id : r.csv("cids")) {
			if (store.get(COURSE, id) != null) {
				ids.add(id);
			}
		}
		if (ids.isEmpty()) {
			return Reply.fail("请选择科目");
		}
		u.put("pcids", join(ids));
		if (!ids.contains(Store.lng(u.get("cid")))) {
			u.put("cid", ids.iterator().next());
		}
		store.touch();
		return Reply.data(myCourses(u));
	}

	/** Sets the current course and adds it to the chosen ones → LoginDTO */
	private Reply change(Req r) {
		JSONObject u = r.user();
		Long id = r.num("id");
		if (store.get(COURSE, id) == null) {
			return Reply.fail("科目不存在");
		}
		Set<Long> ids = new LinkedHashSet<Long>();
		for (JSONObject c : myCourses(u)) {
			ids.add(Store.lng(c.get("id")));
		}
		ids.add(id);
		u.put("pcids", join(ids));
		u.put("cid", id);
		store.touch();
		return Reply.data(Accounts.loginDTO(store, u, r.tid));
	}

	private static String join(Set<Long> ids) {
		StringBuilder sb = new StringBuilder();
		for (Long id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		return sb.toString();
	}

	/** Direct children by order */
	List<JSONObject> children(Long pid) {
		long p = pid == null ? 0L : pid;
		List<JSONObject> l = store.find(CHANNEL, c -> (Store.lng(c.get("pid")) == null ? 0L : Store.lng(c.get("pid"))) == p);
		l.sort(BY_ORDER);
		return l;
	}

	/** A course's channels, each parent followed by its children (preorder) */
	List<JSONObject> tree(Long courseId, Long pid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : children(pid)) {
			if (courseId == null || Store.same(c.get("courseId"), courseId)) {
				out.add(c);
				out.addAll(tree(courseId, Store.lng(c.get("id"))));
			}
		}
		return out;
	}

	/** Roots of the user's course, all roots without a session */
	private Reply rootlist(Req r) {
		JSONObject u = r.userOrNull();
		Long cid = u == null ? null : Store.lng(u.get("cid"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : children(0L)) {
			if (cid == null || Store.same(c.get("courseId"), cid)) {
				out.add(c);
			}
		}
		return Reply.data(out);
	}

	/** Study points of the channel and its descendants */
	private Reply knowledges(Req r) {
		Long channelId = r.num("channelId");
		JSONObject ch = store.get(CHANNEL, channelId);
		if (ch == null) {
			return Reply.fail("章节不存在");
		}
		List<JSONObject> chans = new ArrayList<JSONObject>();
		chans.add(ch);
		chans.addAll(tree(null, channelId));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : chans) {
			List<JSONObject> pts = store.find(STUDYPOINT, p -> Store.same(p.get("channelId"), c.get("id")));
			pts.sort(BY_ORDER);
			out.addAll(pts);
		}
		return Reply.data(out);
	}

	private Reply studypoint(Req r) {
		JSONObject p = store.get(STUDYPOINT, r.num("id"));
		return p == null ? Reply.fail("知识点不存在") : Reply.data(p);
	}

	/** The item plus the caller's isInFavorite and the answer type text */
	private Reply examitem(Req r) {
		JSONObject item = store.get(EXAMITEM, r.num("id"));
		if (item == null) {
			return Reply.fail("题目不存在");
		}
		JSONObject o = item.clone();
		JSONObject u = r.userOrNull();
		boolean fav = u != null && store.first("userfavorite", f -> Store.same(f.get("userId"), u.get("id"))
				&& Store.same(f.get("favType"), Consts.USERFAVORITE_TARGETTYPE_EXAMITEM)
				&& Store.same(f.get("targetId"), item.get("id"))) != null;
		o.put("isInFavorite", fav ? Consts.EXAM_ITEM_IN_FAVORITE : Consts.EXAM_ITEM_OUT_FAVORITE);
		int type = o.getIntValue("answerType");
		if (type >= 0 && type < Consts.ANSWER_TYPE_TEXT.length) {
			o.put("answerTypeText", Consts.ANSWER_TYPE_TEXT[type]);
		}
		JSONArray answers = o.getJSONArray("answerList");
		if (answers != null) {
			List<JSONObject> l = answers.toJavaList(JSONObject.class);
			l.sort(BY_ORDER);
			o.put("answerList", l);
		}
		return Reply.data(o);
	}

	private Reply exampaper(Req r) {
		JSONObject p = store.get(EXAMPAPER, r.num("id"));
		return p == null ? Reply.fail("试卷不存在") : Reply.data(Exercises.asExercise(p));
	}

	/** Papers of a course and type, newest first */
	List<JSONObject> papers(Long courseId, Integer paperType) {
		List<JSONObject> l = store.find(EXAMPAPER, p -> Store.same(p.get("courseId"), courseId) && Store.same(p.get("paperType"), paperType));
		l.sort(Store.BY_ID.reversed());
		return l;
	}
}
