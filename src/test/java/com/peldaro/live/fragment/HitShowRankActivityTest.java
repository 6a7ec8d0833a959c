/*
 * Loads the hit show rank for one show with mobile data allowed, then checks the request and the
 * ranked rows. It then plays the first row and presses that row's download button.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HitShowRankActivityTest {

	@Test
	public void showsTheMostPlayedProgramsAndPlaysOrQueuesARow() {
		StubServer server = TestServer.get();
		// mobile data allowed: off Wi-Fi the player plays only then
		RuntimeEnvironment.getApplication().getSharedPreferences("network", 0).edit().putBoolean("operatorChange", true).commit();
		Intent intent = new Intent().putExtra("detail_url", "http://api.radio.example/recommend/hitshowrank?hid=2101")
				.putExtra("title", "示例热播榜");
		HitShowRankActivity activity = Robolectric.buildActivity(HitShowRankActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.hitshow_rank_list);
		// Polls until the asynchronous load fills the list.
		TestServer.waitFor(() -> list.getAdapter().getCount() > 0);

		assertEquals("示例热播榜", ((TextView) activity.findViewById(R.id.tit_text)).getText().toString());
		assertEquals(30, list.getAdapter().getCount());
		// The rank asks for page 0 with 30 rows per page, and all 30 rows arrive.
		StubServer.Request sent = HomeBottomMoreActivityTest.last(server, "/recommend/hitshowrank");
		assertEquals("0", sent.param("h_type"));
		assertEquals("0", sent.param("page"));
		assertEquals("30", sent.param("page_num"));
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		// hitshow_detail_img holds the rank number as text, 1 for the first row. The first play
		// count must be at least the second's, so the list runs in falling order.
		assertEquals("1", ((TextView) first.findViewById(R.id.hitshow_detail_img)).getText().toString());
		assertEquals("2", ((TextView) second.findViewById(R.id.hitshow_detail_img)).getText().toString());
		int most = Integer.parseInt(((TextView) first.findViewById(R.id.hitshow_detail_playcount)).getText().toString());
		assertFalse(most < Integer.parseInt(((TextView) second.findViewById(R.id.hitshow_detail_playcount)).getText().toString()));

		first.findViewById(R.id.hitshow_detail_play).performClick();
		String name = ((TextView) first.findViewById(R.id.hitshow_detail_name)).getText().toString();
		// Play makes the row's program the current item and sends "play" to PlayServer.
		assertEquals(name, FmPlayerManager.currentInfo.getName());
		Intent play = shadowOf(activity).getNextStartedService();
		assertEquals(PlayServer.class.getName(), play.getComponent().getClassName());
		assertEquals("play", play.getAction());

		first.findViewById(R.id.hitshow_detail_download).performClick();
		String id = String.valueOf(FmPlayerManager.currentInfo.getId());
		// Right after the download press, the database still reports no file for that program's
		// id.
		assertFalse(((CnrfmApplication) activity.getApplication()).getDatabaseHelper().isHasFile(id));
	}
}
