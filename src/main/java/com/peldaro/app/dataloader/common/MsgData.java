package com.peldaro.app.dataloader.common;

public class MsgData
{

	/**
	 * Pairs a task with its payload. For what=3, data[0] is the background result.
	 */
	final HttpTask task;
	final Object[] data;

	/**
	 * MsgData 默认构造函数.
	 * 
	 * @param task
	 * @param data
	 */
	public MsgData(HttpTask task, Object[] data)
	{
		this.task = task;
		this.data = data;
	}

}
