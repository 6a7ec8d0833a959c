/*
 * Connects a StringHttpTask to a RequestListener. getString builds and starts a task that uses the
 * URL as both its tag and its address, and registers this object as the task's finish callback;
 * downloadEnd then forwards the result to the listener.
 */
package com.privilin.ringtone.dataloader.net;

import com.privilin.ringtone.dataloader.common.HttpTask;
import com.privilin.ringtone.dataloader.common.StringHttpTask;

public class HttpGetResult implements DataLoaderFinish {

	RequestListener requestListener;
	StringHttpTask httpTask;

	public void setOnRequestListener(RequestListener requestListener) {
		this.requestListener = requestListener;
	}

	public void getString(String url, String method, byte[] bytes) {
		// Each call replaces httpTask, but an earlier task keeps running and still reports here.
		httpTask = new StringHttpTask(url);
		httpTask.setOnfinish(this);
		httpTask.setUrl(url);
		httpTask.setParamArrayOfByte(bytes);
		httpTask.execute();
	}
	
	@Override
	public void downloadEnd(HttpTask task, Object result) {
		// The listener must be set before the result arrives; the code passed is always 12.
		requestListener.onResult(result, 12);
	}

}
