/*
 * Checks SearchResultActivity against the stub server's /cmmusic/search. The word from the "key"
 * extra loads a first page of 20 songs, scrolling to the end adds three more, and a word typed
 * into the box replaces the list with its two matches. A word with no match leaves the list empty.
 * An off-line search closes its dialog and, after a pause, asks again and shows its songs once the
 * proxy points back at the stub server. The off-line helpers come from RankingFragmentTest.
 */
package com.privilin.ringtone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	private static String song(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.music_name)).getText().toString();
	}

	@Test
	public void wordFindsItsSongsPagedAndSearchesAgainFromItsBox() throws Exception {
		TestServer.get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("key", "小调");
		final SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.search_list);
		TestServer.waitFor(() -> list.getCount() == 20);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// First row 12 plus 8 visible is the whole 20, so going idle asks for the second page.
		scroll.onScroll(list, 12, 8, 20);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.waitFor(() -> list.getCount() == 23);

		((EditText) search.findViewById(R.id.search_text)).setText("海岸");
		// The request count taken before the click lets assertInStepWithItsAdapter wait for the
		// new search's own call before comparing the list and its adapter.
		int asked = TestServer.get().requests("/cmmusic/search").size();
		search.findViewById(R.id.btn_search).performClick();
		RankingFragmentTest.assertInStepWithItsAdapter(list, "/cmmusic/search", asked);
		// Both the count and the child views must be 2, so the earlier 23 rows are gone from the
		// screen and not only from the adapter.
		TestServer.waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2);
		assertEquals("海岸小调", song(list, 0));
		assertEquals("海岸夜曲", song(list, 1));
	}

	@Test
	public void wordWithNoMatchShowsNoSongs() {
		TestServer.get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("key", "无此歌名");
		final SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		// the progress dialog closes once the reply is in
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("无此歌名", TestServer.get().requests("/cmmusic/search").get(TestServer.get().requests("/cmmusic/search").size() - 1).param("key"));
		assertEquals(0, ((ListView) search.findViewById(R.id.search_list)).getCount());
	}

	@Test
	public void offlineSearchAsksAgainAfterAPauseAndShowsItsSongsOnceBackOnline() throws Exception {
		TestServer.get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("key", "海岸");
		SearchResultActivity search;
		// The finally block points the proxy back even when an assertion fails, because this class
		// has no @After that would do it and the gateway would otherwise outlive the test.
		try {
			RankingFragmentTest.offline();
			search = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
			assertEquals(1, RankingFragmentTest.offlineCalls("/cmmusic/search"));
			// the failed request closes its loading dialog until it asks again
			TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			RankingFragmentTest.online();
		}
		// Three seconds of main-looper time let the delayed retry run, this time against the stub
		// server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final ListView list = (ListView) search.findViewById(R.id.search_list);
		TestServer.waitFor(() -> list.getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("海岸小调", song(list, 0));
	}
}
