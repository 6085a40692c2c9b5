// Stand-in for the app's backend server, which can't be had: QR code resolution, scan history, search by
// name, resources and resource applications (ref/server.md 3.3 item 6).
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.ralriro.tool.qr.QRBookDTO;
import com.ralriro.tool.qr.QrUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * crcode rows (crCode text, crName, type, authType, authVal, bookId, bookName, createUserId, status 0
 * offline / 1 online, resIds "1,2"), resource rows (title, type, url, thumbnails, times, length, userId
 * owner, status), qrhistory rows (userId, crId, uptop, times, gmtScan) and apply rows (crId, userId,
 * content, status 0 waiting / 1 approved).
 * q.do reduces the text with QrUtil.qrTextRemoveHost, looks up crCode, else decodes a 32-char book code
 * (QrUtil) to its qrId. Unknown, offline and foreign texts are a plain failure (the app then shows the
 * raw text); access limits give CRCodeResult.errorCode with the code and its resources: 1 login for a
 * guest, 2 study card for the book, 6 special users (authVal user ids), 9 price (unless bought, Billing), 8 apply
 * (unless creator, class member or approved), 3 when no resource is left. Paths in url/thumbnails
 * starting with "/" get the base URL.
 */
public class QrCodes {

	public static final String CRCODE = Classrooms.CRCODE;
	public static final String RESOURCE = "resource";
	public static final String HISTORY = "qrhistory";
	public static final String APPLY = "apply";

	private final Store store;

	QrCodes(StubServer s) {
		this.store = s.store();
		s.route("/crcodeservice/q.do", this::resolve);
		s.route("/crcodeservice/qbyid.do", this::byId);
		s.route("/crcodeservice/qbyname.do", this::byName);
		s.route("/crcodeservice/historys2.do", this::history);
		s.route("/crcodeservice/uptop.do", this::uptop);
		s.route("/crcodeservice/delrecords.do", this::delrecords);
		s.route("/resourceservice/selres.do", this::myResources);
		s.route("/resourceservice/addresstocr.do", this::addResources);
		s.route("/applyservice/apply.do", this::apply);
	}

	private static boolean online(JSONObject o) {
		return o != null && !Store.same(o.get("status"), 0);
	}

	private Reply resolve(Req r) {
		String text = QrUtil.qrTextRemoveHost(r.str("code"));
		if (text == null) {
			return Reply.fail("二维码内容为空");
		}
		JSONObject c = store.first(CRCODE, x -> text.equals(x.getString("crCode")));
		if (c == null) {
			QRBookDTO book = QrUtil.reGenerateQrBook(text);
			c = book == null ? null : store.get(CRCODE, book.getQrId());
		}
		if (!online(c)) {
			return Reply.fail(c != null || QrUtil.getQrTypeByQrTexT(text) != null ? "二维码不存在或已经下线" : "非官方二维码！");
		}
		return Reply.data(result(r, c, !"false".equals(r.str("updatetime"))));
	}

	private Reply byId(Req r) {
		JSONObject c = store.get(CRCODE, r.num("crid"));
		if (!online(c) || (c.getString("idSign") != null && !c.getString("idSign").equals(r.str("sign")))) {
			return Reply.fail("二维码不存在或已经下线");
		}
		return Reply.data(result(r, c, true));
	}

	/** CRCodeResult of a code for the caller; a scan counts and goes to the caller's history */
	private JSONObject result(Req r, JSONObject c, boolean scan) {
		JSONObject u = r.userOrNull();
		Long crId = Store.lng(c.get("id"));
		JSONObject h = u == null ? null : historyRow(u.get("id"), crId);
		long now = System.currentTimeMillis();
		c.put("viewCount", c.getLongValue("viewCount") + 1);
		store.touch();
		if (scan && u != null) {
			if (h == null) {
				h = new JSONObject();
				h.put("userId", u.get("id"));
				h.put("crId", crId);
				h.put("uptop", 0);
				store.add(HISTORY, h);
			}
			h.put("times", h.getLongValue("times") + 1);
			h.put("gmtScan", now);
		}
		List<JSONObject> ress = resources(r, c);
		int error = access(u, c);
		if (error == 0 && ress.isEmpty()) {
			error = 3;
		}
		JSONObject code = view(r, c, h);
		code.put("ress", ress);
		JSONObject out = new JSONObject();
		out.put("errorCode", error);
		out.put("crcode", code);
		return out;
	}

	/** CRCodeResult.errorCode from the code's authType */
	private int access(JSONObject u, JSONObject c) {
		int auth = c.getIntValue("authType");
		Object uid = u == null ? null : u.get("id");
		boolean guest = u == null || u.getBooleanValue("anyMouse");
		if (auth == 0) {
			return 0;
		}
		if (auth == 1) {
			return guest ? 1 : 0;
		}
		if (auth == 2 || auth == 6) {
			return store.first(Classrooms.CARD, x -> Store.same(x.get("userId"), uid) && Store.same(x.get("bookId"), c.get("bookId"))
					&& Store.same(x.get("status"), Consts.BOOKAUTH_STATUS_USE)) != null ? 0 : 2;
		}
		if (auth == 3) {
			return !guest && ("," + c.getString("authVal") + ",").contains("," + uid + ",") ? 0 : 6;
		}
		if (auth == 4) {
			return Billing.bought(store, uid, c.get("id")) ? 0 : 9;
		}
		if (auth == 5) {
			boolean member = store.first(Classrooms.MEMBER, m -> Store.same(m.get("classId"), c.get("id")) && Store.same(m.get("userId"), uid)) != null;
			boolean approved = store.first(APPLY, a -> Store.same(a.get("crId"), c.get("id")) && Store.same(a.get("userId"), uid)
					&& Store.same(a.get("status"), 1)) != null;
			return !guest && (member || approved || Store.same(c.get("createUserId"), uid)) ? 0 : 8;
		}
		return 0;
	}

	/** the code's online resources in resIds order */
	private List<JSONObject> resources(Req r, JSONObject c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String ids = c.getString("resIds");
		if (ids != null) {
			for (String id : ids.split(",")) {
				JSONObject res = store.get(RESOURCE, Store.lng(id));
				if (online(res)) {
					out.add(withBase(r, res));
				}
			}
		}
		return out;
	}

	private static JSONObject withBase(Req r, JSONObject o) {
		JSONObject v = o.clone();
		for (String k : new String[] { "url", "thumbnails" }) {
			String p = v.getString(k);
			if (p != null && p.startsWith("/")) {
				v.put(k, r.base + p);
			}
		}
		return v;
	}

	/** a code as the caller sees it: gmtModified is the caller's last scan, uptop and userViewCount theirs */
	private JSONObject view(Req r, JSONObject c, JSONObject h) {
		JSONObject v = withBase(r, c);
		v.remove("resIds");
		v.remove("authVal");
		if (h != null) {
			v.put("gmtModified", h.get("gmtScan"));
			v.put("uptop", h.get("uptop"));
			v.put("userViewCount", h.get("times"));
		} else if (v.get("gmtModified") == null) {
			v.put("gmtModified", v.get("gmtCreate") != null ? v.get("gmtCreate") : System.currentTimeMillis());
		}
		return v;
	}

	private JSONObject historyRow(Object userId, Object crId) {
		return store.first(HISTORY, h -> Store.same(h.get("userId"), userId) && Store.same(h.get("crId"), crId));
	}

	/** codes whose name or book name holds the text; pageNO counts from 0 */
	private Reply byName(Req r) {
		String name = r.str("name");
		if (name == null) {
			return Reply.data(new ArrayList<JSONObject>());
		}
		List<JSONObject> found = store.find(CRCODE, c -> online(c) && (String.valueOf(c.get("crName")).contains(name)
				|| (c.getString("bookName") != null && c.getString("bookName").contains(name))));
		found.sort(Store.BY_ID);
		Long page = r.num("pageNO");
		int size = r.pageSize() == 0 ? 20 : r.pageSize();
		int from = (int) Math.min(found.size(), Math.max(0, page == null ? 0 : page) * size);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : found.subList(from, Math.min(found.size(), from + size))) {
			out.add(view(r, c, null));
		}
		return Reply.data(out);
	}

	/** the caller's scanned codes (CrCodeHistory: times and length of the first resource), newest scan first; none without a session */
	private Reply history(Req r) {
		Object uid = r.userOrNull() == null ? null : r.userOrNull().get("id");
		List<JSONObject> rows = store.find(HISTORY, h -> uid != null && Store.same(h.get("userId"), uid));
		rows.sort(Comparator.comparing((JSONObject h) -> h.getLongValue("gmtScan")).reversed());
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject h : rows) {
			JSONObject c = store.get(CRCODE, Store.lng(h.get("crId")));
			if (online(c)) {
				JSONObject v = view(r, c, h);
				List<JSONObject> ress = resources(r, c);
				if (!ress.isEmpty()) {
					v.put("times", ress.get(0).get("times"));
					v.put("length", ress.get(0).get("length"));
				}
				out.add(v);
			}
		}
		return Reply.data(out);
	}

	private Reply uptop(Req r) {
		JSONObject h = historyRow(r.user().get("id"), r.num("id"));
		if (h == null) {
			return Reply.result(Consts.BOOLEAN_FALSE);
		}
		h.put("uptop", "1".equals(r.str("type")) ? 1 : 0);
		store.touch();
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	private Reply delrecords(Req r) {
		Object uid = r.user().get("id");
		for (Long crId : r.csv("ids")) {
			JSONObject h = historyRow(uid, crId);
			if (h != null) {
				store.remove(HISTORY, Store.lng(h.get("id")));
			}
		}
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	/** the caller's own resources, by title substring and type */
	private Reply myResources(Req r) {
		Object uid = r.member().get("id");
		String title = r.str("title");
		Long type = r.num("type");
		List<JSONObject> found = store.find(RESOURCE, x -> online(x) && Store.same(x.get("userId"), uid)
				&& (title == null || String.valueOf(x.get("title")).contains(title)) && (type == null || Store.same(x.get("type"), type)));
		found.sort(Store.BY_ID);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject x : found) {
			out.add(withBase(r, x));
		}
		return Reply.data(out);
	}

	/** the code's creator appends own resources to it */
	private Reply addResources(Req r) {
		Object uid = r.member().get("id");
		JSONObject c = store.get(CRCODE, r.num("crid"));
		List<Long> ids = r.csv("residstr");
		if (c == null || !Store.same(c.get("createUserId"), uid) || ids.isEmpty()) {
			return Reply.result(Consts.BOOLEAN_FALSE);
		}
		List<String> all = new ArrayList<String>();
		if (c.getString("resIds") != null && !c.getString("resIds").isEmpty()) {
			all.addAll(java.util.Arrays.asList(c.getString("resIds").split(",")));
		}
		for (Long id : ids) {
			JSONObject res = store.get(RESOURCE, id);
			if (res == null || !Store.same(res.get("userId"), uid)) {
				return Reply.result(Consts.BOOLEAN_FALSE);
			}
			if (!all.contains(String.valueOf(id))) {
				all.add(String.valueOf(id));
			}
		}
		JSONObject patch = new JSONObject();
		patch.put("resIds", String.join(",", all));
		store.update(CRCODE, Store.lng(c.get("id")), patch);
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	/** an application waits for the code's creator */
	private Reply apply(Req r) {
		Object uid = r.member().get("id");
		JSONObject c = store.get(CRCODE, r.num("crId"));
		if (c == null) {
			return Reply.fail("二维码不存在或已经下线");
		}
		JSONObject a = new JSONObject();
		a.put("crId", c.get("id"));
		a.put("userId", uid);
		a.put("content", r.str("content"));
		a.put("status", 0);
		store.add(APPLY, a);
		return Reply.result(Consts.BOOLEAN_TRUE);
	}
}
