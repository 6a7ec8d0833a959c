/*
 * Turns xUtils progress events for one DownloadInfo into state changes, database writes and view
 * holder updates. Each event first asks the manager whether this callback is still current for the
 * info, and a stale one writes nothing. cancel may arrive before the Cancelable is known, so the
 * flag and setCancelable meet under one lock. onFinished lets the manager forget the callback.
 */
package com.peldaro.download.download;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

import java.io.File;

/**
 * Hears one xUtils file download (on the UI thread): each change goes into the DownloadInfo and
 * its row, with or without a view holder, and then to the holder while it still shows this info.
 * Once the manager holds a newer callback for the info, this one stays silent.
 */
class DownloadCallback implements Callback.ProgressCallback<File> {

	private final DownloadManager downloadManager;
	private final DownloadInfo downloadInfo;
	private DownloadViewHolder viewHolder;
	private Callback.Cancelable cancelable;
	private boolean cancelled;

	DownloadCallback(DownloadManager downloadManager, DownloadInfo downloadInfo,
			DownloadViewHolder viewHolder) {
		this.downloadManager = downloadManager;
		this.downloadInfo = downloadInfo;
		this.viewHolder = viewHolder;
	}

	void setViewHolder(DownloadViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}

	/**
	 * If cancel ran before x.http().get returned the Cancelable, the stored flag cancels it here
	 * at once.
	 */
	synchronized void setCancelable(Callback.Cancelable cancelable) {
		this.cancelable = cancelable;
		if (cancelled) {
			cancelable.cancel();
		}
	}

	synchronized void cancel() {
		cancelled = true;
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	boolean isCancelled() {
		return cancelled;
	}

	/** The holder, if it still shows this download (rows are recycled). */
	private DownloadViewHolder getViewHolder() {
		if (viewHolder != null && downloadInfo.equals(viewHolder.getDownloadInfo())) {
			return viewHolder;
		}
		return null;
	}

	private boolean setState(DownloadState state) {
		// A stale callback returns false, so neither the row nor the holder changes.
		if (!downloadManager.isCurrent(downloadInfo, this)) {
			return false;
		}
		downloadInfo.setState(state);
		save();
		return true;
	}

	private void save() {
		try {
			downloadManager.updateDownloadInfo(downloadInfo);
		} catch (DbException ex) {
			LogUtil.e(ex.getMessage(), ex);
		}
	}

	@Override
	public void onWaiting() {
		if (setState(DownloadState.WAITING) && getViewHolder() != null) {
			getViewHolder().onWaiting();
		}
	}

	@Override
	public void onStarted() {
		if (setState(DownloadState.STARTED) && getViewHolder() != null) {
			getViewHolder().onStarted();
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		// Checked again here because onLoading writes without going through setState.
		if (!isDownloading || !downloadManager.isCurrent(downloadInfo, this)) {
			return;
		}
		downloadInfo.setFileLength(total);
		// Percent: 3 MB of 12 MB gives 25. The multiply comes first so integer division does not
		// round down to 0.
		downloadInfo.setProgress((int) (current * 100 / total));
		save();
		if (getViewHolder() != null) {
			getViewHolder().onLoading(total, current);
		}
	}

	@Override
	public void onSuccess(File result) {
		if (setState(DownloadState.FINISHED) && getViewHolder() != null) {
			getViewHolder().onSuccess(result);
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		// Logged even when the callback is stale, before the state check.
		LogUtil.e(ex.getMessage(), ex);
		if (setState(DownloadState.ERROR) && getViewHolder() != null) {
			getViewHolder().onError(ex, isOnCallback);
		}
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		if (setState(DownloadState.STOPPED) && getViewHolder() != null) {
			getViewHolder().onCancelled(cex);
		}
	}

	@Override
	public void onFinished() {
		// Runs for every outcome, whether or not this callback is current. The manager drops the
		// entry only while it still points here.
		downloadManager.callbackFinished(downloadInfo, this);
	}
}
