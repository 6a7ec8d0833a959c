/*
 * Tests the local station screen. It lists the provinces of the first live category and opens the
 * channel list for the chosen one with isPara true. liveCategory also serves the channel and city
 * tests, giving them a category as the category tab would pass it.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.app.parser.json.JsonDataFactory;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryLocalStationActivityTest {

	/** The category tab's first live item (type "1"), as the tab passes it on. */
	static CategoryInfo liveCategory(int index) {
		// Takes the "categories" array from the stub server's data as JSON text and parses it with
		// the app's own JsonDataFactory.
		String json = TestServer.get().data().getAsJsonArray("categories").toString();
		// Group 0 is the live group: index 0 is the type "1" local item, and index 1 is the
		// channel item the other tests open.
		return JsonDataFactory.parseCategoryIndex(json).get(0).getCategoryList().get(index);
	}

	@Test
	public void provincesAreListedAndOneOpensItsChannelList() {
		Intent start = new Intent().putExtra("channel", liveCategory(0)).putExtra("isPara", false);
		CategoryLocalStationActivity screen = Robolectric.buildActivity(CategoryLocalStationActivity.class, start)
				.setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.list_province);
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_province_name);
		assertEquals("乙省（示例）", row.getText().toString());

		// The row's TextView stands in as the clicked view; only position 1 selects the province.
		list.performItemClick(row, 1, 1);
		Intent channels = shadowOf(screen).getNextStartedActivity();
		assertEquals(CategoryChannelListActivity.class.getName(), channels.getComponent().getClassName());
		// The default of false proves the channel list is opened in province mode, unlike this
		// screen.
		assertTrue(channels.getBooleanExtra("isPara", false));
		CategoryInfo province = (CategoryInfo) channels.getSerializableExtra("channel");
		assertEquals("3102", province.getId());
		// The province carries the channel URL that the channel screen will request.
		assertEquals("http://api.radio.example/live/channels", province.getDetailUrl());
	}
}
