/*
 * Tests the category tab of the main activity. Clicking the tab shows a live grid and an on-demand
 * grid, each loaded from the server. Each item then starts a screen chosen by its kind. click
 * performs an item click and returns the activity the main screen started next.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

	@Test
	public void categoryTabShowsBothGridsAndEachItemOpensItsScreen() {
		TestServer.get();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// Switches to the category tab; idling the main looper lets the fragment build its views
		// before they are looked up.
		main.findViewById(R.id.ll_category).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final GridView live = (GridView) main.findViewById(R.id.category_index_live);
		final GridView request = (GridView) main.findViewById(R.id.category_index_request_program);
		// Both grids load asynchronously, and each needs at least two items for the clicks below.
		TestServer.waitFor(() -> live.getAdapter().getCount() >= 2 && request.getAdapter().getCount() >= 2);
		assertEquals("直播", ((TextView) main.findViewById(R.id.category_index_live_name)).getText().toString());
		assertEquals("点播", ((TextView) main.findViewById(R.id.category_index_request_program_name)).getText().toString());

		// type "1" opens the local stations, another type the channel list, both with isPara false
		Intent local = click(main, live, 0);
		assertEquals(CategoryLocalStationActivity.class.getName(), local.getComponent().getClassName());
		// Item 0 is the type "1" category, passed whole under "channel"; the default of true
		// proves isPara was really set to false.
		assertEquals("1", ((CategoryInfo) local.getSerializableExtra("channel")).getType());
		assertFalse(local.getBooleanExtra("isPara", true));
		Intent channels = click(main, live, 1);
		assertEquals(CategoryChannelListActivity.class.getName(), channels.getComponent().getClassName());
		assertEquals("国家台", ((CategoryInfo) channels.getSerializableExtra("channel")).getName());

		// An on-demand item opens the common list with a URL that ends in its cat_id.
		Intent onDemand = click(main, request, 0);
		assertEquals(CommonHomeMoreAndFirCategoryActivity.class.getName(), onDemand.getComponent().getClassName());
		assertTrue(onDemand.getStringExtra("url").endsWith("/recommend/bumindex?cat_id=11"));
	}

	/**
	 * Builds the cell at that position and passes the position as both position and id; the
	 * returned intent is null if nothing started.
	 */
	private static Intent click(MainFragmentActivity main, GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(main).getNextStartedActivity();
	}
}
