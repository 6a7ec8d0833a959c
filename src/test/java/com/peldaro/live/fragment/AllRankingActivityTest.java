/*
 * Opens AllRankingActivity with three ranking categories served by the stub server and the name of
 * the one to show first. It checks the first page request and its rows, and that a row tap opens
 * the player with that row's item. It also checks that the title toggles the category list and a
 * choice reloads the list, and that a category with an empty reply leaves no rows.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.RankingCatInfo;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AllRankingActivityTest {

	private static RankingCatInfo rank(String name, String id) {
		RankingCatInfo info = new RankingCatInfo();
		info.setCatName(name);
		// The id goes in rank_id, and the stub server answers each id with its own rows.
		info.setCatUrl("http://api.radio.example/recommend/ranklist?rank_id=" + id);
		return info;
	}

	/**
	 * The name extra picks which of the three categories loads first, so it must equal one of the
	 * catName values.
	 */
	private static AllRankingActivity open(String name) {
		ArrayList<RankingCatInfo> ranks = new ArrayList<>();
		ranks.add(rank("示例热播榜", "2201"));
		ranks.add(rank("示例新品榜", "2202"));
		ranks.add(rank("示例空榜", "2999"));
		Intent intent = new Intent().putParcelableArrayListExtra("info", ranks).putExtra("name", name);
		return Robolectric.buildActivity(AllRankingActivity.class, intent).setup().get();
	}

	private static String name(ListView list, int position) {
		return ((RadioInfo) list.getAdapter().getItem(position)).getName();
	}

	@Test
	public void showsTheRankingPlaysTheRowAndSwitchesCategory() {
		StubServer server = TestServer.get();
		AllRankingActivity activity = open("示例热播榜");
		final ListView list = (ListView) activity.findViewById(R.id.list_all_ranking);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("示例专辑乙", name(list, 0));
		assertEquals("示例专辑甲", name(list, 1));
		// The newest ranklist request; the first load asks for page 0 with 10 items.
		StubServer.Request sent = HomeBottomMoreActivityTest.last(server, "/recommend/ranklist");
		assertEquals("0", sent.param("page"));
		assertEquals("10", sent.param("page_num"));

		// Position 1, the second row, opens the player with id 2011.
		list.performItemClick(null, 1, 1);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(2011, ((RadioInfo) player.getSerializableExtra("radioinfo")).getId());

		TextView title = (TextView) activity.findViewById(R.id.ranking_title);
		// Tapping the title shows the category list, and a choice hides it again.
		title.performClick();
		ListView categories = (ListView) activity.findViewById(R.id.ranking_category);
		assertEquals(View.VISIBLE, categories.getVisibility());
		// Position 1 picks the second category, whose reply has two rows.
		categories.performItemClick(null, 1, 1);
		assertEquals("示例新品榜", title.getText().toString());
		assertEquals(View.GONE, categories.getVisibility());
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("示例专辑丙", name(list, 0));
		assertEquals("首页示例台一", name(list, 1));
	}

	@Test
	public void anEmptyReplyEmptiesTheList() {
		StubServer server = TestServer.get();
		// The count is taken before opening, so the wait below sees this activity's request.
		int asked = server.requests("/recommend/ranklist").size();
		AllRankingActivity activity = open("示例空榜");
		TestServer.waitFor(() -> server.requests("/recommend/ranklist").size() > asked);
		// An empty reply changes nothing the test could wait for, so a fixed half second lets the
		// main looper handle it.
		long until = System.currentTimeMillis() + 500;
		TestServer.waitFor(() -> System.currentTimeMillis() > until);

		// This runs outside waitFor, so an adapter left null after an empty reply would end in a
		// NullPointerException here.
		assertEquals(0, ((ListView) activity.findViewById(R.id.list_all_ranking)).getAdapter().getCount());
	}
}
