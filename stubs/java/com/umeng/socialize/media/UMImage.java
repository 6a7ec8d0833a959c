/*
 * Stand-in for Umeng socialize's UMImage (the share SDK is not served): the image of a share,
 * given by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String toUrl() {
		return url;
	}
}
