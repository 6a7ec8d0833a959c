/*
 * FutureTask that passes its HttpTask's result to that task's ResultHandler, so the callback runs
 * on the handler's thread instead of the pool thread. done() reads the result, wraps it with the
 * task in a MsgData and posts it as message 3, which ResultHandler turns into HttpTask.finish.
 */
package com.privilin.ringtone.dataloader.common;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class HttpFutureTask extends FutureTask {

	HttpTask task;

	public HttpFutureTask(HttpTask task, Callable<Object> callable) {
		super(callable);
		this.task = task;

	}

	@Override
	protected final void done() {
		Object result = null;
		try {
			// done runs only after completion, so get returns at once. If doInBackground threw, an
			// ExecutionException is caught below and nothing is posted, so no callback fires.
			result = get();
			task.sHandler.obtainMessage(3, new MsgData(task, new Object[] { result })).sendToTarget();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (CancellationException e) {
			// a cancelled task has no result to hand on
		}
	} 
}
