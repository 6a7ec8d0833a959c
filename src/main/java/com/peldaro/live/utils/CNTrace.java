/*
 * Logs debug messages through CnrLog, all under the single tag "CNTrace".
 */
package com.peldaro.live.utils;

import com.peldaro.live.common.CnrLog;

public class CNTrace {

	private static final String TAG = "CNTrace";

	public static void d(String msg) {
		CnrLog.d(TAG, msg);
	}
}
