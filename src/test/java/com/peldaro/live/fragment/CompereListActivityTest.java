/*
 * Exercises CompereListActivity and CompereMessageActivity against the stub server. The list loads
 * its anchors, and tapping anchor 2502 opens a detail screen filled from a secure getAnchorDetails
 * request. The package-private helpers image(), anchorsWithAndWithoutALogo() and
 * recycledRowDropsTheImage() serve one check for any row adapter: a row view that showed a loaded
 * image must fall back to its placeholder when it is reused for an item without a picture.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.adapter.CompereListAdapter;
import com.peldaro.live.response.AnchorInfo;
import com.peldaro.live.response.AnchorMobleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompereListActivityTest {

	@Test
	public void listsTheAnchorsAndARowOpensTheAnchorsDetails() {
		StubServer server = TestServer.get();
		CompereListActivity list = Robolectric.buildActivity(CompereListActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.compere_list);
		TestServer.waitFor(() -> rows.getAdapter() != null);
		// The loop keeps the last match. If 2502 were not listed, position would stay -1 and the
		// lookup below would ask for item -2.
		int position = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if ("2502".equals(((AnchorInfo) rows.getAdapter().getItem(i)).getId())) {
				position = i;
			}
		}
		// Checking the row just before 2502 pins the order in which the list shows the server's
		// anchors.
		assertEquals("示例主播甲", ((AnchorInfo) rows.getAdapter().getItem(position - 1)).getName());
		// Passing null as the view clicks by position alone.
		rows.performItemClick(null, position, position);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(CompereMessageActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2502", details.getStringExtra("anchor_id"));

		CompereMessageActivity screen = Robolectric.buildActivity(CompereMessageActivity.class, details).setup().get();
		final TextView name = (TextView) screen.findViewById(R.id.tv_compere_view);
		// The name text starts empty and is filled when the detail request answers, so a non-empty
		// name marks that the data has arrived.
		TestServer.waitFor(() -> name.getText().length() > 0);
		assertEquals("示例主播乙", name.getText().toString());
		assertEquals("午后音乐", ((TextView) screen.findViewById(R.id.tv_recommend)).getText().toString());
		assertEquals("主播", ((TextView) screen.findViewById(R.id.tv_job)).getText().toString());
		assertEquals("示例主播乙的简介", ((TextView) screen.findViewById(R.id.tv_intro)).getText().toString());
		// The detail request carried the same id as the intent and went over a secure connection.
		assertEquals("2502", HomeBottomMoreActivityTest.last(server, "/music/getAnchorDetails").param("anchor_id"));
		assertTrue(HomeBottomMoreActivityTest.last(server, "/music/getAnchorDetails").secure);
		// the anchor's picture takes a 16:9 box of the screen's width
		int width = screen.getResources().getDisplayMetrics().widthPixels;
		// Integer division happens before the multiplication: a width of 480 gives 480/16 = 30,
		// times 9 = 270, while 1080 gives 67 × 9 = 603 rather than 607.5.
		assertEquals(width / 16 * 9, screen.findViewById(R.id.iv_compere_iamge).getLayoutParams().height);
	}

	/** The address of an image the stub server serves (a 1x1 PNG), for a row whose image loads. */
	static String image() {
		// The route is registered on every call, so callers need no setup of their own; the
		// decoded bytes are served with status 200 and type image/png.
		TestServer.get().route("/test/image.png", req -> new StubServer.Raw(200, "image/png", Base64.getDecoder()
				.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")));
		return "http://img.radio.example/test/image.png";
	}

	/** Two anchors: the first with a logo that loads, the second with none. */
	static ArrayList<AnchorMobleInfo> anchorsWithAndWithoutALogo() {
		Gson gson = new Gson();
		// Gson's string parsing is lenient, which lets these single-quoted, unquoted-key literals
		// parse.
		return new ArrayList<>(Arrays.asList(gson.fromJson("{id:'301',logo:'" + image() + "'}", AnchorMobleInfo.class),
				gson.fromJson("{id:'302',logo:''}", AnchorMobleInfo.class)));
	}

	/**
	 * Binds row 0, whose image loads, then row 1, which has no image, into the same view: the view
	 * shows the placeholder, not row 0's image. Returns that view.
	 */
	static View recycledRowDropsTheImage(BaseAdapter rows, int imageId, int placeholder) {
		View row = rows.getView(0, null, null);
		ImageView image = (ImageView) row.findViewById(imageId);
		// laid out as its list would lay it out, so that Glide learns the image's size
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		// Firing the pre-draw pass delivers that size. Without it the load never starts, and the
		// wait below would time out.
		image.getViewTreeObserver().dispatchOnPreDraw();
		// Once the drawable no longer comes from the placeholder resource, row 0's image has
		// loaded.
		TestServer.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != placeholder);
		// Row 1 is bound into the same view as the convertView, so the adapter itself must reset
		// the image.
		rows.getView(1, row, null);
		assertEquals(placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
		return row;
	}

	@Test
	public void aRecycledRowOfAHostWithNoLogoShowsTheDefaultPortrait() {
		Gson gson = new Gson();
		ArrayList<AnchorInfo> hosts = new ArrayList<>(Arrays.asList(
				gson.fromJson("{name:'甲',logo:'" + image() + "'}", AnchorInfo.class), gson.fromJson("{name:'乙'}", AnchorInfo.class)));
		CompereListActivity list = Robolectric.buildActivity(CompereListActivity.class).setup().get();
		recycledRowDropsTheImage(new CompereListAdapter(list, hosts), R.id.compere_iamge, R.drawable.head_portrait);
	}
}
