/*
 * Static entry point for string requests: each call builds a new HttpGetResult, attaches the
 * listener, then starts the request, so calls never share url or listener state.
 */
package com.peldaro.app.dataloader.net;

import android.content.Context;

public class HttpRequestionFactory {

	public static void getString(String url, RequestListener requestListener, String method, byte[] body, Context context) {
		HttpGetResult getResult = new HttpGetResult();
		getResult.setOnRequestListener(requestListener);
		getResult.getString(url, method, body, context);
	}

}
