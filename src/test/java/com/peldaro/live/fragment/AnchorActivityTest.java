/*
 * Drives the anchor screen against the stub server. It starts AnchorActivity with an album parsed
 * through CategoryRequestMoreDetailActivityTest.album and waits for the album name to load. It
 * then checks the count field, the anchor grid, and the two screens that an anchor and the album
 * field open. A second test runs CompereListActivityTest's recycled-cell check on
 * AnchorMobleAdapter.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.adapter.AnchorMobleAdapter;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnchorActivityTest {

	@Test
	public void albumNameCountAndAnchorsOpenTheirScreens() {
		// The returned server is not kept here; the call only has to happen before the activity is
		// built.
		TestServer.get();
		// the player's intro button hands on the album of the program it plays
		RadioInfo played = CategoryRequestMoreDetailActivityTest.album(4001);
		// The extra key is "ablumId", but the value is the whole RadioInfo, not an id.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), AnchorActivity.class).putExtra("ablumId", played);
		AnchorActivity activity = Robolectric.buildActivity(AnchorActivity.class, start).setup().get();
		final TextView name = (TextView) activity.findViewById(R.id.anchor_view);
		// The name fills in only after the asynchronous load, so every later assertion waits on
		// this one.
		TestServer.waitFor(() -> "山海旧闻（示例）".equals(name.getText().toString()));
		assertEquals("23", ((TextView) activity.findViewById(R.id.anchor_info)).getText().toString());

		GridView anchors = (GridView) activity.findViewById(R.id.anchor_list);
		assertEquals(2, anchors.getAdapter().getCount());
		// The clicked view is null; only position 0 matters, and it picks the first anchor, whose
		// id "301" the started intent must carry.
		anchors.performItemClick(null, 0, 0);
		Intent compere = shadowOf(activity).getNextStartedActivity();
		assertEquals(CompereMessageActivity.class.getName(), compere.getComponent().getClassName());
		assertEquals("301", compere.getStringExtra("anchor_id"));

		activity.findViewById(R.id.album_id).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CategoryRequestMoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail test's helper starts the captured intent and waits for the intro and the
		// first programs.
		CategoryRequestMoreDetailActivity album = CategoryRequestMoreDetailActivityTest.open(detail);
		assertEquals("山海旧闻（示例）", ((TextView) album.findViewById(R.id.common_title_name)).getText().toString());
	}

	@Test
	public void aRecycledAnchorCellWithNoLogoShowsTheDefaultPortrait() {
		// The adapter gets two anchors, one with a logo and one without; the check names the image
		// view and the default portrait it must fall back to.
		CompereListActivityTest.recycledRowDropsTheImage(new AnchorMobleAdapter(RuntimeEnvironment.getApplication(),
				CompereListActivityTest.anchorsWithAndWithoutALogo()),
				R.id.compere_iamge, R.drawable.head_portrait);
	}
}
