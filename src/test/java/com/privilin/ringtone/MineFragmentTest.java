/*
 * Checks the "mine" tab of RingToneActivity. The signed-in user's tones are listed, and pressing a
 * row's default button marks that row as current and posts crbtboxdefault for it to the server.
 * tones() builds a fresh activity, waits until page 1 of the pager has a view, then waits until
 * its list has three child views. It is called again at the end to show that the default is read
 * back from the server, not kept in the first activity.
 */
package com.privilin.ringtone;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	private static ListView tones() {
		RingToneActivity ring = Robolectric.buildActivity(RingToneActivity.class).setup().get();
		final ViewPager pager = (ViewPager) ring.findViewById(R.id.viewpager);
		TestServer.waitFor(() -> pager.getAdapter() != null && ((MyFragmentPageAdapter) pager.getAdapter()).getItem(1).getView() != null);
		final ListView tones = (ListView) ((MyFragmentPageAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.ranking_list);
		TestServer.waitFor(() -> tones.getChildCount() == 3);
		return tones;
	}

	private static int current(ListView tones, int row) {
		return tones.getChildAt(row).findViewById(R.id.btn_mine_curr).getVisibility();
	}

	@Test
	public void myTonesListTheBoxAndSetTheDefault() {
		StubServer server = TestServer.get();
		RingToneActivityTest.signIn(RuntimeEnvironment.getApplication());
		final ListView tones = tones();
		View row = tones.getChildAt(1);
		assertEquals("铃音晚歌", ((TextView) row.findViewById(R.id.ranking_name)).getText().toString());
		assertEquals("有效期：2027-12-31", ((TextView) row.findViewById(R.id.toneValidDay)).getText().toString());

		// Row 0 is made the default, then row 1; after the second click only row 1 may show the
		// current mark, which the check on row 0 confirms.
		for (final int at : new int[] { 0, 1 }) {
			tones.getChildAt(at).findViewById(R.id.btn_mine_default).performClick();
			TestServer.waitFor(() -> current(tones, at) == View.VISIBLE);
		}
		assertEquals(View.INVISIBLE, current(tones, 0));
		List<StubServer.Request> posts = server.requests("/music/balance/");
		// The last /music/balance/ request is the one sent for row 1, the latest default, so its
		// host and parameters are the ones checked.
		StubServer.Request set = posts.get(posts.size() - 1);
		assertEquals("203.0.113.10", set.host);
		assertEquals("crbtboxdefault", set.param("uri"));
		assertEquals("9202", set.param("crbtId"));

		// the box shows the default the server keeps
		final ListView again = tones();
		TestServer.waitFor(() -> current(again, 1) == View.VISIBLE);
		assertEquals(View.INVISIBLE, current(again, 0));
	}
}
