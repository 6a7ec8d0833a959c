/*
 * Drives AlbumActivity with a CategoryInfo whose detail URL the stub server answers. It checks
 * that the first load fills the list and the two-page header pager, and that a popup choice
 * reloads the list with that choice's albums. It also checks that the popup's most-played sort
 * reloads the whole category and that a row tap opens the detail screen with that row's item.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

	private static String row(ListView list, int position) {
		// Positions count the list's header views, so callers add getHeaderViewsCount.
		return ((RadioInfo) list.getAdapter().getItem(position)).getName();
	}

	@Test
	public void showsTheCategoryRefillsItFromThePopupAndOpensAnAlbum() {
		TestServer.get();
		CategoryInfo info = new CategoryInfo();
		info.setId("2301");
		info.setName("示例专辑分类");
		info.setDetailUrl("http://api.radio.example/recommend/albumindex?cat_id=2301");
		AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("info", info))
				.setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.album_listview);
		// The pager sits in a list header, so it is looked up from the root view.
		final ViewPager header = (ViewPager) list.getRootView().findViewById(R.id.category_album_pager);
		// Count minus headers is the number of albums; the adapter is set only when the reply
		// arrives, and waitFor tolerates the NullPointerException until then.
		TestServer.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
		assertEquals("示例专辑分类", activity.catTitle.getText().toString());
		assertEquals(2, header.getAdapter().getCount());
		// The header count is kept once, so later waits and lookups use the same offset.
		int headers = list.getHeaderViewsCount();
		assertEquals("示例专辑甲", row(list, headers));

		// the popup's choices (89); a choice asks for its albums (88)
		activity.findViewById(R.id.ablum_category).performClick();
		final ViewGroup popup = (ViewGroup) activity.popupWindow.getContentView();
		// Reached by child position (the fourth child of the popup's first child), so reordering
		// that layout breaks the lookup.
		final ListView choices = (ListView) ((ViewGroup) popup.getChildAt(0)).getChildAt(3);
		TestServer.waitFor(() -> choices.getAdapter().getCount() == 2);
		// Passes no view and id 0; only the position, 0, picks the first choice.
		choices.performItemClick(null, 0, 0);
		assertEquals("示例古代", activity.catTitle.getText().toString());
		TestServer.waitFor(() -> list.getAdapter().getCount() - headers == 2);
		assertEquals("示例专辑丙", row(list, headers + 1));

		// a sort of the whole category: most played first
		activity.findViewById(R.id.ablum_category).performClick();
		activity.popupWindow.getContentView().findViewById(R.id.album_hot_play).performClick();
		TestServer.waitFor(() -> list.getAdapter().getCount() - headers == 3);
		assertEquals("示例专辑乙", row(list, headers));
		// Choosing the sort closes the popup.
		assertTrue(!activity.popupWindow.isShowing());

		// The row view comes from the adapter because the screen is never laid out; the
		// header-offset position goes to performItemClick.
		View first = list.getAdapter().getView(headers, null, list);
		list.performItemClick(first, headers, headers);
		Intent album = shadowOf(activity).getNextStartedActivity();
		assertEquals(CategoryRequestMoreDetailActivity.class.getName(), album.getComponent().getClassName());
		// The detail screen reads the item under the extra keyed "raidoinfo"; 2012 is the first
		// row's id after the sort.
		assertEquals(2012, ((RadioInfo) album.getSerializableExtra("raidoinfo")).getId());
	}
}
