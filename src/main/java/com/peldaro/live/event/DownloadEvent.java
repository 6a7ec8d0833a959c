/*
 * Carries a single message string, set at construction and read back through getMsg.
 */
package com.peldaro.live.event;

public class DownloadEvent {

	private String mMsg;

	public DownloadEvent(String msg) {
		this.mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}
}
