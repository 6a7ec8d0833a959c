/*
 * Checks for a connected network and turns download byte counts into a time-left and speed
 * estimate.
 */
package com.peldaro.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state and download time estimates.
 */
public class DQUtilityNetwork {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Estimates from the bytes read since startTime (ms): [0] the time left as "mm:ss",
	 * [1] the speed in KB/s.
	 */
	public static String[] getDownloadingEstimates(long startTime, int lengthOfFile,
			int total, long currentDownloadBytes) {
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed <= 0) {
			// A zero or negative interval is taken as 1 ms, so the rate stays finite.
			elapsed = 1;
		}
		double bytesPerMs = (double) currentDownloadBytes / elapsed;
		long secondsLeft = 0;
		if (bytesPerMs > 0) {
			// Worked: 409600 bytes in 4000 ms is 102.4 bytes/ms. With 524288 of 1048576 bytes
			// left, that is 5120 ms, so 5 s, shown as "00:05". The speed is 100 KB/s. With no
			// bytes read yet, the time stays "00:00".
			secondsLeft = (long) ((lengthOfFile - total) / bytesPerMs / 1000);
		}
		String timeLeft = String.format("%02d:%02d", secondsLeft / 60, secondsLeft % 60);
		String speed = String.valueOf((long) (bytesPerMs * 1000 / 1024));
		return new String[] { timeLeft, speed };
	}
}
