/*
 * Runs DetailPlayerActivity end to end against the stub server and the PlayServer and
 * IjkExoMediaPlayer pair. It covers live streams, album programs, stepping and looping, seeking,
 * favourites, downloads, the sleep timer, schedule replay, offline seeking, network receivers and
 * the consent dialog. PlayServer.state, PlayServer.currentPlayUrl and DetailPlayerActivity.isLoop
 * are static and outlive a single test, so every test is bracketed by PlayerTests.reset and
 * PlayerTests.finish. Most steps follow one rhythm: act on the screen, run the queued services
 * with PlayerTests.runServices, then wait with TestServer.waitFor for the asynchronous result.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.peldaro.app.entity.PlayCardInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.live.adapter.NormalPageAdapter;
import com.peldaro.live.widget.HomeProgramList;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.player.PlayerTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;
import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DetailPlayerActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		// The last test calls reset(false) and then expects nothing to play until consent is
		// given, so this argument decides whether playing is already allowed.
		PlayerTests.reset(true);
	}

	@After
	public void tearDown() {
		PlayerTests.finish();
	}

	@Test
	public void liveStationPlaysItsStream() {
		DetailPlayerActivity screen = PlayerTests.open(PlayerTests.radio(5001));
		// runServices must report work here, whereas the off-wifi test expects false before
		// consent.
		assertTrue(PlayerTests.runServices());
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("http://live.stream.example/fm/5001/playlist.m3u8", PlayServer.currentPlayUrl);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.player_btn_pause).getVisibility());
		// A live stream has no seek bar, unlike the album and downloaded-file cases below.
		assertEquals(View.GONE, screen.findViewById(R.id.seekbardd).getVisibility());
		assertEquals("样例晨光电台", PlayerTests.text(screen, R.id.scroll_title_name));
		TestServer.waitFor(() -> "样例晨光电台的介绍".equals(PlayerTests.text(screen, R.id.tv_intro)));
	}

	@Test
	public void albumLoadsItsProgramsPlaysStepsAndSeeks() {
		DetailPlayerActivity screen = PlayerTests.openAlbum();
		assertEquals(PlayerTests.AUDIO + "1.mp3", PlayServer.currentPlayUrl);
		// The newest bumprolist request fetched the first page of album 5100, which uses page
		// offset 0.
		StubServer.Request page = server.requests("/recommend/bumprolist").get(server.requests("/recommend/bumprolist").size() - 1);
		assertEquals("5100", page.param("aid"));
		assertEquals("0", page.param("page"));

		PlayerTests.click(screen, R.id.play_btn_next);
		assertEquals(PlayerTests.AUDIO + "2.mp3", PlayServer.currentPlayUrl);
		PlayerTests.click(screen, R.id.play_btn_front);
		assertEquals(PlayerTests.AUDIO + "1.mp3", PlayServer.currentPlayUrl);

		// The seek is tried only once playback runs and the duration reads 30:00, so the position
		// can be compared with LENGTH.
		TestServer.waitFor(() -> IjkExoMediaPlayer.latest().isPlaying() && "30:00".equals(PlayerTests.text(screen, R.id.total_time)));
		SeekBar bar = screen.findViewById(R.id.seekbardd);
		// The player must land at least halfway through LENGTH, so progress 50 counts as half of
		// the bar.
		bar.setProgress(50);
		// Setting the progress alone does not seek; only the stop-tracking callback does, just as
		// after a drag.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		PlayerTests.runServices();
		assertTrue(IjkExoMediaPlayer.latest().getCurrentPosition() >= IjkExoMediaPlayer.LENGTH / 2);

		PlayerTests.click(screen, R.id.player_btn_pause);
		assertEquals(PlayServer.PAUSE, PlayServer.state);
		PlayerTests.click(screen, R.id.player_btn_play);
		// Resuming reaches START only after the main looper's queued work has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayServer.START, PlayServer.state);
	}

	@Test
	public void programListTapPlaysThatRowAndLoopWrapsAtTheEnd() {
		DetailPlayerActivity screen = PlayerTests.openAlbum();
		PlayerTests.click(screen, R.id.ll_program_btn);
		ListView list = screen.findViewById(R.id.program_list);
		assertEquals(10, list.getAdapter().getCount());
		// Stepping to program 2 first means that tapping row 0 has to change the URL back to
		// 1.mp3.
		PlayerTests.click(screen, R.id.play_btn_next);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PlayerTests.runServices();
		assertEquals(PlayerTests.AUDIO + "1.mp3", PlayServer.currentPlayUrl);
		list.performItemClick(list.getAdapter().getView(9, null, list), 9, 9);
		PlayerTests.runServices();
		assertEquals(PlayerTests.AUDIO + "10.mp3", PlayServer.currentPlayUrl);

		// isLoop is a static field set directly; with it on, next from the last program (10) wraps
		// to program 1.
		DetailPlayerActivity.isLoop = true;
		PlayerTests.click(screen, R.id.play_btn_next);
		assertEquals(PlayerTests.AUDIO + "1.mp3", PlayServer.currentPlayUrl);

		list.performItemClick(list.getAdapter().getView(9, null, list), 9, 9);
		PlayerTests.runServices();
		// The loop button turns isLoop off, so next from program 10 stays there and shows the
		// last-item toast.
		PlayerTests.click(screen, R.id.ll_loop_btn);
		assertFalse(DetailPlayerActivity.isLoop);
		PlayerTests.click(screen, R.id.play_btn_next);
		assertEquals(PlayerTests.AUDIO + "10.mp3", PlayServer.currentPlayUrl);
		assertEquals("已经是最后一条了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteShowsTheServersFlagAndToggles() {
		String sn = SystemUtils.getMd5UniqueID(RuntimeEnvironment.getApplication());
		// The server keeps favourites as "type:id" strings, for example 4:5100 for this album and
		// 5:4121 for a program below.
		server.setFavorite(sn, "4", "5100", true);
		DetailPlayerActivity screen = PlayerTests.openAlbum();
		ImageView fav = screen.findViewById(R.id.player_fav_img);
		// The favourite flag comes from the server asynchronously, so the icon is awaited rather
		// than checked at once.
		TestServer.waitFor(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.player_fav);

		PlayerTests.click(screen, R.id.ll_fav_btn);
		TestServer.waitFor(() -> !server.favorites(sn).contains("4:5100"));
		assertEquals(R.drawable.player_cancle_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
		PlayerTests.click(screen, R.id.ll_fav_btn);
		TestServer.waitFor(() -> server.favorites(sn).contains("4:5100"));
	}

	@Test
	public void downloadQueuesTheCurrentProgram() {
		DetailPlayerActivity screen = PlayerTests.openAlbum();
		// isHasFile(5101) is true before the tap and false once the program has been queued.
		assertTrue(DownloadManager.getInstance().isHasFile(5101));
		PlayerTests.click(screen, R.id.ll_down_btn);
		assertFalse(DownloadManager.getInstance().isHasFile(5101));
		assertEquals("已添加到下载列表", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the player as the album detail's program row does: program 4121 of album 4001. */
	private static DetailPlayerActivity fromAlbumDetail() {
		// Row position 2 of album 4001's detail list is program 4121.
		CategoryRequestMoreDetailActivity detail = CategoryRequestMoreDetailActivityTest.open(4001);
		((ListView) detail.findViewById(R.id.category_request_more_detail_list)).performItemClick(null, 2, 2);
		// The detail screen starts the player for a result, so the intent comes from the
		// for-result record.
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		DetailPlayerActivity screen = Robolectric.buildActivity(DetailPlayerActivity.class, intent).setup().get();
		// runServices is retried until it reports work, since playback may be started only after
		// the screen has loaded.
		TestServer.waitFor(() -> PlayerTests.runServices());
		// albumInfo must also be set, so that download and favourite act on a known album.
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START && screen.albumInfo != null);
		return screen;
	}

	@Test
	public void albumProgramOpenedFromTheDetailDownloadsFromThePlayer() {
		DetailPlayerActivity screen = fromAlbumDetail();
		// Waiting for the download button's listener makes sure the tap below reaches it.
		TestServer.waitFor(() -> screen.findViewById(R.id.ll_down_btn).hasOnClickListeners());
		assertTrue(DownloadManager.getInstance().isHasFile(4121));
		PlayerTests.click(screen, R.id.ll_down_btn);
		assertFalse(DownloadManager.getInstance().isHasFile(4121));
		assertEquals("已添加到下载列表", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void programHeartedInThePlayerIsListedInBothFavouriteScreens() {
		// Clearing first lets both favourite screens expect exactly one entry.
		server.clearFavorites();
		DetailPlayerActivity screen = fromAlbumDetail();
		PlayerTests.click(screen, R.id.ll_fav_btn);
		TestServer.waitFor(() -> server.favorites(sn()).contains("5:4121"));

		FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
		ListView programs = fav.findViewById(R.id.fav_result_list);
		TestServer.waitFor(() -> programs.getAdapter() != null && programs.getAdapter().getCount() == 1);
		assertEquals("第21集 夷山", ((RadioInfo) programs.getAdapter().getItem(0)).getName());
		FavouritesActivity all = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
		ListView favs = all.findViewById(R.id.fav_result_list);
		TestServer.waitFor(() -> favs.getAdapter() != null && favs.getAdapter().getCount() == 1);
		assertEquals("第21集 夷山", ((RadioInfo) favs.getAdapter().getItem(0)).getName());
	}

	@Test
	public void anchorScreenOpensThePlayedAlbumWithItsAnchorsAndFavouritesIt() {
		// The album starts unfavourited, so the tap on the album screen must add "4:4001".
		server.setFavorite(sn(), "4", "4001", false);
		DetailPlayerActivity screen = fromAlbumDetail();
		screen.findViewById(R.id.ll_show_intro).performClick();
		AnchorActivity anchors = Robolectric.buildActivity(AnchorActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		anchors.findViewById(R.id.album_id).performClick();
		// The overload taking an intent opens the album detail screen exactly as the anchor screen
		// asked for it.
		CategoryRequestMoreDetailActivity album = CategoryRequestMoreDetailActivityTest.open(shadowOf(anchors).getNextStartedActivity());

		GridView albumAnchors = album.findViewById(R.id.gv_live);
		TestServer.waitFor(() -> albumAnchors.getAdapter() != null && albumAnchors.getAdapter().getCount() == 2);
		album.findViewById(R.id.category_req_more_detail_fav).performClick();
		TestServer.waitFor(() -> server.favorites(sn()).contains("4:4001"));
		album.findViewById(R.id.category_request_more_detail_top).performClick();
		assertEquals(RadioIntroActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
	}

	private static String sn() {
		return SystemUtils.getMd5UniqueID(RuntimeEnvironment.getApplication());
	}

	@Test
	public void sleepTimerStoresTheTimeAndPausesWhenItRunsOut() {
		DetailPlayerActivity screen = PlayerTests.open(PlayerTests.radio(5001));
		PlayerTests.runServices();
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START);
		screen.findViewById(R.id.player_time_img).performClick();
		Intent timer = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(TimeSettingActivity.class.getName(), timer.getComponent().getClassName());

		shadowOf(screen).receiveResult(timer, Activity.RESULT_OK, new Intent().putExtra("minute", 30));
		// Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
		assertEquals(30 * 60 * 1000L, screen.getSharedPreferences("setting", 0).getLong("time", 0));
		Intent timerService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TimerService.class.getName(), timerService.getComponent().getClassName());
		// Robolectric does not run started services by itself, so the timer service is built and
		// started from the captured intent.
		Robolectric.buildService(TimerService.class, timerService).create().startCommand(0, 1);
		// The clock moves one minute past the 30-minute timer, after which playback must be
		// paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		PlayerTests.runServices();
		assertEquals(PlayServer.PAUSE, PlayServer.state);
		// The default of -1 tells a missing key apart from the reset value 0.
		assertEquals(0, screen.getSharedPreferences("setting", 0).getLong("time", -1));
	}

	@Test
	public void liveScheduleShowsThreeDaysAndYesterdaysRowReplays() {
		DetailPlayerActivity screen = PlayerTests.open(PlayerTests.radio(5001));
		PlayerTests.runServices();
		PlayerTests.click(screen, R.id.ll_program_btn);
		// The pager opens on item 1, with yesterday's list at item 0.
		assertEquals(1, screen.schedulePager.getCurrentItem());
		HomeProgramList yesterday = (HomeProgramList) ((NormalPageAdapter) screen.schedulePager.getAdapter()).viewList.get(0);
		ListView rows = yesterday.findViewById(R.id.yesterday_list);
		TestServer.waitFor(() -> rows.getAdapter().getCount() == 3);
		// the three days are asked for at once: they may arrive in any order
		TestServer.waitFor(() -> {
			List<StubServer.Request> days = server.requests("/programlist/getplist");
			// The last three getplist requests are compared as a set of days, which ignores their
			// order.
			return days.size() >= 3 && new HashSet<>(Arrays.asList("-1", "0", "1")).equals(new HashSet<>(Arrays.asList(
					days.get(days.size() - 3).param("day"), days.get(days.size() - 2).param("day"), days.get(days.size() - 1).param("day"))));
		});
		PlayCardInfo card = (PlayCardInfo) rows.getAdapter().getItem(0);
		assertTrue(card.getName().startsWith("样例早间新闻"));

		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		TestServer.waitFor(() -> PlayerTests.runServices());
		// The replay URL is made of the station id, the card's htData and 5201.
		assertEquals("http://live.stream.example/back/5001/" + card.getHtData() + "/5201.m3u8", PlayServer.currentPlayUrl);
	}

	@Test
	public void downloadedItemPlaysItsFileAndSeeksWithoutANetwork() {
		RadioInfo item = new RadioInfo();
		item.setId(5105);
		item.setName("样例讲书 第5集");
		item.setDownloadUrl("/sdcard/download/5105.mp3");
		RadioInfo info = new RadioInfo();
		info.setId(5105);
		info.setType("100");
		info.setName("样例讲书 第5集");
		info.setPlayList(new ArrayList<RadioInfo>(Arrays.asList(item)));
		DetailPlayerActivity screen = PlayerTests.open(info);
		assertTrue(PlayerTests.runServices());
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START);
		assertEquals("/sdcard/download/5105.mp3", PlayServer.currentPlayUrl);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.seekbardd).getVisibility());

		TestServer.waitFor(() -> "30:00".equals(PlayerTests.text(screen, R.id.total_time)));
		IjkExoMediaPlayer player = IjkExoMediaPlayer.latest();
		// The network is dropped only after the file is playing, so the seek below must work
		// without it.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		SeekBar bar = screen.findViewById(R.id.seekbardd);
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		PlayerTests.runServices();
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() >= IjkExoMediaPlayer.LENGTH / 2);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void networkChangeOnAWifiOnlyDeviceAfterARestartReachesOneReceiverAndNoDialog() {
		// Wifi is connected and there is no mobile network info, which models a wifi-only device.
		PlayerTests.network(ConnectivityManager.TYPE_WIFI, "WIFI");
		shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPlayerActivity.class).putExtra("radioinfo", PlayerTests.radio(5001));
		ActivityController<DetailPlayerActivity> controller = Robolectric.buildActivity(DetailPlayerActivity.class, intent).setup();
		// Going through pause, stop, restart and resume must not leave a second connectivity
		// receiver registered.
		controller.pause().stop().restart().resume();

		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		// On wifi the broadcast must not bring up the consent dialog.
		assertEquals(null, controller.get().getWindow().getDecorView().findViewById(R.id.settingdialog_positive_btn));
	}

	/** Scrolls the list to its last row and ends the fling there, as a user's swipe does. */
	private static void scrollToEnd(ListView list) {
		// setSelection jumps to the last row, and idling for 100 ms lets the list lay itself out.
		// The private reportScrollStateChange is then called through reflection with FLING and
		// then IDLE, so the scroll listener sees a fling end at the bottom.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ReflectionHelpers.callInstanceMethod(list, "reportScrollStateChange", ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
		ReflectionHelpers.callInstanceMethod(list, "reportScrollStateChange", ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
	}

	@Test
	public void programListLoadsTheNextPagesAtItsEndAlsoAfterItWasReopened() {
		DetailPlayerActivity screen = PlayerTests.open(PlayerTests.radio(4001));
		// The program list is opened only after billInfos has loaded.
		TestServer.waitFor(() -> screen.billInfos != null);
		PlayerTests.click(screen, R.id.ll_program_btn);
		ListView list = screen.findViewById(R.id.program_list);
		assertEquals(10, list.getAdapter().getCount());
		scrollToEnd(list);
		// The first load has 10 rows; reaching the end adds a second page of 10, giving 20.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 20);

		PlayerTests.click(screen, R.id.ll_program_close_btn);
		PlayerTests.click(screen, R.id.ll_program_btn);
		scrollToEnd(list);
		// After reopening, the end of the list must still trigger a load; the last page has 3
		// rows, giving 23.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 23);
		List<StubServer.Request> pages = server.requests("/recommend/bumprolist");
		// The page parameter is a row offset rather than a page index: 0 for the first load, 20
		// for this one.
		assertEquals("20", pages.get(pages.size() - 1).param("page"));
		assertEquals("第23集 咸阴", ((RadioInfo) list.getAdapter().getItem(22)).getName());
	}

	@Test
	public void offWifiWithoutConsentAsksAndAllowPlays() throws Exception {
		PlayerTests.reset(false);
		DetailPlayerActivity screen = PlayerTests.open(PlayerTests.radio(5001));
		// Without consent the screen starts nothing, so runServices reports no work.
		assertFalse(PlayerTests.runServices());

		// A connectivity broadcast makes the screen check the network and show the consent dialog.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// the consent dialog (DialogPlus) shows in the screen's window
		screen.getWindow().getDecorView().findViewById(R.id.settingdialog_positive_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Allowing playback stores operatorChange as true in the "network" preferences before
		// playback starts.
		assertTrue(screen.getSharedPreferences("network", 0).getBoolean("operatorChange", false));
		assertTrue(PlayerTests.runServices());
		TestServer.waitFor(() -> PlayServer.state == PlayServer.START);
		assertEquals("http://live.stream.example/fm/5001/playlist.m3u8", PlayServer.currentPlayUrl);
	}
}
