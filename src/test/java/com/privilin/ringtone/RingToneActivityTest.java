/*
 * Follows a new user from the main screen's ring button to RingToneActivity. Because the user is
 * not signed in, that screen starts PhoneNoLoginAuthActivity for a result and shows no tabs. The
 * sign-in screen puts an error on a ten-digit number, asks for a code with an eleven-digit one,
 * and finishes once a code is confirmed. The ring screen then builds its two tabs even on
 * RESULT_CANCELED, and passes the search word on to SearchResultActivity. signIn and click are
 * shared with the other ringtone tests.
 */
package com.privilin.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingToneActivityTest {

	/** Signs the phone in through the SDK, as the sign-in screen does. */
	static void signIn(Context context) {
		InitCmmInterface.getValidateCode(context, "13800138000");
		InitCmmInterface.smsLoginAuth(context, "13800138000", "1234");
	}

	static void click(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		// Collects the views whose shown text matches, such as the 确定 button, and clicks the
		// first; when none match, views.get(0) throws IndexOutOfBoundsException.
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	@Test
	public void notSignedInSignsInByCodeThenShowsTheTabsAndSearches() {
		TestServer.get();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.ll_common_tit_ring_img).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		final RingToneActivity ring = Robolectric.buildActivity(RingToneActivity.class, open).setup().get();
		TestServer.waitFor(() -> shadowOf(ring).peekNextStartedActivityForResult() != null);
		Intent login = shadowOf(ring).getNextStartedActivityForResult().intent;
		assertEquals(PhoneNoLoginAuthActivity.class.getName(), login.getComponent().getClassName());
		ViewPager pager = (ViewPager) ring.findViewById(R.id.viewpager);
		assertNull(pager.getAdapter());

		final PhoneNoLoginAuthActivity auth = Robolectric.buildActivity(PhoneNoLoginAuthActivity.class, login).setup().get();
		EditText phone = (EditText) auth.findViewById(R.id.login_et_phonenum);
		// Ten digits, one short of the number used elsewhere, so the field is expected to carry an
		// error after the click.
		phone.setText("1380013800");
		auth.findViewById(R.id.login_btn_getvalidate).performClick();
		assertNotNull(phone.getError());
		phone.setText("13800138000");
		auth.findViewById(R.id.login_btn_getvalidate).performClick();
		TestServer.waitFor(() -> "验证码短信已发出，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) auth.findViewById(R.id.login_et_signcode)).setText("2468");
		click(auth, "确定");
		TestServer.waitFor(auth::isFinishing);
		assertEquals("0", InitCmmInterface.initCheck(auth));

		// The tabs appear only once the sign-in result comes back, even as RESULT_CANCELED with no
		// data.
		shadowOf(ring).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(((MyFragmentPageAdapter) pager.getAdapter()).getItem(1) instanceof MineFragment);

		((EditText) ring.findViewById(R.id.search_text)).setText("海岸");
		ring.findViewById(R.id.btn_search).performClick();
		Intent search = shadowOf(ring).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("海岸", search.getStringExtra("key"));
	}
}
