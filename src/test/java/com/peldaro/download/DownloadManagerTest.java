/*
 * Robolectric tests for the app's DownloadManager against the stub server, driven through the
 * application's single manager. Requests are enqueued, and the tests poll their status strings
 * until done. They then compare the written file with the bytes the stub serves for that path.
 * They cover plain and named downloads with the listener's status sequence, pause then resume with
 * a Range header, replies that ignore Range or send no length, and the start-up pass over
 * unfinished records.
 */
package com.peldaro.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonArray;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.DownloadRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	private static DownloadManager manager() {
		// Every test shares the application's manager, so listeners and saved records from earlier
		// tests remain in it.
		return ((CnrfmApplication) RuntimeEnvironment.getApplication()).getDownloadManager();
	}

	/**
	 * Reads the program's downloadUrl from the stub server's radio data, so a test fetches the
	 * same URL the app would.
	 */
	private static String url(int programId) {
		JsonArray ids = new JsonArray();
		ids.add(programId);
		return TestServer.get().radios(ids).get(0).getAsJsonObject().get("downloadUrl").getAsString();
	}

	private static byte[] served(String url) {
		// The stub's bytes for the URL's path are the expected file content.
		return DownloadRoutes.bytes(URI.create(url).getPath());
	}

	/** The statuses a listener hears, as "callback:status". */
	private static List<String> listen(DownloadManager manager) {
		final List<String> heard = new ArrayList<String>();
		// Each status is read at the moment of the callback, so the list shows the state the
		// request was in when each callback fired.
		manager.addDownloadListener(new DownloadListener() {
			public void onIdie(DownloadRequest r) { heard.add("idle:" + r.getDownloadStatus()); }
			public void onStart(DownloadRequest r) { heard.add("start:" + r.getDownloadStatus()); }
			public void onProgress(DownloadRequest r) { heard.add("progress:" + r.getDownloadStatus()); }
			public void onError(DownloadRequest r) { heard.add("error:" + r.getDownloadStatus()); }
			public void onComplete(DownloadRequest r) { heard.add("complete:" + r.getDownloadStatus()); }
		});
		return heard;
	}

	@Test
	public void enqueuedRequestsAreFetchedWithProgressToComplete() throws Exception {
		List<String> heard = listen(manager());
		// as HitShowRankAdapter asks: a URL and the program id, no local file
		DownloadRequest hit = new DownloadRequest(url(8001));
		hit.setmUniquely_id("8001");
		File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "8002.mp3");
		// This request names its own destination file, unlike hit, whose destination the manager
		// chooses.
		DownloadRequest named = new DownloadRequest(url(8002), dest.getPath(), 1);
		manager().enqueue(hit);
		manager().enqueue(named);
		// Both are queued together and may run at once; the wait covers both.
		TestServer.waitFor(() -> "status_complete".equals(hit.getDownloadStatus())
				&& "status_complete".equals(named.getDownloadStatus()));

		// hit was given no destination, so getDestUri reports the path the manager chose.
		assertArrayEquals(served(hit.getSrcUri()), Files.readAllBytes(new File(hit.getDestUri()).toPath()));
		assertArrayEquals(served(named.getSrcUri()), Files.readAllBytes(dest.toPath()));
		// Progress must be heard while the status is still status_start, before the status turns
		// complete.
		assertTrue(heard.contains("idle:status_idle") && heard.contains("start:status_start")
				&& heard.contains("progress:status_start") && heard.contains("complete:status_complete"));
		assertFalse(((CnrfmApplication) RuntimeEnvironment.getApplication()).getDatabaseHelper().isHasFile("8001"));
		// Counting matches checks that the named request's record was saved once as complete, not
		// duplicated.
		int complete = 0;
		for (DownloadRequest r : manager().downld_query(null, null, null)) {
			complete += r.getDestUri().equals(dest.getPath()) && "status_complete".equals(r.getDownloadStatus()) ? 1 : 0;
		}
		assertEquals(1, complete);
	}

	@Test
	public void aPausedRequestEnqueuedAgainResumesWithRange() throws Exception {
		StubServer server = TestServer.get();
		List<String> heard = listen(manager());
		DownloadRequest request = new DownloadRequest(url(8003));
		File tmp;
		// Slowing each served piece leaves time to pause mid-download; the finally restores full
		// speed for later tests.
		DownloadRoutes.setPieceDelay(250);
		try {
			manager().enqueue(request);
			// Partial bytes are kept at the destination path plus ".tmp" until the download
			// completes.
			tmp = new File(request.getDestUri() + ".tmp");
			// Pausing only after some bytes have arrived guarantees there is something to resume
			// from.
			TestServer.waitFor(() -> request.getDownloadSize() > 0);
			manager().pause(request);
			// its download stops reading once it tells the pause
			TestServer.waitFor(() -> heard.contains("progress:status_pause"));
		} finally {
			DownloadRoutes.setPieceDelay(0);
		}
		// After the pause, the recorded size must equal the .tmp length and stay below the total;
		// a resume starts from this state.
		long kept = request.getDownloadSize();
		assertEquals(kept, tmp.length());
		assertEquals("status_pause", request.getDownloadStatus());
		assertTrue(kept < request.getTotalSize());

		// Requests before this index belong to the first attempt; the one at this index is the
		// resume.
		int asked = server.requests("/download/8003.mp3").size();
		manager().enqueue(request);
		TestServer.waitFor(() -> "status_complete".equals(request.getDownloadStatus()));
		// The resume asks from the kept byte count up to the total: kept 8192 of 20000 gives
		// "bytes=8192-20000".
		assertEquals("bytes=" + kept + "-" + request.getTotalSize(),
				server.requests("/download/8003.mp3").get(asked).headers.get("range"));
		assertArrayEquals(served(request.getSrcUri()), Files.readAllBytes(new File(request.getDestUri()).toPath()));
	}

	/** A file served whole: one reply ignores a resume's Range (200), the other sends no length (chunked). */
	private static DownloadRequest servedWhole(StubServer server, String path, boolean chunked) {
		// The route ignores the request, so even a Range request gets every byte, with status 200.
		server.route(path, req -> {
			StubServer.Raw raw = new StubServer.Raw(200, "application/octet-stream", DownloadRoutes.bytes(path));
			raw.chunked = chunked;
			return raw;
		});
		// Slashes become underscores, so the path becomes a single file name in the cache folder.
		File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), path.replace('/', '_'));
		return new DownloadRequest("http://audio.radio.example" + path, dest.getPath(), 1);
	}

	@Test
	public void wholeFileRepliesWithoutRangeOrLengthComplete() throws Exception {
		StubServer server = TestServer.get();
		DownloadRequest resumed = servedWhole(server, "/download/whole/8004.mp3", false);
		byte[] body = served(resumed.getSrcUri());
		// paused earlier with its first 4 KB kept
		Files.write(new File(resumed.getDestUri() + ".tmp").toPath(), Arrays.copyOf(body, 4096));
		// The recorded size matches the .tmp length, so the manager resumes from 4096.
		resumed.setDownloadSize(4096);
		resumed.setTotalSize(body.length);
		DownloadRequest unsized = servedWhole(server, "/download/chunked/8005.mp3", true);
		manager().enqueue(resumed);
		manager().enqueue(unsized);
		TestServer.waitFor(() -> "status_complete".equals(resumed.getDownloadStatus())
				&& "status_complete".equals(unsized.getDownloadStatus()));

		List<StubServer.Request> asked = server.requests("/download/whole/8004.mp3");
		// The resume still sends a Range from 4096. The server's full 200 body must then give a
		// file equal to the served bytes, not the kept 4 KB followed by the whole file again.
		assertEquals("bytes=4096-" + body.length, asked.get(asked.size() - 1).headers.get("range"));
		assertArrayEquals(body, Files.readAllBytes(new File(resumed.getDestUri()).toPath()));
		assertArrayEquals(served(unsized.getSrcUri()), Files.readAllBytes(new File(unsized.getDestUri()).toPath()));
		// With no length from the server, the total is taken from the bytes actually read.
		assertEquals(served(unsized.getSrcUri()).length, unsized.getTotalSize());
	}

	@Test
	public void atStartUnfinishedRecordsBecomePaused() {
		DownloadRequest running = new DownloadRequest("http://audio.radio.example/download/8001.mp3",
				new File(RuntimeEnvironment.getApplication().getCacheDir(), "running.mp3").getPath(), 1);
		// A record saved as started stands for a download cut off when the process ended.
		running.setDownloadStatus("status_start");
		manager().saveData(running);

		// Starting the main activity runs the start-up pass over saved records.
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		String status = null;
		for (DownloadRequest r : manager().downld_query(null, null, null)) {
			// Keeps the status of the record whose destination matches. If none matches, status
			// stays null and the assert fails.
			status = r.getDestUri().equals(running.getDestUri()) ? r.getDownloadStatus() : status;
		}
		assertEquals("status_pause", status);
	}
}
