/*
 * Forwards messages to CnrLog.d under the fixed tag Debug.
 */
package com.peldaro.app.utils;

import com.peldaro.live.common.CnrLog;

/**
 * Debug trace of the download list views.
 */
public class Debug {

	public static void print(String msg) {
		CnrLog.d("Debug", msg);
	}
}
