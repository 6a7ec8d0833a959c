/*
 * Opens MineSettingActivity with a plain intent and checks each settings row. Navigation rows
 * start their activities, and the update row only shows a toast. The mobile-data switch flips the
 * preference that Helpers.isWifiPlayingOnly reads, and cancel subscription ends the subscription
 * only when CMMusicStandIn reports it as paid. click performs the click, runs the main looper, and
 * returns the class name of the next started activity or null.
 */
package com.peldaro.live.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.cmsc.cmmusic.common.CMMusicStandIn;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SharedPreferencesHelp;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.fragment.moreapp.MoreAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {

	/** Opened as the main screen's ll_tit_set opens it. */
	private MineSettingActivity open() {
		// The returned server is discarded; the call is made only so that the test server exists
		// before the screen's setup sends any request.
		TestServer.get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSettingActivity.class);
		return Robolectric.buildActivity(MineSettingActivity.class, intent).setup().get();
	}

	private static String click(MineSettingActivity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling the main looper runs the work that the click posted, so an activity start made in
		// a posted task is already queued when it is read.
		shadowOf(getMainLooper()).idle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void eachRowOpensItsScreen() {
		MineSettingActivity screen = open();
		assertEquals(FavActivity.class.getName(), click(screen, R.id.rl_fav));
		assertEquals(OrderActivity.class.getName(), click(screen, R.id.rl_order));
		assertEquals(TimeSettingActivity.class.getName(), click(screen, R.id.rl_time));
		assertEquals(PlayHistoryActivity.class.getName(), click(screen, R.id.rl_play_history));
		assertEquals(FeedbackActivity.class.getName(), click(screen, R.id.rl_feedback));
		assertEquals(AboutActivity.class.getName(), click(screen, R.id.rl_about));
		assertEquals(MoreAppActivity.class.getName(), click(screen, R.id.rl_moreapp));
	}

	@Test
	public void updateRowSaysTheVersionIsCurrent() {
		final StubServer server = TestServer.get();
		server.setLatestVersion(1, "1.0", "");
		MineSettingActivity screen = open();
		ShadowToast.reset();
		// A null result means the update row started no activity. The toast is awaited because the
		// version reply arrives asynchronously.
		assertNull(click(screen, R.id.rl_update));
		TestServer.waitFor(() -> "已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
		// This is checked again after the reply, so handling the reply must not start an activity
		// either.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void mobileDataSwitchWritesThePreferenceThePlayerReads() {
		MineSettingActivity screen = open();
		assertFalse(Helpers.isWifiPlayingOnly());
		// Each click flips the setting. It starts false, becomes true with the network/storage
		// preference true and the images_on icon, and the second click turns it back to false.
		click(screen, R.id.operator_img);
		assertTrue(Helpers.isWifiPlayingOnly());
		assertTrue(screen.getSharedPreferences("network", 0).getBoolean("storage", false));
		assertEquals(R.drawable.images_on, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.operator_img))
				.getDrawable()).getCreatedFromResId());
		click(screen, R.id.operator_img);
		assertFalse(Helpers.isWifiPlayingOnly());
	}

	private static void cancelSubscription(MineSettingActivity screen) {
		click(screen, R.id.rl_cancel);
		// The attempt counts as done when the latest dialog exists and is no longer showing, which
		// means the progress dialog was opened and then dismissed.
		TestServer.waitFor(() -> {
			Dialog progress = ShadowDialog.getLatestDialog();
			return progress != null && !progress.isShowing();
		});
	}

	@Test
	public void cancelSubscriptionEndsAPaidOneThroughTheSdk() {
		MineSettingActivity screen = open();
		// The open state starts at 1. When unpaid, the cancel leaves it at 1 and shows no toast at
		// all.
		SharedPreferencesHelp.saveCpOpenState(screen, 1);
		CMMusicStandIn.setPaidForTest(false);
		ShadowToast.reset();
		cancelSubscription(screen);
		assertEquals(1, SharedPreferencesHelp.getCpOpenState(screen));
		assertNull(ShadowToast.getTextOfLatestToast());

		CMMusicStandIn.setPaidForTest(true);
		// Resetting the dialogs makes the next wait see the new progress dialog, not the already
		// dismissed one from the first cancel, which would end the wait at once.
		ShadowDialog.reset();
		cancelSubscription(screen);
		assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SharedPreferencesHelp.getCpOpenState(screen));
	}
}
