/*
 * Stores and reads small app state through Android SharedPreferences, using two files: the one
 * named by CNR_INFO holds a gid/play-URL pair and a hot-search list serialized to JSON with Gson,
 * and the one named by CP_OPEN holds a single int state. Each save commits synchronously before
 * returning, and each read falls back to a default (empty strings, an empty list or 0) when
 * nothing was stored.
 */
package com.peldaro.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldaro.app.entity.HotSearchInfo;

import java.util.ArrayList;

public class SharedPreferencesHelp {

	public static final String CNR_INFO = "cnrInfo";

	public static final String CP_OPEN = "cpOpen";
	private static String GID = "gid";
	private static String PLAY_URL = "playUrl";
	private static String HOT_SEARCH = "hotSearch";
	private static String openState = "openState";

	/**
	 * Both values go into one edit, so a single commit stores the pair together.
	 */
	public static void saveTvInfo(Context context, String gid, String url) {
		SharedPreferences sp = context.getSharedPreferences(CNR_INFO, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(GID, gid);
		editor.putString(PLAY_URL, url);
		editor.commit();
	}

	/**
	 * Returns a two-element array with gid at index 0 and the URL at index 1, each an empty string
	 * when unsaved.
	 */
	public static String[] getTvInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CNR_INFO, Context.MODE_PRIVATE);
		String gid = sp.getString(GID, "");
		String url = sp.getString(PLAY_URL, "");
		return new String[] { gid, url };
	}

	/**
	 * Clears the whole CNR_INFO file, so the saved hot-search list is erased along with the gid
	 * and URL.
	 */
	public static void clearTvInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CNR_INFO, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	public static void saveHotSearch(Context context, ArrayList<HotSearchInfo> hotSearchInfos) {
		SharedPreferences sp = context.getSharedPreferences(CNR_INFO, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String str = gson.toJson(hotSearchInfos);
		Editor editor = sp.edit();
		editor.putString(HOT_SEARCH, str);
		editor.commit();
	}

	public static ArrayList<HotSearchInfo> getHotSearch(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CNR_INFO, Context.MODE_PRIVATE);
		ArrayList<HotSearchInfo> hotSearchInfos = new ArrayList<HotSearchInfo>();
		String hotsearchStr = sp.getString(HOT_SEARCH, "");
		Gson gson = new Gson();
		try {
			ArrayList<HotSearchInfo> parsed = gson.fromJson(hotsearchStr, new TypeToken<ArrayList<HotSearchInfo>>() {}.getType());
			// Gson yields null for an empty string; keep the empty list then
			if (parsed != null) {
				hotSearchInfos = parsed;
			}
		} catch (Exception e) {
			// Malformed JSON lands here, and the method still returns the empty list.
			e.printStackTrace();
		}
		return hotSearchInfos;
	}
	public static void saveCpOpenState(Context context, int state) {
		SharedPreferences sp = context.getSharedPreferences(CP_OPEN, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(openState, state);
		editor.commit();
	}

	public static int getCpOpenState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CP_OPEN, Context.MODE_PRIVATE);
		int state = sp.getInt(openState, 0);
		return state;
	}

	/**
	 * Writes 0 rather than removing the key, so a cleared state reads the same as one never saved.
	 */
	public static void clearCpOpenState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CP_OPEN, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(openState, 0);
		editor.commit();
	}
}
