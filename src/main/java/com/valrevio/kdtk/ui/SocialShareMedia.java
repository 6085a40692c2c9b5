/*
 * Holds the text and link for one share, plus the activity it was made for; content and targetUrl
 * stay null until set.
 */
package com.valrevio.kdtk.ui;

import android.app.Activity;

/**
 * 一次分享的内容: 文字与链接
 */
public class SocialShareMedia {
	private final Activity activity;
	private String content;
	private String targetUrl;

	public SocialShareMedia(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
