// Stand-in for the app's backend server, which can't be had: billing, a plain stand-in that is always
// unpaid (ref/server.md 2.7, 3.4). There is no payment: recharging is unavailable, so every balance is 0.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Seeded and read-only: coursevipprice rows (cid, name, price in fen, days), goods rows (name, price,
 * description, thumbnails) and crorder rows (crId, price) for paid codes (authType 4).
 * Kept per user, out of reach of every endpoint: wallet rows (userId, balance in fen; none = 0),
 * purchase rows (userId, crId or paperId) and vipdeadline rows (userId, courseId, deadline ms).
 * userorder rows are goods orders (status 0 unpaid / 1 paid). A purchase or payment takes the price
 * from the wallet and fails with errorCode 6 when it is short; only a test's own call on the store can
 * fill a wallet.
 */
public class Billing {

	public static final String VIP_PRICE = "coursevipprice";
	public static final String GOODS = "goods";
	public static final String CR_ORDER = "crorder";
	public static final String WALLET = "wallet";
	public static final String PURCHASE = "purchase";
	public static final String DEADLINE = "vipdeadline";
	public static final String ORDER = "userorder";
	static final long DAY = 24L * 3600 * 1000;

	private final Store store;

	Billing(StubServer s) {
		this.store = s.store();
		String p = "/userorderservice/";
		s.route(p + "balance.do", r -> Reply.result(balance(store, r.user().get("id"))));
		s.route(p + "isbuy.do", r -> Reply.result(bought(store, r.user().get("id"), "paperId", r.num("id"))));
		s.route(p + "buycr.do", this::buycr);
		s.route(p + "buyvip.do", this::buyvip);
		s.route(p + "buypaper.do", this::buypaper);
		s.route(p + "getchargeurl.do", r -> Reply.fail("充值暂不可用"));
		s.route(p + "create.do", this::create);
		s.route(p + "pay.do", this::pay);
		s.route(p + "list.do", this::list);
		s.route(p + "detail.do", this::detail);
		s.route("/userdeadlineservice/deadlines.do", this::deadlines);
		s.route("/coursevippriceservice/list.do", r -> Reply.data(store.find(VIP_PRICE, v -> r.num("cid") == null || Store.same(v.get("cid"), r.num("cid")))));
		s.route("/goodsservice/list.do", r -> Reply.data(r.page(store.find(GOODS, g -> r.str("name") == null || g.getString("name").contains(r.str("name"))))));
		// prices, orders and what grants access (codes, resources, cards, books, deadlines) change only here
		for (String svc : new String[] { "userorderservice", "coursevippriceservice", "goodsservice", "crcodeservice",
				"resourceservice", "bookauthservice", "userbooksservice", "userdeadlineservice" }) {
			for (String op : new String[] { "add.do", "update.do", "del.do" }) {
				s.route("/" + svc + "/" + op, r -> Reply.fail("不支持的操作"));
			}
		}
	}

	/** the user's coins in fen */
	public static long balance(Store store, Object userId) {
		JSONObject w = store.first(WALLET, x -> Store.same(x.get("userId"), userId));
		return w == null ? 0 : w.getLongValue("balance");
	}

	/** whether the user bought the paid code crId (QrCodes: authType 4) */
	public static boolean bought(Store store, Object userId, Object crId) {
		return bought(store, userId, "crId", crId);
	}

	static boolean bought(Store store, Object userId, String key, Object id) {
		return userId != null && store.first(PURCHASE, x -> Store.same(x.get("userId"), userId) && Store.same(x.get(key), id)) != null;
	}

	/** takes price from the wallet; false when it is short */
	private boolean charge(Object userId, long price) {
		long balance = balance(store, userId);
		if (balance < price) {
			return false;
		}
		JSONObject w = store.first(WALLET, x -> Store.same(x.get("userId"), userId));
		w.put("balance", balance - price);
		store.touch();
		return true;
	}

	private void purchase(Object userId, String key, Object id) {
		JSONObject p = new JSONObject();
		p.put("userId", userId);
		p.put(key, id);
		store.add(PURCHASE, p);
	}

	private JSONObject crOrder(Object crId) {
		return store.first(CR_ORDER, x -> Store.same(x.get("crId"), crId));
	}

	/** "<balance>,<true|false>" */
	private Reply buycr(Req r) {
		Object uid = r.member().get("id");
		JSONObject o = crOrder(r.num("id"));
		if (o == null) {
			return Reply.fail("该内容无需购买");
		}
		boolean ok = bought(store, uid, r.num("id")) || charge(uid, o.getLongValue("price"));
		if (ok && !bought(store, uid, r.num("id"))) {
			purchase(uid, "crId", r.num("id"));
		}
		return Reply.result(balance(store, uid) + "," + ok);
	}

	/** the course's new deadline in ms */
	private Reply buyvip(Req r) {
		Object uid = r.member().get("id");
		JSONObject v = store.get(VIP_PRICE, r.num("id"));
		if (v == null) {
			return Reply.fail("价格不存在");
		}
		if (!charge(uid, v.getLongValue("price"))) {
			return Reply.error(Consts.API_BALANCE_UNENOUGH, "账户余额不足");
		}
		JSONObject d = store.first(DEADLINE, x -> Store.same(x.get("userId"), uid) && Store.same(x.get("courseId"), v.get("cid")));
		if (d == null) {
			d = new JSONObject();
			d.put("userId", uid);
			d.put("courseId", v.get("cid"));
			store.add(DEADLINE, d);
		}
		d.put("deadline", Math.max(System.currentTimeMillis(), d.getLongValue("deadline")) + v.getLongValue("days") * DAY);
		store.touch();
		return Reply.result(d.getLongValue("deadline"));
	}

	/** a paper is for sale when it has a price */
	private Reply buypaper(Req r) {
		Object uid = r.member().get("id");
		JSONObject paper = store.get("exampaper", r.num("id"));
		if (paper == null || paper.getLongValue("price") <= 0) {
			return Reply.fail("该试卷无需购买");
		}
		if (!bought(store, uid, "paperId", r.num("id"))) {
			if (!charge(uid, paper.getLongValue("price"))) {
				return Reply.error(Consts.API_BALANCE_UNENOUGH, "账户余额不足");
			}
			purchase(uid, "paperId", r.num("id"));
		}
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	/** a goods order, unpaid */
	private Reply create(Req r) {
		Object uid = r.member().get("id");
		JSONObject g = store.get(GOODS, r.num("goodsId"));
		Long num = r.num("buyNum");
		if (g == null || num == null || num < 1) {
			return Reply.fail("商品不存在");
		}
		JSONObject o = new JSONObject();
		o.put("userId", uid);
		o.put("goodsId", g.get("id"));
		o.put("goodsName", g.get("name"));
		o.put("buyNum", num);
		o.put("price", g.getLongValue("price") * num);
		o.put("status", 0);
		for (String k : new String[] { "realName", "mobile", "address", "postCode" }) {
			o.put(k, r.str(k));
		}
		return Reply.data(store.add(ORDER, o));
	}

	private Reply pay(Req r) {
		Object uid = r.member().get("id");
		JSONObject o = store.get(ORDER, r.num("orderId"));
		if (o == null || !Store.same(o.get("userId"), uid)) {
			return Reply.fail("订单不存在");
		}
		if (Store.same(o.get("status"), 0)) {
			if (!charge(uid, o.getLongValue("price"))) {
				return Reply.error(Consts.API_BALANCE_UNENOUGH, "账户余额不足");
			}
			o.put("status", 1);
			o.put("remark", r.str("remark"));
			store.touch();
		}
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	/** the caller's orders, newest first */
	private Reply list(Req r) {
		Object uid = r.user().get("id");
		List<JSONObject> found = store.find(ORDER, o -> Store.same(o.get("userId"), uid));
		found.sort(Store.BY_ID.reversed());
		return Reply.data(r.page(found));
	}

	/** CrOrderDescription of a paid code: name, price, balance, remainCost = balance - price */
	private Reply detail(Req r) {
		Object uid = r.user().get("id");
		JSONObject o = Store.same(r.num("type"), Consts.USERORDER_ORDERTYPE_BUY_CR) ? crOrder(r.num("id")) : null;
		JSONObject c = o == null ? null : store.get(QrCodes.CRCODE, r.num("id"));
		if (c == null) {
			return Reply.fail("该内容无需购买");
		}
		long balance = balance(store, uid);
		JSONObject d = new JSONObject();
		d.put("name", c.get("crName"));
		d.put("price", o.getLongValue("price"));
		d.put("balance", balance);
		d.put("remainCost", balance - o.getLongValue("price"));
		return Reply.data(d);
	}

	/** every course: free without a price, else the caller's deadline (0 = never bought, so expired) */
	private Reply deadlines(Req r) {
		Object uid = r.user().get("id");
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> courses = store.list(Content.COURSE);
		courses.sort(Store.BY_ID);
		for (JSONObject c : courses) {
			JSONObject d = new JSONObject();
			d.put("id", c.get("id"));
			d.put("courseId", c.get("id"));
			d.put("courseName", c.get("name"));
			boolean free = store.first(VIP_PRICE, v -> Store.same(v.get("cid"), c.get("id"))) == null;
			d.put("free", free);
			if (!free) {
				JSONObject row = store.first(DEADLINE, x -> Store.same(x.get("userId"), uid) && Store.same(x.get("courseId"), c.get("id")));
				d.put("deadline", row == null ? 0L : row.getLongValue("deadline"));
			}
			out.add(d);
		}
		return Reply.data(out);
	}
}
