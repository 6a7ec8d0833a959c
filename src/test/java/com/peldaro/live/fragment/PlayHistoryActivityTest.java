/*
 * Plays downloaded programs through FmPlayerManager, with PlayerTests running the player's
 * services, and checks the play history. PlayerTests.history() lists it oldest first, while
 * PlayHistoryActivity shows it newest first. The tests cover the cap of twenty rows, that a replay
 * does not duplicate a row, resuming at the stopped position, and deleting a row after its
 * confirming dialog. setUp resets the player state before each test and tearDown finishes it.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.db.PlayHistory;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.player.PlayerTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.get();
		PlayerTests.reset(true);
	}

	@After
	public void tearDown() {
		PlayerTests.finish();
	}

	/** Plays a downloaded program as the download list hands it on. */
	private void playDownloaded(int id) {
		// The program item has a local file path as its download address. It is wrapped in a
		// RadioInfo of type "100" whose play list holds only that item, and index 0 selects it.
		RadioInfo item = new RadioInfo();
		item.setId(id);
		item.setName("样例下载 " + id);
		item.setDownloadUrl("/sdcard/download/" + id + ".mp3");
		RadioInfo info = new RadioInfo();
		info.setId(id);
		info.setType("100");
		info.setName(item.getName());
		info.setPlayList(new ArrayList<RadioInfo>(Arrays.asList(item)));
		FmPlayerManager.play(info, 0, app);
		// Running the services here means the play has been handled and recorded before the next
		// call.
		PlayerTests.runServices();
	}

	private static List<String> ids(List<String> rows) {
		List<String> ids = new ArrayList<String>();
		for (String row : rows) {
			// Each history row begins with the id and then a colon. A row without a colon gives
			// back the whole string.
			ids.add(row.split(":")[0]);
		}
		return ids;
	}

	@Test
	public void historyKeepsTwentyRowsDropsTheOldestAndHoldsNoDuplicates() throws Exception {
		// Twenty-one plays, 5301 through 5321, go over the cap of 20. So 5301 is dropped, 5302 is
		// the oldest at index 0 and 5321 the newest at index 19.
		for (int id = 5301; id <= 5321; id++) {
			playDownloaded(id);
		}
		List<String> rows = ids(PlayerTests.history());
		assertEquals(20, rows.size());
		assertEquals("5302", rows.get(0));
		assertEquals("5321", rows.get(19));

		// Replaying 5310 moves its row to the newest end instead of adding a second one, so the
		// count stays at 20.
		playDownloaded(5310);
		rows = ids(PlayerTests.history());
		assertEquals(20, rows.size());
		assertEquals(rows.indexOf("5310"), rows.lastIndexOf("5310"));
		assertEquals("5310", rows.get(19));
	}

	@Test
	public void rowsShowNewestFirstAndARowReopensThePlayerWhereItStopped() throws Exception {
		playDownloaded(5331);
		// The test waits for the player to start, so the seek reaches a running player.
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START);
		IjkExoMediaPlayer.latest().seekTo(120000);
		// The program is stopped at 120000 ms, so that position is what its history row keeps.
		FmPlayerManager.stopPlay(app);
		playDownloaded(5332);

		PlayHistoryActivity screen = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.play_history_lv);
		// The screen lists newest first, so 5332, the later play, is row 0 and 5331 is row 1.
		assertEquals(5332, ((PlayHistory) list.getAdapter().getItem(0)).getProgamId());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent player = shadowOf(screen).getNextStartedActivity();
		RadioInfo info = (RadioInfo) player.getSerializableExtra("radioinfo");
		assertEquals(5331, info.getId());
		// The value is compared with >= because playback may have moved past the seek point before
		// the stop.
		assertTrue(info.getLastPlayTime() >= 120000);

		// The player screen is built from the very intent the history row sent, so the resume
		// depends only on that intent's extras.
		Robolectric.buildActivity(DetailPlayerActivity.class, player).setup();
		PlayerTests.runServices();
		TestServer.waitFor(() -> IjkExoMediaPlayer.latest().isPlaying());
		assertEquals("/sdcard/download/5331.mp3", PlayServer.currentPlayUrl);
		// Playback starts from the local file and at no earlier than the stored position.
		assertTrue(IjkExoMediaPlayer.latest().getCurrentPosition() >= 120000);
	}

	@Test
	public void deleteIconRemovesTheRowAfterItsDialog() throws Exception {
		playDownloaded(5341);
		playDownloaded(5342);
		PlayHistoryActivity screen = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.play_history_lv);
		// Row 0 is the newest, 5342. Idling lets its click show the confirming dialog.
		list.getAdapter().getView(0, null, list).findViewById(R.id.fav_album_item_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The delete happens only after the positive button, and the list and the store then both
		// keep 5341 alone.
		ShadowDialog.getLatestDialog().findViewById(R.id.settingdialog_positive_btn).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList("5341"), ids(PlayerTests.history()));
	}
}
