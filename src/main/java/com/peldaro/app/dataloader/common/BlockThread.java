/*
 * Names each new thread " #" plus a counter that starts at 1 for each factory instance, so a new
 * factory restarts at " #1".
 */
package com.peldaro.app.dataloader.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BlockThread implements ThreadFactory
{

	private final AtomicInteger threadNumber = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable r)
	{
		return new Thread(r, " #" + threadNumber.getAndIncrement());
	}
}
