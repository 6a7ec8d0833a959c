/*
 * Stand-in for Umeng socialize's PlatformConfig (the share SDK is not served): keeps the app
 * keys given per platform.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {

	private static final Map<SHARE_MEDIA, String[]> keys = new HashMap<SHARE_MEDIA, String[]>();

	public static void setWeixin(String appId, String appSecret) {
		keys.put(SHARE_MEDIA.WEIXIN, new String[] { appId, appSecret });
		keys.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[] { appId, appSecret });
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
		keys.put(SHARE_MEDIA.SINA, new String[] { appKey, appSecret });
	}

	public static void setQQZone(String appId, String appKey) {
		keys.put(SHARE_MEDIA.QQ, new String[] { appId, appKey });
		keys.put(SHARE_MEDIA.QZONE, new String[] { appId, appKey });
	}
}
