/*
 * Opens album 4001 through CategoryRequestMoreDetailActivityTest.open and clicks its header, which
 * must start RadioIntroActivity. It then builds that activity from the captured intent, waits for
 * the introduction text from the server, and checks the title and the id of the newest
 * /found/showtype request.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioIntroActivityTest {

	@Test
	public void albumHeaderOpensTheIntroWhichShowsTheServersText() {
		CategoryRequestMoreDetailActivity detail = CategoryRequestMoreDetailActivityTest.open(4001);
		detail.findViewById(R.id.category_request_more_detail_top).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(RadioIntroActivity.class.getName(), intent.getComponent().getClassName());

		// Building the intro from the detail screen's own intent checks that the extras it sends
		// are enough for the intro to load.
		RadioIntroActivity intro = Robolectric.buildActivity(RadioIntroActivity.class, intent).setup().get();
		final TextView text = (TextView) intro.findViewById(R.id.introduction_content);
		TestServer.waitFor(() -> "从古籍记载出发，每集讲一处山川和它的传说。".equals(text.getText().toString()));
		assertEquals("山海旧闻（示例）", ((TextView) intro.findViewById(R.id.common_title_name)).getText().toString());
		// The newest of the /found/showtype requests is the one checked, and it must ask for id
		// 4001.
		assertEquals("4001", TestServer.get().requests("/found/showtype").get(TestServer.get().requests("/found/showtype").size() - 1).param("id"));
	}
}
