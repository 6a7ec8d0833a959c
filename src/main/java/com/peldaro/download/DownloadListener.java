/*
 * One method for each status a DownloadRequest moves through: idle, start, progress, error and
 * complete.
 */
package com.peldaro.download;

/**
 * Receives a download's status changes. Called on the downloading thread.
 */
public interface DownloadListener {
	void onIdie(DownloadRequest request);

	void onStart(DownloadRequest request);

	void onProgress(DownloadRequest request);

	void onError(DownloadRequest request);

	void onComplete(DownloadRequest request);
}
