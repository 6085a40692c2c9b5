// Stand-in for the app's backend server, which can't be had: one request's parameters and session.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Path, form params, _data (parsed leniently by fastjson: unquoted numeric keys), _tid session, _pid device.
 */
public class Req {

	public final String path;
	/** the host asked, e.g. http://127.0.0.1:18080 */
	public final String base;
	public final Map<String, String> params;
	public final Map<String, byte[]> files;
	/** parsed _data, or null */
	public final Object data;
	public final String tid;
	public final String pid;
	public final String ldv;
	final Store store;

	Req(String path, String base, Map<String, String> params, Map<String, byte[]> files, Store store) {
		this.path = path;
		this.base = base;
		this.params = params;
		this.files = files;
		this.store = store;
		String d = blank(params.get("_data"));
		this.data = d == null ? null : JSON.parse(d);
		this.tid = blank(params.get("_tid"));
		this.pid = blank(params.get("_pid"));
		this.ldv = blank(params.get("_ldv"));
	}

	/** "" and "null" count as absent */
	static String blank(String s) {
		return s == null || s.trim().isEmpty() || "null".equals(s.trim()) ? null : s;
	}

	/** _data as an object, else an empty one */
	public JSONObject d() {
		return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
	}

	/** a field of _data, else the form param; "" and "null" count as absent */
	public String str(String key) {
		Object v = d().get(key);
		return blank(v == null ? params.get(key) : String.valueOf(v));
	}

	public Long num(String key) {
		return Store.lng(str(key));
	}

	public Integer integer(String key) {
		Long v = num(key);
		return v == null ? null : v.intValue();
	}

	/** "1,2,3" or an array → ids */
	public List<Long> csv(String key) {
		List<Long> r = new ArrayList<Long>();
		Object v = d().get(key);
		Iterable<?> parts = v instanceof List ? (List<?>) v : v == null && str(key) == null ? new ArrayList<Object>() : java.util.Arrays.asList(str(key).split(","));
		for (Object p : parts) {
			Long id = Store.lng(p);
			if (id != null) {
				r.add(id);
			}
		}
		return r;
	}

	/** page from 1: pageNo, pageNO or currentPage */
	public int pageNo() {
		Long p = num("pageNo");
		p = p != null ? p : num("pageNO");
		p = p != null ? p : num("currentPage");
		return p == null || p < 1 ? 1 : p.intValue();
	}

	/** page size; 0 = no paging */
	public int pageSize() {
		Long s = num("pageSize");
		return s == null || s < 1 ? 0 : s.intValue();
	}

	public <T> List<T> page(List<T> all) {
		int size = pageSize();
		if (size == 0) {
			return all;
		}
		int from = Math.min(all.size(), (pageNo() - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** the session, or null */
	public JSONObject session() {
		return tid == null ? null : store.first(Accounts.SESSION, s -> tid.equals(s.getString("sessionId")));
	}

	/** the session's user, or null */
	public JSONObject userOrNull() {
		JSONObject s = session();
		return s == null ? null : store.get(Accounts.USER, Store.lng(s.get("userId")));
	}

	/** needs a session: errorCode 5 otherwise */
	public JSONObject user() {
		JSONObject u = userOrNull();
		if (u == null) {
			throw Reply.failure(Consts.API_SESSION_INVALID, "登录失效,需要重新登录");
		}
		return u;
	}

	/** needs an account: errorCode 11 for a guest */
	public JSONObject member() {
		JSONObject u = user();
		if (u.getBooleanValue("anyMouse")) {
			throw Reply.failure(Consts.API_VISITOR_LOGIN, "您需要登录后使用该功能!");
		}
		return u;
	}

	public Long userId() {
		return Store.lng(user().get("id"));
	}
}
