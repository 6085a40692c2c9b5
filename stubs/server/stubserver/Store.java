// Stand-in for the app's backend server, which can't be had: in-memory store, file snapshot, seed data.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * JSONObject rows by collection name, each with a Long id.
 * With a data dir the state is snapshot to state.json and read back at start; without one, the seed.
 */
public class Store {

	private final Map<String, Map<Long, JSONObject>> colls = new TreeMap<String, Map<Long, JSONObject>>();
	private final Map<String, Long> seqs = new TreeMap<String, Long>();
	private final File stateFile;
	private boolean dirty;

	Store(File dataDir, File seedDir) {
		this.stateFile = dataDir == null ? null : new File(dataDir, "state.json");
		if (stateFile != null && stateFile.isFile()) {
			loadState();
		} else {
			loadSeed(seedDir);
		}
	}

	private Map<Long, JSONObject> coll(String name) {
		Map<Long, JSONObject> c = colls.get(name);
		if (c == null) {
			c = new LinkedHashMap<Long, JSONObject>();
			colls.put(name, c);
		}
		return c;
	}

	public synchronized List<JSONObject> list(String name) {
		return new ArrayList<JSONObject>(coll(name).values());
	}

	public synchronized List<JSONObject> find(String name, Predicate<JSONObject> p) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : coll(name).values()) {
			if (p.test(o)) {
				r.add(o);
			}
		}
		return r;
	}

	public synchronized JSONObject first(String name, Predicate<JSONObject> p) {
		for (JSONObject o : coll(name).values()) {
			if (p.test(o)) {
				return o;
			}
		}
		return null;
	}

	public synchronized JSONObject get(String name, Long id) {
		return id == null ? null : coll(name).get(id);
	}

	/** adds a row: assigns an id if none, sets gmtCreate/gmtModified (ms) */
	public synchronized JSONObject add(String name, JSONObject o) {
		Long id = lng(o.get("id"));
		if (id == null) {
			id = nextId(name);
		} else if (id >= seq(name)) {
			seqs.put(name, id + 1);
		}
		long now = System.currentTimeMillis();
		o.put("id", id);
		if (o.get("gmtCreate") == null) {
			o.put("gmtCreate", now);
		}
		o.put("gmtModified", now);
		coll(name).put(id, o);
		dirty = true;
		return o;
	}

	/** merges the non-null fields; null when there is no such row */
	public synchronized JSONObject update(String name, Long id, Map<String, Object> patch) {
		JSONObject o = get(name, id);
		if (o == null) {
			return null;
		}
		for (Map.Entry<String, Object> e : patch.entrySet()) {
			if (e.getValue() != null && !"id".equals(e.getKey())) {
				o.put(e.getKey(), e.getValue());
			}
		}
		o.put("gmtModified", System.currentTimeMillis());
		dirty = true;
		return o;
	}

	public synchronized boolean remove(String name, Long id) {
		boolean r = id != null && coll(name).remove(id) != null;
		dirty |= r;
		return r;
	}

	/** call after changing a row's fields directly */
	public synchronized void touch() {
		dirty = true;
	}

	private long seq(String name) {
		Long s = seqs.get(name);
		return s == null ? 1L : s;
	}

	private long nextId(String name) {
		long id = seq(name);
		seqs.put(name, id + 1);
		return id;
	}

	/** writes the snapshot when changed (temp file, then rename) */
	public synchronized void saveIfDirty() {
		if (!dirty || stateFile == null) {
			return;
		}
		dirty = false;
		JSONObject all = new JSONObject();
		for (Map.Entry<String, Map<Long, JSONObject>> e : colls.entrySet()) {
			all.put(e.getKey(), new ArrayList<JSONObject>(e.getValue().values()));
		}
		JSONObject state = new JSONObject();
		state.put("seqs", seqs);
		state.put("colls", all);
		try {
			stateFile.getParentFile().mkdirs();
			File tmp = new File(stateFile.getPath() + ".tmp");
			Files.write(tmp.toPath(), JSON.toJSONString(state, SerializerFeature.MapSortField).getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			StubServer.log("snapshot failed: " + e);
		}
	}

	private void loadState() {
		try {
			JSONObject state = JSON.parseObject(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8));
			JSONObject all = state.getJSONObject("colls");
			for (String name : all.keySet()) {
				putAll(name, all.getJSONArray(name));
			}
			JSONObject s = state.getJSONObject("seqs");
			for (String name : s.keySet()) {
				seqs.put(name, Math.max(seq(name), s.getLongValue(name)));
			}
			StubServer.log("state loaded from " + stateFile);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + stateFile, e);
		}
	}

	/** seed: each <collection>.json in seedDir holds an array of rows */
	private void loadSeed(File seedDir) {
		File[] files = seedDir == null ? null : seedDir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) {
			StubServer.log("no seed at " + seedDir);
			return;
		}
		for (File f : files) {
			try {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				putAll(f.getName().substring(0, f.getName().length() - 5), JSON.parseArray(text));
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + f, e);
			}
		}
		dirty = true;
		StubServer.log("seed loaded from " + seedDir + ": " + colls.keySet());
	}

	private void putAll(String name, JSONArray arr) {
		for (int i = 0; i < arr.size(); i++) {
			JSONObject o = arr.getJSONObject(i);
			Long id = lng(o.get("id"));
			if (id == null) {
				id = nextId(name);
				o.put("id", id);
			}
			o.put("id", id);
			coll(name).put(id, o);
			if (id >= seq(name)) {
				seqs.put(name, id + 1);
			}
		}
	}

	/** number or numeric string → Long; null, "", "null" and others → null */
	public static Long lng(Object v) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		if (v instanceof String) {
			String s = ((String) v).trim();
			try {
				return s.isEmpty() || "null".equals(s) ? null : new BigDecimal(s).longValue();
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** equal as numbers or as strings */
	public static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number || b instanceof Number) {
			Long x = lng(a), y = lng(b);
			if (x != null && y != null && !(a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double)) {
				return x.equals(y);
			}
		}
		return String.valueOf(a).equals(String.valueOf(b));
	}

	public static final Comparator<JSONObject> BY_ID = Comparator.comparing(o -> lng(o.get("id")));
}
