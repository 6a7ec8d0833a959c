/*
 * Stand-in for Umeng feedback's Reply (the feedback SDK is not served): one message of a
 * conversation.
 */
package com.umeng.fb.model;

public class Reply {

	final String content;

	Reply(String content) {
		this.content = content;
	}
}
