/*
 * Builds a ThreadPoolExecutor when constructed, with 5 core and 10 maximum threads, a 10-second
 * keep-alive, an unbounded LinkedBlockingQueue and a BlockThread factory.
 */
package com.peldaro.app.dataloader.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BlockThreadPoolExecutor
{

	LinkedBlockingQueue<Runnable> blockQueue = new LinkedBlockingQueue<Runnable>();
	private ThreadFactory threadFactory = new BlockThread();
	/**
	 * Because the queue is unbounded it never fills, so the pool never grows past its 5 core
	 * threads.
	 */
	ThreadPoolExecutor threadPllExecutor = new ThreadPoolExecutor(5, 10, 10, TimeUnit.SECONDS,
			blockQueue, threadFactory);

	/**
	 * BlockThreadPoolExecutor 的构造函数
	 * 
	 * @param name
	 */
	public BlockThreadPoolExecutor(String name)
	{

	}

	public LinkedBlockingQueue<Runnable> getBlockQueue()
	{
		return blockQueue;
	}

	/**
	 * The executor keeps the queue and factory it was built with, so replacing them here changes
	 * only what the getters return.
	 */
	public void setBlockQueue(LinkedBlockingQueue<Runnable> blockQueue)
	{
		this.blockQueue = blockQueue;
	}

	public ThreadPoolExecutor getThreadPllExecutor()
	{
		return threadPllExecutor;
	}

	public void setThreadPllExecutor(ThreadPoolExecutor threadPllExecutor)
	{
		this.threadPllExecutor = threadPllExecutor;
	}

	public ThreadFactory getThreadFactory()
	{
		return threadFactory;
	}

	public void setThreadFactory(ThreadFactory threadFactory)
	{
		this.threadFactory = threadFactory;
	}

}
