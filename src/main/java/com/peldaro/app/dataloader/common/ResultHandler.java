/*
 * Runs task callbacks on the thread whose Looper the handler was created on, choosing one by
 * message code.
 */
package com.peldaro.app.dataloader.common;

import android.os.Handler;
import android.os.Message;

public class ResultHandler extends Handler
{

	/**
	 * 处理从Task中传递的数据
	 */
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		MsgData data = (MsgData)msg.obj;
		// Code 1 calls onProgressUpdate, 2 onCancelled, and 3 finish with the first data element.
		switch (msg.what)
		{
		case 1:
			data.task.onProgressUpdate(data.data);
			break;
		case 2:
			data.task.onCancelled();
			break;
		case 3:
			data.task.finish(data.data[0]);
			break;
		default:
			break;
		}

	}

}
