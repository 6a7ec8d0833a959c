/*
 * Tests the channel list screen in both of its modes. From the category tab it opens with isPara
 * false; for a province it opens with isPara true and a detail URL. open builds the intent and
 * runs the activity to resumed, and loaded waits for the list's adapter; rows are then read
 * through getView. The second test drives a row's heart through collect, cancel and a failed
 * request. It checks the stub server's favourites, which are keyed by the device's MD5 id.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryChannelListActivityTest {

	/**
	 * "channel" and "isPara" are the two extras the screen reads; setup carries the activity
	 * through create, start and resume.
	 */
	private CategoryChannelListActivity open(CategoryInfo channel, boolean isPara) {
		Intent start = new Intent().putExtra("channel", channel).putExtra("isPara", isPara);
		return Robolectric.buildActivity(CategoryChannelListActivity.class, start).setup().get();
	}

	private static ListView loaded(CategoryChannelListActivity screen) {
		final ListView list = (ListView) screen.findViewById(R.id.list_channel);
		// A null adapter means the channel request has not answered yet.
		TestServer.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void channelsShowWhatPlaysAndARowOpensThePlayer() {
		CategoryChannelListActivity screen = open(CategoryLocalStationActivityTest.liveCategory(1), false);
		ListView list = loaded(screen);
		assertEquals("国家台", ((TextView) screen.findViewById(R.id.common_title_name)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		// A fresh row with no convert view, so its texts come only from the second channel.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("示例国家二台", ((TextView) row.findViewById(R.id.txt_channel_name)).getText().toString());
		assertEquals("财经早班车", ((TextView) row.findViewById(R.id.txt_program_name)).getText().toString());

		list.performItemClick(row, 1, 1);
		Intent player = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(3002, ((RadioInfo) player.getSerializableExtra("radioinfo")).getId());
	}

	@Test
	public void provinceChannelsComeByAreaAndTheHeartTogglesTheServerFavourite() {
		final StubServer server = TestServer.get();
		CategoryInfo province = new CategoryInfo();
		province.setId("3101");
		province.setName("甲省（示例）");
		province.setDetailUrl("http://api.radio.example/live/channels");
		CategoryChannelListActivity screen = open(province, true);
		// Favourites are stored per device id, so the id is computed before the server is seeded.
		final String sn = SystemUtils.getMd5UniqueID(screen);
		// Seeds type "6", id "3011" as not collected, so the first heart click collects it;
		// favorites(sn) reports it as "6:3011".
		server.setFavorite(sn, "6", "3011", false);
		ListView list = loaded(screen);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("甲省新闻台（示例）", ((TextView) row.findViewById(R.id.txt_channel_name)).getText().toString());

		// Each click sends a request, so the server's set is polled: the first click collects, the
		// second cancels.
		row.findViewById(R.id.ll_img_fav).performClick();
		TestServer.waitFor(() -> server.favorites(sn).contains("6:3011"));
		row.findViewById(R.id.ll_img_fav).performClick();
		TestServer.waitFor(() -> !server.favorites(sn).contains("6:3011"));
		// The adapter's item carries the cancelled state too, not only the server.
		assertFalse(((RadioInfo) list.getAdapter().getItem(0)).isCollect());
		assertTrue(server.requests("/favorite/cancel").size() > 0);

		// off line (no host answers), the heart's request fails and its mark goes back
		final RadioInfo item = (RadioInfo) list.getAdapter().getItem(0);
		// As the comment above says, pointing the proxy port at 1 makes the next request fail.
		System.setProperty("http.proxyPort", "1");
		try {
			list.getAdapter().getView(0, null, list).findViewById(R.id.ll_img_fav).performClick();
			// The mark flips at once on click, before any answer comes back; the failure then
			// turns it back.
			assertTrue(item.isCollect());
			TestServer.waitFor(() -> !item.isCollect());
		} finally {
			// Routing through the stub server is restored even when an assertion fails, so later
			// tests still reach it.
			server.useAsProxy();
		}
		// The failed request left the server's record as it was.
		assertFalse(server.favorites(sn).contains("6:3011"));
	}
}
