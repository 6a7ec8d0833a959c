/*
 * Stand-in for Umeng socialize's SHARE_MEDIA (the share SDK is not served): the share
 * platforms the app names. toSnsPlatform() gives the entry a share board shows for it.
 */
package com.umeng.socialize.bean;

import com.peldaro.live.R;
import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
	SINA("新浪微博", R.drawable.umeng_socialize_sina_on),
	QZONE("QQ空间", R.drawable.umeng_socialize_qzone_on),
	QQ("QQ", R.drawable.umeng_socialize_qq_on),
	WEIXIN_CIRCLE("微信朋友圈", R.drawable.umeng_socialize_wxcircle),
	WEIXIN("微信", R.drawable.umeng_socialize_wechat),
	ALIPAY("支付宝", 0);

	private final String showWord;
	private final int icon;

	SHARE_MEDIA(String showWord, int icon) {
		this.showWord = showWord;
		this.icon = icon;
	}

	public SnsPlatform toSnsPlatform() {
		SnsPlatform platform = new SnsPlatform();
		platform.mPlatform = this;
		platform.mShowWord = showWord;
		platform.mIcon = icon;
		return platform;
	}
}
