/*
 * Wraps a RunCallable so that its finished result is posted to the task's ResultHandler, which
 * then calls HttpTask.finish on the handler's thread.
 */
package com.peldaro.app.dataloader.common;

import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class HttpFutureTask extends FutureTask
{

	HttpTask task;

	public HttpFutureTask(HttpTask task, Callable<Object> callable)
	{
		super(callable);
		this.task = task;
	}

	/**
	 * FutureTask calls done once, after success, failure or cancel, so get returns at once;
	 * message code 3 makes ResultHandler pass res to finish.
	 */
	@Override
	protected final void done()
	{
		try
		{
			Object res = this.get();
			Message message = task.sHandler.obtainMessage(3,
					new MsgData(task, new Object[]{ res }));
			message.sendToTarget();

		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (ExecutionException e)
		{
			// If doInBackground threw, no message is sent, so onPostExecute never runs for this
			// task.
			e.printStackTrace();
		}
		catch (CancellationException e)
		{
			// A task cancelled before it completed has no result to post.
		}

	}

}
