/*
 * Keeps one RedPointService instance where each red point is stored under its name, or "name_id"
 * when it has an id. setup must run before getInstance or the static helpers, because instance
 * stays null until then and init is only called there. Reads go through getPoint, which falls back
 * to an empty RedPoint. Clearing walks parentOf upward to build the chain of keys, which is handed
 * to redPointMinus in a single call.
 */
package com.valrevio.kdtk.redpoint;

import com.example.androidbase.redpoint.RedPoint;
import com.example.androidbase.redpoint.RedPointService;
import com.valrevio.zzm.RedPointConfig;

/**
 * 红点管理: 红点按名称计数(带 id 的为 "名称_id"),上级的数目含下级的,上下级关系由应用的 RedPointConfig 给出。
 * 计数到达时用 redPointAdd 同时加到该红点与它的各上级上;清除时从各上级一并减去
 */
public class RedPointManager extends RedPointService {

	private static RedPointManager instance;

	private final RedPointConfig config;

	private RedPointManager(RedPointConfig config) {
		this.config = config;
	}

	/**
	 * 在应用启动时调用一次,读入保存的计数
	 */
	public static void setup(RedPointConfig config) {
		instance = new RedPointManager(config);
		instance.init();
	}

	public static RedPointManager getInstance() {
		return instance;
	}

	/**
	 * 换了用户,上一个用户的红点不再有效
	 */
	public static void notifyUserChanged(Long userId) {
		instance.cleanAllRedPoint();
	}

	private static String key(String name, Object id) {
		// A null id gives the bare name, so getPoint("SYS_TZ", null) and a parent lookup share one
		// key; id 12 gives "SYS_TZ_12".
		return id == null ? name : name + "_" + id;
	}

	/**
	 * 取红点;没有计数时返回数目为 0 的红点
	 */
	public RedPoint getPoint(String name, Object id) {
		String key = key(name, id);
		RedPoint point = redPointByName(key);
		return point != null ? point : new RedPoint(key);
	}

	/**
	 * 上级: 配置中的,或带 id 的红点去掉 id 后的名称
	 */
	private String parentOf(String key) {
		String parent = config.getParent(key);
		int i = key.lastIndexOf('_');
		// The config wins. The suffix is dropped only when the config has no parent and the text
		// after the last underscore is an optional minus followed by digits, so "SYS_TZ_12" yields
		// "SYS_TZ". i > 0 keeps a leading underscore from producing an empty parent.
		if (parent == null && i > 0 && key.substring(i + 1).matches("-?\\d+")) {
			parent = key.substring(0, i);
		}
		return parent;
	}

	/**
	 * 清除该红点的数目,并从各上级减去,如 SYS_TZ_12 -> SYS_TZ -> SYS_WO
	 */
	public void clearCount(RedPoint point) {
		// Points that were never stored, or that have no positive count, are skipped, so a
		// fallback point from getPoint never subtracts anything.
		if (point == null || point.getCount() <= 0 || redPointByName(point.getName()) == null) {
			return;
		}
		StringBuilder names = new StringBuilder(point.getName());
		for (String parent = parentOf(point.getName()); parent != null; parent = parentOf(parent)) {
			names.append(',').append(parent);
		}
		// The whole chain is passed at once with the same count. For example, count 3 on SYS_TZ_12
		// is subtracted from SYS_TZ_12, SYS_TZ and SYS_WO when the config maps SYS_TZ to SYS_WO.
		redPointMinus(point.getCount(), names.toString().split(","));
	}

	public void clearCount(String name, Long id) {
		clearCount(getPoint(name, id));
	}

	public void clearAllRedPoint() {
		cleanAllRedPoint();
	}
}
