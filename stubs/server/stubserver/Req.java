// 应用后台服务器的替身(原服务器无法获得): 一次请求的参数与会话
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求: 路径、表单参数、_data(fastjson 宽松解析, 允许不带引号的数字键)、_tid 会话、_pid 设备。
 */
public class Req {

	public final String path;
	/** 请求的主机, 如 http://127.0.0.1:18080 */
	public final String base;
	public final Map<String, String> params;
	public final Map<String, byte[]> files;
	/** 解析后的 _data, 没有时为 null */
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

	/** ""、"null" 视为没有 */
	static String blank(String s) {
		return s == null || s.trim().isEmpty() || "null".equals(s.trim()) ? null : s;
	}

	/** _data 作为对象; 没有或不是对象时为空对象 */
	public JSONObject d() {
		return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
	}

	/** _data 的字段, 没有时退回表单参数; ""、"null" 视为没有 */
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

	/** "1,2,3" 或数组 → id 列表 */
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

	/** 页码, 从 1 起: pageNo、pageNO 或 currentPage */
	public int pageNo() {
		Long p = num("pageNo");
		p = p != null ? p : num("pageNO");
		p = p != null ? p : num("currentPage");
		return p == null || p < 1 ? 1 : p.intValue();
	}

	/** 一页的条数, 没给时 0 表示不分页 */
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

	/** 当前会话, 没有或已失效时为 null */
	public JSONObject session() {
		return tid == null ? null : store.first(Accounts.SESSION, s -> tid.equals(s.getString("sessionId")));
	}

	/** 会话用户, 没有时为 null */
	public JSONObject userOrNull() {
		JSONObject s = session();
		return s == null ? null : store.get(Accounts.USER, Store.lng(s.get("userId")));
	}

	/** 需要会话: 未知会话 errorCode 5 */
	public JSONObject user() {
		JSONObject u = userOrNull();
		if (u == null) {
			throw Reply.failure(Consts.API_SESSION_INVALID, "登录失效,需要重新登录");
		}
		return u;
	}

	/** 需要正式账号: 游客 errorCode 11 */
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
