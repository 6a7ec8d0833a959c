/*
 * Holds one message string, fixed at construction, that the receiver reads back with getMsg.
 */
package com.peldaro.live.fragment.moreapp;

/**
 * EventBus event telling the finished-downloads page to reload; carries a text message.
 */
public class FirstEvent {

	private String mMsg;

	public FirstEvent(String msg) {
		this.mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}
}
