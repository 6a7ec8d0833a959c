/*
 * Pairs a task with the values a handler message delivers to it.
 */
package com.privilin.ringtone.dataloader.common;

public class MsgData {

	final HttpTask task;
	final Object[] data;

	public MsgData(HttpTask task, Object[] data) {
		super();
		this.task = task;
		this.data = data;
	}

}
