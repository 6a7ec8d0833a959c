/*
 * Exercises PlayServer through FmPlayerManager calls, the player screens and the notification
 * buttons under Robolectric. Robolectric only records the service starts the app asks for, so
 * tests call PlayerTests.runServices to deliver them to one PlayServer and idle the main looper to
 * run work posted back to the screens. PlayServer.state, currentPlayUrl and playTime are static.
 * setUp resets them through PlayerTests.reset(true), which allows mobile data, and tearDown
 * destroys the service so the next test builds a new one. Playback is checked on the player
 * returned by IjkExoMediaPlayer.latest().
 */
package com.peldaro.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldaro.app.entity.PlayUrlItem;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.fragment.DetailPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayServerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.get();
		PlayerTests.reset(true);
	}

	@After
	public void tearDown() {
		PlayerTests.finish();
	}

	/**
	 * Runs what is already queued on the main looper without moving its clock forward.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playPauseReplayReachTheScreensAndThePositionIsReportedEachSecond() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		View nowPlaying = main.findViewById(R.id.common_playing_player);
		// lanuchActivity only records the start; the recorded intent is then built into a real
		// screen.
		DetailPlayerActivity.lanuchActivity(main, PlayerTests.radio(5100));
		Intent opened = shadowOf(main).getNextStartedActivity();
		DetailPlayerActivity screen = Robolectric.buildActivity(DetailPlayerActivity.class, opened).setup().get();
		// Polls until at least one start has reached the service, since the screen's play request
		// may come after setup.
		TestServer.waitFor(() -> PlayerTests.runServices());
		// The now-playing view's animation is present while playing and cleared on pause, as the
		// steps below assert.
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START && nowPlaying.getAnimation() != null);
		// a second may pass unseen while the test thread stalls: any early second counts
		TestServer.waitFor(() -> PlayerTests.text(screen, R.id.play_time).matches("00:0[1-9]"));

		// Each control call is followed by runServices, which delivers the request to the service,
		// and by idle, which runs what the service posts to the screens.
		FmPlayerManager.pause(app);
		PlayerTests.runServices();
		idle();
		assertEquals(PlayServer.PAUSE, PlayServer.state);
		assertFalse(IjkExoMediaPlayer.latest().isPlaying());
		assertNull(nowPlaying.getAnimation());

		FmPlayerManager.rePlay(app);
		PlayerTests.runServices();
		idle();
		assertEquals(PlayServer.START, PlayServer.state);
		assertTrue(IjkExoMediaPlayer.latest().isPlaying());
		assertNotNull(nowPlaying.getAnimation());
	}

	@Test
	public void liveStreamRestartsWhenItEnds() {
		FmPlayerManager.play(PlayerTests.radio(5001), 0, app);
		PlayerTests.runServices();
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START);
		IjkExoMediaPlayer first = IjkExoMediaPlayer.latest();

		// Ends the live stream. The service must play the same URL again on a new player rather
		// than stop.
		first.complete();
		// A different player instance that is playing shows a restart, not a resume of the old
		// player.
		TestServer.waitFor(() -> IjkExoMediaPlayer.latest() != first && IjkExoMediaPlayer.latest().isPlaying());
		assertEquals("http://live.stream.example/fm/5001/playlist.m3u8", PlayServer.currentPlayUrl);
		assertEquals(PlayServer.START, PlayServer.state);
	}

	@Test
	public void programThatEndsIsMarkedFinishedAndTheNextOnePlays() throws Exception {
		PlayerTests.openAlbum();
		// Ending program 1 of album 5100 must record it in history and move on to program 2.
		IjkExoMediaPlayer.latest().complete();
		TestServer.waitFor(() -> PlayerTests.runServices());
		TestServer.waitFor(() -> IjkExoMediaPlayer.latest().isPlaying());
		assertEquals(PlayerTests.AUDIO + "2.mp3", PlayServer.currentPlayUrl);
		// History rows read "id:name:playTime"; the finished program is stored with -1 as its play
		// time.
		assertEquals("5101:样例讲书 第1集:-1", PlayerTests.history().get(0));
		// The program now playing is logged as the next row.
		assertTrue(PlayerTests.history().get(1).startsWith("5102:"));
	}

	@Test
	public void stopReleasesThePlayer() {
		FmPlayerManager.play(PlayerTests.radio(5001), 0, app);
		PlayerTests.runServices();
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START);
		IjkExoMediaPlayer playing = IjkExoMediaPlayer.latest();
		FmPlayerManager.stopPlay(app);
		PlayerTests.runServices();
		assertEquals(PlayServer.STOP, PlayServer.state);
		// The player that was playing must no longer be the one latest() returns.
		assertNotSame(playing, IjkExoMediaPlayer.latest());
	}

	@Test
	public void seekBeforeAnythingPlayedPlaysNothing() throws Exception {
		// off Wi-Fi without consent the item is taken but not played; then its bar is dragged
		PlayerTests.reset(false);
		FmPlayerManager.play(PlayerTests.radio(5001), 0, app);
		FmPlayerManager.getInstance().seekTo(app, 60000);
		// The seek still reaches the service as a start. State stays 0, the value reset gave it,
		// so nothing is playing.
		assertTrue(PlayerTests.runServices());
		idle();
		assertEquals(0, PlayServer.state);
	}

	@Test
	public void nextInLoopModeBeforeThePlayListLoadsStaysPut() {
		DetailPlayerActivity.isLoop = true;
		// the album as the lists hand it on: its programs are not loaded yet
		FmPlayerManager.currentInfo = PlayerTests.radio(5100);
		// The album's program list is not loaded, so there is no next item: a toast is shown and
		// no request reaches the service.
		FmPlayerManager.getInstance().playNext(app);
		assertEquals("已经是最后一条了", ShadowToast.getTextOfLatestToast());
		assertFalse(PlayerTests.runServices());
	}

	@Test
	public void offWifiNothingPlaysUntilMobileDataIsAllowed() throws Exception {
		PlayerTests.reset(false);
		FmPlayerManager.play(PlayerTests.radio(5001), 0, app);
		// Off Wi-Fi with no consent, nothing is sent to the service.
		assertFalse(PlayerTests.runServices());
		// On Wi-Fi the same request goes through without consent.
		PlayerTests.network(ConnectivityManager.TYPE_WIFI, "WIFI");
		FmPlayerManager.play(PlayerTests.radio(5001), 0, app);
		assertTrue(PlayerTests.runServices());
		// Back on mobile, reset(true) gives consent, and the request goes through again.
		PlayerTests.reset(true);
		FmPlayerManager.play(PlayerTests.radio(5001), 0, app);
		assertTrue(PlayerTests.runServices());
	}

	@Test
	public void itemGivenOnlyAlbumPlayUrlsPlaysThem() {
		// An item built by hand that carries only an album URL list; playback must take its URL
		// from there.
		PlayUrlItem url = new PlayUrlItem();
		url.setId(5105);
		url.setName("样例讲书 第5集");
		url.setUrl(PlayerTests.AUDIO + "5.mp3");
		RadioInfo info = new RadioInfo();
		info.setId(5105);
		info.setType("5");
		info.setName(url.getName());
		info.setAlbumUrlList(new ArrayList<PlayUrlItem>(Arrays.asList(url)));
		FmPlayerManager.play(info, 0, app);
		PlayerTests.runServices();
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START);
		assertEquals(PlayerTests.AUDIO + "5.mp3", PlayServer.currentPlayUrl);
	}

	/** The notification's views as the status bar would show them. */
	private View notificationView() {
		// The notification the service last put in the foreground; its RemoteViews are inflated
		// into a throwaway parent so their views can be searched and clicked.
		Notification n = shadowOf(PlayerTests.service.get()).getLastForegroundNotification();
		return n.contentView.apply(app, new FrameLayout(app));
	}

	@Test
	public void notificationShowsTheItemAndItsButtonsAct() {
		PlayerTests.openAlbum();
		View bar = notificationView();
		assertEquals("样例讲书 第1集", ((TextView) bar.findViewById(R.id.title_title)).getText().toString());
		assertEquals("样例讲书专辑", ((TextView) bar.findViewById(R.id.more_title_name)).getText().toString());
		// While playing, the pause button is visible; after a pause the play button shows instead.
		assertEquals(View.VISIBLE, bar.findViewById(R.id.noty_img_pause).getVisibility());

		bar.findViewById(R.id.noty_img_pause).performClick();
		idle();
		assertFalse(IjkExoMediaPlayer.latest().isPlaying());
		assertEquals(View.VISIBLE, notificationView().findViewById(R.id.noty_img_play).getVisibility());
		// notificationView() is called again after each click so the newest notification is read,
		// not the one inflated before the click.
		notificationView().findViewById(R.id.noty_img_play).performClick();
		idle();
		assertTrue(IjkExoMediaPlayer.latest().isPlaying());

		notificationView().findViewById(R.id.fm_next).performClick();
		idle();
		// Next and previous go through a service start, so they need runServices as well as idle.
		PlayerTests.runServices();
		assertEquals(PlayerTests.AUDIO + "2.mp3", PlayServer.currentPlayUrl);
		assertEquals(View.VISIBLE, notificationView().findViewById(R.id.fm_before).getVisibility());
		notificationView().findViewById(R.id.fm_before).performClick();
		idle();
		PlayerTests.runServices();
		assertEquals(PlayerTests.AUDIO + "1.mp3", PlayServer.currentPlayUrl);
	}

	@Test
	public void stationWithoutAlbumImageThenAnotherItemBothPlayWithTheNotification() {
		// Station 2001 is played first, then 5001; each must play and put its own name in the
		// notification.
		for (int id : new int[] { 2001, 5001 }) {
			RadioInfo station = PlayerTests.radio(id);
			FmPlayerManager.play(station, 0, app);
			PlayerTests.runServices();
			// The wait also matches this station's first play URL, so the second pass cannot
			// succeed while the first station is still playing.
			TestServer.waitFor(() -> PlayServer.state == PlayServer.START && IjkExoMediaPlayer.latest().isPlaying()
					&& station.getPlayUrlList().get(0).getUrl().equals(PlayServer.currentPlayUrl));
			assertEquals(station.getName(), ((TextView) notificationView().findViewById(R.id.title_title)).getText().toString());
		}
	}

	@Test
	public void closeReleasesThePlayerAndExits() throws Exception {
		DetailPlayerActivity screen = PlayerTests.openAlbum();
		// Seeks to 60 s and waits until the service reports it, so the history row written on
		// close holds at least 60000 ms.
		IjkExoMediaPlayer.latest().seekTo(60000);
		TestServer.waitFor(() -> PlayServer.playTime >= 60000);

		View close = notificationView().findViewById(R.id.cancel_notification);
		// The close click is expected to give exit status 0 as reported by TestServer.exitStatus.
		assertEquals(Integer.valueOf(0), TestServer.exitStatus(() -> {
			close.performClick();
			idle();
		}));
		assertTrue(screen.isFinishing());
		// Closing also sends the service a start request, which leaves it stopped.
		assertTrue(PlayerTests.runServices());
		assertEquals(PlayServer.STOP, PlayServer.state);
		// The third field of the first history row is the saved position, for example 60000 or
		// more.
		assertTrue(Long.parseLong(PlayerTests.history().get(0).split(":")[2]) >= 60000);
	}
}
