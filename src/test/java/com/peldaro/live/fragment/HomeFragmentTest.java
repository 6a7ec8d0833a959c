/*
 * Drives the home list of the main screen against the test server. It checks that the list's
 * header views fill from the server's replies: the banner pager, the titled sections, the hot-show
 * strip and the anchor grid. It also checks that clicking each one starts the expected activity
 * with the expected extras. The helpers search the list's header rows depth first, by id or by
 * exact TextView text, find the grid that sits right after a section's title row, and drain the
 * shadow activity's queue of started intents until one targets a given class. The second test
 * binds a grid cell of HomePageGVAdapter through a helper from CompereListActivityTest and checks
 * what the cell keeps.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.adapter.HomePageGVAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/** The first view under root (depth first) that has the id, or the text when id is 0. */
	private static View find(View root, int id, String text) {
		// A nonzero id decides the match alone, and text may then be null. With id 0, only a
		// TextView whose whole text equals text matches, so text must then be non-null.
		if (id != 0 ? root.getId() == id : root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The children of an AdapterView are never searched, so a view inside a grid's cells is
		// never returned. Grid contents are reached through their adapters instead.
		if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view in the home list's headers that has the id, or the text when id is 0. */
	private static View header(ListView list, int id, String text) {
		// The cast holds only while the list has header or footer views, because ListView then
		// wraps its adapter in a HeaderViewListAdapter. Without them this throws
		// ClassCastException.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getHeadersCount(); i++) {
			// For a header position, getView hands back the header view itself, so the headers are
			// searched in list order and the first match across all of them wins.
			View found = find(adapter.getView(i, null, list), id, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The grid that follows a section's title row. */
	private static AdapterView<?> grid(View title) {
		// This relies on the layout being title view, then its row, then the section, with the
		// grid as the row's next sibling. If the row is the section's last child, getChildAt gives
		// null.
		View row = (View) title.getParent();
		ViewGroup section = (ViewGroup) row.getParent();
		return (AdapterView<?>) section.getChildAt(section.indexOfChild(row) + 1);
	}

	private static Intent click(Activity activity, AdapterView<?> view, int position, Class<?> opens) {
		// A fresh cell from the adapter stands in for the clicked view, and the position is passed
		// as the id too, so the listener sees the same number in both places.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		return started(activity, opens);
	}

	/**
	 * Intents for other classes are pulled off the queue and discarded. If none matches,
	 * getNextStartedActivity returns null and getComponent throws, so a missing start fails the
	 * test instead of looping forever.
	 */
	private static Intent started(Activity activity, Class<?> opens) {
		Intent intent;
		do {
			intent = shadowOf(activity).getNextStartedActivity();
		} while (!intent.getComponent().getClassName().equals(opens.getName()));
		return intent;
	}

	@Test
	public void showsBannerSectionsHotShowsAndAnchorsAndOpensWhatTheyLeadTo() {
		// The version answer is set before the activity is built, so any version request made
		// during setup already gets it.
		TestServer.get().setLatestVersion(1, "1.0", "");
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.peldaro.live");
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, launcher).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.homepagev_listview);
		final ViewPager banner = (ViewPager) header(list, R.id.home_header_pager, null);
		final AdapterView<?> hitShows = (AdapterView<?>) header(list, R.id.hor_view, null);
		// This polls until both section titles are in the headers, the banner has 3 pages and the
		// hot-show strip has 2 items, that is, until the server's replies have been bound.
		TestServer.waitFor(() -> header(list, 0, "示例精选") != null && header(list, 0, "主持人") != null
				&& banner.getAdapter().getCount() == 3 && hitShows.getAdapter().getCount() == 2);

		// banner (found/top): a live station opens the player
		View page = (View) banner.getAdapter().instantiateItem(banner, 1);
		// instantiateItem builds page 1 directly, so the click needs no layout or swipe of the
		// pager.
		page.performClick();
		assertEquals(101, ((RadioInfo) started(activity, DetailPlayerActivity.class).getSerializableExtra("radioinfo")).getId());

		// a section (recommend/index2): a station opens the player, an album its detail
		View title = header(list, 0, "示例精选");
		AdapterView<?> section = grid(title);
		assertEquals(2, section.getAdapter().getCount());
		Intent player = click(activity, section, 0, DetailPlayerActivity.class);
		assertEquals(2001, ((RadioInfo) player.getSerializableExtra("radioinfo")).getId());
		Intent album = click(activity, section, 1, CategoryRequestMoreDetailActivity.class);
		// The album detail reads its item under the key "raidoinfo", while the player uses
		// "radioinfo".
		assertEquals(2011, ((RadioInfo) album.getSerializableExtra("raidoinfo")).getId());
		((View) title.getParent()).findViewById(R.id.home_ll_more).performClick();
		Intent more = started(activity, HomeBottomMoreActivity.class);
		assertEquals("示例精选", more.getStringExtra("title"));
		assertEquals("http://api.radio.example/recommend/indexmore?index_id=2601", more.getStringExtra("more_url"));

		// hot shows (1022) open their programs
		Intent hitShow = click(activity, hitShows, 0, HitShowDetailActivity.class);
		assertEquals("http://api.radio.example/recommend/hitshowlist?hid=2101", hitShow.getStringExtra("detail_url"));

		// anchors: a cell opens its details, "more" the whole list
		View anchors = header(list, 0, "主持人");
		Intent anchor = click(activity, grid(anchors), 1, CompereMessageActivity.class);
		// The anchor id travels as a String extra, not an int.
		assertEquals("302", anchor.getStringExtra("anchor_id"));
		((View) anchors.getParent()).findViewById(R.id.home_ll_more).performClick();
		// The intent itself is not checked; started fails the test if no CompereListActivity start
		// was queued.
		started(activity, CompereListActivity.class);
	}

	@Test
	public void aRecycledCellOfARadioWithNoAnchorListOrImageKeepsNeitherOfTheLastOnes() {
		Gson gson = new Gson();
		// Gson accepts the unquoted keys and single-quoted strings here. The first radio has an
		// image and two anchors, and the second has a null anchor list and no image.
		ArrayList<RadioInfo> radios = new ArrayList<>(Arrays.asList(
				gson.fromJson("{recommed:'甲',imgUrl:'" + CompereListActivityTest.image() + "',album_anchor:[{name:'主播甲'},{name:'主播乙'}]}", RadioInfo.class),
				gson.fromJson("{recommed:'乙',album_anchor:null}", RadioInfo.class)));
		// The helper gets the adapter, the image view id and the placeholder drawable, and returns
		// the cell it checked. The assertion below then requires that the first radio's anchor
		// names were not kept.
		View cell = CompereListActivityTest.recycledRowDropsTheImage(new HomePageGVAdapter(radios, RuntimeEnvironment.getApplication()),
				R.id.gv_radio_img, R.drawable.common_round_bg_img);
		assertEquals("", ((TextView) cell.findViewById(R.id.tv_anchor)).getText().toString());
	}
}
