/*
 * Wraps one ThreadPoolExecutor, built when the fields initialise, from an unbounded queue and a
 * BlockThread factory. HttpTask creates a fresh instance for each execute call and reaches the
 * pool through getThreadPllExecutor.
 */
package com.privilin.ringtone.dataloader.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BlockThreadPoolExecutor {

	LinkedBlockingQueue<Runnable> blockQueue = new LinkedBlockingQueue<Runnable>();
	private ThreadFactory threadFactory = new BlockThread();
	/**
	 * Five core threads, ten maximum, and a ten-second keep-alive for threads above the core. With
	 * an unbounded queue, extra tasks wait instead of adding threads, so at most five run at once.
	 */
	ThreadPoolExecutor threadPllExecutor = new ThreadPoolExecutor(5, 10, 10, TimeUnit.SECONDS, blockQueue, threadFactory);

	public BlockThreadPoolExecutor(String name) {
		super();
	}

	public LinkedBlockingQueue<Runnable> getBlockQueue() {
		return blockQueue;
	}

	/**
	 * The executor keeps the queue it was built with; replacing this field afterwards only changes
	 * what getBlockQueue returns.
	 */
	public void setBlockQueue(LinkedBlockingQueue<Runnable> blockQueue) {
		this.blockQueue = blockQueue;
	}

	public ThreadPoolExecutor getThreadPllExecutor() {
		return threadPllExecutor;
	}

	public void setThreadPllExecutor(ThreadPoolExecutor threadPllExecutor) {
		this.threadPllExecutor = threadPllExecutor;
	}

	public ThreadFactory getThreadFactory() {
		return threadFactory;
	}

	/**
	 * The executor already holds the factory it was built with, so this only changes what
	 * getThreadFactory returns.
	 */
	public void setThreadFactory(ThreadFactory threadFactory) {
		this.threadFactory = threadFactory;
	}

}
