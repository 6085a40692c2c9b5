// 应用后台服务器的替身(原服务器无法获得): 五种回复格式, 见 ref/server.md 1.5
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * 一次调用的回复, 按客户端 RPCResult 的解析方式逐字节写出。
 */
public final class Reply {

	final String body;
	/** 成功且带数据时 data 的 JSON, 用于 _ldv 比较 */
	final String dataJson;

	private Reply(String body, String dataJson) {
		this.body = body;
		this.dataJson = dataJson;
	}

	/** fastjson 序列化: 键排序, 省略 null, Date 写成毫秒 */
	public static String json(Object o) {
		return JSON.toJSONString(o, SerializerFeature.MapSortField);
	}

	/** {"data":…,"success":true}; data 为 null 时 {"success":true} */
	public static Reply data(Object data) {
		if (data == null) {
			return ok();
		}
		String d = json(data);
		return new Reply("{\"data\":" + d + ",\"success\":true}", d);
	}

	/** BaseType: {"data":{"result":"…"},"success":true} */
	public static Reply result(Object result) {
		return data(java.util.Collections.singletonMap("result", String.valueOf(result)));
	}

	public static Reply ok() {
		return new Reply("{\"success\":true}", null);
	}

	static Reply cacheNew() {
		return new Reply("{\"cacheIsNew\":true,\"success\":true}", null);
	}

	/** 业务失败(客户端提示 msg): {"msg":"…","success":false} */
	public static Reply fail(String msg) {
		return new Reply("{\"msg\":" + json(msg) + ",\"success\":false}", null);
	}

	/** 系统级失败: {"errorCode":N,"msg":"…","success":false} */
	public static Reply error(int code, String msg) {
		return new Reply("{\"errorCode\":" + code + ",\"msg\":" + json(msg) + ",\"success\":false}", null);
	}

	/** 处理中抛出, 直接以其回复作答 */
	public static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final Reply reply;

		public Fail(Reply reply, String msg) {
			super(msg, null, false, false);
			this.reply = reply;
		}
	}

	public static Fail failure(String msg) {
		return new Fail(fail(msg), msg);
	}

	public static Fail failure(int code, String msg) {
		return new Fail(error(code, msg), msg);
	}

	@Override
	public String toString() {
		return body;
	}
}
