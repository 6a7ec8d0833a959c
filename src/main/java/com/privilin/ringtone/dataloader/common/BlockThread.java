/*
 * Thread factory that names each new thread with a space, a hash sign and a running number, giving
 * " #1", " #2" and so on.
 */
package com.privilin.ringtone.dataloader.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BlockThread implements ThreadFactory {

	/**
	 * The counter belongs to one factory instance, so numbering restarts for every new pool;
	 * getAndIncrement keeps numbers unique when threads are created concurrently.
	 */
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable r) {

		Thread t = new Thread(r, " #" + threadNumber.getAndIncrement());

		return t;
	}
}
