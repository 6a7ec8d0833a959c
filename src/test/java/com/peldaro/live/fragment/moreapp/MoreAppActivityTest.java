/*
 * Checks that the recommended-apps grid loads its first page of ten apps from the stub server,
 * with a footer item after them, and that clicking the footer fetches the next page. When that
 * page brings only three apps the footer goes away. Page requests are read back from the server's
 * log, so the count taken first lets the test ignore calls made by earlier tests.
 */
package com.peldaro.live.fragment.moreapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.peldaro.app.entity.MoreAppBean;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {

	@Test
	public void showsTheServersAppsTenAPageAndTheFooterLoadsTheNext() {
		final StubServer server = TestServer.get();
		int asked = server.requests("/recommend/applist").size();
		MoreAppActivity screen = Robolectric.buildActivity(MoreAppActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreAppActivity.class)).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.gridview);
		// ten apps and the footer
		TestServer.waitFor(() -> grid.getAdapter().getCount() == 11);
		assertEquals("示例应用1", ((MoreAppBean) grid.getAdapter().getItem(0)).getName());
		assertEquals("示例应用10", ((MoreAppBean) grid.getAdapter().getItem(9)).getName());

		ItemAdapter adapter = (ItemAdapter) grid.getAdapter();
		// Builds the view at position 10, just after the ten apps, which is the footer, and clicks
		// its button as a user would.
		adapter.getView(10, null, grid).findViewById(R.id.footview_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The footer's status must read 2 once the click has been handled.
		assertEquals(2, adapter.getFooterView().getStatus());
		// the last three apps and no footer: the list is complete
		TestServer.waitFor(() -> grid.getAdapter().getCount() == 13);
		assertEquals("示例应用13", ((MoreAppBean) grid.getAdapter().getItem(12)).getName());

		List<StubServer.Request> pages = server.requests("/recommend/applist");
		// This screen makes exactly two page requests: page "0", then page "1" with page size
		// "10", so pages are counted from zero.
		assertEquals(asked + 2, pages.size());
		assertEquals("0", pages.get(asked).param("page"));
		assertEquals("1", pages.get(asked + 1).param("page"));
		assertEquals("10", pages.get(asked + 1).param("pagenumber"));
	}
}
