/*
 * Drives CNRSdk's monthly-order alert and its cancel call against the music SDK. The order helper
 * opens the alert, checks its price text and presses the positive button. Unpaid, the SDK answers
 * with the 未订购 toast and the stored open state stays 0. After setPaidForTest(true), the same steps
 * set it to 1. The @After hook clears the paid flag, because that flag is static and would
 * otherwise carry into later tests.
 */
package com.peldaro.live.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmsc.cmmusic.common.CMMusicStandIn;
import com.peldaro.app.utils.SharedPreferencesHelp;
import com.peldaro.live.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CNRSdkTest {

	@After
	public void unpaid() {
		CMMusicStandIn.setPaidForTest(false);
	}

	private static void order(Activity activity) {
		CNRSdk.openOrderAlert(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("10元包月,是否购买?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void monthlyOrderStaysClosedUnpaidOpensOncePaidAndCancelAnswersTheCaller() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		order(activity);
		TestServer.waitFor(() -> "未订购".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, SharedPreferencesHelp.getCpOpenState(activity));

		CMMusicStandIn.setPaidForTest(true);
		order(activity);
		TestServer.waitFor(() -> SharedPreferencesHelp.getCpOpenState(activity) == 1);

		// cancelling hands the SDK's answer to the caller's handler (which clears the state)
		final Message[] answer = new Message[1];
		CNRSdk.cpCancel(activity, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original
				// after handleMessage returns and its what and data could be cleared before the
				// test thread reads them.
				answer[0] = Message.obtain(msg);
			}
		});
		TestServer.waitFor(() -> answer[0] != null);
		assertEquals(400, answer[0].what);
		assertEquals("0", answer[0].getData().getString("resCode"));
	}
}
