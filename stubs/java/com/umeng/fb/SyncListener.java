/*
 * Stand-in for Umeng feedback's SyncListener (the feedback SDK is not served): told the
 * outcome of a Conversation.sync().
 */
package com.umeng.fb;

import java.util.List;

import com.umeng.fb.model.Reply;

public interface SyncListener {

	void onSendUserReply(List<Reply> replyList);

	void onReceiveDevReply(List<Reply> replyList);
}
