package com.peldaro.live.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Runs the service starts the app asks for on one PlayServer, as the system would. */
public final class PlayerTests {
	public static ServiceController<PlayServer> service;

	private PlayerTests() {
	}

	/** Fresh player state on a mobile network (or Wi-Fi), consent to mobile data as given, no history. */
	public static void reset(boolean mobileAllowed) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		app.getSharedPreferences("network", Context.MODE_PRIVATE).edit().clear()
				.putBoolean("operatorChange", mobileAllowed).commit();
		FmPlayerManager.currentInfo = null;
		FmPlayerManager.currentIndex = 0;
		FmPlayerManager.getInstance().release();
		PlayServer.state = 0;
		while (shadowOf(app).getNextStartedService() != null) {
		}
		try (SQLiteDatabase db = database()) {
			db.execSQL("DELETE FROM PlayHistory");
		}
	}

	/** Makes a connected network of this type the active one, named as a device names it. */
	public static void network(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		shadowOf(cm).setNetworkInfo(type, info);
	}

	/** Stops the service as the system would at the end of a test. */
	public static void finish() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	/** The xUtils play history database (table created on first use). */
	private static SQLiteDatabase database() {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("playhistory", 0, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS PlayHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, progamId INTEGER,"
				+ " progamName TEXT, playUrl TEXT, albumUrl TEXT, billUrl TEXT, logo TEXT, albumIntroductionUrl TEXT,"
				+ " albumListUrl TEXT, programListUrl TEXT, currentPlay TEXT, albumId INTEGER, playType INTEGER, playTime INTEGER)");
		return db;
	}

	/** The history rows in id order, as "progamId:progamName:playTime". */
	public static List<String> history() {
		List<String> rows = new ArrayList<String>();
		try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT progamId, progamName, playTime FROM PlayHistory ORDER BY id", null)) {
			while (c.moveToNext()) {
				rows.add(c.getInt(0) + ":" + c.getString(1) + ":" + c.getLong(2));
			}
		}
		return rows;
	}

	/** Delivers every pending start to the service (created on the first one); false if none. */
	public static boolean runServices() {
		Application app = RuntimeEnvironment.getApplication();
		boolean any = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(PlayServer.class.getName())) {
				if (service == null) {
					service = Robolectric.buildService(PlayServer.class, intent).create();
				}
				service.get().onStartCommand(intent, 0, 1);
				any = true;
			}
		}
		return any;
	}
}
