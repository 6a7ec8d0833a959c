/*
 * Exercises the charts tab and the song list it opens: paging by scroll, preview through
 * MeidaPlay, ordering full songs and vibration rings, and retrying while off line. Off line is
 * made by pointing the JVM proxy port at a local HttpServer that answers 503 to every path and
 * records it. online() points the proxy back at the stub server. The offline, offlineCalls and
 * assertInStepWithItsAdapter helpers are shared with SearchResultActivityTest. @After restores
 * both payment and connectivity, so a failed test leaves later ones neither paid nor off line.
 */
package com.privilin.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicStandIn;
import com.privilin.color.ring.player.MeidaPlay;
import com.privilin.ringtone.entity.ChartInfo;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest {

	/**
	 * A CopyOnWriteArrayList, because the gateway's handler thread adds paths while the test
	 * thread counts them.
	 */
	private static final List<String> offlineCalls = new CopyOnWriteArrayList<String>();
	private static HttpServer gateway;

	@After
	public void unpaid() {
		CMMusicStandIn.setPaidForTest(false);
		online();
	}

	/** Takes the phone off line: every call gets a 503 from a gateway that notes its path. */
	static void offline() throws IOException {
		offlineCalls.clear();
		gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", exchange -> {
			offlineCalls.add(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		gateway.start();
		// Only http.proxyPort changes, so calls that go out through the JVM proxy settings now
		// reach the gateway instead of the stub server.
		System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
	}

	static void online() {
		// Does nothing when already on line, so the @After call has no effect after tests that
		// never went off line.
		if (gateway != null) {
			// The proxy is pointed back before the gateway stops, so no call is routed to a closed
			// port in between.
			TestServer.get().useAsProxy();
			gateway.stop(0);
			gateway = null;
		}
	}

	/** How often path was asked for off line, a moment after the first call. */
	static int offlineCalls(String path) throws InterruptedException {
		// After the first call arrives, a 300 ms pause lets any immediate repeat arrive too; a
		// count of 1 therefore means the app did not retry at once.
		TestServer.waitFor(() -> offlineCalls.contains(path));
		Thread.sleep(300);
		return Collections.frequency(offlineCalls, path);
	}

	static MediaPlayer player() throws Exception {
		// The player is held in a static field of MeidaPlay and read by reflection; get(null)
		// works only because the field is static.
		Field field = MeidaPlay.class.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(null);
	}

	/** Once the server has had a call of path after the first asked, the list and its adapter still agree on its rows. */
	static void assertInStepWithItsAdapter(ListView list, String path, int asked) throws InterruptedException {
		// Waits up to 15 s for the server to log one more call of path than asked, then 300 ms for
		// the reply to reach the list, then compares the ListView's count with its adapter's. If
		// no call comes, the comparison still runs once the time is up.
		long end = System.currentTimeMillis() + 15000;
		while (TestServer.get().requests(path).size() == asked && System.currentTimeMillis() < end) {
			Thread.sleep(2);
		}
		Thread.sleep(300);
		assertEquals(list.getCount(), list.getAdapter().getCount());
	}

	@Test
	public void chartOpensItsSongsPagedWithPreviewAndOrders() throws Exception {
		final StubServer server = TestServer.get();
		RingToneActivityTest.signIn(RuntimeEnvironment.getApplication());
		RingToneActivity ring = Robolectric.buildActivity(RingToneActivity.class).setup().get();
		ViewPager pager = (ViewPager) ring.findViewById(R.id.viewpager);
		TestServer.waitFor(() -> pager.getAdapter() != null);
		final ListView charts = (ListView) ((MyFragmentPageAdapter) pager.getAdapter()).getItem(0).getView()
				.findViewById(R.id.ranking_list);
		TestServer.waitFor(() -> charts.getChildCount() == 2);
		assertEquals("器乐榜", ((TextView) charts.getChildAt(1).findViewById(R.id.ranking_detail)).getText().toString());
		shadowOf(charts).performItemClick(0);
		Intent open = shadowOf(ring).getNextStartedActivity();
		ChartInfo chart = (ChartInfo) open.getSerializableExtra("ChartInfo");
		assertEquals("9001", chart.getChartCode());

		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, open).setup().get();
		assertEquals("新歌榜", ((TextView) list.findViewById(R.id.tone_title)).getText().toString());
		assertEquals(list.getString(chart.getDescId()), ((TextView) list.findViewById(R.id.tone_desc)).getText().toString());
		final ListView songs = (ListView) list.findViewById(R.id.ranking_list);
		TestServer.waitFor(() -> songs.getCount() == 20);
		AbsListView.OnScrollListener scroll = shadowOf(songs).getOnScrollListener();
		int asked = server.requests("/cmmusic/musiclist").size();
		// First row 12 plus 8 visible covers all 20 rows, so going idle loads page 2, which adds
		// three songs for 23 in all.
		scroll.onScroll(songs, 12, 8, 20);
		scroll.onScrollStateChanged(songs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertInStepWithItsAdapter(songs, "/cmmusic/musiclist", asked);
		TestServer.waitFor(() -> songs.getCount() == 23);
		assertEquals("2", server.requests("/cmmusic/musiclist").get(server.requests("/cmmusic/musiclist").size() - 1).param("page"));
		// Rows 15 plus 8 again reach the end of 23, and since no further page exists the list
		// answers with the 最后一页 toast.
		scroll.onScroll(songs, 15, 8, 23);
		scroll.onScrollStateChanged(songs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("最后一页", ShadowToast.getTextOfLatestToast());

		// preview through the colour-ring player
		View row = songs.getChildAt(0);
		String url = "http://cmmusic.sdk.example/cmmusic/file/crbt/9101.mp3";
		// MediaInfo(30000, 0) gives the shadow player a 30 s track with no preparation delay, so
		// the preview starts as soon as it is played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
		row.findViewById(R.id.btn_play).performClick();
		assertEquals(DataSource.toDataSource(url), shadowOf(player()).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
		// Idling the main looper runs the posted UI update; the row is then fetched again, because
		// the adapter may have rebuilt its views.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		row = songs.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pause).getVisibility());
		row.findViewById(R.id.btn_pause).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());

		// full song and vibration ring: unpaid answers without a URL; paid opens it
		row.findViewById(R.id.full_song).performClick();
		TestServer.waitFor(() -> "未订购".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(list).getNextStartedActivity());
		CMMusicStandIn.setPaidForTest(true);
		for (int button : new int[] { R.id.full_song, R.id.vibrate_ring }) {
			row.findViewById(button).performClick();
			// peek leaves the intent queued, so getNextStartedActivity on the next line can take
			// it.
			TestServer.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
			Intent view = shadowOf(list).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(button == R.id.full_song ? "http://cmmusic.sdk.example/cmmusic/file/fullsong/9101.mp3"
					: "http://cmmusic.sdk.example/cmmusic/file/vibratering/9101.mp3", view.getDataString());
		}
	}

	@Test
	public void offlineChartsAndSongsAskAgainAfterAPauseUntilTheScreenCloses() throws Exception {
		TestServer.get();
		RingToneActivityTest.signIn(RuntimeEnvironment.getApplication());
		// Clearing the static infos makes the tab ask the server for its charts rather than start
		// from what an earlier test left there.
		RankingFragment.infos = null;
		offline();
		RingToneActivity ring = Robolectric.buildActivity(RingToneActivity.class).setup().get();
		assertEquals(1, offlineCalls("/cmmusic/chartlist"));
		ViewPager pager = (ViewPager) ring.findViewById(R.id.viewpager);
		final ListView charts = (ListView) ((MyFragmentPageAdapter) pager.getAdapter()).getItem(0).getView()
				.findViewById(R.id.ranking_list);
		// Three seconds of main-looper time let the delayed retry run, and the gateway logs it as
		// the second chartlist call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(2, offlineCalls("/cmmusic/chartlist"));
		online();
		int asked = TestServer.get().requests("/cmmusic/chartlist").size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertInStepWithItsAdapter(charts, "/cmmusic/chartlist", asked);
		TestServer.waitFor(() -> charts.getChildCount() == 2);

		shadowOf(charts).performItemClick(0);
		// Going off line after the click but before the list activity is built means that its
		// first musiclist call hits the gateway.
		offline();
		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, shadowOf(ring).getNextStartedActivity())
				.setup().get();
		assertEquals(1, offlineCalls("/cmmusic/musiclist"));
		// Back closes the screen before its retry is due. Six seconds of idling and a 300 ms wait
		// then find no second musiclist call, so closing the screen cancels the pending retry.
		list.findViewById(R.id.ringtone_img_back).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Thread.sleep(300);
		assertEquals(1, Collections.frequency(offlineCalls, "/cmmusic/musiclist"));
	}
}
