/*
 * Stand-in for the Umeng feedback SDK, which Maven Central doesn't serve: the callback of a
 * conversation's sync, run on the main thread.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

	/** the developer replies new since the last sync */
	void onReceiveDevReply(List<Reply> replyList);

	/** the user replies this sync sent */
	void onSendUserReply(List<Reply> replyList);
}
