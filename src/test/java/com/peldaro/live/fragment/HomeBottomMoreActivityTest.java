/*
 * Opens the section's "more" list for two index ids. One returns six rows, and clicking a row
 * opens the player; the other returns an empty reply that must leave the list empty.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeBottomMoreActivityTest {

	private HomeBottomMoreActivity open(String moreUrl) {
		Intent intent = new Intent().putExtra("title", "示例精选").putExtra("more_url", moreUrl);
		return Robolectric.buildActivity(HomeBottomMoreActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheSectionsMoreListAndARowOpensThePlayer() {
		StubServer server = TestServer.get();
		HomeBottomMoreActivity activity = open("http://api.radio.example/recommend/indexmore?index_id=2601");
		final ListView list = (ListView) activity.findViewById(R.id.more_listview);
		TestServer.waitFor(() -> list.getAdapter().getCount() > 0);

		assertEquals("示例精选", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
		assertEquals(6, list.getAdapter().getCount());
		StubServer.Request sent = last(server, "/recommend/indexmore");
		assertEquals("0", sent.param("page"));
		assertEquals("20", sent.param("page_num"));
		// Position 2 is the third row, which is expected to carry id 2003; the view argument may
		// be null here.
		list.performItemClick(null, 2, 2);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(2003, ((RadioInfo) player.getSerializableExtra("radioinfo")).getId());
	}

	@Test
	public void anEmptyReplyLeavesAnEmptyList() {
		StubServer server = TestServer.get();
		int asked = server.requests("/recommend/indexmore").size();
		HomeBottomMoreActivity activity = open("http://api.radio.example/recommend/indexmore?index_id=2999");
		TestServer.waitFor(() -> server.requests("/recommend/indexmore").size() > asked);
		// After the request is seen, another 500 ms pass so that a late reply would already have
		// been applied before the count is checked.
		long until = System.currentTimeMillis() + 500;
		TestServer.waitFor(() -> System.currentTimeMillis() > until);

		assertEquals(0, ((ListView) activity.findViewById(R.id.more_listview)).getAdapter().getCount());
	}

	/**
	 * Shared with HitShowRankActivityTest: it fails unless path was requested at least once, and
	 * returns the latest request.
	 */
	static StubServer.Request last(StubServer server, String path) {
		java.util.List<StubServer.Request> sent = server.requests(path);
		assertTrue(sent.size() > 0);
		return sent.get(sent.size() - 1);
	}
}
