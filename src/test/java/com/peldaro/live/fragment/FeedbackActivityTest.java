/*
 * Submits feedback through FeedbackActivity to the stub server and checks what the server stored
 * under the device id. It also checks that empty content is refused without any request being
 * sent.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.CoreRoutes;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	private FeedbackActivity open() {
		// Ensures the stub server is running before the activity is created.
		TestServer.get();
		return Robolectric.buildActivity(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
	}

	private static void submit(FeedbackActivity screen, String content, String contact) {
		((EditText) screen.findViewById(R.id.content_input)).setText(content);
		((EditText) screen.findViewById(R.id.content1)).setText(contact);
		screen.findViewById(R.id.feedback_submit).performClick();
		// Idles the main looper so the work posted by the click runs before the test checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedbackIsStoredAndTheFormCleared() {
		final FeedbackActivity screen = open();
		final String sn = SystemUtils.getMd5UniqueID(screen);
		// Comments stored for this device may remain from earlier tests, so the count taken before
		// submitting locates the new entry at index sent.
		final int sent = CoreRoutes.comments(sn).size();
		submit(screen, "核心测试：希望增加更多电台", "13800000000");
		TestServer.waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));

		List<Map<String, String>> comments = CoreRoutes.comments(sn);
		assertEquals(sent + 1, comments.size());
		assertEquals("核心测试：希望增加更多电台", comments.get(sent).get("content"));
		assertEquals("13800000000", comments.get(sent).get("contact"));
		// The stored entry also carries the app's version string, and both input fields are
		// emptied on success.
		assertEquals("1.0(1)", comments.get(sent).get("softVersion"));
		assertEquals("", ((EditText) screen.findViewById(R.id.content_input)).getText().toString());
		assertEquals("", ((EditText) screen.findViewById(R.id.content1)).getText().toString());
	}

	@Test
	public void emptyContentIsRefused() {
		FeedbackActivity screen = open();
		int asked = TestServer.get().requests("/comment/addcomment").size();
		submit(screen, "", "13800000000");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// The toast is the only outcome: no /comment/addcomment request is added.
		assertEquals(asked, TestServer.get().requests("/comment/addcomment").size());
	}
}
