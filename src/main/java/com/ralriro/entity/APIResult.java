/*
 * Generic response envelope that carries a message, a success flag, a payload, an optional error
 * code and a cache flag. The setData overloads run a client-cache check: when the client's data
 * version equals the server version, the payload is not set and cacheIsNew becomes true, so the
 * client can keep its cached copy. The server version is either the MD5 of the serialized payload
 * or a value the caller supplies. Otherwise the payload is stored. Every setData path marks the
 * result successful, while setMsg marks it failed.
 */
package com.ralriro.entity;

import com.ralriro.tool.MD5Util;
import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;

import java.io.Serializable;

/**
 * 通用json输出结果
 * 
 */
public class  APIResult<T> implements Serializable {
	
	private static final long serialVersionUID = 48557286611424744L;

	/**
	 * 服务器消息
	 */
	private String msg;
	
	/**
	 * 服务器是否正确返回结果
	 */
	private boolean success;
	
	/**
	 * 返回的数据
	 */
	private T data;
	
	/**
	 * data是否与请求中的cacheVersion一致
	 */
	private Boolean cacheIsNew;
	
	/**
     * e.g 1 失败 需要登录
     */
    private Integer errorCode;

	/**
	 * Leaves success false and every other field null until a setter runs.
	 */
	public APIResult() {
		
	}
	
	public APIResult(T data) {
		this.setData(data);
	}
	
	public APIResult(T data, String clientDataVersion) {
		this.setData(data, clientDataVersion);
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Setting a message always clears success; a later setSuccess(true) overrides that.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
		this.success = false;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public T getData() {
		return data;
	}
	
	/**
	 * 设置数据版本标识
	 * @param clientDataVersion 版本标识
	 */
	public void setData(T data, String clientDataVersion) {
	    // A version check happens only when both a non-blank client version and non-null data are
	    // present; otherwise the data is stored and cacheIsNew stays null.
	    if (StringUtil.isNotBlank(clientDataVersion) && data != null) {
	        String serverDataVersion = SerializableTool.serialize(data);
	        serverDataVersion = MD5Util.MD5(serverDataVersion);
	        // When the versions match, data stays null on purpose, which keeps the payload out of
	        // the response.
	        if (clientDataVersion.equals(serverDataVersion)) {//客户端与服务端数据一致，此处不设置data
	            this.cacheIsNew = true;
	            this.success = true;
	            return;
	        }
	    }
	    this.data = data;
	    this.success = true;
    }
	
	/**
     * 比较data的version .
     * @param data
     * @param clientDataVersion
     * @param serverDataVersion
     */
    public void setData(T data, String clientDataVersion, String serverDataVersion) {
        // Same rule as the two-argument overload, but the server version is taken from the caller
        // instead of being computed, which avoids serializing and hashing the data.
        if (StringUtil.isNotBlank(clientDataVersion) && data != null && StringUtil.isNotBlank(serverDataVersion) && serverDataVersion.equals(clientDataVersion)) {
            this.cacheIsNew = true;
            this.success = true;
        }else {
            this.data = data;
            this.success = true;
        }
    }
	
	/**
     * 	设置数据版本标识
     */
    public void setData(T data) {
        // A null version skips the comparison, so the data is always stored and success set.
        setData(data, null);
    }

	public Boolean getCacheIsNew() {
		return cacheIsNew;
	}
	
    public void setCacheIsNew(Boolean cacheIsNew) {
        this.cacheIsNew = cacheIsNew;
    }
    
    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }
	
	
}
