/*
 * Robolectric tests for DataProvider against the stub server. A post must reach the server with
 * the caller's params plus the identity and metadata params the provider adds itself. Its reply
 * must be parsed into the DataHolder handed to the listener. A second test checks that a
 * StringHttpTask that has not yet run can be cancelled.
 */
package com.peldaro.app.dataloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.peldaro.app.dataloader.common.StringHttpTask;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

	@Test
	public void postReachesServerWithCommonParamsAndFillsHolder() {
		StubServer server = TestServer.get();
		server.setLatestVersion(7, "3.2", "faster start");
		Context context = RuntimeEnvironment.getApplication();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("package", "com.peldaro.live");
		params.put("versionCode", "1");
		// A one-element array lets the anonymous listener hand the holder back to the test thread.
		final DataHolder[] result = new DataHolder[1];
		DataProvider.getInstance().postDataWithContext(context, "http://api.music.radiohost.example/recommend/upgrade",
				new DataProvider.DataListener() {
					@Override
					public void onDataReady(DataHolder holder) {
						result[0] = holder;
					}

					@Override
					public void onNoData(int state) {
					}
				}, 1013, params);
		// Blocks until the listener has run, since the post completes asynchronously.
		TestServer.waitFor(() -> result[0] != null);
		// back to the data file's version, so that other classes' launches open no update screen
		server.setLatestVersion(1, "1.0", "");

		assertEquals(7, result[0].versionInfo.getVersion());
		assertEquals("3.2", result[0].versionInfo.getVersionName());
		List<StubServer.Request> sent = server.requests("/recommend/upgrade");
		// The last request to the path is this test's own, even if earlier tests hit the same
		// path.
		StubServer.Request request = sent.get(sent.size() - 1);
		assertEquals("com.peldaro.live", request.param("package"));
		// sn, GUID, hash, project_id and app_id were not in params, so DataProvider must add them
		// itself. hash is only checked for presence, not for its value.
		assertEquals(SystemUtils.getMd5UniqueID(context), request.param("sn"));
		assertEquals(SystemUtils.getGuid(), request.param("GUID"));
		assertNotNull(request.param("hash"));
		assertEquals(SystemUtils.getMetaProjectId(context), request.param("project_id"));
		assertEquals(SystemUtils.getMetaAppId(context), request.param("app_id"));
	}

	@Test
	public void taskCancelledBeforeItCompletesIsCancelled() {
		StringHttpTask task = new StringHttpTask("upgrade", RuntimeEnvironment.getApplication());
		// A task that was never executed can still be cancelled, so cancel returns true.
		assertTrue(task.cancel(true));
		assertTrue(task.isCancelled());
	}
}
