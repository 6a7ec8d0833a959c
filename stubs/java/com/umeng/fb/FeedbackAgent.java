/*
 * Stand-in for Umeng feedback's FeedbackAgent (the feedback SDK is not served): keeps the user
 * info and the default conversation. There is no feedback service to push them to or to pull
 * developer replies from, so updateUserInfo() and sync() have nothing to do.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

	private UserInfo userInfo;
	private Conversation defaultConversation;

	public FeedbackAgent(Context context) {
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void updateUserInfo() {
	}

	public Conversation getDefaultConversation() {
		if (defaultConversation == null) {
			defaultConversation = new Conversation();
		}
		return defaultConversation;
	}

	public void sync() {
	}
}
