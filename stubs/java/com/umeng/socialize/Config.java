/*
 * Stand-in for Umeng socialize's Config (the share SDK is not served): the Sina Weibo
 * redirect URL the app sets.
 */
package com.umeng.socialize;

public class Config {

	public static String REDIRECT_URL;
}
