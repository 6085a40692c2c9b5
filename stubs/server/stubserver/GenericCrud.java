// Stand-in for the app's backend server, which can't be had: generic CRUD for every BaseRPCService subclass (ref/server.md 3.2).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Path prefix "/" + lower-case class name + "/" (BaseRPCService.init). The collection is the prefix
 * without a trailing "service", e.g. examitem, the same name the areas and seed files use.
 * Collections of user* (but userservice) and account* services belong to a user: add sets userId,
 * reads see the caller's own rows.
 */
public class GenericCrud {

	/** every BaseRPCService subclass in src/main/java */
	static final List<String> SERVICES = Arrays.asList("AccountBookService", "AccountJourService", "AccountService",
			"AppTextService", "ApplyService", "BaseInfoService", "BookAuthService", "ChannelService", "ChartsService",
			"ChatService", "CircleService", "CourseService", "CourseVipPriceService", "CrCodeService", "ExamAnswerService",
			"ExamItemService", "ExamPaperService", "GoodsService", "ItemService", "NoteService", "NoticeService",
			"ResourceService", "SolutionService", "StudyPointService", "Systemsevice", "UserAnswerDetailService",
			"UserAttrService", "UserBooksService", "UserDeadlineService", "UserExcerciseService", "UserExtendInfoService",
			"UserFavoriteService", "UserLoginHistoryService", "UserMistakeService", "UserNoteService", "UserOrderService",
			"UserPostBoxService", "UserProbabilityService", "UserSelectionService", "UserService", "VideoService",
			"TestUserService");

	private static final Set<String> NOT_FILTERS = new HashSet<String>(Arrays.asList("pageNo", "pageNO", "currentPage",
			"pageSize", "startRow", "orderBy", "ids"));

	private final Store store;

	GenericCrud(StubServer s) {
		this.store = s.store();
		for (String cls : SERVICES) {
			String svc = cls.toLowerCase();
			String coll = collection(svc);
			boolean owned = (svc.startsWith("user") && !"user".equals(coll)) || svc.startsWith("account");
			String p = "/" + svc + "/";
			s.route(p + "add.do", r -> add(r, coll, owned));
			s.route(p + "update.do", r -> update(r, coll, owned));
			s.route(p + "query.do", r -> Reply.data(query(r, coll, owned)));
			s.route(p + "queryPageByQuery.do", r -> Reply.data(query(r, coll, owned)));
			s.route(p + "queryById.do", r -> Reply.data(byId(r, coll, owned)));
			s.route(p + "del.do", r -> del(r, coll, owned));
		}
	}

	/** "/examitemservice/" or "examitemservice" → "examitem" */
	public static String collection(String service) {
		String s = service.replace("/", "").toLowerCase();
		return s.endsWith("service") ? s.substring(0, s.length() - 7) : s;
	}

	private Reply add(Req r, String coll, boolean owned) {
		JSONObject o = new JSONObject();
		o.putAll(r.d());
		o.remove("id");
		if (owned) {
			o.put("userId", r.userId());
		}
		return Reply.data(store.add(coll, o).get("id"));
	}

	private Reply update(Req r, String coll, boolean owned) {
		JSONObject o = mine(r, coll, owned, r.num("id"));
		if (o == null) {
			return Reply.fail("记录不存在");
		}
		JSONObject patch = r.d();
		patch.remove("userId");
		store.update(coll, Store.lng(o.get("id")), patch);
		return Reply.data(true);
	}

	/** Equality filter on the non-paging fields, ids limits the ids, then paging */
	List<JSONObject> query(Req r, String coll, boolean owned) {
		JSONObject where = new JSONObject();
		for (Map.Entry<String, Object> e : r.d().entrySet()) {
			if (!NOT_FILTERS.contains(e.getKey()) && Req.blank(e.getValue() == null ? null : String.valueOf(e.getValue())) != null) {
				where.put(e.getKey(), e.getValue());
			}
		}
		if (owned) {
			where.put("userId", r.userId());
		}
		List<Long> ids = r.csv("ids");
		List<JSONObject> found = store.find(coll, o -> matches(o, where) && (ids.isEmpty() || ids.contains(Store.lng(o.get("id")))));
		found.sort(Store.BY_ID);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : r.page(found)) {
			out.add(view(coll, o));
		}
		return out;
	}

	private JSONObject byId(Req r, String coll, boolean owned) {
		JSONObject o = mine(r, coll, owned, r.num("id"));
		return o == null ? null : view(coll, o);
	}

	private Reply del(Req r, String coll, boolean owned) {
		List<Long> ids = r.csv("ids");
		if (r.num("id") != null) {
			ids.add(r.num("id"));
		}
		if (ids.isEmpty()) {
			for (JSONObject o : query(r, coll, owned)) {
				ids.add(Store.lng(o.get("id")));
			}
		}
		for (Long id : ids) {
			if (mine(r, coll, owned, id) != null) {
				store.remove(coll, id);
			}
		}
		return Reply.data(true);
	}

	/** A row by id; in a user's collection only their own */
	private JSONObject mine(Req r, String coll, boolean owned, Long id) {
		JSONObject o = store.get(coll, id);
		if (o != null && owned && !Store.same(o.get("userId"), r.userId())) {
			return null;
		}
		return o;
	}

	static boolean matches(JSONObject o, Map<String, Object> where) {
		for (Map.Entry<String, Object> e : where.entrySet()) {
			if (!Store.same(o.get(e.getKey()), e.getValue())) {
				return false;
			}
		}
		return true;
	}

	/** User rows go out without the password */
	private static JSONObject view(String coll, JSONObject o) {
		return "user".equals(coll) ? Accounts.pub(o) : o;
	}
}
