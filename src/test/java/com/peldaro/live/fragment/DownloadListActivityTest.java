/*
 * Checks two download list screens in isolation: a plain FragmentActivity hosts either the
 * DownloadListActivity fragment or a DownloadedCommonPageLayout, and rows are built straight from
 * their adapters. One test stops a slow download partway, resumes it from its row and removes it;
 * the other plays a finished file from its row.
 */
package com.peldaro.live.fragment;

import static com.peldaro.download.download.DownloadManagerTest.start;
import static com.peldaro.download.download.DownloadManagerTest.waitForState;
import static com.peldaro.live.fragment.DownloadFragmentTest.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.download.DownloadRequest;
import com.peldaro.download.download.DownloadInfo;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.download.download.DownloadManagerTest;
import com.peldaro.download.download.DownloadState;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.adapter.DownloadedCommonAdapter;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.widget.DownloadedCommonPageLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.DownloadRoutes;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

	@Before
	public void setUp() throws Exception {
		new DownloadManagerTest().useThisTestsApp();
	}

	/**
	 * Matches by identity with the DownloadInfo from start and returns a newly bound view for it,
	 * not the one on screen, or null once the item is gone.
	 */
	private static View rowOf(ListView list, DownloadInfo info) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == info) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	@Test
	public void listShowsEachDownloadWithStartStopAndRemove() throws Throwable {
		// Pieces are slowed to 250 ms so the stop lands before the end; the delay is reset to zero
		// in finally.
		DownloadRoutes.setPieceDelay(250);
		DownloadInfo info;
		try {
			info = start(8003, null);
			TestServer.waitFor(() -> new File(info.getFileSavePath() + ".tmp").length() > 4096);
			DownloadManager.getInstance().stopDownload(info);
			waitForState(info, DownloadState.STOPPED);
		} finally {
			DownloadRoutes.setPieceDelay(0);
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// DownloadListActivity is added as a fragment to the host's content view, and idling the
		// looper lets the commit run and the fragment build its list.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DownloadListActivity()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) host.findViewById(R.id.download_layout_lv);

		View row = rowOf(list, info);
		// The label shows the state's name, and a stopped item's button offers start.
		assertEquals("STOPPED", ((TextView) row.findViewById(R.id.download_label)).getText().toString());
		Button button = (Button) row.findViewById(R.id.download_stop_btn);
		assertEquals(host.getString(R.string.start), button.getText().toString());
		click(button);
		waitForState(info, DownloadState.FINISHED);
		// Once the download is finished the button is hidden. The saved file must match the served
		// bytes exactly, so the part kept before the stop and the resumed rest must join with no
		// gap or overlap.
		assertEquals(View.INVISIBLE, button.getVisibility());
		assertArrayEquals(DownloadManagerTest.served(info), Files.readAllBytes(new File(info.getFileSavePath()).toPath()));

		// row is a detached view from rowOf, but its listeners still act on the adapter; removal
		// drops the item and deletes the finished file.
		click(row.findViewById(R.id.download_remove_btn));
		assertEquals(null, rowOf(list, info));
		assertFalse(new File(info.getFileSavePath()).exists());
	}

	@Test
	public void finishedDownloadRowPlaysItsFile() {
		// mobile data allowed: off Wi-Fi the player plays only then
		RuntimeEnvironment.getApplication().getSharedPreferences("network", 0).edit().putBoolean("operatorChange", true).commit();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DownloadedCommonPageLayout page = new DownloadedCommonPageLayout();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		shadowOf(Looper.getMainLooper()).idle();
		String file = new File(host.getFilesDir(), "6001.mp3").getPath();
		DownloadRequest done = new DownloadRequest("http://dl.radio.example/search/6001.mp3", file, 0);
		done.setmUniquely_id("6001");
		// The adapter gets a one-item list and is bound with a null parent, so no ListView is
		// needed.
		DownloadedCommonAdapter<?> rows = new DownloadedCommonAdapter<>(page, new ArrayList<>(Arrays.asList(done)), host);
		rows.getView(0, null, null).findViewById(R.id.downloaded_item_play).performClick();
		// The first URL the player receives must be the local file path, not the request's http
		// URL, and PlayServer must be the next service the host started.
		assertEquals(file, FmPlayerManager.currentInfo.getAlbumUrlList().get(0).getUrl());
		assertEquals(PlayServer.class.getName(), shadowOf(host).getNextStartedService().getComponent().getClassName());
	}
}
