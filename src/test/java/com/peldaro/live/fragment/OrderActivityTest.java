/*
 * Adds orders for this device's serial in FavoriteRoutes, opens OrderActivity and waits for the
 * tab lists to fill from the server. The tab lists are found inside the pager by the name in their
 * single row, so the test does not depend on the order of the lists in the view tree. It checks
 * the price and end-date texts and that a row opens the album detail with matching id extras. With
 * no orders, it checks each tab's empty text and that the expired-tab header switches the pager to
 * page 1.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.FavoriteRoutes;
import stubserver.StubServer;

/** The orders screen: its two tabs from the https order list, which the billing stand-in fills only when a test adds orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
	private StubServer server;
	/**
	 * sn is the same device hash the app sends, so orders added under it are the ones the screen
	 * is given.
	 */
	private String sn;

	@Before
	public void setUp() {
		server = TestServer.get();
		// Orders are cleared before every test, so a test that adds none sees both tabs empty.
		FavoriteRoutes.clearOrders();
		sn = SystemUtils.getMd5UniqueID(RuntimeEnvironment.getApplication());
	}

	/** The two tabs' lists, by the text each shows once its reply has arrived. */
	private static List<ListView> lists(View root, List<ListView> found) {
		// The walk stops at the first order_lv it reaches and never enters it, while every other
		// ViewGroup, including other ListViews, is searched through.
		if (root instanceof ListView && root.getId() == R.id.order_lv) {
			found.add((ListView) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				lists(((ViewGroup) root).getChildAt(i), found);
			}
		}
		return found;
	}

	private static ListView showing(OrderActivity activity, String name) {
		for (ListView list : lists(activity.findViewById(R.id.mine_order_viewpager), new ArrayList<>())) {
			// Only a list with exactly one row can match, because the name is read from row 0
			// alone.
			if (list.getAdapter() != null && list.getAdapter().getCount() == 1) {
				View row = list.getAdapter().getView(0, null, list);
				if (name.equals(((TextView) row.findViewById(R.id.sub_name)).getText().toString())) {
					return list;
				}
			}
		}
		return null;
	}

	private static String emptyText(ListView list) {
		View empty = list.getEmptyView();
		// This is null until the screen sets an empty view. The cast assumes that the empty view
		// is a TextView.
		return empty == null ? null : ((TextView) empty).getText().toString();
	}

	private static RadioInfo open(OrderActivity activity, ListView list) {
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CategoryRequestMoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The album_id extra must equal the id of the item passed under "raidoinfo", written as a
		// string.
		assertEquals(detail.getStringExtra("album_id"), String.valueOf(((RadioInfo) detail.getSerializableExtra("raidoinfo")).getId()));
		return (RadioInfo) detail.getSerializableExtra("raidoinfo");
	}

	@Test
	public void currentAndExpiredOrdersShowInTheirTabsAndOpenTheirAlbums() {
		// The arguments are the serial, the album id, the name, the fee, the period and a flag.
		// The two orders differ in the flag, and 7002 is then checked as the current one and 7001
		// as the expired one.
		FavoriteRoutes.addOrder(sn, 7002, "山河旅记（收藏示例）", 5, "2026.12.01-2027.12.01", false);
		FavoriteRoutes.addOrder(sn, 7001, "晨读时光（收藏示例）", 3, "2025.01.01-2025.02.01", true);
		final OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
		TestServer.waitFor(() -> showing(activity, "山河旅记（收藏示例）") != null && showing(activity, "晨读时光（收藏示例）") != null);
		// Only the first order-list request is checked, and it must carry this device's sn.
		assertEquals(sn, server.requests("/myorder/orderlist").get(0).param("sn"));

		ListView current = showing(activity, "山河旅记（收藏示例）");
		View row = current.getAdapter().getView(0, null, current);
		assertEquals("5元", ((TextView) row.findViewById(R.id.sub_price)).getText().toString());
		// The date text is the end of the period followed by a fixed suffix. The start of the
		// period is not shown.
		assertEquals("2027.12.01到期", ((TextView) row.findViewById(R.id.sub_date)).getText().toString());
		RadioInfo album = open(activity, current);
		assertEquals("4", album.getType());
		// The fee given to addOrder, 5, comes back on the album as its fee.
		assertEquals(5, album.getFee());

		RadioInfo expired = open(activity, showing(activity, "晨读时光（收藏示例）"));
		assertEquals(7001, expired.getId());
		assertEquals("4", expired.getType());
	}

	/** The list of the tab at this page (0 current, 1 expired), as FragmentPagerAdapter tags its fragment. */
	private static ListView tab(OrderActivity activity, int page) {
		// findFragmentByTag returns null until the pager has created the fragment at that page,
		// and getView is null before the fragment's view exists. Either case throws here.
		return (ListView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mine_order_viewpager + ":" + page).getView()
				.findViewById(R.id.order_lv);
	}

	@Test
	public void noOrdersShowEachTabsEmptyText() {
		final OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
		TestServer.waitFor(() -> emptyText(tab(activity, 0)) != null && emptyText(tab(activity, 1)) != null);
		assertEquals("暂无订购", emptyText(tab(activity, 0)));
		assertEquals("暂无过期订购", emptyText(tab(activity, 1)));

		activity.findViewById(R.id.outdate_order_tv).performClick();
		// Idling lets the page change that the click posted take effect before the current item is
		// read.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.mine_order_viewpager)).getCurrentItem());
	}
}
