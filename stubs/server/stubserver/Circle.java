// Stand-in for the app's backend server, which can't be had: the Q&A circle (ref/server.md 3.3 item 7).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * statuses rows are questions (courseId, crId, targetId, targetType, txtcontent, imgs, voice, voiceTime,
 * userId, userName, upvote, downvote, replyCount); comment rows are answers (targetType 3, targetId a
 * status) and comments on answers (targetType 4, targetId an answer). Both take ids from one sequence,
 * since the client caches them in one table keyed by id. vote rows (kind, itemId, userId): one per user
 * per item, praise or despise.
 * Lists are newest first with lastId cursor paging (id < lastId); answers and comments oldest first.
 */
public class Circle {

	public static final String STATUSES = "statuses";
	public static final String COMMENT = "comment";
	public static final String VOTE = "vote";
	static final int PAGE_SIZE = 20;

	private final Store store;

	Circle(StubServer s) {
		this.store = s.store();
		s.route("/statusesservice/statusesbycidlastid.do", r -> {
			Set<Long> cids = new HashSet<Long>(r.csv("cids"));
			return page(r, q -> q.get("crId") == null && (cids.isEmpty() || cids.contains(Store.lng(q.get("courseId")))));
		});
		s.route("/statusesservice/statusesbytargetIdlastid.do", r -> page(r,
				q -> Store.same(q.get("targetId"), r.num("targetId")) && Store.same(q.get("targetType"), r.integer("targetType"))));
		s.route("/statusesservice/statusesbycridlastid.do", r -> page(r, q -> Store.same(q.get("crId"), r.num("crId"))));
		s.route("/statusesservice/statusesbyuser.do", this::byUser);
		s.route("/statusesservice/listbyids.do", r -> Reply.data(byIds(STATUSES, r.csv("ids"))));
		s.route("/statusesservice/commentlist.do", r -> Reply.data(answers(r.num("targetId"))));
		s.route("/statusesservice/commentIds.do", this::answerComments);
		s.route("/statusesservice/commentlistbyids.do", r -> Reply.data(byIds(COMMENT, r.csv("ids"))));
		s.route("/statusesservice/newstatuses.do", this::newStatus);
		s.route("/statusesservice/newcomment.do", this::newComment);
		s.route("/statusesservice/statusupvote.do", r -> vote(r, STATUSES, "upvote"));
		s.route("/statusesservice/statusdownvote.do", r -> vote(r, STATUSES, "downvote"));
		s.route("/statusesservice/commentupvote.do", r -> vote(r, COMMENT, "upvote"));
		s.route("/statusesservice/commentdownvote.do", r -> vote(r, COMMENT, "downvote"));
	}

	/** newest first, below lastId, pageSize (20 when not given) rows */
	private Reply page(Req r, Predicate<JSONObject> filter) {
		Long lastId = r.num("lastId");
		List<JSONObject> l = store.find(STATUSES, q -> filter.test(q) && (lastId == null || Store.lng(q.get("id")) < lastId));
		l.sort(Store.BY_ID.reversed());
		int size = r.pageSize() > 0 ? r.pageSize() : PAGE_SIZE;
		return Reply.data(new ArrayList<JSONObject>(l.subList(0, Math.min(size, l.size()))));
	}

	/** create: the user's questions; reply: the questions the user answered or commented on */
	private Reply byUser(Req r) {
		Long userId = r.num("userId") != null ? r.num("userId") : r.userId();
		Set<Long> cids = new HashSet<Long>(r.csv("cids"));
		Set<Long> replied = new HashSet<Long>();
		if ("reply".equals(r.str("type"))) {
			for (JSONObject c : store.find(COMMENT, c -> Store.same(c.get("userId"), userId))) {
				replied.add(questionOf(c));
			}
		}
		List<JSONObject> l = store.find(STATUSES, q -> (cids.isEmpty() || cids.contains(Store.lng(q.get("courseId"))))
				&& ("reply".equals(r.str("type")) ? replied.contains(Store.lng(q.get("id"))) : Store.same(q.get("userId"), userId)));
		l.sort(Store.BY_ID.reversed());
		return Reply.data(l);
	}

	/** the question an answer or a comment belongs to */
	private Long questionOf(JSONObject c) {
		if (Store.same(c.get("targetType"), Consts.COMMENT_TARGETTYPE_COMMENT)) {
			JSONObject answer = store.get(COMMENT, Store.lng(c.get("targetId")));
			return answer == null ? null : Store.lng(answer.get("targetId"));
		}
		return Store.lng(c.get("targetId"));
	}

	private List<JSONObject> byIds(String coll, List<Long> ids) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Long id : ids) {
			JSONObject o = store.get(coll, id);
			if (o != null) {
				out.add(o);
			}
		}
		return out;
	}

	private List<JSONObject> answers(Long questionId) {
		List<JSONObject> l = store.find(COMMENT, c -> Store.same(c.get("targetType"), Consts.COMMENT_TARGETTYPE_STATUSES)
				&& Store.same(c.get("targetId"), questionId));
		l.sort(Store.BY_ID);
		return l;
	}

	/** the comments on the answers of a question */
	private Reply answerComments(Req r) {
		Set<Long> answerIds = new HashSet<Long>();
		for (JSONObject a : answers(r.num("targetId"))) {
			answerIds.add(Store.lng(a.get("id")));
		}
		List<JSONObject> l = store.find(COMMENT, c -> Store.same(c.get("targetType"), Consts.COMMENT_TARGETTYPE_COMMENT)
				&& answerIds.contains(Store.lng(c.get("targetId"))));
		l.sort(Store.BY_ID);
		return Reply.data(l);
	}

	/** stores the fields of _data that a new status or comment keeps, plus its author and zero counts */
	private JSONObject post(Req r, JSONObject u, String coll, String... keys) {
		JSONObject d = r.d();
		String text = d.getString("txtcontent");
		if ((text == null || text.trim().isEmpty()) && d.getString("imgs") == null && d.getString("voice") == null) {
			throw Reply.failure("内容不能为空");
		}
		JSONObject o = new JSONObject();
		for (String k : keys) {
			if (d.get(k) != null) {
				o.put(k, d.get(k));
			}
		}
		if (STATUSES.equals(coll)) {
			o.put("replyCount", 0);
		}
		o.put("userId", u.get("id"));
		o.put("userName", u.get("name"));
		o.put("upvote", 0);
		o.put("downvote", 0);
		synchronized (store) {
			long next = 1;
			for (String c : new String[] { STATUSES, COMMENT }) {
				for (JSONObject x : store.list(c)) {
					next = Math.max(next, Store.lng(x.get("id")) + 1);
				}
			}
			o.put("id", next);
			return store.add(coll, o);
		}
	}

	private Reply newStatus(Req r) {
		JSONObject o = post(r, r.member(), STATUSES, "courseId", "crId", "targetId", "targetType", "txtcontent", "imgs",
				"voice", "voiceTime");
		return Reply.result(o.get("id"));
	}

	/** an answer adds to its question's replyCount */
	private Reply newComment(Req r) {
		JSONObject u = r.member();
		Integer type = r.integer("targetType");
		boolean answer = Consts.COMMENT_TARGETTYPE_STATUSES.equals(type);
		if (!answer && !Consts.COMMENT_TARGETTYPE_COMMENT.equals(type)) {
			return Reply.fail("评论对象不正确");
		}
		JSONObject target = store.get(answer ? STATUSES : COMMENT, r.num("targetId"));
		if (target == null) {
			return Reply.fail("内容不存在或已删除");
		}
		JSONObject o = post(r, u, COMMENT, "courseId", "targetId", "targetType", "txtcontent", "imgs", "voice", "voiceTime");
		if (answer) {
			store.update(STATUSES, Store.lng(target.get("id")), java.util.Collections.singletonMap("replyCount",
					(Object) (target.getIntValue("replyCount") + 1)));
		}
		return Reply.result(o.get("id"));
	}

	/** the first vote of a user on an item counts ("true"); any later one does not ("false") */
	private Reply vote(Req r, String coll, String counter) {
		Long userId = r.userId();
		Long id = r.num("id");
		synchronized (store) {
			JSONObject item = store.get(coll, id);
			if (item == null) {
				return Reply.fail("内容不存在或已删除");
			}
			if (store.first(VOTE, v -> coll.equals(v.getString("kind")) && Store.same(v.get("itemId"), id)
					&& Store.same(v.get("userId"), userId)) != null) {
				return Reply.result(false);
			}
			JSONObject v = new JSONObject();
			v.put("kind", coll);
			v.put("itemId", id);
			v.put("userId", userId);
			v.put("type", counter);
			store.add(VOTE, v);
			store.update(coll, id, java.util.Collections.singletonMap(counter, (Object) (item.getIntValue(counter) + 1)));
		}
		return Reply.result(true);
	}
}
