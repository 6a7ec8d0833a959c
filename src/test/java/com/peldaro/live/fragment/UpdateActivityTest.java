/*
 * Tests the update screen that receives a VersionInfo extra. Its update button finishes the
 * screen, downloads the APK from the stub server in the background and opens the package installer
 * with the file. The static UpdateActivity.isdowning flag turns a second click into a toast while
 * a download runs. Each test sets that flag first because it is static and carries over between
 * tests. Background work is awaited with TestServer.waitFor rather than by idling the main looper.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peldaro.app.entity.VersionInfo;
import com.peldaro.app.parser.json.JsonDataFactory;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import stubserver.DownloadRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

	/** The screen as VersionUpdateDataListener opens it, with the server's version info. */
	private UpdateActivity open() {
		StubServer server = TestServer.get();
		// The info is parsed from the stub server's "upgrade" data, so its download URL points at
		// a route the server answers.
		VersionInfo info = JsonDataFactory.getVersionInfo(server.data().get("upgrade").toString());
		Intent intent = new Intent().putExtra("info", info);
		return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
	}

	@Test
	public void updateDownloadsTheServedFileAndOpensTheInstaller() throws Exception {
		UpdateActivity.isdowning = false;
		final UpdateActivity screen = open();
		screen.findViewById(R.id.iv_update).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("下载开始", ShadowToast.getTextOfLatestToast());
		// The download runs off the main thread, so the test polls until the installer intent is
		// recorded.
		TestServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("peldaro-live.apk", apk.getName());
		// The file on disk must match the served bytes exactly, which shows the whole body was
		// written.
		assertArrayEquals(DownloadRoutes.bytes("/apk/peldaro-live.apk"), Files.readAllBytes(apk.toPath()));
		// The flag is already false when the installer opens, so a later update may download
		// again.
		assertFalse(UpdateActivity.isdowning);
		// the installer may read the package, no other app may write it
		final long until = System.currentTimeMillis() + 500;
		TestServer.waitFor(() -> System.currentTimeMillis() > until);
		// rw-r--r--: the owner may read and write, everyone else may only read.
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
	}

	@Test
	public void anUpdateWithoutAFileOrWhoseDownloadFailsLetsALaterUpdateStart() {
		UpdateActivity.isdowning = false;
		// With no "info" extra, the click must still finish the screen and leave the flag false.
		UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, new Intent()).setup().get();
		screen.findViewById(R.id.iv_update).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(UpdateActivity.isdowning);

		StubServer server = TestServer.get();
		// The test expects the download from this URL to fail.
		VersionInfo info = JsonDataFactory.getVersionInfo("{\"version\":2,\"versionName\":\"2.0\","
				+ "\"downloadUrl\":\"http://dl.radio.example/apk/withdrawn.apk\"}");
		screen = Robolectric.buildActivity(UpdateActivity.class, new Intent().putExtra("info", info)).setup().get();
		screen.findViewById(R.id.iv_update).performClick();
		// Passes once the server has logged the request and the flag has dropped back to false, so
		// a failed download leaves later updates unblocked.
		TestServer.waitFor(() -> server.requests("/apk/withdrawn.apk").size() > 0 && !UpdateActivity.isdowning);
	}

	@Test
	public void aSecondUpdateWhileDownloadingStartsNothing() {
		// Pretends a download is already running.
		UpdateActivity.isdowning = true;
		UpdateActivity screen = open();
		// Counts earlier requests for the APK so the check below sees only new ones.
		int asked = TestServer.get().requests("/apk/peldaro-live.apk").size();
		screen.findViewById(R.id.iv_update).performClick();
		assertEquals("正在下载中", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals(asked, TestServer.get().requests("/apk/peldaro-live.apk").size());
		// Restores the static flag so later tests start with no download running.
		UpdateActivity.isdowning = false;
	}

	@Test
	public void cancelCloses() {
		UpdateActivity screen = open();
		// A plain cancel finishes the screen without starting anything.
		screen.findViewById(R.id.iv_cancel).performClick();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen = open();
		// The forced cancel also finishes, and it sets RESULT_OK for the caller.
		screen.findViewById(R.id.iv_cancel_force).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}
}
