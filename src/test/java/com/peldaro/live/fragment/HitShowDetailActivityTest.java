/*
 * Opens the hit show detail screen for one show and pages its two tabs, "all" and "latest", by
 * reporting scroll stops at the last row. The stub server's request log then shows which pages
 * each tab asked for, in order.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.widget.HitShowPageLayout;
import com.peldaro.live.widget.HitShowResultCommonPageLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HitShowDetailActivityTest {

	private static final String URL = "http://api.radio.example/recommend/hitshowlist?hid=2101";

	/**
	 * Returns, in order, the page parameter of each hitshowlist request after index from whose
	 * h_type equals type.
	 */
	private List<String> pagesAsked(StubServer server, String type, int from) {
		List<String> pages = new ArrayList<>();
		List<StubServer.Request> sent = server.requests("/recommend/hitshowlist");
		for (StubServer.Request r : sent.subList(from, sent.size())) {
			if (type.equals(r.param("h_type"))) {
				pages.add(r.param("page"));
			}
		}
		return pages;
	}

	/** Scrolls the list to its last row and stops there, as a finger does. */
	private void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		int count = list.getAdapter().getCount();
		// With count - 5 first and 5 visible, the last visible index is count - 1; the idle change
		// then reports the stop.
		listener.onScroll(list, count - 5, 5, count);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void tabsPageOnScrollWithoutRepeatingOrSkippingAPage() {
		StubServer server = TestServer.get();
		int from = server.requests("/recommend/hitshowlist").size();
		HitShowDetailActivity activity = Robolectric.buildActivity(HitShowDetailActivity.class,
				new Intent().putExtra("detail_url", URL)).setup().get();
		HitShowPageLayout tabs = (HitShowPageLayout) ((ViewGroup) activity.findViewById(R.id.hitshow_list)).getChildAt(0);
		final ListView all = ((HitShowResultCommonPageLayout) tabs.fragmentList.get(0)).mListView;
		final ListView latest = ((HitShowResultCommonPageLayout) tabs.fragmentList.get(1)).mListView;
		// The "all" tab (h_type 0) lists in ascending order and "latest" (h_type 1) in descending
		// order, and each page holds 20 rows.
		TestServer.waitFor(() -> all.getAdapter().getCount() == 20 && latest.getAdapter().getCount() == 20);
		assertEquals("示例热播甲第01期", name(all, 0));
		assertEquals("示例热播甲第45期", name(latest, 0));

		// 45 programs: page 1 came first, then the middle page 2, then the last page 3 (5 rows)
		scrollToEnd(all);
		TestServer.waitFor(() -> all.getAdapter().getCount() == 40);
		assertEquals("示例热播甲第21期", name(all, 20));
		scrollToEnd(all);
		TestServer.waitFor(() -> all.getAdapter().getCount() == 45);
		assertEquals("示例热播甲第45期", name(all, 44));
		// A stop at the end after all 45 rows must ask for no fourth page, which the list of pages
		// checks.
		scrollToEnd(all);
		assertEquals(List.of("1", "2", "3"), pagesAsked(server, "0", from));

		activity.findViewById(R.id.hitshow_result_latest).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		scrollToEnd(latest);
		TestServer.waitFor(() -> latest.getAdapter().getCount() == 40);
		// Counting down from 45, page 2 of "latest" begins with number 25, at index 20.
		assertEquals("示例热播甲第25期", name(latest, 20));
		assertEquals(List.of("1", "2"), pagesAsked(server, "1", from));

		// The back button finishes the activity.
		activity.findViewById(R.id.fav_back).performClick();
		assertTrue(activity.isFinishing());
	}

	private static String name(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.hitshow_detail_name)).getText().toString();
	}
}
