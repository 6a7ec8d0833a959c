/*
 * Runs one string request through StringHttpTask and passes its result on to a RequestListener.
 * getString stores the url, registers this object as the task's finish callback, sets the url and
 * body, then executes the task. downloadEnd later logs the result and forwards it with the fixed
 * code 0xc.
 */
package com.peldaro.app.dataloader.net;

import android.content.Context;
import android.util.Log;

import com.peldaro.app.dataloader.common.HttpTask;
import com.peldaro.app.dataloader.common.StringHttpTask;

public class HttpGetResult implements DataLoaderFinish {
	StringHttpTask httpTask;
	String url;
	RequestListener requestListener;
	public void setOnRequestListener(RequestListener requestListener) {
		this.requestListener = requestListener;
	}
	// 请求json字符串
	public void getString(String url, String method, byte[] body, Context context) {
		this.url = url;
		httpTask = new StringHttpTask(url, context);
		// Must be set before execute so the task has a callback to reach when it finishes.
		httpTask.setOnfinish(this);
		httpTask.setUrl(url);
		httpTask.setParamArrayOfByte(body);
		httpTask.execute();
	}

	@Override
	public void downloadEnd(HttpTask task, Object result) {
		Log.d("TAG",url+"------downloadEnd: " + url + "url---" + result);
		// setOnRequestListener must run before the task ends, because a null listener here throws.
		requestListener.onResult(result, 0xc);
	}

}
