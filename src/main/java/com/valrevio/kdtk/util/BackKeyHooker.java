/*
 * Lets a page part take the back key; returning true consumes the press.
 */
package com.valrevio.kdtk.util;

/**
 * 页面返回键的拦截: 返回 true 表示已处理,页面不再返回
 */
public interface BackKeyHooker {

	boolean onBackPressed();
}
