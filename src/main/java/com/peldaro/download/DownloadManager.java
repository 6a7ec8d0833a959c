/*
 * Queues DownloadRequests on a fixed pool and gives each one its own HttpDownloader, which reports
 * to the shared listeners and to mStoreListener. The request's status string is the shared switch.
 * enqueue sets status_idle and saves the row, and the worker runs only if the status is still
 * idle. pause and delete change the status from any thread.
 */
package com.peldaro.download;

import android.content.Context;

import com.peldaro.live.utils.FileUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Old download system: runs each DownloadRequest through its own HttpDownloader on at most
 * maxThread worker threads, and keeps every request in the DatabaseHelper table. Building it
 * starts no thread and opens no connection.
 */
public class DownloadManager {

	private final Context mContext;
	private final ExecutorService mExecutor;
	private final DatabaseHelper mDatabaseHelper;
	private final List<DownloadListener> mDownloadListeners = new CopyOnWriteArrayList<DownloadListener>();

	/** Writes each change of a running request into its row. */
	private final DownloadListener mStoreListener = new DownloadListener() {
		@Override
		public void onIdie(DownloadRequest request) {
			mDatabaseHelper.update(request);
		}

		@Override
		public void onStart(DownloadRequest request) {
			mDatabaseHelper.update(request);
		}

		@Override
		public void onProgress(DownloadRequest request) {
			mDatabaseHelper.update(request);
		}

		@Override
		public void onError(DownloadRequest request) {
			mDatabaseHelper.update(request);
		}

		@Override
		public void onComplete(DownloadRequest request) {
			mDatabaseHelper.update(request);
		}
	};

	private DownloadManager(Builder builder) {
		mContext = builder.context;
		// maxThread defaults to 1, so downloads run one at a time. newFixedThreadPool rejects 0 or
		// less with IllegalArgumentException.
		mExecutor = Executors.newFixedThreadPool(builder.maxThread);
		mDatabaseHelper = new DatabaseHelper(mContext);
	}

	public static class Builder {
		private Context context;
		private int maxThread = 1;

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setMaxThread(int maxThread) {
			this.maxThread = maxThread;
			return this;
		}

		public DownloadManager build() {
			return new DownloadManager(this);
		}
	}

	/**
	 * The listener hears every request enqueued after this call.
	 */
	public void addDownloadListener(DownloadListener listener) {
		// The contains check keeps a listener from being told twice. The copy-on-write list lets
		// enqueue iterate while another thread adds.
		if (!mDownloadListeners.contains(listener)) {
			mDownloadListeners.add(listener);
		}
	}

	/**
	 * Queues the request as status_idle. A paused request resumes from its .tmp file. A request
	 * without a local file gets one in the download folder.
	 */
	public void enqueue(final DownloadRequest request) {
		if (request.getDestUri() == null) {
			request.setDestUri(FileUtils.getDiskCacheDirDownload(mContext,
					"download_" + System.nanoTime()).getPath());
		}
		request.setDownloadStatus("status_idle");
		// The row is saved before the task is queued, so a pause during the wait has a row to
		// update.
		mDatabaseHelper.save(request);

		final HttpDownloader downloader = new HttpDownloader();
		for (DownloadListener l : mDownloadListeners) {
			downloader.addDownloadListener(l);
		}
		downloader.addDownloadListener(mStoreListener);
		for (DownloadListener l : mDownloadListeners) {
			// onIdie reaches the shared listeners on the caller's thread, before any worker runs.
			l.onIdie(request);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Paused or deleted while waiting: nothing to do.
				if ("status_idle".equals(request.getDownloadStatus())) {
					downloader.doDownload(request);
				}
			}
		});
	}

	/**
	 * The download loop stops before its next read; the bytes so far stay in the .tmp file.
	 */
	public void pause(DownloadRequest request) {
		request.setDownloadStatus("status_pause");
		mDatabaseHelper.update(request);
	}

	/**
	 * Stops the request and deletes its row. The caller deletes the files.
	 */
	public void delete(DownloadRequest request) {
		// The pause status also stops a request still waiting in the pool, because its task checks
		// for status_idle.
		request.setDownloadStatus("status_pause");
		mDatabaseHelper.delete(request);
	}

	public List<DownloadRequest> downld_query(String selection, String[] selectionArgs, String orderBy) {
		return mDatabaseHelper.query(selection, selectionArgs, orderBy);
	}

	/** Inserts the request, or rewrites its row. */
	public void saveData(DownloadRequest request) {
		mDatabaseHelper.save(request);
	}
}
