/*
 * Holds only static settings: the processor count read once at class load, a name-to-executor map,
 * and core and maximum pool sizes of 2.
 */
package com.peldaro.app.dataloader.common;

import java.util.HashMap;

public final class EmptyThreadPoolExecutor
{
	private static final int processorCount = Runtime.getRuntime().availableProcessors();
	private static final HashMap<String, BlockThreadPoolExecutor> threadMap = new HashMap<String, BlockThreadPoolExecutor>();
	private static final int corePoolSize = 2;
	private static final int maxPoolSize = 2;
}
