/*
 * Checks that a Volley POST sent through HttpManger to the recommend/catemain URL is answered as a
 * CategoryResponse parsed from the stub server's reply. The listener stores either the response or
 * the ErrorStatus in one shared slot, so the wait ends whichever callback runs.
 */
package com.peldaro.live.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.peldaro.live.TestServer;
import com.peldaro.live.response.CategoryResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpMangerTest {

	@Test
	public void volleyRequestComesBackAsTheTypeItsUrlMapsTo() {
		TestServer.get();
		// A one-element array lets the anonymous listener hand its result to the test thread,
		// which reads it once it is no longer null.
		final Object[] result = new Object[1];
		HttpManger.getInstance(RuntimeEnvironment.getApplication(), new HttpDataListener() {
			@Override
			public void onDataReady(BaseResponse response) {
				result[0] = response;
			}

			@Override
			public void onError(ErrorStatus status) {
				result[0] = status;
			}
		}).sendPostRequest("http://api.music.station.example/recommend/catemain", null, false);
		TestServer.waitFor(() -> result[0] != null);

		// String.valueOf(result[0]) becomes the failure message, so an ErrorStatus that arrived
		// instead of a response is named in the report.
		assertTrue(String.valueOf(result[0]), result[0] instanceof CategoryResponse);
		CategoryResponse response = (CategoryResponse) result[0];
		assertEquals(1, response.getCategoryList().get(0).getCategoryType());
		assertTrue(response.getCategoryList().get(0).getCategoryList().size() > 0);
	}
}
