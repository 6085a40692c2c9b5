// 应用后台服务器的替身(原服务器无法获得): 每个 BaseRPCService 子类的通用增删改查, 见 ref/server.md 3.2
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 路径前缀是 "/" + 类名小写 + "/"(BaseRPCService.init)。集合名是去掉末尾 "service" 的前缀,
 * 如 /examitemservice/ → examitem, 与内容区域和种子文件同名。
 * 以 user 开头(userservice 除外)和 account 开头的集合属于用户: 加入时写 userId, 查询只看自己的。
 */
public class GenericCrud {

	/** src/main/java 里 BaseRPCService 的全部子类 */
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

	/** "/examitemservice/" 或 "examitemservice" → "examitem" */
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

	/** 非分页字段按值相等过滤, ids 限定 id, 再分页 */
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

	/** 按 id 取记录; 属于用户的集合只给自己的 */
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

	/** 用户记录对外不带密码 */
	private static JSONObject view(String coll, JSONObject o) {
		return "user".equals(coll) ? Accounts.pub(o) : o;
	}
}
