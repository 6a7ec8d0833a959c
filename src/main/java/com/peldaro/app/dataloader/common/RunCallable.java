/*
 * Runs the task's doInBackground on a pool thread.
 */
package com.peldaro.app.dataloader.common;

import java.util.concurrent.Callable;

public class RunCallable implements Callable
{

	HttpTask task;

	/**
	 * RunCallable 默认构造函数.
	 * 
	 * @param task
	 */
	public RunCallable(HttpTask task)
	{
		this.task = task;
	}

	@Override
	public Object call() throws Exception
	{
		// paramBytes is read only here, so setParamArrayOfByte must run before execute; left null,
		// it makes a GET.
		return task.doInBackground(task.paramBytes);
	}

}
