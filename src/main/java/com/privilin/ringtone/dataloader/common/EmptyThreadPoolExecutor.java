/*
 * Holds static pool settings that are fixed once when the class loads: core and maximum sizes of
 * two, the processor count, and a name-to-pool map that starts empty.
 */
package com.privilin.ringtone.dataloader.common;

import java.util.HashMap;

public final class EmptyThreadPoolExecutor {

	private static final HashMap<String, BlockThreadPoolExecutor> threadMap = new HashMap<String, BlockThreadPoolExecutor>();
	private static final int corePoolSize;
	private static final int maxPoolSize;
	private static final int processorCount;

	static {
		corePoolSize = 2;
		maxPoolSize = 2;
		processorCount = Runtime.getRuntime().availableProcessors();
	}

}
