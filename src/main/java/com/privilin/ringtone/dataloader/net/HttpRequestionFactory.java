/*
 * Starts one asynchronous string request per call through a fresh HttpGetResult and returns at
 * once; the listener hears the outcome later.
 */
package com.privilin.ringtone.dataloader.net;

public class HttpRequestionFactory {
	public static void getString(String url, RequestListener requestListener,
			String method, byte[] bytes) {
		HttpGetResult httpGetResult = new HttpGetResult();
		httpGetResult.setOnRequestListener(requestListener);
		httpGetResult.getString(url, method, bytes);
	}
}
