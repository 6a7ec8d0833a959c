/*
 * Maps each download state to a fixed int for storage and back again, using a linear search over
 * values().
 */
package com.peldaro.download.download;

/**
 * State of a download of the new system; stored as its value(). Values below FINISHED mean the
 * download is queued or running.
 */
public enum DownloadState {
	WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

	private final int value;

	DownloadState(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	static DownloadState valueOf(int value) {
		for (DownloadState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		// Any int with no matching state, such as 7, reads back as STOPPED.
		return STOPPED;
	}
}
