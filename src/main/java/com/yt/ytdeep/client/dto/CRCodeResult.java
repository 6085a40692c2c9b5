/*
 * Carries the result of a QR code access check: the code record, a numeric error code from the
 * constants below, and an optional message. Callers set the code and may set their own text.
 * getErrorMsg returns that text if it is given, and otherwise a fixed Chinese message for the
 * code.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.tool.StringUtil;

import java.io.Serializable;

/**
 * 二维码返回结果信息
 */
public class CRCodeResult implements Serializable {

	private static final long serialVersionUID = -8899162978912546967L;
	public static final Integer CRCODE_AUTH_ERROR_CODE_SUCCESS = 0;			//0-认证成功
	public static final Integer CRCODE_AUTH_ERROR_CODE_NEED_LOGIN = 1;		//1-需要登录后能访问， 如果绑定了课程需要先通过课程认证
	public static final Integer CRCODE_AUTH_ERROR_CODE_NEED_BOOKAUTH = 2;	//2-需要学习卡认证后能访问， 登录，绑定学习后访问
	public static final Integer CRCODE_AUTH_ERROR_CODE_RESOURCE_NOEXIST = 3;	//3-资源不存在或者已经下线
	public static final Integer CRCODE_AUTH_ERROR_CODE_CRCODE_NOEXIST = 4;		//二维码不存在或已经下线
	/**
	 * Numbered 6 although it is declared before 5; the values identify the codes, not their order.
	 */
	public static final Integer CRCODE_AUTH_ERROR_CODE_CRCODE_SPECIL_USER = 6;		//特殊用户
	public static final Integer CRCODE_AUTH_ERROR_CODE_FAIL	= 5;			//5-认证失败，未知错误
	public static final Integer CRCODE_AUTH_ERROR_CODE_UNKDTKCODE = 7;			//7-非官方二维码
	
	public static final Integer CRCODE_AUTH_ERROR_CODE_NEED_APPLY = 8;			//8-需要申请后访问
	public static final Integer CRCODE_AUTH_ERROR_CODE_NEED_BUY = 9;			//9-需要购买后访问
	
	private String errorMsg;											//错误信息
	private CrCodeDTO crcode;												//二维码
	
	/**
	 * Starts as success (0), so a result whose code is never set reports no error, and getErrorMsg
	 * returns null unless errorMsg is filled.
	 */
	private Integer errorCode = CRCODE_AUTH_ERROR_CODE_SUCCESS;
	
	/**
	 * A non-blank errorMsg always wins; otherwise the text comes from errorCode. Success, null and
	 * codes with no branch, such as NEED_BUY (9), give null. For example, errorCode 2 with a blank
	 * errorMsg yields the bind-study-card message.
	 */
	public String getErrorMsg(){
		String msg = null;
		if (StringUtil.isNotBlank(errorMsg)){
			msg = errorMsg;
		} else if (!CRCODE_AUTH_ERROR_CODE_SUCCESS.equals(errorCode)){
			if (CRCODE_AUTH_ERROR_CODE_NEED_LOGIN.equals(errorCode)){
				msg = "需要登录才能访问该内容";
			} else if (CRCODE_AUTH_ERROR_CODE_NEED_BOOKAUTH.equals(errorCode)){
				msg = "需要绑定学习卡才能访问该内容";
			} else if (CRCODE_AUTH_ERROR_CODE_RESOURCE_NOEXIST.equals(errorCode)){
				msg = "还没有资源";
			} else if (CRCODE_AUTH_ERROR_CODE_CRCODE_NOEXIST.equals(errorCode)){
				msg = "二维码不存在或已经下线";
			} else if (CRCODE_AUTH_ERROR_CODE_FAIL.equals(errorCode)){
				msg = "认证失败,未知错误";
			} else if (CRCODE_AUTH_ERROR_CODE_CRCODE_SPECIL_USER.equals(errorCode)){
				msg = "您没有访问权限！";
			} else if (CRCODE_AUTH_ERROR_CODE_UNKDTKCODE.equals(errorCode)){
				msg = "非官方二维码！";
			} else if (CRCODE_AUTH_ERROR_CODE_NEED_APPLY.equals(errorCode)){
				msg = "需要申请后访问！";
			} 
		}
		return msg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public CrCodeDTO getCrcode() {
		return crcode;
	}
	public void setCrcode(CrCodeDTO crcode) {
		this.crcode = crcode;
	}
	public Integer getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}
	
}
