/*
 * Describes an app release sent to the client: a numeric version code, a display name, the package
 * address and the release notes. All four are nullable and have plain accessors. No code here
 * compares versions, so any comparison against the installed build happens elsewhere.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

public class AppVersionDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 最新版本号(与 versionCode 比较) */
	private Integer versionCode;
	/**
	 * Human-readable label, kept apart from the numeric code used for comparison.
	 */
	private String versionName;
	/** 安装包地址 */
	private String url;
	/** 更新说明 */
	private String description;

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
