/*
 * Tests the two-page album screen. CategoryRequestMoreActivity puts a CategoryRequestPageLayout as
 * the first child of its holder, with a hot list and a classic list, each filled from the server.
 * A row's heart collects the album on the stub server. Its play button sets the player's current
 * program and starts PlayServer with the "play" action.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.widget.CategoryRequestPageLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryRequestMoreActivityTest {

	private static ListView loaded(final ListView list) {
		// Each page shows its first ten albums, so exactly ten means the load is done.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 10);
		return list;
	}

	@Test
	public void hotAndClassicPagesPlayAndCollectAlbums() {
		final StubServer server = TestServer.get();
		// mobile data allowed: off Wi-Fi the player plays only then
		RuntimeEnvironment.getApplication().getSharedPreferences("network", 0).edit().putBoolean("operatorChange", true).commit();
		final String sn = SystemUtils.getMd5UniqueID(RuntimeEnvironment.getApplication());
		// Album 3203, type "4", starts uncollected, so the heart click adds it.
		server.setFavorite(sn, "4", "3203", false);
		Intent start = new Intent().putExtra("url", "http://api.radio.example/recommend/bumlist?list_id=3301")
				.putExtra("title_name", "热门专辑");
		CategoryRequestMoreActivity screen = Robolectric.buildActivity(CategoryRequestMoreActivity.class, start)
				.setup().get();
		ViewGroup holder = (ViewGroup) screen.findViewById(R.id.category_request_more_relativelayout);
		// The pages are reached through the layout's public fields, pageLayout_hot and
		// pageLayout_classic.
		CategoryRequestPageLayout pages = (CategoryRequestPageLayout) holder.getChildAt(0);
		ListView hot = loaded(pages.pageLayout_hot.mListView);
		ListView classic = loaded(pages.pageLayout_classic.mListView);
		assertEquals(3201, ((RadioInfo) hot.getAdapter().getItem(0)).getId());
		// The same list gives the two pages different orders: the hot list starts at 3201, the
		// classic list at 3225.
		assertEquals(3225, ((RadioInfo) classic.getAdapter().getItem(0)).getId());

		View row = hot.getAdapter().getView(2, null, hot);
		assertEquals("分类示例专辑03", ((TextView) row.findViewById(R.id.album_name)).getText().toString());
		row.findViewById(R.id.res_album_fav_img).performClick();
		// favorites(sn) reports the album as type and id, "4:3203".
		TestServer.waitFor(() -> server.favorites(sn).contains("4:3203"));

		row.findViewById(R.id.res_album_play_img).performClick();
		// Runs the main-thread work the click posted, so the player state and the service start
		// can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		// The play button plays a program of the album: currentInfo gets 3503, not the album's
		// 3203.
		assertEquals(3503, FmPlayerManager.currentInfo.getId());
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PlayServer.class.getName(), play.getComponent().getClassName());
		assertEquals("play", play.getAction());
	}
}
