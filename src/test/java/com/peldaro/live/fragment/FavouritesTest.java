/*
 * Exercises the favourites screens against the stub server's favourites store, which is keyed by
 * the device's MD5 id. Each test seeds favourites through the server and builds a screen. It then
 * polls with TestServer.waitFor until the asynchronous load fills the lists. Finally it drives
 * clicks or scroll callbacks and checks both the rows and what the server holds afterwards. Paging
 * is tested by calling a list's scroll listener directly to report a stop at the last row.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.player.FmPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

/** The favourites screens (FavActivity, FavouritesActivity, MineFragment) against the server's favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private StubServer server;
	private String sn;

	@Before
	public void setUp() {
		server = TestServer.get();
		// The store is cleared before each test so counts start from the seeded favourites alone;
		// sn is the key the store is read by.
		server.clearFavorites();
		sn = SystemUtils.getMd5UniqueID(RuntimeEnvironment.getApplication());
	}

	/**
	 * typeId "4" fills the album list and "6" the program list, as the first test's counts show;
	 * the server reports entries as "typeId:id".
	 */
	private void collect(String typeId, int... ids) {
		for (int id : ids) {
			server.setFavorite(sn, typeId, String.valueOf(id), true);
		}
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static int count(ListView list) {
		// A list has no adapter until its first load, so this returns 0 and polling can start at
		// once.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static View row(ListView list, int position) {
		// Binds a fresh view for position, independent of layout.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void favActivityShowsAlbumAndProgramTabsOpensAnAlbumAndDeletesOne() {
		collect("4", 7001, 7002);
		collect("6", 7011);
		FavActivity activity = Robolectric.buildActivity(FavActivity.class).setup().get();
		final ListView albums = list(activity, R.id.fav_album_listview);
		final ListView programs = list(activity, R.id.fav_result_list);
		// Two albums and one program were seeded, so both tabs have loaded once the counts reach 2
		// and 1.
		TestServer.waitFor(() -> count(albums) == 2 && count(programs) == 1);
		assertEquals("晨读时光（收藏示例）", ((TextView) row(albums, 0).findViewById(R.id.fav_album_item_name)).getText().toString());
		assertEquals("城市之声（收藏示例）", ((TextView) row(programs, 0).findViewById(R.id.fav_dt_name)).getText().toString());

		activity.findViewById(R.id.fav_result_btn_program).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fav_program_red).getVisibility());

		// Opening an album starts the detail screen for a result, carrying the RadioInfo under the
		// key "raidoinfo".
		albums.performItemClick(row(albums, 0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CategoryRequestMoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7001, ((RadioInfo) detail.getSerializableExtra("raidoinfo")).getId());
		// the album was un-favourited in the detail screen: its row goes when the user comes back
		shadowOf(activity).receiveResult(detail, 81, new Intent().putExtra("collect", false).putExtra("position", 0));
		assertEquals(1, count(albums));

		// Deleting the last album asks first; confirming removes it on the server, shows the
		// success toast and empties the list, while the program favourite stays.
		row(albums, 0).findViewById(R.id.fav_album_item_del).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.settingdialog_positive_btn).performClick();
		TestServer.waitFor(() -> !server.favorites(sn).contains("4:7002"));
		TestServer.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(albums));
		assertTrue(server.favorites(sn).contains("6:7011"));
	}

	@Test
	public void favActivityAsksEachAlbumPageOnceWhileItLoads() {
		// There are 25 albums: the first page holds 20 and page 2 the remaining 5.
		for (int id = 3201; id <= 3225; id++) {
			collect("4", id);
		}
		FavActivity activity = Robolectric.buildActivity(FavActivity.class).setup().get();
		final ListView albums = list(activity, R.id.fav_album_listview);
		TestServer.waitFor(() -> count(albums) == 20);
		// from marks the requests made so far, so only those caused by the scrolling are checked.
		int from = server.requests("/favlist/getFavlist").size();
		AbsListView.OnScrollListener scroll = shadowOf(albums).getOnScrollListener();
		// the bottom is reached twice before page 2 arrives
		for (int i = 0; i < 2; i++) {
			// First visible 12 with 8 visible out of 20 puts the last row, index 19, on screen;
			// the idle state change is the stop that triggers loading.
			scroll.onScroll(albums, 12, 8, 20);
			scroll.onScrollStateChanged(albums, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		TestServer.waitFor(() -> count(albums) == 25);
		List<StubServer.Request> asked = server.requests("/favlist/getFavlist");
		// Exactly one request for page 2 is expected, despite two stops at the bottom.
		assertEquals(1, asked.subList(from, asked.size()).size());
		assertEquals("2", asked.get(from).param("page"));
	}

	@Test
	public void favActivityWithNoFavouritesShowsBothPlaceholders() {
		FavActivity activity = Robolectric.buildActivity(FavActivity.class).setup().get();
		TestServer.waitFor(() -> activity.findViewById(R.id.fav_album_null).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.fav_result_null).getVisibility() == View.VISIBLE);
		assertEquals(0, count(list(activity, R.id.fav_result_list)));
	}

	@Test
	public void favouritesActivityPagesOnScrollDeletesAndPlays() throws Exception {
		// Fifteen programs and seven albums make 22 favourites, so the first page fills 20 rows
		// and the next page brings 2.
		collect("6", 101, 102, 103, 104, 7011, 7012, 7021, 7022, 7023, 7024, 7025, 7026, 7027, 7028, 7029);
		collect("4", 201, 202, 203, 204, 205, 7001, 7002);
		FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
		final ListView favs = list(activity, R.id.fav_result_list);
		TestServer.waitFor(() -> count(favs) == 20);

		// This screen's listener is read from AbsListView's private mOnScrollListener field by
		// reflection.
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(favs);
		// off line the page's request fails, and a later stop at the end may ask for it again
		System.setProperty("http.proxyPort", "1");
		try {
			scroll.onScroll(favs, 12, 8, 20);
			scroll.onScrollStateChanged(favs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// The screen's private loading flag returning to false shows the failed request has
			// been handled; only then is the proxy restored in finally.
			TestServer.waitFor(() -> !org.robolectric.util.ReflectionHelpers.<Boolean>getField(activity, "loading"));
		} finally {
			server.useAsProxy();
		}
		// asked counts the requests made after the failed attempt, so exactly one more is expected
		// for the two stops below.
		int asked = server.requests("/favlist/getFavlist").size();
		scroll.onScroll(favs, 12, 8, 20);
		scroll.onScrollStateChanged(favs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// stopped at the end again before the page came: it is asked for once
		scroll.onScroll(favs, 12, 8, 20);
		scroll.onScrollStateChanged(favs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.waitFor(() -> count(favs) == 22);
		assertEquals(asked + 1, server.requests("/favlist/getFavlist").size());
		// The last item, at index 21, comes from the second page.
		assertEquals("山河旅记（收藏示例）", ((RadioInfo) favs.getAdapter().getItem(21)).getName());

		row(favs, 0).findViewById(R.id.fav_item_del).performClick();
		shadowOf(activity.getMainLooper()).idle();
		// Row 0 is program 101: deleting it removes "6:101" on the server and leaves 21 rows.
		TestServer.waitFor(() -> !server.favorites(sn).contains("6:101"));
		TestServer.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(21, count(favs));

		row(favs, 0).findViewById(R.id.fav_item_play).performClick();
		// After the delete, row 0 is 102, and pressing play makes it the player's current item.
		assertEquals(102, FmPlayerManager.getCurrentInfo().getId());
	}

	@Test
	public void mineFragmentShowsTheFavouritesPreview() {
		collect("6", 7011, 7012);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LinearLayout root = new LinearLayout(host);
		// MineFragment is added to R.id.fl_content, so the host's content is a layout given that
		// id.
		root.setId(R.id.fl_content);
		host.setContentView(root);
		host.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new MineFragment()).commit();
		shadowOf(host.getMainLooper()).idle();
		final ViewGroup preview = (ViewGroup) host.findViewById(R.id.fav_partlist);
		// The preview shows one child for each seeded program favourite.
		TestServer.waitFor(() -> preview.getChildCount() == 2);
		assertEquals("城市之声（收藏示例）", ((TextView) preview.getChildAt(0).findViewById(R.id.fav_name)).getText().toString());
		assertEquals("田间地头", ((TextView) preview.getChildAt(1).findViewById(R.id.fav_des)).getText().toString());

		host.findViewById(R.id.mine_fav_all).performClick();
		assertEquals(FavouritesActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// Opening the full list starts FavouritesActivity and leaves the server's favourites
		// untouched.
		assertFalse(server.favorites(sn).isEmpty());
	}
}
