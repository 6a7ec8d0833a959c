/*
 * Stand-in for Umeng socialize's ShareAction (the share SDK is not served). It collects the
 * share content; share() has no platform app to hand it to, so it keeps what it was given
 * (lastShared, for tests) and reports the share as done: onResult(platform) on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private final Activity activity;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private static volatile String[] lastShared;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/** The last share: platform, title, text, target URL and image URL. */
	public static String[] lastShared() {
		return lastShared;
	}

	public void share() {
		lastShared = new String[] { String.valueOf(platform), title, text, targetUrl,
				media == null ? null : media.toUrl() };
		final UMShareListener listener = callback;
		final SHARE_MEDIA target = platform;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(target);
			}
		});
	}
}
