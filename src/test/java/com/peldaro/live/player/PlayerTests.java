/*
 * Helpers shared by the player tests. They reset the static player state, fake the active network,
 * build sample radios from the stub server and stand in for the system by delivering recorded
 * service starts to a single PlayServer. The service controller is a static field, created on the
 * first start and destroyed by finish. Tests must call finish in tearDown, or the next test reuses
 * the old service. History is read and cleared straight from the app's play history database,
 * reached through xUtils by reflection.
 */
package com.peldaro.live.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.fragment.DetailPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Runs the service starts the app asks for on one PlayServer, as the system would. */
public final class PlayerTests {
	/**
	 * Null until runServices sees the first PlayServer start; finish sets it back to null.
	 */
	public static ServiceController<PlayServer> service;

	private PlayerTests() {
	}

	/** Fresh player state on a mobile network (or Wi-Fi), consent to mobile data as given, no history. */
	public static void reset(boolean mobileAllowed) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Always starts on a mobile network, so the consent flag decides whether anything plays.
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		// Clearing the "network" preferences drops any other saved choice; operatorChange then
		// holds the consent given here.
		app.getSharedPreferences("network", Context.MODE_PRIVATE).edit().clear()
				.putBoolean("operatorChange", mobileAllowed).commit();
		FmPlayerManager.currentInfo = null;
		FmPlayerManager.currentIndex = 0;
		// The manager's player is released before state is zeroed, so no old player keeps running
		// into the next test.
		FmPlayerManager.getInstance().release();
		PlayServer.state = 0;
		// Drains starts left from earlier steps so that runServices sees only those the test
		// makes. The loop body is empty because each call removes one intent.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// The table may not exist before the app first opens the database, so that error is
		// ignored and nothing is deleted.
		try {
			database().execSQL("DELETE FROM PlayHistory");
		} catch (SQLiteException noTableYet) {
		}
	}

	/** Makes a connected network of this type the active one, named as a device names it. */
	public static void network(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// newInstance takes no type name, so the field is set by reflection to the name a device
		// reports, such as "WIFI" or "MOBILE".
		ReflectionHelpers.setField(info, "mTypeName", name);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets both the active network and the lookup by type, so code asking either way sees the
		// same connection.
		shadowOf(cm).setActiveNetworkInfo(info);
		shadowOf(cm).setNetworkInfo(type, info);
	}

	/**
	 * Base URL of album 5100's sample audio; program n is AUDIO + n + ".mp3", for example AUDIO +
	 * "2.mp3" for program 2.
	 */
	public static final String AUDIO = "http://media.radio.example/audio/5100/";

	/** A sample radio (station or album) from the stub server's data, as the lists hand it on. */
	public static RadioInfo radio(int id) {
		// The stub server looks radios up by a JSON array of ids; with one id, the first result is
		// the one asked for.
		JsonArray ids = new JsonArray();
		ids.add(id);
		return new Gson().fromJson(TestServer.get().radios(ids).get(0), RadioInfo.class);
	}

	/** Opens the player screen as its callers do. */
	public static DetailPlayerActivity open(RadioInfo info) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPlayerActivity.class);
		intent.putExtra("radioinfo", info);
		return Robolectric.buildActivity(DetailPlayerActivity.class, intent).setup().get();
	}

	/** Opens the sample album and waits until its first program plays and its title shows. */
	public static DetailPlayerActivity openAlbum() {
		DetailPlayerActivity screen = open(radio(5100));
		TestServer.waitFor(() -> runServices());
		// Waits for both the START state and the first program's title, since the two may arrive
		// at different times.
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START && "样例讲书 第1集".equals(text(screen, R.id.tv_program_namedd)));
		return screen;
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks, then plays what the click asked the service for. */
	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling first lets the click's posted work make its start request, which runServices then
		// delivers.
		shadowOf(Looper.getMainLooper()).idle();
		runServices();
	}

	/** Stops the service as the system would at the end of a test. */
	public static void finish() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	/** The app's own play history database (xUtils opens it once and keeps it). */
	private static SQLiteDatabase database() throws ReflectiveOperationException {
		// Built with the app's database name and version so that getDb returns that same database.
		Class<?> configClass = Class.forName("org.xutils.DbManager$DaoConfig");
		Object config = configClass.getConstructor().newInstance();
		configClass.getMethod("setDbName", String.class).invoke(config, "playhistory");
		configClass.getMethod("setDbVersion", int.class).invoke(config, 1);
		Object db = Class.forName("org.xutils.x").getMethod("getDb", configClass).invoke(null, config);
		return (SQLiteDatabase) db.getClass().getMethod("getDatabase").invoke(db);
	}

	/** The history rows in id order, as "progamId:progamName:playTime". */
	public static List<String> history() throws ReflectiveOperationException {
		List<String> rows = new ArrayList<String>();
		// try-with-resources closes the cursor even if reading a row throws.
		try (Cursor c = database().rawQuery("SELECT progamId, progamName, playTime FROM PlayHistory ORDER BY id", null)) {
			while (c.moveToNext()) {
				// Each row is joined with ':', for example "5101:name:-1".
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
		// Starts for other services, such as TimerService, are taken off the queue and dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(PlayServer.class.getName())) {
				if (service == null) {
					// Built with the first intent and created once; later starts go to the same
					// instance, since the system keeps one running service.
					service = Robolectric.buildService(PlayServer.class, intent).create();
				}
				// Every start is delivered with startId 1 and flags 0.
				service.get().onStartCommand(intent, 0, 1);
				any = true;
			}
		}
		return any;
	}
}
