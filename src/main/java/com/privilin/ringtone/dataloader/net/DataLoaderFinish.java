/*
 * Callback that StringHttpTask.onPostExecute invokes with the finished task and its result, either
 * a String body or null.
 */
package com.privilin.ringtone.dataloader.net;

import com.privilin.ringtone.dataloader.common.HttpTask;

public interface DataLoaderFinish {

	void downloadEnd(HttpTask task, Object result);

}
