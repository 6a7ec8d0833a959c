/*
 * Tests the province live screen. With Configuration.DefLocata set to a province, it loads that
 * province's categories into a container of title and list views. The province picker, shown in a
 * popup, reloads the container for another province. DefLocata is a static shared across tests, so
 * its value is saved in a field and restored after each test.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Configuration;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryCommLiveProvinceActivityTest {
	/**
	 * Captured when the test instance is created, before the test changes it.
	 */
	private final String shown = Configuration.DefLocata;

	@After
	public void restoreProvince() {
		Configuration.DefLocata = shown;
	}

	@Test
	public void categoriesOfTheProvinceShowAndThePickerReloadsAnother() {
		TestServer.get();
		// The screen reads this static to choose the province it loads first.
		Configuration.DefLocata = "北京";
		CategoryCommLiveProvinceActivity screen = Robolectric.buildActivity(CategoryCommLiveProvinceActivity.class)
				.setup().get();
		final LinearLayout container = (LinearLayout) screen.findViewById(R.id.category_comm_live_container);
		// Child 0 is a title TextView and child 1 its ListView; four children means the load has
		// finished.
		TestServer.waitFor(() -> container.getChildCount() == 4);
		assertEquals("省级台", ((TextView) container.getChildAt(0)).getText().toString());
		ListView stations = (ListView) container.getChildAt(1);
		assertEquals(2, stations.getAdapter().getCount());
		// The second station starts the player with its RadioInfo, id 3002.
		stations.performItemClick(stations.getAdapter().getView(1, null, stations), 1, 1);
		Intent player = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(3002, ((RadioInfo) player.getSerializableExtra("radioinfo")).getId());

		screen.findViewById(R.id.choose_province).performClick();
		// The picker is a PopupWindow, so it is found through the application's shadow, not the
		// activity's view tree.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final GridView provinces = (GridView) popup.getContentView().findViewById(R.id.set_local);
		// The province grid fills from its own request, hence the wait for two entries.
		TestServer.waitFor(() -> provinces.getAdapter().getCount() == 2);
		provinces.performItemClick(provinces.getAdapter().getView(1, null, provinces), 1, 1);
		// Lets the pick's main-thread work run before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("甲省（示例）", ((TextView) screen.findViewById(R.id.cat_title)).getText().toString());
		// The container comes back in the same shape, so the wait also checks that the first
		// station has id 3011, which tells the new province's data from the old.
		TestServer.waitFor(() -> container.getChildCount() == 4
				&& ((ListView) container.getChildAt(1)).getAdapter().getItem(0) instanceof RadioInfo
				&& ((RadioInfo) ((ListView) container.getChildAt(1)).getAdapter().getItem(0)).getId() == 3011);
	}
}
