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

import com.peldaro.download.download.DownloadInfo;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.download.download.DownloadManagerTest;
import com.peldaro.download.download.DownloadState;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.DownloadRoutes;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

	@Before
	public void setUp() throws Exception {
		new DownloadManagerTest().useThisTestsApp();
	}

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
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DownloadListActivity()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) host.findViewById(R.id.download_layout_lv);

		View row = rowOf(list, info);
		assertEquals("STOPPED", ((TextView) row.findViewById(R.id.download_label)).getText().toString());
		Button button = (Button) row.findViewById(R.id.download_stop_btn);
		assertEquals(host.getString(R.string.start), button.getText().toString());
		click(button);
		waitForState(info, DownloadState.FINISHED);
		assertEquals(View.INVISIBLE, button.getVisibility());
		assertArrayEquals(DownloadManagerTest.served(info), Files.readAllBytes(new File(info.getFileSavePath()).toPath()));

		click(row.findViewById(R.id.download_remove_btn));
		assertEquals(null, rowOf(list, info));
		assertFalse(new File(info.getFileSavePath()).exists());
	}
}
