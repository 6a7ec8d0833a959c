package com.peldaro.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peldaro.app.entity.VersionInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.fragment.HomeFragment;
import com.peldaro.live.fragment.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	private MainFragmentActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.peldaro.live");
		assertEquals(MainFragmentActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainFragmentActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherShowsTheMainScreenAndActivatesTheDevice() {
		final StubServer server = TestServer.get();
		MainFragmentActivity activity = launch();

		for (int id : new int[] { R.id.ll_home, R.id.ll_category, R.id.ll_download, R.id.ll_search, R.id.ll_tit_set }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(activity.getString(R.string.home), ((TextView) activity.findViewById(R.id.text_home)).getText().toString());
		assertTrue(activity.findViewById(R.id.ll_home).isSelected());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof HomeFragment);

		final String sn = SystemUtils.getMd5UniqueID(activity);
		TestServer.waitFor(() -> server.activation(sn) != null);
		assertEquals(SystemUtils.getAppVersionName(activity), server.activation(sn).get("appversion"));
	}

	@Test
	public void newerServerVersionOpensUpdateActivityWithItsName() {
		TestServer.get().setLatestVersion(2, "2.0.1", "更快的启动");
		final MainFragmentActivity activity = launch();
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

		Intent update = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("2.0.1", ((VersionInfo) update.getSerializableExtra("info")).getVersionName());
		UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
		assertTrue(((TextView) screen.findViewById(R.id.update_version)).getText().toString().contains("2.0.1"));
	}

	@Test
	public void sameServerVersionOpensNothing() {
		final StubServer server = TestServer.get();
		server.setLatestVersion(1, "1.0", "");
		final int asked = server.requests("/recommend/upgrade").size();
		MainFragmentActivity activity = launch();
		TestServer.waitFor(() -> server.requests("/recommend/upgrade").size() > asked);
		// the reply is handled on the main looper: give it time to arrive
		final long until = System.currentTimeMillis() + 1500;
		TestServer.waitFor(() -> System.currentTimeMillis() > until);

		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
		assertNotNull(activity.findViewById(R.id.fl_content));
	}
}
