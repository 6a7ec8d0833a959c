/*
 * Passes a debug message unchanged to Log.d under the caller's tag.
 */
package com.peldaro.live.common;

import android.util.Log;

/**
 * Debug log of requests and player events.
 */
public class CnrLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
