// Stand-in for the app's backend server, which can't be had: the five reply shapes (ref/server.md 1.5).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * One call's reply, written byte for byte as the client's RPCResult parses it.
 */
public final class Reply {

	final String body;
	/** data's JSON on a success with data, for the _ldv check */
	final String dataJson;

	private Reply(String body, String dataJson) {
		this.body = body;
		this.dataJson = dataJson;
	}

	/** fastjson: sorted keys, nulls left out, Date as ms */
	public static String json(Object o) {
		return JSON.toJSONString(o, SerializerFeature.MapSortField);
	}

	/** {"data":…,"success":true}; {"success":true} when data is null */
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

	/** business failure (the client shows msg): {"msg":"…","success":false} */
	public static Reply fail(String msg) {
		return new Reply("{\"msg\":" + json(msg) + ",\"success\":false}", null);
	}

	/** system failure: {"errorCode":N,"msg":"…","success":false} */
	public static Reply error(int code, String msg) {
		return new Reply("{\"errorCode\":" + code + ",\"msg\":" + json(msg) + ",\"success\":false}", null);
	}

	/** thrown by a handler; its reply is the answer */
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
