/*
 * Callable, run on a pool thread, that passes the task's stored bytes to doInBackground; any
 * exception it throws is captured by the future.
 */
package com.privilin.ringtone.dataloader.common;

import java.util.concurrent.Callable;

public class RunCallable implements Callable {
	HttpTask task;

	public RunCallable(HttpTask task) {
		this.task = task;
	}

	@Override
	public Object call() throws Exception {
		Object result = task.doInBackground(task.bytes);
		return result;
	}

}
