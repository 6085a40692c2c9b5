// Stand-in for the app's backend server, which can't be had: accounts, sessions and sms codes (ref/server.md 1.8, 3.3 item 1).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Collections user, session, smscode. A guest is made per device (_pid), with anyMouse=true.
 * Passwords are stored and compared as the client sends them. Sms codes are logged and returned in
 * result, as the original server did.
 */
public class Accounts {

	public static final String USER = "user";
	public static final String SESSION = "session";
	public static final String SMS = "smscode";
	static final long SMS_TTL = 10 * 60 * 1000L;
	static final long SMS_RESEND = 60 * 1000L;

	private final Store store;
	private final SecureRandom random = new SecureRandom();

	Accounts(StubServer s) {
		this.store = s.store();
		s.route("/userservice/login.do", this::login);
		s.route("/userservice/reg.do", this::reg);
		s.route("/userservice/logout.do", this::logout);
		s.route("/userservice/changepwd.do", this::changepwd);
		s.route("/userservice/resetpwd.do", this::resetpwd);
		s.route("/userservice/update.do", this::update);
		s.route("/userservice/updatename.do", this::updatename);
		s.route("/userservice/querybyid.do", this::querybyid);
		s.route("/systemsevice/smssend.do", this::smssend);
		s.route("/systemsevice/smssend1.do", this::smssend);
	}

	/** Session login (no or unknown session: this device's guest) or mobile and password → LoginDTO */
	private Reply login(Req r) {
		if (Consts.USER_LOGINTYPE_MOBILE.equals(r.integer("loginType"))) {
			JSONObject u = byMobile(r.str("mobile"));
			if (u == null) {
				return Reply.fail("该手机号未注册");
			}
			if (r.str("pwd") == null || !r.str("pwd").equals(u.getString("pwd"))) {
				return Reply.fail("密码错误");
			}
			return Reply.data(loginDTO(store, u, newSession(r, u)));
		}
		JSONObject session = r.str("sessionId") == null ? null
				: store.first(SESSION, s -> r.str("sessionId").equals(s.getString("sessionId")));
		if (session != null) {
			JSONObject u = store.get(USER, Store.lng(session.get("userId")));
			JSONObject at = new JSONObject();
			at.put("lat", r.d().get("lat"));
			at.put("lon", r.d().get("lon"));
			store.update(SESSION, Store.lng(session.get("id")), at);
			return Reply.data(loginDTO(store, u, session.getString("sessionId")));
		}
		JSONObject guest = r.pid == null ? null
				: store.first(USER, u -> u.getBooleanValue("anyMouse") && r.pid.equals(u.getString("pid")));
		if (guest == null) {
			guest = new JSONObject();
			guest.put("name", "游客");
			guest.put("anyMouse", true);
			guest.put("pid", r.pid);
			guest.put("type", Consts.USER_TYPE_STUDENT);
			guest.put("cid", Content.defaultCourseId(store));
			store.add(USER, guest);
		}
		return Reply.data(loginDTO(store, guest, newSession(r, guest)));
	}

	/** Needs the sms code and an unused mobile; this device's guest becomes the account */
	private Reply reg(Req r) {
		String mobile = r.str("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return Reply.fail("手机号格式不正确");
		}
		if (r.str("pwd") == null) {
			return Reply.fail("密码不能为空");
		}
		if (byMobile(mobile) != null) {
			return Reply.fail("该手机号已注册");
		}
		checkCode(mobile, Consts.USE_TYPE_REG, r.str("validCode"));
		JSONObject u = r.pid == null ? null
				: store.first(USER, x -> x.getBooleanValue("anyMouse") && r.pid.equals(x.getString("pid")));
		JSONObject patch = new JSONObject();
		patch.put("mobile", mobile);
		patch.put("pwd", r.str("pwd"));
		patch.put("anyMouse", false);
		// the name stays the mobile until a nickname is set (UserInfoActivity allows it once)
		patch.put("name", mobile);
		patch.put("channel", r.str("channel"));
		if (u == null) {
			patch.put("type", Consts.USER_TYPE_STUDENT);
			patch.put("pid", r.pid);
			patch.put("cid", Content.defaultCourseId(store));
			store.add(USER, patch);
		} else {
			store.update(USER, Store.lng(u.get("id")), patch);
		}
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	private Reply logout(Req r) {
		JSONObject s = r.session();
		if (s != null) {
			store.remove(SESSION, Store.lng(s.get("id")));
		}
		return Reply.ok();
	}

	private Reply changepwd(Req r) {
		JSONObject u = r.member();
		if (r.str("pwd") == null || !r.str("pwd").equals(u.getString("pwd"))) {
			return Reply.fail("原密码错误");
		}
		if (r.str("npwd") == null) {
			return Reply.fail("新密码不能为空");
		}
		u.put("pwd", r.str("npwd"));
		store.touch();
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	private Reply resetpwd(Req r) {
		JSONObject u = byMobile(r.str("mobile"));
		if (u == null) {
			return Reply.fail("该手机号未注册");
		}
		if (r.str("pwd") == null) {
			return Reply.fail("密码不能为空");
		}
		checkCode(r.str("mobile"), Consts.USE_TYPE_RESET_PWD, r.str("validCode"));
		u.put("pwd", r.str("pwd"));
		store.touch();
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	/** Sex or photo (smallPhoto) */
	private Reply update(Req r) {
		JSONObject u = r.user();
		JSONObject patch = new JSONObject();
		patch.put("sex", r.integer("sex"));
		patch.put("smallPhoto", r.str("smallPhoto"));
		store.update(USER, Store.lng(u.get("id")), patch);
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	private Reply updatename(Req r) {
		JSONObject u = r.user();
		String name = r.str("name");
		if (name == null || name.trim().isEmpty()) {
			return Reply.fail("昵称不能为空");
		}
		u.put("name", name.trim());
		store.touch();
		return Reply.result(Consts.BOOLEAN_TRUE);
	}

	private Reply querybyid(Req r) {
		JSONObject u = store.get(USER, r.num("uid"));
		return u == null ? Reply.fail("用户不存在") : Reply.data(pub(u));
	}

	/** One code per mobile and use in 60 s, valid for 10 min */
	private Reply smssend(Req r) {
		String mobile = r.str("mobile");
		Integer useType = r.integer("useType");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return Reply.fail("手机号格式不正确");
		}
		if (Consts.USE_TYPE_REG.equals(useType) && byMobile(mobile) != null) {
			return Reply.fail("该手机号已注册");
		}
		if (Consts.USE_TYPE_RESET_PWD.equals(useType) && byMobile(mobile) == null) {
			return Reply.fail("该手机号未注册");
		}
		long now = System.currentTimeMillis();
		JSONObject old = sms(mobile, useType);
		if (old != null && now - old.getLongValue("sendTime") < SMS_RESEND) {
			return Reply.error(Consts.API_USER_BUSY, "操作太频繁,请稍后重试");
		}
		if (old != null) {
			store.remove(SMS, Store.lng(old.get("id")));
		}
		String code = String.format("%06d", random.nextInt(1000000));
		JSONObject sms = new JSONObject();
		sms.put("mobile", mobile);
		sms.put("useType", useType);
		sms.put("code", code);
		sms.put("sendTime", now);
		store.add(SMS, sms);
		StubServer.log("sms code for " + mobile + " (useType " + useType + "): " + code);
		return Reply.result(code);
	}

	private JSONObject sms(String mobile, Integer useType) {
		return store.first(SMS, s -> mobile.equals(s.getString("mobile")) && Store.same(s.get("useType"), useType));
	}

	/** Checks and uses up the code; throws the failure otherwise */
	private void checkCode(String mobile, Integer useType, String code) {
		JSONObject s = sms(mobile, useType);
		if (s == null || code == null || !code.equals(s.getString("code"))) {
			throw Reply.failure("验证码错误");
		}
		store.remove(SMS, Store.lng(s.get("id")));
		if (System.currentTimeMillis() - s.getLongValue("sendTime") > SMS_TTL) {
			throw Reply.failure("验证码已过期,请重新获取");
		}
	}

	private JSONObject byMobile(String mobile) {
		return mobile == null ? null : store.first(USER, u -> mobile.equals(u.getString("mobile")));
	}

	private String newSession(Req r, JSONObject u) {
		JSONObject s = new JSONObject();
		s.put("sessionId", UUID.randomUUID().toString().replace("-", ""));
		s.put("userId", u.get("id"));
		s.put("pid", r.pid);
		s.put("lat", r.d().get("lat"));
		s.put("lon", r.d().get("lon"));
		store.add(SESSION, s);
		return s.getString("sessionId");
	}

	/** The public UserDTO: no password, no mobile */
	public static JSONObject pub(JSONObject u) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "name", "smallPhoto", "sex", "type", "anyMouse", "gmtCreate" }) {
			o.put(k, u.get(k));
		}
		return o;
	}

	/** LoginDTO: account, session, current course and the userextendinfo fields; the balance from Billing */
	public static JSONObject loginDTO(Store store, JSONObject u, String sessionId) {
		JSONObject l = new JSONObject();
		l.put("userId", u.get("id"));
		l.put("sessionId", sessionId);
		l.put("name", u.get("name"));
		l.put("phone", u.get("mobile"));
		l.put("sex", u.get("sex"));
		l.put("type", u.get("type"));
		l.put("smallPhoto", u.get("smallPhoto"));
		l.put("anyMouse", u.getBooleanValue("anyMouse"));
		l.put("balance", Billing.balance(store, u.get("id")));
		Long cid = Store.lng(u.get("cid"));
		JSONObject course = store.get(Content.COURSE, cid);
		l.put("cid", cid);
		l.put("courseName", course == null ? null : course.get("name"));
		JSONObject ext = store.first("userextendinfo", e -> Store.same(e.get("userId"), u.get("id")));
		if (ext != null) {
			for (String k : new String[] { "hopeCollege", "hopeCollegeId", "hopeProfession", "hopeProfessionId",
					"curCollege", "curCollegeId", "curProfession", "curProfessionId", "year" }) {
				l.put(k, ext.get(k));
			}
		}
		return l;
	}
}
