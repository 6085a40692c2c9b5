/*
 * Child-to-parent table for red dots, filled in the constructor; calling getParent twice from
 * QA_PL reaches SYS_WO, and unknown names give null.
 */
package com.valrevio.zzm;

import java.util.HashMap;
import java.util.Map;

/**
 * 本应用红点的上下级: 首页头像上的 SYS_WO(我的)含个人中心各项与设置里的反馈
 */
public class RedPointConfig {

	private final Map<String, String> parents = new HashMap<String, String>();

	public RedPointConfig() {
		// 我的提问、我的回答、课堂、书籍、反馈、系统通知
		for (String child : new String[] { "QA_MY_WT", "QA_MY_HD", "SYS_KT", "SYS_SJ", "SYS_FK", "SYS_TZ" }) {
			parents.put(child, "SYS_WO");
		}
		// 我的回答下的新评论
		parents.put("QA_PL", "QA_MY_HD");
	}

	/**
	 * 上级红点的名称,没有时为 null
	 */
	public String getParent(String name) {
		return parents.get(name);
	}
}
