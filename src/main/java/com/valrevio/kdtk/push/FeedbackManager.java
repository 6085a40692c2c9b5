/*
 * Static holder for feedback state: builds a new FeedbackAgent on the base context for each call,
 * keeps the listener set by the feedback page, and keeps a flag that enableFeedbackPush sets.
 */
package com.valrevio.kdtk.push;

import com.example.androidbase.application.AndroidBase;
import com.umeng.fb.FeedbackAgent;

/**
 * 意见反馈: 开发者回复的推送
 */
public class FeedbackManager {

	/** 是否接收开发者回复的推送 */
	private static boolean pushEnabled;

	/** 反馈页打开时收推送来的开发者回复 */
	public interface FeedbackListener {
		void onMessage(String conversationId, String content);
	}

	private static FeedbackListener feedbackListener;

	/** 反馈 SDK */
	public static FeedbackAgent getFeedbackAgent() {
		return new FeedbackAgent(AndroidBase.getBaseContext());
	}

	public static void setFeedbackListener(FeedbackListener listener) {
		feedbackListener = listener;
	}

	/**
	 * 开启开发者回复的推送(首页与反馈页打开时调用)
	 */
	public static void enableFeedbackPush() {
		pushEnabled = true;
	}
}
