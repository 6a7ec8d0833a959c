/*
 * Drives CeremonyActivity under Robolectric with a page address and an activity id, then checks
 * that the web view loaded that address. It then taps share, picks the first platform from the
 * grid that appears, and checks two things: the request the screen sent to the stub server, and
 * the values handed to ShareAction. The request count is read before the tap so that every later
 * check looks only at the request this tap caused.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CeremonyActivityTest {

	/**
	 * Depth-first search that returns the first GridView met in child order, or null when the tree
	 * holds none; it reaches the platform grid through the window's decor view without needing an
	 * id.
	 */
	private static GridView findGrid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
				if (grid != null) {
					return grid;
				}
			}
		}
		return null;
	}

	@Test
	public void loadsThePageAndSharesWhatTheServerGives() {
		final StubServer server = TestServer.get();
		String page = "http://www.radio.example/activity/1001.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CeremonyActivity.class)
				.putExtra("downloadUrl", page).putExtra("aid", "1001");
		CeremonyActivity screen = Robolectric.buildActivity(CeremonyActivity.class, intent).setup().get();
		assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.wv_html)).getLastLoadedUrl());

		// Other tests share the same server log, so the new request is found at index asked rather
		// than at the end or at zero.
		final int asked = server.requests("/activity/activityShare").size();
		screen.findViewById(R.id.iv_ceremony_title_share).performClick();
		// Runs the main looper's queued work so that the panel opened by the click exists before
		// the tree is searched.
		shadowOf(Looper.getMainLooper()).idle();
		GridView platforms = findGrid(screen.getWindow().getDecorView());
		assertNotNull(platforms);
		// Five platforms are offered; item 0 must be the one reported as "SINA" in the shared
		// values checked below.
		assertEquals(5, platforms.getAdapter().getCount());
		platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);

		// The expected toast text starts with a space, and the comparison is exact, so a toast
		// without that space would never satisfy the wait.
		TestServer.waitFor(() -> " 分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(asked + 1, server.requests("/activity/activityShare").size());
		assertEquals("1001", server.requests("/activity/activityShare").get(asked).param("id"));
		// The expected share values are read from the first entry of the server's "activities"
		// data, so the check follows whatever that data holds; the order is platform, title, word,
		// URL, image.
		JsonObject share = server.data().getAsJsonArray("activities").get(0).getAsJsonObject();
		assertArrayEquals(new String[] { "SINA", share.get("act_share_title").getAsString(),
				share.get("act_share_word").getAsString(), share.get("idact_share_url").getAsString(),
				share.get("act_share_img").getAsString() }, ShareAction.lastShared());
	}
}
