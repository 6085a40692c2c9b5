// Stand-in for the app's backend server, which can't be had: online classrooms, books and study cards (ref/server.md 3.3 item 6).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Classrooms and books are crcode rows (type 11 virtual class: id is the number users type; type 10
 * virtual book with bookId/bookName). classmember rows (classId, userId, nick) hold who joined.
 * bookauth rows are study cards (authCode, name, status 0 invalid/1 valid/2 used, userId, bookId,
 * giveType, giveDesc); a used card gives its user the book.
 */
public class Classrooms {

	public static final String CRCODE = "crcode";
	public static final String MEMBER = "classmember";
	public static final String CARD = "bookauth";
	static final Integer TYPE_BOOK = Consts.RESOURCE_TYPE_VIRTUAL_BOOK;
	static final Integer TYPE_CLASS = Consts.RESOURCE_TYPE_VIRTUAL_CLASSES;

	private final Store store;

	Classrooms(StubServer s) {
		this.store = s.store();
		s.route("/crcodeservice/queryclassesbyid.do", r -> Reply.data(classById(r.num("id"))));
		s.route("/crcodeservice/queryclassbycode.do", this::classByCode);
		s.route("/crcodeservice/joinclass.do", this::join);
		s.route("/crcodeservice/myclasses.do", this::myclasses);
		s.route("/crcodeservice/mycreateclasses.do", r -> Reply.data(created(r.userId(), TYPE_CLASS)));
		s.route("/crcodeservice/myjoinclasses.do", r -> Reply.data(joined(r.userId())));
		s.route("/crcodeservice/mycreatebooks.do", r -> Reply.data(created(r.userId(), TYPE_BOOK)));
		s.route("/userbooksservice/books.do", this::books);
		s.route("/userbooksservice/bookcrs.do", this::bookcrs);
		s.route("/bookauthservice/list.do", r -> Reply.data(store.find(CARD, c -> Store.same(c.get("userId"), r.member().get("id")))));
		s.route("/bookauthservice/querybyauthcode.do", r -> {
			r.member();
			return Reply.data(card(r.str("authCode")));
		});
		s.route("/bookauthservice/activecard.do", this::activecard);
	}

	private JSONObject classById(Long id) {
		JSONObject c = store.get(CRCODE, id);
		return c != null && Store.same(c.get("type"), TYPE_CLASS) ? c : null;
	}

	/** CRCodeResult: 0 with the class, 4 when no class has that code */
	private Reply classByCode(Req r) {
		String code = r.str("code");
		JSONObject c = code == null ? null
				: store.first(CRCODE, x -> Store.same(x.get("type"), TYPE_CLASS) && code.equals(x.getString("crCode")));
		JSONObject out = new JSONObject();
		out.put("errorCode", c == null ? 4 : 0);
		out.put("errorMsg", c == null ? "课堂不存在" : null);
		out.put("crcode", c);
		return Reply.data(out);
	}

	private Reply join(Req r) {
		JSONObject u = r.member();
		JSONObject c = classById(r.num("id"));
		if (c == null) {
			return Reply.fail("课堂不存在");
		}
		String nick = r.str("nick");
		if (nick == null) {
			return Reply.fail("请输入昵称");
		}
		if (Store.same(c.get("createUserId"), u.get("id")) || member(c.get("id"), u.get("id")) != null) {
			return Reply.fail("你已经在【" + c.getString("crName") + "】里了");
		}
		JSONObject m = new JSONObject();
		m.put("classId", c.get("id"));
		m.put("userId", u.get("id"));
		m.put("nick", nick.trim());
		store.add(MEMBER, m);
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	private JSONObject member(Object classId, Object userId) {
		return store.first(MEMBER, m -> Store.same(m.get("classId"), classId) && Store.same(m.get("userId"), userId));
	}

	/** Joined (newest first) then created classes; crName filter and paging */
	private Reply myclasses(Req r) {
		Long uid = r.userId();
		List<JSONObject> all = joined(uid);
		for (JSONObject c : created(uid, TYPE_CLASS)) {
			if (!all.contains(c)) {
				all.add(c);
			}
		}
		String name = r.str("crName");
		all.removeIf(c -> name != null && !String.valueOf(c.get("crName")).contains(name));
		return Reply.data(r.page(all));
	}

	private List<JSONObject> joined(Long uid) {
		List<JSONObject> ms = store.find(MEMBER, m -> Store.same(m.get("userId"), uid));
		ms.sort(Comparator.comparing((JSONObject m) -> Store.lng(m.get("id"))).reversed());
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : ms) {
			JSONObject c = classById(Store.lng(m.get("classId")));
			if (c != null) {
				out.add(c);
			}
		}
		return out;
	}

	private List<JSONObject> created(Long uid, Integer type) {
		List<JSONObject> out = store.find(CRCODE, c -> Store.same(c.get("type"), type) && Store.same(c.get("createUserId"), uid));
		out.sort(Store.BY_ID);
		return out;
	}

	/** Books of the user's used cards, then books the user made */
	private Reply books(Req r) {
		Long uid = r.userId();
		Set<Long> bookIds = new HashSet<Long>();
		for (JSONObject card : store.find(CARD, c -> Store.same(c.get("userId"), uid))) {
			bookIds.add(Store.lng(card.get("bookId")));
		}
		List<JSONObject> out = store.find(CRCODE, c -> Store.same(c.get("type"), TYPE_BOOK)
				&& (bookIds.contains(Store.lng(c.get("bookId"))) || Store.same(c.get("createUserId"), uid)));
		out.sort(Store.BY_ID);
		return Reply.data(out);
	}

	/** The codes of a book, by page */
	private Reply bookcrs(Req r) {
		Long bookId = r.num("bookid");
		List<JSONObject> out = store.find(CRCODE, c -> !Store.same(c.get("type"), TYPE_BOOK) && Store.same(c.get("bookId"), bookId));
		out.sort(Comparator.comparing((JSONObject c) -> c.getLongValue("bookPage")).thenComparing(Store.BY_ID));
		return Reply.data(out);
	}

	private JSONObject card(String authCode) {
		return authCode == null ? null : store.first(CARD, c -> authCode.trim().equals(c.getString("authCode")));
	}

	/** A valid card is bound to the caller; a used one comes back as it is, so the client tells who has it */
	private Reply activecard(Req r) {
		JSONObject u = r.member();
		JSONObject c = card(r.str("authCode"));
		if (c == null || Consts.BOOKAUTH_STATUS_INVALID.equals(c.getInteger("status"))) {
			return Reply.fail("学习卡验证码不存在，请仔细核对后输入");
		}
		if (Consts.BOOKAUTH_STATUS_USE.equals(c.getInteger("status"))) {
			return Reply.data(c);
		}
		c.put("status", Consts.BOOKAUTH_STATUS_USE);
		c.put("userId", u.get("id"));
		c.put("gmtUse", System.currentTimeMillis());
		store.touch();
		return Reply.data(c);
	}
}
