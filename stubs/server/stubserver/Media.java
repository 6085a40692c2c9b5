// Stand-in for the app's backend server, which can't be had: static files, uploads and downloads (ref/server.md 1.9, 3.3 item 9).
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * GET /static/** serves stubs/static, else the files made here (sample.png, sample2.png, sample.pdf);
 * /systemsevice/useruploadtoken.do issues a token for 1 h with host <base>/upload;
 * POST /upload (Qiniu-style form: token, key, file) stores <data>/files/<key> → {"hash","key"};
 * GET /files/<key> reads it back, with a single byte range.
 */
public class Media {

	public static final String TOKEN = "uploadtoken";
	static final long TOKEN_TTL = 60 * 60 * 1000L;

	private final Store store;
	private final File staticDir;
	private final File filesDir;
	private final Map<String, byte[]> made = new HashMap<String, byte[]>();

	Media(StubServer s) {
		this.store = s.store();
		this.staticDir = s.staticDir;
		try {
			this.filesDir = s.dataDir != null ? new File(s.dataDir, "files") : Files.createTempDirectory("stubfiles").toFile();
			made.put("sample.png", png(96, 64, 0x4a90d9));
			made.put("sample2.png", png(64, 64, 0xe8a33d));
			made.put("sample.pdf", Exercises.pdf(java.util.Collections.singletonList("示例资料")));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s.route("/systemsevice/useruploadtoken.do", this::token);
	}

	/** serves a file made in code at /static/<name> (when stubs/static has none) */
	void add(String name, byte[] body) {
		made.put(name, body);
	}

	/** A one-colour PNG (8-bit RGB), written without AWT */
	static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put(new byte[3]).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private Reply token(Req r) {
		JSONObject u = r.user();
		JSONObject t = new JSONObject();
		t.put("token", UUID.randomUUID().toString().replace("-", ""));
		t.put("userId", u.get("id"));
		t.put("expire", System.currentTimeMillis() + TOKEN_TTL);
		store.add(TOKEN, t);
		JSONObject out = new JSONObject();
		out.put("token", t.get("token"));
		out.put("host", r.base + "/upload");
		return Reply.data(out);
	}

	void upload(HttpExchange ex, Req r) throws IOException {
		String token = r.params.get("token");
		String key = r.params.get("key");
		byte[] file = r.files.get("file");
		JSONObject t;
		synchronized (store) {
			t = token == null ? null : store.first(TOKEN, x -> token.equals(x.getString("token")));
		}
		String err = t == null || t.getLongValue("expire") < System.currentTimeMillis() ? "invalid token"
				: file == null ? "file is empty" : key == null || key.isEmpty() || key.contains("..") ? "invalid key" : null;
		if (err != null) {
			StubServer.log("/upload refused: " + err);
			StubServer.send(ex, err.startsWith("invalid token") ? 401 : 400, "application/json;charset=UTF-8",
					("{\"error\":\"" + err + "\"}").getBytes(StandardCharsets.UTF_8));
			return;
		}
		File f = new File(filesDir, key);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), file);
		JSONObject out = new JSONObject();
		out.put("key", key);
		out.put("hash", StubServer.md5(file));
		StubServer.log("/upload stored " + key + " (" + file.length + " bytes)");
		StubServer.send(ex, 200, "application/json;charset=UTF-8", Reply.json(out).getBytes(StandardCharsets.UTF_8));
	}

	void serve(HttpExchange ex, String path) throws IOException {
		boolean isStatic = path.startsWith("/static/");
		String name = path.substring(isStatic ? 8 : 7);
		byte[] body = null;
		if (!name.contains("..")) {
			File f = new File(isStatic ? staticDir : filesDir, name);
			if (f.isFile()) {
				body = Files.readAllBytes(f.toPath());
			} else if (isStatic) {
				body = made.get(name);
			}
		}
		if (body == null) {
			StubServer.log(path + " not found");
			StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			int len = body.length;
			int from, to;
			if (m.group(1).isEmpty()) {
				from = Math.max(0, len - Integer.parseInt(m.group(2)));
				to = len - 1;
			} else {
				from = Integer.parseInt(m.group(1));
				to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(m.group(2)));
			}
			if (from >= len || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				StubServer.send(ex, 416, type(name), new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
			StubServer.send(ex, 206, type(name), java.util.Arrays.copyOfRange(body, from, to + 1));
			return;
		}
		StubServer.send(ex, 200, type(name), body);
	}

	private static String type(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".pdf") ? "application/pdf"
				: n.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
	}
}
