package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.player.PlayerTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DetailPlayerActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		PlayerTests.reset(true);
	}

	/** A sample radio (station or album) from the stub server's data, as the lists hand it on. */
	private RadioInfo radio(int id) {
		return new Gson().fromJson(server.radios(new Gson().toJsonTree(new int[] { id }).getAsJsonArray()).get(0), RadioInfo.class);
	}

	private DetailPlayerActivity open(RadioInfo info) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPlayerActivity.class);
		intent.putExtra("radioinfo", info);
		return Robolectric.buildActivity(DetailPlayerActivity.class, intent).setup().get();
	}

	@Test
	public void liveStationPlaysItsStream() {
		DetailPlayerActivity screen = open(radio(5001));
		assertTrue(PlayerTests.runServices());
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("http://live.stream.example/fm/5001/playlist.m3u8", PlayServer.currentPlayUrl);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.player_btn_pause).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.seekbardd).getVisibility());
		assertEquals("样例晨光电台", ((TextView) screen.findViewById(R.id.scroll_title_name)).getText().toString());
	}
}
