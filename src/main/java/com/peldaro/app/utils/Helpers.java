/*
 * Static helpers that ask ConnectivityManager about network state, read the stored mobile-data
 * setting, show an offline alert and convert dp to pixels.
 */
package com.peldaro.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;

/**
 * Network checks and the offline dialog shared by the screens.
 */
public class Helpers {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null when no network is active, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks at Wi-Fi alone, so a connected mobile network returns false here.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	/**
	 * The "network"/operatorChange setting (default false). True means playing and downloading
	 * over mobile data is allowed, which is how every caller reads it.
	 */
	public static boolean isWifiPlayingOnly() {
		// Reads through the application context, so no screen context is needed.
		SharedPreferences sp = CnrfmApplication.getContext().getSharedPreferences("network",
				Context.MODE_PRIVATE);
		return sp.getBoolean("operatorChange", false);
	}

	/**
	 * Shows the "check network" alert when offline; does nothing when online.
	 */
	public static void showNetWorkDialog(Context context) {
		if (!isNetworkAvailable(context)) {
			// The positive button has no listener; tapping it only dismisses the dialog.
			new AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.tips))
					.setMessage(context.getResources().getString(R.string.check_network))
					.setPositiveButton("确定", null).show();
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which becomes 5 rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
