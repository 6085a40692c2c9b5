/*
 * Implemented by result fragments so that opening a resource can be gated on access;
 * DefaultResultFragment delegates to QRResultLauncher.
 */
package com.valrevio.qr;

/**
 * 打开资源前检查访问权限; false 时已引导用户去登录、绑卡、申请或购买
 */
public interface PermissionChecker {

	boolean checkPermission();
}
