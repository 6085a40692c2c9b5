/*
 * Integer error codes for API responses, numbered 1 to 12, and a lookup that turns a code into its
 * user-facing message text.
 */
package com.ralriro.entity;

public class APICode {
	
	public final static int CODE_USER_NEED_LOGIN = 1;
	
	public final static int CODE_USER_BUSY = 2;
	
	public final static int CODE_SERVER_BUSY = 3;
	
	public final static int CODE_SERVER_FIX = 4;
	
	public final static int CODE_USER_SESSION_INVALID = 5;	//"登录session失效"
	
	public final static int CODE_USER_BALANCE_UNENOUGH = 6; //"账户余额不足"
	
	public final static int CODE_USER_VIP_INVALID = 7; //"vip无效"
	
	public final static int CODE_USER_INVALID_ACTION = 8; //"非法行为"
	
	public final static int CODE_USER_NETWORK_ERROR = 9; //"网络错误"
	
	/**
	 * CODE_USER_UNKNOWN has no case of its own in getMsg and reaches the default message.
	 */
	public final static int CODE_USER_UNKNOWN = 10; //"未知错误"
	
	public final static int CODE_VISTORMODE_NEEDLOGIN = 11; //"游客模式需要登录"
	
	public final static int CODE_USER_POWER_UNENOUGH = 12; //"用户权限不够"
	
	/**
	 * Every path through the switch assigns msg. Any code without a case, such as 10, 0, a
	 * negative number or anything above 12, falls to the default unknown-error text, so the empty
	 * initial value is never returned.
	 */
	public static String getMsg(int code) {
	    String msg = "";
	    switch (code) {
            case CODE_USER_NEED_LOGIN: msg = "需要登录后使用"; break;
            case CODE_USER_BUSY: msg = "操作太频繁,请稍后重试"; break;
            case CODE_SERVER_BUSY: msg = "服务器繁忙,请稍后重试"; break;
            case CODE_SERVER_FIX: msg = "服务器例行维护,暂停提供服务"; break;
            case CODE_USER_SESSION_INVALID: msg = "登录失效,需要重新登录";break; 
            case CODE_USER_BALANCE_UNENOUGH: msg = "账户余额不足";break;
            case CODE_USER_VIP_INVALID: msg = "用户VIP过期";break;
            case CODE_USER_INVALID_ACTION: msg = "非法行为";break;
            case CODE_USER_NETWORK_ERROR: msg = "网络错误,请稍后重试";break;
            case CODE_VISTORMODE_NEEDLOGIN: msg = "您需要登录后使用该功能!";break;
            case CODE_USER_POWER_UNENOUGH: msg = "您没有访问权限！";break;
            default: msg = "未知错误";
        }
	    return msg;
	}
}
