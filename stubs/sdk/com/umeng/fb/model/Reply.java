/*
 * Stand-in for the Umeng feedback SDK, which Maven Central doesn't serve: one message of a
 * conversation, from the user or from the developer.
 */
package com.umeng.fb.model;

public class Reply {

	public static final String TYPE_USER_REPLY = "user_reply";
	public static final String TYPE_DEV_REPLY = "dev_reply";
	public static final String STATUS_NOT_SENT = "not_sent";
	public static final String STATUS_SENT = "sent";

	public String reply_id;
	public String content;
	public String type;
	/** ms */
	public long created_at;
	public String status;

	public Reply() {
	}

	Reply(String replyId, String content, String type, long createdAt, String status) {
		this.reply_id = replyId;
		this.content = content;
		this.type = type;
		this.created_at = createdAt;
		this.status = status;
	}
}
