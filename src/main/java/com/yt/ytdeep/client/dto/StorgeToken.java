/*
 * Pairs an upload token with the host an upload should go to. Both are nullable strings stored
 * without checks.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class StorgeToken extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;
	private String host;	// 上传地址

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
}
