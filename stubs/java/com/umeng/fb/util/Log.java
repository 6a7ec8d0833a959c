/*
 * Stand-in for Umeng feedback's Log switch (the feedback SDK is not served).
 */
package com.umeng.fb.util;

public class Log {

	public static boolean LOG;
}
