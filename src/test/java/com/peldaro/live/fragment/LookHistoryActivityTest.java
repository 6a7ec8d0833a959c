/*
 * Inserts two look-history rows through the content provider and opens LookHistoryActivity. It
 * checks that the screen lists them with the higher id first, and that selecting all and then
 * clearing empties both the list and the provider.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ListView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.database.RadioEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LookHistoryActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void lookHistoryListsTheProvidersRowsAndDeletesTheSelected() {
		// Ids 5351 and 5352 are inserted in that order. The first list row must be 5352, so the
		// screen shows the later row first.
		for (int id = 5351; id <= 5352; id++) {
			ContentValues row = new ContentValues();
			row.put(RadioEntity.LookHistory.ID, id);
			row.put(RadioEntity.LookHistory.NAME, "样例浏览 " + id);
			app.getContentResolver().insert(RadioEntity.LookHistory.LOOKHISTORY_CONTENT_URI, row);
		}
		LookHistoryActivity screen = Robolectric.buildActivity(LookHistoryActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.history_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("样例浏览 5352", ((RadioInfo) list.getAdapter().getItem(0)).getName());

		// Select-all has to come before clear, so that every row is selected when the clear runs.
		screen.findViewById(R.id.his_sel_all).performClick();
		screen.findViewById(R.id.his_btn_clear_sl).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// try-with-resources closes the cursor even when the assertion fails. A null projection
		// and selection query every row of the provider.
		try (Cursor left = app.getContentResolver().query(RadioEntity.LookHistory.LOOKHISTORY_CONTENT_URI, null, null, null, null)) {
			assertEquals(0, left.getCount());
		}
	}
}
