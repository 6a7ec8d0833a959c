package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.response.AnchorInfo;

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
		int position = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if ("2502".equals(((AnchorInfo) rows.getAdapter().getItem(i)).getId())) {
				position = i;
			}
		}
		assertEquals("示例主播甲", ((AnchorInfo) rows.getAdapter().getItem(position - 1)).getName());
		rows.performItemClick(null, position, position);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(CompereMessageActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2502", details.getStringExtra("anchor_id"));

		CompereMessageActivity screen = Robolectric.buildActivity(CompereMessageActivity.class, details).setup().get();
		final TextView name = (TextView) screen.findViewById(R.id.tv_compere_view);
		TestServer.waitFor(() -> name.getText().length() > 0);
		assertEquals("示例主播乙", name.getText().toString());
		assertEquals("午后音乐", ((TextView) screen.findViewById(R.id.tv_recommend)).getText().toString());
		assertEquals("主播", ((TextView) screen.findViewById(R.id.tv_job)).getText().toString());
		assertEquals("示例主播乙的简介", ((TextView) screen.findViewById(R.id.tv_intro)).getText().toString());
		assertEquals("2502", HomeBottomMoreActivityTest.last(server, "/music/getAnchorDetails").param("anchor_id"));
		assertTrue(HomeBottomMoreActivityTest.last(server, "/music/getAnchorDetails").secure);
		// the anchor's picture takes a 16:9 box of the screen's width
		int width = screen.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width / 16 * 9, screen.findViewById(R.id.iv_compere_iamge).getLayoutParams().height);
	}
}
