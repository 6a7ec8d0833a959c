/*
 * Opens ShockActivity from the main screen's vibration button and checks its three rows and the
 * second row's song and singer. Unpaid, pressing that row's button gives the 未订购 toast and queues
 * nothing. Once paid, the download URL for item 9302 is put in DownloadManager's queue under the
 * song's name. queued() finds that entry by URL, and @After clears the static paid flag.
 */
package com.privilin.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicStandIn;
import com.peldaro.download.download.DownloadInfo;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShockActivityTest {

	/**
	 * The download URL expected for the paid cpvibratering order of item 9302; queued() matches
	 * each download entry against it.
	 */
	private static final String URL = "http://cmmusic.sdk.example/cmmusic/file/cpvibratering/9302.mp3";

	@After
	public void unpaid() {
		CMMusicStandIn.setPaidForTest(false);
	}

	private static DownloadInfo queued() {
		DownloadManager downloads = DownloadManager.getInstance();
		// Walks the whole download list by index and gives null when no entry has this URL, which
		// is exactly what the unpaid case asserts.
		for (int i = 0; i < downloads.getDownloadListCount(); i++) {
			if (URL.equals(downloads.getDownloadInfo(i).getUrl())) {
				return downloads.getDownloadInfo(i);
			}
		}
		return null;
	}

	@Test
	public void vibrationRingsListAndQueueTheirDownloadOncePaid() {
		TestServer.get();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.ll_common_tit_shock_img).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		ShockActivity shock = Robolectric.buildActivity(ShockActivity.class, open).setup().get();
		final ListView rings = (ListView) shock.findViewById(R.id.ranking_list);
		TestServer.waitFor(() -> rings.getChildCount() == 3);
		assertEquals("振铃脉冲", ((TextView) rings.getChildAt(1).findViewById(R.id.music_name)).getText().toString());
		assertEquals("王五", ((TextView) rings.getChildAt(1).findViewById(R.id.singer_name)).getText().toString());

		rings.getChildAt(1).findViewById(R.id.circularButton).performClick();
		TestServer.waitFor(() -> "未订购".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(queued());
		CMMusicStandIn.setPaidForTest(true);
		rings.getChildAt(1).findViewById(R.id.circularButton).performClick();
		TestServer.waitFor(() -> queued() != null);
		assertEquals("振铃脉冲", queued().getDownloadName());
	}
}
