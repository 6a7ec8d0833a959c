/*
 * Reads device identity, app version and manifest values through Android system services, and
 * holds a few small UI helpers. getMd5Hash builds on getMd5UniqueID, which builds on getGuid, and
 * all of them pass through md5Hex, so changing any link changes every id sent. The only state is
 * lastClickTime, which every caller of isFastDoubleClick shares.
 */
package com.peldaro.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Device ids, version info, manifest meta-data and screen sizes.
 */
public class SystemUtils {

	/**
	 * Time in ms of the last click that was let through. It starts at 0, so the first call always
	 * passes.
	 */
	private static long lastClickTime;

	/**
	 * The device serial sent as "sn": MD5 of ANDROID_ID and the hardware GUID, so it stays the
	 * same on one device.
	 */
	public static String getMd5UniqueID(Context context) {
		// A null ANDROID_ID is joined as the text "null", so the hash still gets a value.
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return md5Hex(androidId + getGuid());
	}

	/**
	 * GUID built from the Build fields (the same on every call on one device).
	 */
	public static String getGuid() {
		String buildInfo = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
				+ Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		// nameUUIDFromBytes is name-based (MD5), so equal Build text gives the same UUID. getBytes
		// uses the platform default charset.
		return java.util.UUID.nameUUIDFromBytes(buildInfo.getBytes()).toString();
	}

	/** Manifest meta-data "project_id". */
	public static String getMetaProjectId(Context context) {
		return getMetaData(context, "project_id");
	}

	/** Manifest meta-data "app_id". */
	public static String getMetaAppId(Context context) {
		return getMetaData(context, "app_id");
	}

	// The value may be stored as an int, so it is read as an Object.
	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf turns a missing key into the text "null", not "".
			return String.valueOf(appInfo.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getAndroidOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * "" when the id may not be read (no permission, or API 29+).
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The broad catch also takes a SecurityException, so no exception leaves this method.
			return tm.getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * "" when the IMSI may not be read.
	 */
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The activation "hash": MD5 of the device serial and the channel.
	 */
	public static String getMd5Hash(Context context, String chn) {
		// This is two MD5 rounds: md5Hex(md5Hex(ANDROID_ID + GUID) + chn). The result is always 32
		// hex digits, and the same device and channel give the same hash.
		return md5Hex(getMd5UniqueID(context) + chn);
	}

	/** The device id sent as "imei" with feedback. */
	public static String getdeviceInfo() {
		// Uses the application context, so it needs no Activity.
		return getIMEI(CnrfmApplication.getContext());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Width of one of three picture cells across the shorter screen side, less the margins.
	 */
	public static int createTopicWidth(Context context) {
		// Taking the shorter of the stored sizes gives the same cell width in portrait and in
		// landscape.
		int min = Math.min(CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
		int itemDis = context.getResources().getDimensionPixelSize(
				R.dimen.category_topic_item_margin);
		int magin = (int) (5.0 * itemDis);
		double width = (min - magin) / 3.0;
		// Worked: with min 1080 and a 10 px margin, magin is 50. Then (1080 - 50) / 3.0 is 343.33,
		// 1030 % 3.0 adds 1.0, and the cast gives 344.
		return (int) (width + (min - magin) % 3.0);
	}

	/**
	 * True when called again within 500 ms of the last call that returned false.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long delta = time - lastClickTime;
		// Only a positive gap below 500 ms counts as a double click. A gap of 0, or a clock set
		// back, resets the time. Worked: calls at 1000, 1300 and 1600 give false, true, false. The
		// 1300 call is not stored, so the last gap is 1600 - 1000 = 600.
		if (0 < delta && delta < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isListValidate(List<?> list) {
		return list != null && list.size() > 0;
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5Hex(String value) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned, so %02x always gives two digits: -1 becomes
				// "ff" and 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Every Java platform must provide MD5 and UTF-8, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
