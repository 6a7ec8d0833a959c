package com.peldaro.app.dataloader.common;

import android.os.Message;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class HttpTask
{

	private static final int MESSAGE_POST_RESULT = 1;
	private static final int MESSAGE_POST_PROGRESS = 2;
	private static final int MESSAGE_POST_CANCEL = 3;
	public final String mTag;
	private final FutureTask mFuture;
	private final RunCallable mWorker;
	protected ThreadPoolExecutor mThreadPoolExecutor = null;
	public String url;
	/**
	 * A Handler made with no arguments binds to the looper of the thread that constructs the task.
	 * That thread needs a Looper, and every callback runs there.
	 */
	public ResultHandler sHandler = new ResultHandler();
	byte[] paramBytes;

	public HttpTask(String tag)
	{

		mTag = tag;
		mWorker = new RunCallable(this);
		mFuture = new HttpFutureTask(this, mWorker);

	}

	public void finish(Object result)
	{
		onPostExecute(result);
	}

	public final boolean cancel(boolean mayInterruptIfRunning)
	{
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled()
	{
		return mFuture.isCancelled();
	}

	protected void onPostExecute(Object result)
	{
	}

	protected void onPreExecute()
	{
	}

	protected void onProgressUpdate(Object[] values)
	{
	}

	protected final void publishProgress(Object[] value)
	{
		Message message = sHandler.obtainMessage(2);
		message.sendToTarget();
	}

	protected void onCancelled()
	{
	}

	/**
	 * params[0] must be a String URL. Each call builds a new BlockThreadPoolExecutor, shut down
	 * once the task is queued, so its thread ends with the task. The FutureTask runs at most once,
	 * so a second execute on the same task does nothing.
	 */
	public final HttpTask execute(Object[] params)
	{
		this.url = ((String)params[0]);
		BlockThreadPoolExecutor poolExecutor = new BlockThreadPoolExecutor("");
		mThreadPoolExecutor = poolExecutor.getThreadPllExecutor();
		mThreadPoolExecutor.execute(mFuture);
		mThreadPoolExecutor.shutdown();
		return this;
	}

	public final Object get()
	{
		try
		{
			// Blocks until doInBackground finishes. Returns null if the wait is interrupted or the
			// work threw.
			return mFuture.get();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	protected abstract Object doInBackground(byte[] body);

	public final void setParamArrayOfByte(byte[] body)
	{
		// A null or empty array is ignored and the previous bytes are kept. Bytes that were never
		// set stay null, which makes StringHttpTask send a GET.
		if ((body != null) && (body.length > 0))
			this.paramBytes = body;
	}
}
