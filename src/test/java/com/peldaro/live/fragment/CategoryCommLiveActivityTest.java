/*
 * Tests the city-and-channel screen for a live category. The city list on one side picks which
 * channels fill the other list. Playing a channel sets FmPlayerManager.currentInfo and starts
 * PlayServer. The heart on the same row collects and cancels the channel on the stub server, keyed
 * by the device's MD5 id.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryCommLiveActivityTest {

	@Test
	public void citiesShowTheirChannelsWhichPlayAndCollect() {
		final StubServer server = TestServer.get();
		// mobile data allowed: off Wi-Fi the player plays only then
		RuntimeEnvironment.getApplication().getSharedPreferences("network", 0).edit().putBoolean("operatorChange", true).commit();
		final String sn = SystemUtils.getMd5UniqueID(RuntimeEnvironment.getApplication());
		// Channel 3024, type "6", starts uncollected, so the first heart click adds it.
		server.setFavorite(sn, "6", "3024", false);
		Intent start = new Intent().putExtra("info", CategoryLocalStationActivityTest.liveCategory(1));
		CategoryCommLiveActivity screen = Robolectric.buildActivity(CategoryCommLiveActivity.class, start).setup().get();
		final ListView cities = (ListView) screen.findViewById(R.id.city_list);
		ListView channels = (ListView) screen.findViewById(R.id.category_live_channel_list);
		// Both lists fill from the same load; once the city adapter exists, the channel adapter
		// already holds two rows, as the next assertions show.
		TestServer.waitFor(() -> cities.getAdapter() != null);
		assertEquals("国家台", ((TextView) screen.findViewById(R.id.common_title_name)).getText().toString());
		assertEquals(2, cities.getAdapter().getCount());
		assertEquals(2, channels.getAdapter().getCount());

		View city = cities.getAdapter().getView(1, null, cities);
		assertEquals("乙市（示例）", ((TextView) city.findViewById(R.id.live_item_name)).getText().toString());
		// Picking the second city swaps in its channels, so channel row 1 then belongs to that
		// city.
		cities.performItemClick(city, 1, 1);
		View row = channels.getAdapter().getView(1, null, channels);
		assertEquals("乙市路况", ((TextView) row.findViewById(R.id.channel_name)).getText().toString());

		channels.performItemClick(row, 1, 1);
		// Runs the main-thread work the click posted, so the player state and the service start
		// can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3024, FmPlayerManager.currentInfo.getId());
		// The service start is recorded on the application's shadow, not on the activity's.
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PlayServer.class.getName(), play.getComponent().getClassName());

		// The row built before the click still works the heart for that channel; each click waits
		// on the server's set.
		row.findViewById(R.id.img_fav).performClick();
		TestServer.waitFor(() -> server.favorites(sn).contains("6:3024"));
		row.findViewById(R.id.img_fav).performClick();
		TestServer.waitFor(() -> !server.favorites(sn).contains("6:3024"));
		// The adapter's item also carries the cancelled state.
		assertEquals(false, ((RadioInfo) channels.getAdapter().getItem(1)).isCollect());
	}
}
