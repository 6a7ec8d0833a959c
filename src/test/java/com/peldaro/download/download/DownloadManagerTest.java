/*
 * Robolectric tests for the xUtils-based DownloadManager singleton, queuing programs as the app's
 * buttons do and waiting on DownloadInfo state. Helpers reset xUtils' application for each test
 * and start downloads by reflection. After each state change they wait until every file lock is
 * released, so downloads run strictly one at a time. The tests check finished files and album
 * filing, a stop and resume by Range, a missing file ending in ERROR with no file left, and
 * deletion removing both the file and the list entry.
 */
package com.peldaro.download.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldaro.app.entity.AlbumInfo;
import com.peldaro.live.TestServer;
import com.peldaro.live.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import stubserver.DownloadRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	/**
	 * xUtils keeps the first Application of the JVM (x.Ext.init sets it only once), whose folders
	 * are gone after its test: its file locks then fail. Each test hands it its own.
	 */
	@Before
	public void useThisTestsApp() throws Exception {
		// x$Ext is the nested class's binary name. Its static app field is replaced directly,
		// bypassing the once-only init.
		Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
		app.setAccessible(true);
		app.set(null, RuntimeEnvironment.getApplication());
	}

	/**
	 * Waits until no download holds its file lock (a stopped one lets go a little later). xUtils
	 * names a lock by a hash of the file's path that loses the path's last characters when the
	 * path is as long as Robolectric's folders make it, so the tests run one download at a time.
	 */
	public static void waitForLocks() {
		// Lock files live in the app's process_lock folder; a missing or empty folder means no
		// lock is held.
		File locks = RuntimeEnvironment.getApplication().getDir("process_lock", 0);
		TestServer.waitFor(() -> locks.list() == null || locks.list().length == 0);
	}

	/** Queues a program of the stub server's data as the app's download buttons do. */
	public static DownloadInfo start(int programId, String url) throws Throwable {
		JsonObject p = program(programId);
		// A nanoTime label is unique per call, so the loop below finds exactly this download.
		String label = "xUtils_" + System.nanoTime();
		String path = FileUtils.getDiskCacheDirDownload(RuntimeEnvironment.getApplication(), label).getPath();
		DownloadManager manager = DownloadManager.getInstance();
		// When url is given, it replaces the program's own download URL, so a test can point a
		// program at another file.
		call("startDownload", url == null ? p.get("downloadUrl").getAsString() : url, p.get("name").getAsString(),
				label, programId, p.get("album_name").getAsString(), p.get("album_id").getAsString(), path,
				p.get("imgUrl").getAsString(), p.get("albumDetailImgUrl").getAsString(),
				p.get("albumListUrl").getAsString(), true, false, p.get("albumIntroductionUrl").getAsString(), null);
		// The new entry is found by its label in the manager's list, since the reflective call
		// returns nothing.
		for (int i = 0; i < manager.getDownloadListCount(); i++) {
			if (manager.getDownloadInfo(i).getLabel().equals(label)) {
				return manager.getDownloadInfo(i);
			}
		}
		throw new AssertionError("not listed: " + label);
	}

	/**
	 * Calls a DownloadManager method by name. The test class path has no xUtils classes to compile
	 * against, and the methods that declare DbException need them.
	 */
	public static void call(String name, Object... args) throws Throwable {
		// The name must belong to a single public method. Each match is invoked with the same
		// arguments, and an argument list that does not fit throws IllegalArgumentException out of
		// this helper.
		for (Method m : DownloadManager.class.getMethods()) {
			if (m.getName().equals(name)) {
				try {
					m.invoke(DownloadManager.getInstance(), args);
				} catch (InvocationTargetException e) {
					// Unwrapping the cause lets a test see the manager's own exception instead of
					// reflection's wrapper.
					throw e.getCause();
				}
			}
		}
	}

	public static JsonObject program(int id) {
		JsonArray ids = new JsonArray();
		ids.add(id);
		// The stub's radios lookup returns an array whose first element is the requested program.
		return TestServer.get().radios(ids).get(0).getAsJsonObject();
	}

	public static byte[] served(DownloadInfo info) {
		return DownloadRoutes.bytes(URI.create(info.getUrl()).getPath());
	}

	public static void waitForState(DownloadInfo info, DownloadState state) {
		TestServer.waitFor(() -> info.getState() == state);
		// Waiting for the locks after the state is reached means the next download starts only
		// once this one has released its file.
		waitForLocks();
	}

	@Test
	public void twoProgramsAreFetchedIntoTheirFilesAndFiledUnderTheirAlbum() throws Throwable {
		DownloadInfo first = start(8001, null);
		// The second download starts only after the first has finished and released its lock.
		waitForState(first, DownloadState.FINISHED);
		DownloadInfo second = start(8002, null);
		waitForState(second, DownloadState.FINISHED);

		for (DownloadInfo info : new DownloadInfo[] { first, second }) {
			assertArrayEquals(served(info), java.nio.file.Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
			assertEquals(100, info.getProgress());
			assertFalse(DownloadManager.getInstance().isHasFile(info.getProgramID()));
		}
		assertTrue(DownloadManager.getInstance().isHasFile(8099));
		List<AlbumInfo> albums = DownloadManager.getInstance().getAlbumListInfoDb();
		AlbumInfo album = null;
		// The album is found by id. If it is absent, album stays null and the next line fails with
		// a NullPointerException.
		for (AlbumInfo a : albums) {
			if (a.getAlbum_id().equals("8100")) {
				album = a;
			}
		}
		assertEquals("下载示例专辑", album.getAlbum_name());
		// contains relies on DownloadInfo's equals, so both objects must be found among the
		// album's downloads.
		assertTrue(album.getDownloadInfos().contains(first) && album.getDownloadInfos().contains(second));
	}

	@Test
	public void aStoppedDownloadResumesWhereItStopped() throws Throwable {
		StubServer server = TestServer.get();
		// Slowed pieces leave time to stop after more than 4 KB but before the end.
		DownloadRoutes.setPieceDelay(200);
		DownloadInfo info;
		File tmp;
		try {
			info = start(8003, null);
			tmp = new File(info.getFileSavePath() + ".tmp");
			// Stopping only past 4096 bytes means the resume must start at 3584 or later, which
			// the range check below expects.
			TestServer.waitFor(() -> tmp.length() > 4096);
			DownloadManager.getInstance().stopDownload(info);
			waitForState(info, DownloadState.STOPPED);
		} finally {
			DownloadRoutes.setPieceDelay(0);
		}
		// Requests before this index are the first attempt; the one at this index is the resume.
		int asked = server.requests("/download/8003.mp3").size();
		// Restarting with the stored entry's own fields resumes the same entry and file.
		call("startDownload", info.getUrl(), info.getDownloadName(), info.getLabel(),
				info.getProgramID(), info.getAlbum_name(), info.getAlbum_id(), info.getFileSavePath(), info.getImgUrl(),
				info.getAlbumDetailImgUrl(), info.getAlbumListUrl(), true, false, info.getAlbumIntroductionUrl(), null);
		waitForState(info, DownloadState.FINISHED);

		List<StubServer.Request> requests = server.requests("/download/8003.mp3");
		// asked again from what it kept (less the 512 bytes xUtils checks), not from 0
		String range = requests.get(asked).headers.get("range");
		// The header looks like "bytes=N-"; substring(6, length - 1) drops the "bytes=" prefix and
		// the trailing dash, so "bytes=3584-" gives 3584.
		long from = Long.parseLong(range.substring(6, range.length() - 1));
		// The header is the failure message, so a bad start shows what was sent.
		assertTrue(range, from >= 4096 - 512 && from < served(info).length);
		assertArrayEquals(served(info), java.nio.file.Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
	}

	@Test
	public void aFileTheServerDoesNotHaveEndsInError() throws Throwable {
		// Program 8002's data is paired with a URL the server does not have.
		DownloadInfo info = start(8002, "http://audio.radio.example/download/8099.mp3");
		waitForState(info, DownloadState.ERROR);
		// An error leaves no file at the save path.
		assertFalse(new File(info.getFileSavePath()).exists());
	}

	@Test
	public void deletingAFinishedDownloadRemovesItsFileAndRow() throws Throwable {
		DownloadInfo info = start(8001, null);
		waitForState(info, DownloadState.FINISHED);
		File file = new File(info.getFileSavePath());
		assertTrue(file.exists());

		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		list.add(info);
		// removeDownloadInfo takes the caller's list and the entry. It deletes the file and also
		// removes the entry from that list.
		call("removeDownloadInfo", list, info);
		assertFalse(file.exists());
		assertTrue(list.isEmpty());
	}
}
