/*
 * Stand-in for Umeng socialize's SnsPlatform (the share SDK is not served): one entry of a
 * share board. mShowWord is its label; mIcon its drawable (the library's resources are merged
 * into the app's, so these are com.peldaro.live.R ids; 0 = none).
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

	public SHARE_MEDIA mPlatform;
	public String mShowWord;
	public int mIcon;
}
