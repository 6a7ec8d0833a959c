/*
 * Tests the album grid screen, opened with a list URL and a title. It covers paging by ten on
 * scroll and the collected state kept in step on return from the detail. It also covers the
 * recommend-position header, the fee dialog for paid albums and image reset on recycled cells.
 * open adds the url and title extras, and grid waits for an exact count. scrollToEnd imitates a
 * user who stops at the end, so the screen's own scroll listener asks for the next page.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SharedPreferencesHelp;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.adapter.CategoryMoreAlbumsListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryMoreActivityTest {
	/**
	 * The stub server pages this list as 25 albums, ids 3201 to 3225, as the paging test shows.
	 */
	private static final String LIST = "http://api.radio.example/recommend/bumlist?list_id=3301";

	/**
	 * Extras already set by the caller stay; the url and title are added to the same intent.
	 */
	private CategoryMoreActivity open(Intent start) {
		TestServer.get();
		return Robolectric.buildActivity(CategoryMoreActivity.class,
				start.putExtra("url", LIST).putExtra("title_name", "热门专辑")).setup().get();
	}

	private static GridView grid(CategoryMoreActivity screen, final int count) {
		final GridView grid = (GridView) screen.findViewById(R.id.more_album_list);
		// An exact count, so a page still in flight does not satisfy the wait.
		TestServer.waitFor(() -> grid.getAdapter().getCount() == count);
		return grid;
	}

	/** The user stops scrolling with the last loaded album in view. */
	private static void scrollToEnd(GridView grid) {
		// The listener sits in the grid's private mOnScrollListener field; reading it by
		// reflection lets the test drive the screen's own listener.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
		int count = grid.getAdapter().getCount();
		// Reports the last four items as visible: with 10 loaded this is first 6, 4 visible, total
		// 10, so items 6 to 9 are on screen.
		listener.onScroll(grid, count - 4, 4, count);
		// The idle state after the scroll is what starts the next load.
		listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void albumsPageByTenKeepingEarlierPagesUntilTheLast() {
		StubServer server = TestServer.get();
		// Earlier tests may have asked for this list already; counting first keeps only this
		// test's requests.
		int asked = server.requests("/recommend/bumlist").size();
		CategoryMoreActivity screen = open(new Intent());
		assertEquals("热门专辑", ((TextView) screen.findViewById(R.id.common_title_name)).getText().toString());
		GridView grid = grid(screen, 10);
		scrollToEnd(grid);
		grid(screen, 20);
		scrollToEnd(grid);
		// The third page holds the last five albums, so the count stops at 25.
		grid(screen, 25);
		assertEquals(3201, ((RadioInfo) grid.getAdapter().getItem(0)).getId());
		assertEquals(3225, ((RadioInfo) grid.getAdapter().getItem(24)).getId());
		// A fourth scroll at the end of all 25; after idling, the request count below stays at 3.
		scrollToEnd(grid);
		shadowOf(Looper.getMainLooper()).idle();

		List<StubServer.Request> pages = server.requests("/recommend/bumlist");
		pages = pages.subList(asked, pages.size());
		assertEquals(3, pages.size());
		// After 20 albums, the third request sends page 20 with page_num 10, so page counts the
		// items already loaded.
		assertEquals("20", pages.get(2).param("page"));
		assertEquals("10", pages.get(2).param("page_num"));

		// back from the detail of a second-page album that was collected there: the grid follows
		grid.performItemClick(grid.getAdapter().getView(14, null, grid), 14, 14);
		// The detail is started for a result, and its intent carries the album under "raidoinfo".
		Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
		RadioInfo collected = (RadioInfo) detail.getSerializableExtra("raidoinfo");
		collected.setCollect(true);
		// 0x51 is 81, the code the detail screen sets on back in
		// CategoryRequestMoreDetailActivityTest; the album comes back under "checkFav".
		shadowOf(screen).receiveResult(detail, 0x51, new Intent().putExtra("checkFav", collected));
		assertTrue(((RadioInfo) grid.getAdapter().getItem(14)).isCollect());
	}

	@Test
	public void recommendPositionShowsItsHeader() {
		// recommend_pos_id makes the screen load the header text, and is_fee 1 is passed on to the
		// list request.
		CategoryMoreActivity screen = open(new Intent().putExtra("recommend_pos_id", "3401").putExtra("is_fee", 1));
		final TextView intro = (TextView) screen.findViewById(R.id.fee_detail_introduction);
		TestServer.waitFor(() -> intro.getText().length() > 0);
		assertEquals("示例推荐位：本周精选专辑", intro.getText().toString());
		// The latest list request carries is_fee "1".
		assertEquals("1", TestServer.get().requests("/recommend/bumlist").get(TestServer.get()
				.requests("/recommend/bumlist").size() - 1).param("is_fee"));
	}

	@Test
	public void paidAlbumStaysClosedWhileUnsubscribedAndFreeAlbumOpens() {
		CategoryMoreActivity screen = open(new Intent());
		// Starts from a cleared open state so the paid click below shows its dialog.
		SharedPreferencesHelp.clearCpOpenState(screen);
		GridView grid = grid(screen, 10);

		RadioInfo paid = (RadioInfo) grid.getAdapter().getItem(1);
		// Item 1 is paid, while item 0, clicked later, opens directly.
		assertEquals(1, paid.getIs_fee());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Even after the positive button, the stored open state is still 0 and no detail screen
		// starts.
		assertEquals(0, SharedPreferencesHelp.getCpOpenState(screen));
		assertNull(shadowOf(screen).getNextStartedActivity());

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CategoryRequestMoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3201, ((RadioInfo) detail.getSerializableExtra("raidoinfo")).getId());
	}

	@Test
	public void aRecycledCellOfAnAlbumWithNoAnchorListOrImageKeepsNeitherOfTheLastOnes() {
		Gson gson = new Gson();
		// open builds a live activity only to serve as the adapter's context.
		CategoryMoreAlbumsListAdapter albums = new CategoryMoreAlbumsListAdapter(open(new Intent()));
		// Gson parses this single-quoted, unquoted-key JSON leniently. The first album has an
		// image and one anchor; the second has neither, with album_anchor explicitly null.
		albums.infos = new ArrayList<>(Arrays.asList(
				gson.fromJson("{recommed:'甲',imgUrl:'" + CompereListActivityTest.image() + "',album_anchor:[{name:'主播甲'}]}", RadioInfo.class),
				gson.fromJson("{recommed:'乙',album_anchor:null}", RadioInfo.class)));
		// The shared check is given the image view id and the fallback drawable, and it returns
		// the cell, which is then checked for its anchor line.
		View cell = CompereListActivityTest.recycledRowDropsTheImage(albums, R.id.gv_radio_img, R.drawable.common_round_bg_img);
		// The recycled cell must not keep the first album's anchor name.
		assertEquals("", ((TextView) cell.findViewById(R.id.tv_anchor)).getText().toString());
	}
}
