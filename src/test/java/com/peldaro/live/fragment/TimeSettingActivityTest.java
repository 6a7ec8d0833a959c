/*
 * Drives the sleep timer end to end under Robolectric. The settings screen launches
 * TimeSettingActivity for a result, and the chosen row is stored in milliseconds under "time" in
 * the "setting" preferences. TimerService is then started or stopped to match. The service tests
 * write that preference directly, start the service and advance the main looper's virtual clock
 * with idleFor, so the countdown moves forward without real waiting. They then check the warning
 * toast, the pause request to PlayServer, the broadcast and the self-stop.
 */
package com.peldaro.live.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.player.PlayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeSettingActivityTest {

	/**
	 * -1 means the key was never written, so reading 0 after a choice proves that "no timer" wrote
	 * it rather than left it unset.
	 */
	private static long storedTime() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).getLong("time", -1);
	}

	/** Opens the timer from the settings' rl_time row; check picks a row, then Back returns. */
	private static TimeSettingActivity choose(MineSettingActivity settings, int check, int shown) {
		settings.findViewById(R.id.rl_time).performClick();
		// The click asks for a result, so the shadow records the request. Its intent is used both
		// to build the timer screen and to route the answer back.
		IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		TimeSettingActivity timer = Robolectric.buildActivity(TimeSettingActivity.class, request.intent).setup().get();
		// shown is the check mark of the row picked last time, so this asserts the screen restores
		// the earlier choice before a new one is made.
		assertEquals(View.VISIBLE, timer.findViewById(shown).getVisibility());
		timer.findViewById(check).performClick();
		// The helper expects Back, not the row click, to finish the screen with its result.
		timer.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(timer.isFinishing());
		// Hands the timer's result to the settings screen as the system would on finish; without
		// this the settings side never sees the choice and starts or stops no service.
		shadowOf(settings).receiveResult(request.intent, shadowOf(timer).getResultCode(), shadowOf(timer).getResultIntent());
		return timer;
	}

	@Test
	public void chosenMinutesStartTheTimerAndNoTimerStopsIt() {
		// Starts the shared stub server before any screen that may fetch from it is built.
		TestServer.get();
		Application app = RuntimeEnvironment.getApplication();
		MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class,
				new Intent(app, MineSettingActivity.class)).setup().get();

		TimeSettingActivity timer = choose(settings, R.id.minute_30, R.id.minute_no_iv);
		// Once 30 minutes is chosen, the "no timer" mark is hidden, so only one row shows a check.
		assertEquals(View.INVISIBLE, timer.findViewById(R.id.minute_no_iv).getVisibility());
		// 30 minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
		assertEquals(30 * 60 * 1000, storedTime());
		assertEquals(TimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The second round expects the 30-minute mark from the first round to show, so the choice
		// persists between openings.
		choose(settings, R.id.minute_no, R.id.minute_30_iv);
		assertEquals(0, storedTime());
		assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Choosing no timer only stops the service; it must not also start a new one.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void serviceCountsDownThenPausesThePlayerAndStops() {
		Application app = RuntimeEnvironment.getApplication();
		// 3000 ms; commit writes synchronously, so the service reads the value when it starts.
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putLong("time", 3000).commit();
		TimerService service = Robolectric.buildService(TimerService.class).create().startCommand(0, 1).get();

		// After two of the three seconds the warning toast has appeared, but no pause request has
		// been made.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("定时关闭时间快到了！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		// Two more seconds bring the total to four, past the 3000 ms deadline, so the countdown
		// fires.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

		Intent pause = shadowOf(app).getNextStartedService();
		assertEquals(PlayServer.class.getName(), pause.getComponent().getClassName());
		assertEquals("pause", pause.getAction());
		assertEquals("com.privilin.fm.RECEIVER", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(0, storedTime());
	}

	@Test
	public void aNewStartWhileCountingRestartsOneCountdown() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putLong("time", 3000).commit();
		// Two starts back to back, with startIds 1 and 2, must still give a single countdown.
		Robolectric.buildService(TimerService.class).create().startCommand(0, 1).startCommand(0, 2);

		// At exactly 3 s nothing has been requested; the pause comes within the next second, as in
		// the single-start test.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("pause", shadowOf(app).getNextStartedService().getAction());
	}
}
