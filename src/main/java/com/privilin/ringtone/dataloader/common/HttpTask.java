/*
 * Base for background requests that run doInBackground on a pool thread and report back through a
 * Handler. The constructor wires a RunCallable and an HttpFutureTask back to this task. execute
 * starts the future on a new single-use pool. When it completes, HttpFutureTask posts the result
 * to sHandler, which calls finish and then onPostExecute on the thread that built the task.
 * setParamArrayOfByte must come before execute to supply the bytes.
 */
package com.privilin.ringtone.dataloader.common;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class HttpTask {
	private static final int MESSAGE_POST_RESULT = 1;
	private static final int MESSAGE_POST_PROGRESS = 2;
	private static final int MESSAGE_POST_CANCEL = 3;
	
	protected ThreadPoolExecutor mThreadPoolExecutor = null;
	public final String mTag;
	private final RunCallable mWorker;
	protected abstract Object doInBackground(byte[] data);
	private final FutureTask mFuture;
	public String url;
	byte[] bytes;
	/**
	 * Handler() binds to the looper of the thread constructing the task, so tasks must be created
	 * on a thread with a looper; completion callbacks then run on that thread.
	 */
	public ResultHandler sHandler = new ResultHandler();

	public HttpTask(String tag) {
		mTag = tag;
		mWorker = new RunCallable(this);
		// The future and the callable both point back at this task, so each task has exactly one
		// future and can complete only once.
		mFuture = new HttpFutureTask(this, mWorker);
	}

	public void finish(Object result) {
		onPostExecute(result);
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Cancelling before the task starts makes done see a CancellationException and post
		// nothing, so onPostExecute is skipped.
		boolean result = mFuture.cancel(mayInterruptIfRunning); 
		
		return result;
	}

	public final boolean isCancelled() {
		return mFuture.isCancelled();
	}

	protected void onPostExecute(Object object) {
	}

	/**
	 * objects[0] must be a String. Each call builds a fresh pool, shut down so that its thread ends
	 * once the task has run. A FutureTask runs only once, so executing the same task again does not
	 * rerun doInBackground.
	 */
	public final HttpTask execute(Object[] objects) {
		url = (String) objects[0];
		BlockThreadPoolExecutor threadPoll = new BlockThreadPoolExecutor("");
		mThreadPoolExecutor = threadPoll.getThreadPllExecutor();
		mThreadPoolExecutor.execute(mFuture);
		mThreadPoolExecutor.shutdown();
		return this;
	}


	protected void onPreExecute(){}

	protected final void publishProgress(Object[] values) {
		sHandler.obtainMessage(MESSAGE_POST_PROGRESS).sendToTarget();
	}

	protected void onProgressUpdate(Object[] values) {

	}

	/**
	 * Blocks the caller until doInBackground finishes. It returns null on interrupt or failure,
	 * which looks the same as a null result, and a cancelled task throws CancellationException.
	 */
	public final Object get() {
		try {
			return mFuture.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onCancelled() {
	}

	public final void setParamArrayOfByte(byte[] bytes) {
		// Null or empty input leaves the earlier bytes in place, which start as null;
		// doInBackground then receives null.
		if (bytes != null && bytes.length > 0) {
			this.bytes = bytes;
		}

	}
	
}
