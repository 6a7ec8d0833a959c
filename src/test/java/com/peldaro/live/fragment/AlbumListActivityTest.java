/*
 * Runs two downloads to completion with DownloadManagerTest's helpers, then opens the download tab
 * with DownloadFragmentTest's helpers and follows the finished album into AlbumListActivity. It
 * checks that a programme plays from its saved file as type "100", and that deleting a row through
 * the confirm dialog removes both the row and the file. Last, it checks that after back the
 * finished page lists only the remaining download. setUp calls into DownloadManagerTest before
 * every test, ahead of the helpers.
 */
package com.peldaro.live.fragment;

import static com.peldaro.download.download.DownloadManagerTest.start;
import static com.peldaro.download.download.DownloadManagerTest.waitForState;
import static com.peldaro.live.fragment.DownloadFragmentTest.click;
import static com.peldaro.live.fragment.DownloadFragmentTest.openTab;
import static com.peldaro.live.fragment.DownloadFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.peldaro.app.entity.AlbumInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.download.download.DownloadInfo;
import com.peldaro.download.download.DownloadManagerTest;
import com.peldaro.download.download.DownloadState;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

	@Before
	public void setUp() throws Exception {
		new DownloadManagerTest().useThisTestsApp();
	}

	/** Taps the album's row on the finished page: the Intent it starts. */
	private static Intent tapAlbum(MainFragmentActivity main, String name) {
		ListView albums = (ListView) main.findViewById(R.id.downloaded_list_finish);
		View row = row(albums, R.id.downlded_name, name);
		// indexOfChild gives the row's position among the list's current children, which equals
		// its adapter position only while the list has not scrolled.
		albums.performItemClick(row, albums.indexOfChild(row), 0);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void downloadedProgramsPlayFromTheirFileDeleteAndBackRefreshesTheFinishedPage() throws Throwable {
		// Each download finishes before the next starts, so both are in the album before the tab
		// opens.
		DownloadInfo first = start(8001, null);
		waitForState(first, DownloadState.FINISHED);
		DownloadInfo second = start(8002, null);
		waitForState(second, DownloadState.FINISHED);
		MainFragmentActivity main = openTab();
		Intent open = tapAlbum(main, "下载示例专辑");
		assertEquals(AlbumListActivity.class.getName(), open.getComponent().getClassName());
		AlbumListActivity screen = Robolectric.buildActivity(AlbumListActivity.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.album_list);
		// The position comes from the album's download list in the Intent, so it assumes the list
		// shows the downloads in that order.
		int at = ((AlbumInfo) open.getSerializableExtra("mInfo")).getDownloadInfos().indexOf(first);

		// The screen is not laid out, so the row view comes from the adapter.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailPlayerActivity.class.getName(), play.getComponent().getClassName());
		RadioInfo radio = (RadioInfo) play.getSerializableExtra("radioinfo");
		// Type "100", with the saved file's path as the first play-list entry's download URL,
		// makes the player use the local file.
		assertEquals("100", radio.getType());
		assertEquals(first.getFileSavePath(), radio.getPlayList().get(0).getDownloadUrl());

		// The count is taken before the delete, so the check below expects one fewer row.
		int rows = list.getAdapter().getCount();
		click(list.getAdapter().getView(at, null, list).findViewById(R.id.downloaded_item_del));
		// The delete takes effect only after the confirm dialog's positive button.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.settingdialog_positive_btn));
		assertEquals(rows - 1, list.getAdapter().getCount());
		assertFalse(new File(first.getFileSavePath()).exists());

		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling runs what back posted before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		// A second tap builds a fresh album from the finished page, showing that it was reloaded
		// after back.
		AlbumInfo again = (AlbumInfo) tapAlbum(main, "下载示例专辑").getSerializableExtra("mInfo");
		assertFalse(again.getDownloadInfos().contains(first));
		assertTrue(again.getDownloadInfos().contains(second));
	}
}
