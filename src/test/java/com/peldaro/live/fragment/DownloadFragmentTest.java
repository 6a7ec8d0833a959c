/*
 * Drives the download tab of the main activity under Robolectric against the stub test server.
 * Downloads are first started and driven to a state through DownloadManagerTest's helpers. The tab
 * is then opened through the launcher intent, and its finished and in-progress lists are inspected
 * and clicked. The helpers are used in one order: start or stop a download, open the tab, switch
 * pages, then find a row. Slow downloads set a piece delay on DownloadRoutes and reset it to zero
 * in a finally block, so later tests run at full speed.
 */
package com.peldaro.live.fragment;

import static com.peldaro.download.download.DownloadManagerTest.start;
import static com.peldaro.download.download.DownloadManagerTest.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.download.download.DownloadInfo;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.download.download.DownloadManagerTest;
import com.peldaro.download.download.DownloadState;
import com.peldaro.download.download.NumberProgressBar;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.fragment.moreapp.FirstEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import de.greenrobot.event.EventBus;

import stubserver.DownloadRoutes;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {

	@Before
	public void setUp() throws Exception {
		new DownloadManagerTest().useThisTestsApp();
		TestServer.get();
		// Clearing the "network" preferences removes any earlier permission to use mobile data, so
		// the first start off Wi-Fi shows the confirmation dialog. commit writes synchronously,
		// before the activity reads the preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("network", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** The row of list whose view textId shows text, or null. */
	static View row(ListView list, int textId, String text) {
		// A ListView creates child views only when it is laid out, so it is measured and laid out
		// at a fixed 480 by 1600 pixels first. Only rows that fit in that height are searched, and
		// every child must contain a TextView with textId or the lookup throws.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (text.equals(((TextView) child.findViewById(textId)).getText().toString())) {
				return child;
			}
		}
		return null;
	}

	/** Clicks after 300 ms: xUtils drops a click that comes sooner after the last one. */
	static void click(View view) throws InterruptedException {
		// Sleeping 350 ms leaves a 50 ms margin over the 300 ms window; idling the main looper
		// afterwards runs whatever the click posted.
		Thread.sleep(350);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainFragmentActivity openTab() throws InterruptedException {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.peldaro.live");
		// setup() takes the activity through create, start and resume, so its views exist before
		// the download tab button is clicked.
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, launcher).setup().get();
		click(activity.findViewById(R.id.ll_download));
		return activity;
	}

	private static int rows(ListView list, String text) {
		int n = 0;
		// Unlike row, this binds every adapter item with a fresh view, so rows below the visible
		// height are counted too; that is what lets a duplicate entry show up in the count.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			n += text.equals(((TextView) v.findViewById(R.id.downlded_name)).getText().toString()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void finishedPageShowsOneRowPerAlbumAlsoOnTheSecondVisit() throws Throwable {
		// Both downloads finish before the tab opens, and the finished page is expected to show a
		// single row under the album name.
		waitForState(start(8001, null), DownloadState.FINISHED);
		waitForState(start(8002, null), DownloadState.FINISHED);
		MainFragmentActivity activity = openTab();
		assertEquals(1, rows((ListView) activity.findViewById(R.id.downloaded_list_finish), "下载示例专辑"));

		DownloadFragment tab = (DownloadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		click(activity.findViewById(R.id.ll_home));
		// Leaving for the home tab must detach the finished page's fragment, so coming back
		// rebuilds it; the list must then be shown and still hold the album row.
		assertFalse(tab.custom_pagelayout.downloadedPageLayout.isAdded());
		click(activity.findViewById(R.id.ll_download));
		ListView list = (ListView) activity.findViewById(R.id.downloaded_list_finish);
		assertTrue(list.isShown());
		assertNotNull(row(list, R.id.downlded_name, "下载示例专辑"));
	}

	/** A download of the slow program 8003 stopped after its first bytes. */
	private static DownloadInfo stopped() throws Throwable {
		DownloadInfo info = start(8003, null);
		// Waits for more than 4096 bytes in the .tmp file so that a partial part exists before the
		// stop; the caller's piece delay keeps the download from finishing first.
		TestServer.waitFor(() -> new File(info.getFileSavePath() + ".tmp").length() > 4096);
		DownloadManager.getInstance().stopDownload(info);
		waitForState(info, DownloadState.STOPPED);
		return info;
	}

	private static View stopButton(Activity activity) {
		return row((ListView) activity.findViewById(R.id.downloaded_list), R.id.download_label, "下载示例长节目")
				.findViewById(R.id.download_stop_btn);
	}

	@Test
	public void inProgressRowRestartsAfterTheMobileDataPromptAndStops() throws Throwable {
		// Pieces are served 250 ms apart so the download is still running when it is stopped and
		// restarted; the finally block restores full speed.
		DownloadRoutes.setPieceDelay(250);
		DownloadInfo info;
		MainFragmentActivity activity;
		try {
			info = stopped();
			File tmp = new File(info.getFileSavePath() + ".tmp");
			// kept is the size of the partial file at the stop, the baseline the resumed download
			// must grow past.
			long kept = tmp.length();
			activity = openTab();
			click(activity.findViewById(R.id.download_txt_program));
			// off Wi-Fi, mobile data not allowed yet: asked first
			click(stopButton(activity));
			// The dialog is confirmed from the decor view and the download restarts only after
			// this; the wait below passes once the file holds more than 4096 bytes beyond kept.
			click(activity.getWindow().getDecorView().findViewById(R.id.settingdialog_positive_btn));
			TestServer.waitFor(() -> tmp.length() > kept + 4096);
			// the row's bar is fed the part kept from before the stop
			assertTrue(((View) stopButton(activity).getParent()).findViewById(R.id.download_pb) instanceof NumberProgressBar);
			assertTrue(info.getProgress() > 0);
			click(stopButton(activity));
			waitForState(info, DownloadState.STOPPED);
		} finally {
			DownloadRoutes.setPieceDelay(0);
		}
		// This third click has no dialog to confirm, so the earlier confirmation is expected to
		// stay in effect; with the delay back at zero the download runs to FINISHED.
		click(stopButton(activity));
		waitForState(info, DownloadState.FINISHED);
		// The finished list is filled after the state change, so it is polled until the album row
		// appears; the in-progress row must be gone by then.
		TestServer.waitFor(() -> row((ListView) activity.findViewById(R.id.downloaded_list_finish), R.id.downlded_name,
				"下载示例长节目专辑") != null);
		assertTrue(new File(info.getFileSavePath()).exists());
		assertNull(row((ListView) activity.findViewById(R.id.downloaded_list), R.id.download_label, "下载示例长节目"));
	}

	/** Counts the events that tell the finished page to reload. */
	public static class FinishedEvents {
		/**
		 * Incremented once for each delivered FirstEvent, and read only after unregistering.
		 */
		public int posted;

		/**
		 * EventBus of this library finds subscriber methods by the onEvent name, so both the class
		 * and the method are public.
		 */
		public void onEvent(FirstEvent event) {
			posted++;
		}
	}

	@Test
	public void taskThatFinishedUnshownLeavesTheListWithOneEventWhenItsRowIsFirstBound() throws Throwable {
		MainFragmentActivity activity = openTab();
		click(activity.findViewById(R.id.download_txt_program));
		// The download starts and finishes after the tab is open but before its row is bound,
		// which is the case under test.
		DownloadInfo info = start(8001, null);
		waitForState(info, DownloadState.FINISHED);
		ListView list = (ListView) activity.findViewById(R.id.downloaded_list);
		FinishedEvents events = new FinishedEvents();
		// Registration happens only after FINISHED, so events posted earlier are not counted and
		// only the binding of the row is measured.
		EventBus.getDefault().register(events);
		try {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Items are matched by identity against the DownloadInfo the manager returned, and
				// only that item's view is created.
				if (list.getAdapter().getItem(i) == info) {
					list.getAdapter().getView(i, null, list);
				}
			}
			// Idling the main looper delivers events posted to the main thread before the count is
			// read. Unregistering in finally keeps this counter off the shared default bus for
			// later tests.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			EventBus.getDefault().unregister(events);
		}
		assertEquals(1, events.posted);
	}

	@Test
	public void deleteAsksThenRemovesTheItemAndItsFile() throws Throwable {
		DownloadRoutes.setPieceDelay(250);
		DownloadInfo info;
		try {
			info = stopped();
		} finally {
			DownloadRoutes.setPieceDelay(0);
		}
		File tmp = new File(info.getFileSavePath() + ".tmp");
		MainFragmentActivity activity = openTab();
		click(activity.findViewById(R.id.download_txt_program));
		ListView list = (ListView) activity.findViewById(R.id.downloaded_list);
		// Deleting a stopped item asks first, and ShadowDialog.getLatestDialog returns that
		// confirmation.
		click(row(list, R.id.download_label, "下载示例长节目").findViewById(R.id.btn_del_iv));

		click(ShadowDialog.getLatestDialog().findViewById(R.id.settingdialog_positive_btn));
		assertNull(row(list, R.id.download_label, "下载示例长节目"));
		// Confirming removes the row and also the partial .tmp file of the stopped download.
		assertFalse(tmp.exists());
	}
}
