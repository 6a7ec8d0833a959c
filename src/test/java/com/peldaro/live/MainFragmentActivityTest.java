/*
 * Robolectric tests for the main tabbed screen, each starting it through the launch Intent against
 * the shared stub server. They check the tabs and the page each one shows, device activation, and
 * the version check against the server's records. They also check the ring buttons and the network
 * drop under a faked connectivity state, the player button's fallback order and the double-back
 * exit. Some tests change shared state (the server's latest version, FmPlayerManager's static
 * currentInfo, the play history table) and set it back at the end, so later launches see the
 * defaults. Asynchronous replies are awaited through TestServer.waitFor, which runs the main
 * looper until a condition holds.
 */
package com.peldaro.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.VersionInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.db.PlayHistory;
import com.peldaro.live.fragment.CategoryFragment;
import com.peldaro.live.fragment.DetailPlayerActivity;
import com.peldaro.live.fragment.DownloadFragment;
import com.peldaro.live.fragment.HomeFragment;
import com.peldaro.live.fragment.MineSettingActivity;
import com.peldaro.live.fragment.SearchFragment;
import com.peldaro.live.fragment.UpdateActivity;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.privilin.ringtone.RingToneActivity;
import com.privilin.ringtone.ShockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	/**
	 * Builds from the package's launch Intent, so a manifest whose launcher is another class fails
	 * the assertion instead of testing a screen users never see; setup() runs create, start and
	 * resume.
	 */
	private MainFragmentActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.peldaro.live");
		assertEquals(MainFragmentActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainFragmentActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherShowsTheMainScreenAndActivatesTheDevice() {
		final StubServer server = TestServer.get();
		MainFragmentActivity activity = launch();

		for (int id : new int[] { R.id.ll_home, R.id.ll_category, R.id.ll_download, R.id.ll_search, R.id.ll_tit_set }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(activity.getString(R.string.home), ((TextView) activity.findViewById(R.id.text_home)).getText().toString());
		assertTrue(activity.findViewById(R.id.ll_home).isSelected());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof HomeFragment);

		// Activation is sent in the background and recorded by the server under the device's MD5
		// id, so the test waits until that record exists.
		final String sn = SystemUtils.getMd5UniqueID(activity);
		TestServer.waitFor(() -> server.activation(sn) != null);
		assertEquals(SystemUtils.getAppVersionName(activity), server.activation(sn).get("appversion"));
		// the device's identifiers go over https
		java.util.List<StubServer.Request> sent = server.requests("/user/activate");
		// Requests accumulate on the shared server across tests, so only the newest activation
		// request is checked.
		assertTrue(sent.get(sent.size() - 1).secure);
	}

	@Test
	public void newerServerVersionOpensUpdateActivityWithItsName() {
		// Version code 2 is above the 1 the restore step sets, so the check must open the update
		// screen.
		TestServer.get().setLatestVersion(2, "2.0.1", "更快的启动");
		final MainFragmentActivity activity = launch();
		// peek leaves the Intent queued, so the get below can still take it.
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

		Intent update = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		// The update screen receives the server's VersionInfo under the "info" extra.
		assertEquals("2.0.1", ((VersionInfo) update.getSerializableExtra("info")).getVersionName());
		UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
		assertTrue(((TextView) screen.findViewById(R.id.update_version)).getText().toString().contains("2.0.1"));
		assertEquals("更快的启动", ((TextView) screen.findViewById(R.id.update_content)).getText().toString());
		// back to the data file's version, so that other classes' launches open no update screen
		TestServer.get().setLatestVersion(1, "1.0", "");
	}

	@Test
	public void sameOrOlderServerVersionOpensNothing() {
		final StubServer server = TestServer.get();
		// Runs twice, first with version 1 ("1.0", equal to the app's) and then with 0 ("0.0",
		// older).
		for (int version = 1; version >= 0; version--) {
			server.setLatestVersion(version, version + ".0", "");
			// The count is taken before launch, so the wait below sees this launch's request and
			// not an earlier one.
			final int asked = server.requests("/recommend/upgrade").size();
			MainFragmentActivity activity = launch();
			TestServer.waitFor(() -> server.requests("/recommend/upgrade").size() > asked);
			// the reply is handled on the main looper: give it time to arrive
			final long until = System.currentTimeMillis() + 1500;
			TestServer.waitFor(() -> System.currentTimeMillis() > until);
			assertNull(shadowOf(activity).peekNextStartedActivityForResult());
		}
		server.setLatestVersion(1, "1.0", "");
	}

	private static void click(MainFragmentActivity activity, int id) {
		// Idling runs the work the click posted, such as fragment transactions, before any
		// assertion.
		activity.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** The one page the tabs show: the others are hidden, or removed (download). */
	private static Object shown(MainFragmentActivity activity) {
		// Reads the activity's private fields by name, so renaming a field breaks this only at run
		// time; returns null if no page is added and visible.
		Object visible = null;
		for (String page : new String[] { "homeFragment", "categoryFragment", "hotPlayFragment", "searchFragment" }) {
			android.support.v4.app.Fragment f = ReflectionHelpers.getField(activity, page);
			if (f != null && f.isAdded() && !f.isHidden()) {
				// A second visible page fails the test here.
				assertNull("one page at a time", visible);
				visible = f;
			}
		}
		return visible;
	}

	// The download tab builds the download area's page (its layout comes with it), so this test
	// switches between the other three.
	@Test
	public void tabsSwitchTheirPages() {
		TestServer.get();
		MainFragmentActivity activity = launch();
		click(activity, R.id.ll_category);
		assertTrue(shown(activity) instanceof CategoryFragment);
		assertTrue(activity.findViewById(R.id.ll_category).isSelected());
		click(activity, R.id.ll_search);
		assertTrue(shown(activity) instanceof SearchFragment);
		assertTrue(activity.findViewById(R.id.ll_search).isSelected());
		assertFalse(activity.findViewById(R.id.ll_home).isSelected());
		click(activity, R.id.ll_download);
		assertTrue(shown(activity) instanceof DownloadFragment);
		assertTrue(activity.findViewById(R.id.ll_download).isSelected());
		click(activity, R.id.ll_home);
		assertTrue(shown(activity) instanceof HomeFragment);
		assertTrue(activity.findViewById(R.id.ll_home).isSelected());
		assertFalse(activity.findViewById(R.id.ll_search).isSelected());

		click(activity, R.id.ll_tit_set);
		// The settings entry starts another activity instead of switching a page.
		assertEquals(MineSettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static int visiblePages(MainFragmentActivity activity) {
		// Counts only the direct children of fl_content that are VISIBLE; a count above 1 means
		// two pages' views lie on top of each other.
		ViewGroup content = activity.findViewById(R.id.fl_content);
		int pages = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			pages += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return pages;
	}

	@Test
	public void recreatedScreenShowsOneHomePageAndItsTabsStillSwitch() {
		TestServer.get();
		// Built without the launch Intent; recreate() below takes the activity through saved and
		// restored state.
		ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		click(controller.get(), R.id.ll_category);
		MainFragmentActivity activity = controller.recreate().get();
		shadowOf(getMainLooper()).idle();
		// After recreation the home page shows again, even though category was chosen before, and
		// it is the only visible page.
		assertEquals(1, visiblePages(activity));
		assertTrue(shown(activity) instanceof HomeFragment);
		click(activity, R.id.ll_category);
		assertEquals(1, visiblePages(activity));
		assertTrue(shown(activity) instanceof CategoryFragment);
	}

	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A mobile network with subtype 0, marked available, whose state follows the online flag.
		NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
		// Removing the Wi-Fi entry leaves the mobile entry as the only network the app can find.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setActiveNetworkInfo(online ? info : null);
	}

	@Test
	public void ringButtonsOpenTheRingScreensOnlineAndTheTipsOffline() {
		TestServer.get();
		MainFragmentActivity activity = launch();
		click(activity, R.id.ll_common_tit_ring_img);
		assertEquals(RingToneActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, R.id.ll_common_tit_shock_img);
		assertEquals(ShockActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		setOnline(false);
		for (int id : new int[] { R.id.ll_common_tit_ring_img, R.id.ll_common_tit_shock_img }) {
			// Resetting makes getLatestAlertDialog return this click's dialog, not the one from
			// the previous pass.
			ShadowAlertDialog.reset();
			click(activity, id);
			// Offline, a click starts nothing and only shows the check-network alert.
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertEquals(activity.getString(R.string.check_network),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	private static int openPlayerAndGetId(MainFragmentActivity activity) {
		click(activity, R.id.ll_common_playing_player);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailPlayerActivity.class.getName(), player.getComponent().getClassName());
		// The player screen's item arrives as the RadioInfo under the "radioinfo" extra; its id
		// tells which source was used.
		return ((RadioInfo) player.getSerializableExtra("radioinfo")).getId();
	}

	@Test
	public void playerButtonOpensTheCurrentItemElseTheLastHistoryRowElseTheBuiltInStation() throws Exception {
		TestServer.get();
		MainFragmentActivity activity = launch();
		// Cleared so the first case finds no current item.
		ReflectionHelpers.setStaticField(FmPlayerManager.class, "currentInfo", null);
		// xUtils is on the test run's class path only, so it is reached by reflection.
		Class<?> dbClass = Class.forName("org.xutils.DbManager");
		Class<?> configClass = Class.forName("org.xutils.DbManager$DaoConfig");
		Object config = configClass.getConstructor().newInstance();
		// The name "playhistory" and version 1 must match the database the app opens, or the
		// delete and save below would reach another file.
		configClass.getMethod("setDbName", String.class).invoke(config, "playhistory");
		configClass.getMethod("setDbVersion", int.class).invoke(config, 1);
		// getDb is static, so it is invoked with a null target.
		Object db = Class.forName("org.xutils.x").getMethod("getDb", configClass).invoke(null, config);
		dbClass.getMethod("delete", Class.class).invoke(db, PlayHistory.class);
		// With no current item and an empty history, the button falls back to the built-in
		// station, id 30.
		assertEquals(30, openPlayerAndGetId(activity));

		PlayHistory row = new PlayHistory();
		row.setProgamId(1001);
		row.setProgamName("核心测试电台");
		row.setPlayType(6);
		row.setPlayUrl("http://live.radio.example/1001.m3u8");
		dbClass.getMethod("save", Object.class).invoke(db, row);
		// The history row's programme id becomes the RadioInfo id, and a toast names the station
		// that resumes.
		assertEquals(1001, openPlayerAndGetId(activity));
		assertEquals("继续为您播放核心测试电台", ShadowToast.getTextOfLatestToast());

		RadioInfo current = new RadioInfo();
		current.setId(1002);
		current.setType("6");
		ReflectionHelpers.setStaticField(FmPlayerManager.class, "currentInfo", current);
		// A current item comes before the history row, which is still saved.
		assertEquals(1002, openPlayerAndGetId(activity));
		// Reset so later tests start with no current item.
		ReflectionHelpers.setStaticField(FmPlayerManager.class, "currentInfo", null);
	}

	private static Intent dropNetwork(MainFragmentActivity activity) {
		setOnline(false);
		// Drains every service started so far, so the value returned below is only what the
		// broadcast caused.
		while (shadowOf(activity).getNextStartedService() != null) {
		}
		// The activity reacts to this broadcast by reading the faked, offline connectivity state.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(getMainLooper()).idle();
		assertEquals("当前网络中断，请检测网络", ShadowToast.getTextOfLatestToast());
		// Null when the drop started no service.
		return shadowOf(activity).getNextStartedService();
	}

	@Test
	public void networkDropPausesPlaybackUnlessMobileDataIsAllowed() {
		TestServer.get();
		MainFragmentActivity activity = launch();
		Intent pause = dropNetwork(activity);
		assertEquals(PlayServer.class.getName(), pause.getComponent().getClassName());
		assertEquals("pause", pause.getAction());

		// commit() writes synchronously, so the flag is set before the second drop; with it set,
		// the drop starts no pause service.
		activity.getSharedPreferences("network", Context.MODE_PRIVATE).edit().putBoolean("operatorChange", true).commit();
		assertNull(dropNetwork(activity));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		TestServer.get();
		MainFragmentActivity activity = launch();
		// System.exit is blocked for the block's length, and the status it asked for is returned.
		Integer exit = TestServer.exitStatus(() -> {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
			// Idling 2.1 seconds moves past the two-second window, so the next press counts as a
			// first press again.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
			// Reset so the assertion below can only see a toast shown by the second press.
			ShadowToast.reset();
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());

			// This press comes within two seconds of the previous one, so the activity finishes
			// and asks to exit with status 0.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		});
		assertEquals(Integer.valueOf(0), exit);
		assertTrue(activity.isFinishing());
	}
}
