// Stand-in for the app's backend server, which can't be had: HTTP protocol layer and router (ref/server.md 3.1).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1 only. RPC paths (e.g. /userservice/login.do) always get HTTP 200 and one of the five
 * reply shapes;
 * also GET /static/**, GET /files/** (byte ranges) and POST /upload.
 * Start: mvn -q test-compile exec:java -Dexec.args="--port 18080"
 * Options: --port N (18080), --data DIR (snapshot dir, stubs/data), --seed DIR (stubs/seed)
 * In tests: StubServer s = StubServer.start(0, dataDirOrNull); s.url(); s.store(); s.stop();
 * Areas register their paths with route(); later ones override earlier ones.
 */
public class StubServer {

	/** handles one path */
	public interface Handler {
		Reply handle(Req r) throws Exception;
	}

	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Store store;
	final File dataDir;
	final File staticDir;
	private final Media media;
	private HttpServer http;
	private ExecutorService pool;

	private StubServer(File dataDir, File seedDir) {
		this.dataDir = dataDir;
		this.staticDir = new File(projectDir(), "stubs/static");
		this.store = new Store(dataDir, seedDir);
		// generic CRUD first; the areas then override the paths that mean more
		new GenericCrud(this);
		new Accounts(this);
		new Content(this);
		new Study(this);
		new Profile(this);
		new Classrooms(this);
		new QrCodes(this);
		new Settings(this);
		new Exercises(this);
		this.media = new Media(this);
		new Videos(this, media);
		new Circle(this);
		new Billing(this);
	}

	public static void main(String[] args) throws IOException {
		int port = 18080;
		File data = new File(projectDir(), "stubs/data");
		File seed = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("--port".equals(args[i])) {
				port = Integer.parseInt(args[i + 1]);
			} else if ("--data".equals(args[i])) {
				data = new File(args[i + 1]);
			} else if ("--seed".equals(args[i])) {
				seed = new File(args[i + 1]);
			}
		}
		StubServer s = start(port, data, seed);
		log("listening on " + s.url() + ", data " + data);
		// exec:java ends when main returns, so wait until the process is stopped
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			s.stop();
		}
	}

	/** port 0 takes a free port; a null dataDir keeps no snapshot */
	public static StubServer start(int port, File dataDir) throws IOException {
		return start(port, dataDir, null);
	}

	public static StubServer start(int port, File dataDir, File seedDir) throws IOException {
		StubServer s = new StubServer(dataDir, seedDir != null ? seedDir : new File(projectDir(), "stubs/seed"));
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		store.saveIfDirty();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public Store store() {
		return store;
	}

	Media media() {
		return media;
	}

	/** registers or overrides a path */
	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** the working dir, or the first parent holding stubs/seed */
	static File projectDir() {
		File d = new File(System.getProperty("user.dir")).getAbsoluteFile();
		for (File f = d; f != null; f = f.getParentFile()) {
			if (new File(f, "stubs/seed").isDirectory()) {
				return f;
			}
		}
		return d;
	}

	static void log(String msg) {
		System.out.println("[stubserver] " + msg);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("/static/") || path.startsWith("/files/"))) {
				media.serve(ex, path);
				return;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			readBody(ex, params, files);
			String host = ex.getRequestHeaders().getFirst("Host");
			Req req = new Req(path, host == null ? url() : "http://" + host, params, files, store);
			if ("/upload".equals(path)) {
				media.upload(ex, req);
				return;
			}
			Reply reply;
			synchronized (store) {
				reply = dispatch(req);
				store.saveIfDirty();
			}
			log(path + (req.tid == null ? "" : " _tid=" + req.tid) + " " + params.get("_data") + " -> " + cut(reply.body));
			send(ex, 200, "application/json;charset=UTF-8", reply.body.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			log(path + " failed: " + e);
			e.printStackTrace();
			send(ex, 200, "application/json;charset=UTF-8", Reply.error(Consts.API_USER_UNKNOWN, "未知错误").body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private Reply dispatch(Req req) throws Exception {
		Handler h = routes.get(req.path);
		if (h == null) {
			for (Map.Entry<String, Handler> e : routes.entrySet()) {
				if (e.getKey().equalsIgnoreCase(req.path)) {
					log("warning: " + req.path + " answered by " + e.getKey() + " (case differs)");
					h = e.getValue();
				}
			}
		}
		if (h == null) {
			log("unknown action " + req.path);
			return Reply.fail("unknown action " + req.path);
		}
		try {
			Reply r = h.handle(req);
			if (r.dataJson != null && req.ldv != null && req.ldv.equalsIgnoreCase(md5(r.dataJson))) {
				return Reply.cacheNew();
			}
			return r;
		} catch (Reply.Fail f) {
			return f.reply;
		}
	}

	private static String cut(String s) {
		return s.length() > 300 ? s.substring(0, 300) + "…" : s;
	}

	static String md5(String s) {
		return md5(s.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(byte[] bytes) {
		try {
			byte[] b = java.security.MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parseForm(String raw, Map<String, String> params) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** urlencoded form or multipart; other bodies are ignored */
	private static void readBody(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length == 0) {
			return;
		}
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			int b = type.indexOf("boundary=");
			String boundary = type.substring(b + 9).replace("\"", "").split(";")[0];
			parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), params, files);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
	}

	private static void parseMultipart(byte[] body, byte[] delim, Map<String, String> params, Map<String, byte[]> files) {
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // \r\n
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // drop the \r\n before the delimiter
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null) {
					files.put(name, content);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
