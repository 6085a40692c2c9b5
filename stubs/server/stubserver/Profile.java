// Stand-in for the app's backend server, which can't be had: profile extras, college/major lists, user-center filter (ref/server.md 3.3 item 5).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Collections userextendinfo (one row per userId: hope/cur college and profession with ids, year)
 * and baseinfo (name, type: 1 college, 2 professional-degree major, 3 academic major, 99 undergraduate major).
 * A user's filterItems (labels, comma separated) are the user-center rows myitems hides.
 */
public class Profile {

	public static final String EXTEND = "userextendinfo";
	public static final String BASEINFO = "baseinfo";
	static final String[] EXTEND_FIELDS = { "hopeCollege", "hopeCollegeId", "hopeProfession", "hopeProfessionId",
			"curCollege", "curCollegeId", "curProfession", "curProfessionId", "year", "address" };

	private final Store store;

	Profile(StubServer s) {
		this.store = s.store();
		s.route("/userextendinfoservice/query.do", r -> Reply.data(extend(r.userId())));
		s.route("/userextendinfoservice/update.do", this::updateExtend);
		s.route("/baseinfoservice/search.do", this::search);
		s.route("/baseinfoservice/college.do", r -> Reply.data(ofType(Consts.BASEINFO_TYPE_COLLEGE, null)));
		s.route("/baseinfoservice/profession.do", r -> Reply.data(ofType(Consts.BASEINFO_TYPE_PROFESSION, null)));
		s.route("/userservice/myitems.do", this::myitems);
	}

	private JSONObject extend(Long userId) {
		return store.first(EXTEND, e -> Store.same(e.get("userId"), userId));
	}

	/** Merges the fields sent (one group per call) into the caller's row */
	private Reply updateExtend(Req r) {
		JSONObject u = r.user();
		JSONObject patch = new JSONObject();
		for (String k : EXTEND_FIELDS) {
			Object v = r.d().get(k);
			patch.put(k, k.endsWith("Id") || "year".equals(k) ? Store.lng(v) : v);
		}
		patch.put("userName", u.get("name"));
		JSONObject row = extend(Store.lng(u.get("id")));
		if (row == null) {
			patch.put("userId", u.get("id"));
			store.add(EXTEND, patch);
		} else {
			store.update(EXTEND, Store.lng(row.get("id")), patch);
		}
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	/** {"type","name"}: rows of that type whose name holds the keyword */
	private Reply search(Req r) {
		String name = r.str("name");
		if (name == null) {
			return Reply.fail("请输入要查询的关键字");
		}
		return Reply.data(ofType(r.integer("type"), name));
	}

	private List<JSONObject> ofType(Integer type, String name) {
		List<JSONObject> rows = store.find(BASEINFO, b -> Store.same(b.get("type"), type)
				&& (name == null || b.getString("name").contains(name.trim())));
		rows.sort(Store.BY_ID);
		return rows;
	}

	private Reply myitems(Req r) {
		JSONObject u = r.userOrNull();
		String items = u == null ? null : u.getString("filterItems");
		return Reply.result(items == null ? "" : items);
	}
}
