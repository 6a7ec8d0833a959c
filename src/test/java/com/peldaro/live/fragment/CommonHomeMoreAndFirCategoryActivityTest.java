/*
 * Opens CommonHomeMoreAndFirCategoryActivity with a category URL and checks what it builds from
 * the server's answer: the title, the carousel, the section rows in the bottom container, and the
 * screen each tap starts. Both tests go through open(), which returns only after the container has
 * all five children, because the content arrives asynchronously.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonHomeMoreAndFirCategoryActivityTest {

	/** Opens the on-demand page as the category screen does and waits for its sections. */
	private static CommonHomeMoreAndFirCategoryActivity open() {
		// Called only so that the stub server is running; its return value is not needed here.
		TestServer.get();
		Intent start = new Intent().putExtra("url", "http://api.music.station.example/recommend/bumindex?cat_id=12");
		CommonHomeMoreAndFirCategoryActivity screen = Robolectric
				.buildActivity(CommonHomeMoreAndFirCategoryActivity.class, start).setup().get();
		final LinearLayout container = (LinearLayout) screen.findViewById(R.id.common_bottom_view);
		// carousel, then a title row and a grid per later section
		TestServer.waitFor(() -> container.getChildCount() == 5);
		return screen;
	}

	@Test
	public void carouselAndSectionsShowAndOpenAlbumDetailOrMore() {
		CommonHomeMoreAndFirCategoryActivity screen = open();
		LinearLayout container = (LinearLayout) screen.findViewById(R.id.common_bottom_view);
		assertEquals("相声评书", ((TextView) screen.findViewById(R.id.common_title_name)).getText().toString());
		ViewPager carousel = (ViewPager) screen.findViewById(R.id.common_more_viewpager);
		// Three carousel albums give five pages; the click below goes to the item instantiated at
		// position 1, not to the page the pager is showing.
		assertEquals(3 + 2, carousel.getAdapter().getCount());
		// pages [C, A, B, C, A]: page 1 is the first album
		((View) carousel.getAdapter().instantiateItem(carousel, 1)).performClick();
		// The extra key is spelled "raidoinfo" exactly as the screen writes it; the whole
		// RadioInfo travels in the intent, and id 3201 is the first album.
		assertEquals(3201, ((RadioInfo) shadowOf(screen).getNextStartedActivity().getSerializableExtra("raidoinfo")).getId());

		// Five children mean two sections: titles at indexes 1 and 3, grids at 2 and 4.
		View hotTitle = container.getChildAt(1);
		assertEquals("热门专辑", ((TextView) hotTitle.findViewById(R.id.home_category_title)).getText().toString());
		assertEquals(View.VISIBLE, hotTitle.findViewById(R.id.home_ll_more).getVisibility());
		// The second section's title row, at index 3, hides its more link, while the first shows
		// it.
		assertEquals(View.GONE, container.getChildAt(3).findViewById(R.id.home_ll_more).getVisibility());

		GridView hot = (GridView) container.getChildAt(2);
		assertEquals(4, hot.getAdapter().getCount());
		// Row 1 of the hot grid is album 3202, and tapping it must open the album detail screen
		// with that album.
		hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CategoryRequestMoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3202, ((RadioInfo) detail.getSerializableExtra("raidoinfo")).getId());

		// The more link passes the section's title and its list address, on a different host from
		// the start URL, to CategoryMoreActivity.
		hotTitle.findViewById(R.id.home_ll_more).performClick();
		Intent more = shadowOf(screen).getNextStartedActivity();
		assertEquals(CategoryMoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("热门专辑", more.getStringExtra("title_name"));
		assertEquals("http://api.radio.example/recommend/bumlist?list_id=3301", more.getStringExtra("url"));
	}

	@Test
	public void carouselKeepsItsHeightUnderTheTitleBar() {
		CommonHomeMoreAndFirCategoryActivity screen = open();
		// The expected height is 160 dp converted with the display density and rounded; for
		// example, density 1.0 gives 160 px and density 1.5 gives 240 px.
		assertEquals(Math.round(160 * screen.getResources().getDisplayMetrics().density),
				screen.findViewById(R.id.common_more_viewpager).getHeight());
	}
}
