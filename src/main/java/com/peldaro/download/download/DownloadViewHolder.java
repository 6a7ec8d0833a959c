/*
 * Base for a row bound to one download: it keeps the DownloadInfo, injects the row's views and
 * leaves each stage of the download's life to subclass callbacks.
 */
package com.peldaro.download.download;

import android.view.View;

import org.xutils.common.Callback;
import org.xutils.x;

import java.io.File;

/**
 * A list row that shows one DownloadInfo and hears its download's callbacks (on the UI thread).
 * The @ViewInject fields and @Event methods of a subclass are bound by this constructor.
 */
public abstract class DownloadViewHolder {

	protected DownloadInfo downloadInfo;

	public DownloadViewHolder(View view, DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
		// downloadInfo is set before injection, so it is already there when injection binds the
		// subclass's fields and handlers.
		x.view().inject(this, view);
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public void update(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public abstract void onWaiting();

	public abstract void onStarted();

	public abstract void onLoading(long total, long current);

	public abstract void onSuccess(File result);

	public abstract void onError(Throwable ex, boolean isOnCallback);

	public abstract void onCancelled(Callback.CancelledException cex);
}
