/*
 * Tests the album detail screen against the stub server: intro, program paging and order, anchors,
 * the favourite heart and the result it returns on back, fee checks with purchase, and downloads.
 * The server is shared between tests, so setUp clears paid records and resets album 4001's
 * favourite for this device. album and open are also used by other tests, so the screen is opened
 * as its callers open it. The album goes under "raidoinfo", and the helper waits for the intro and
 * the first programs.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.adapter.AnchorAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.AlbumRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryRequestMoreDetailActivityTest {
	/**
	 * The shared stub server, fetched again before each test.
	 */
	private StubServer server;
	/**
	 * The device id that the server uses to key favourites and purchases.
	 */
	private String sn;

	@Before
	public void setUp() {
		server = TestServer.get();
		sn = SystemUtils.getMd5UniqueID(RuntimeEnvironment.getApplication());
		// Paid records stay on the server between tests, so each test starts with no album paid.
		AlbumRoutes.clearPaid();
		// Album 4001, type "4", starts uncollected, so the heart's first click collects it.
		server.setFavorite(sn, "4", "4001", false);
	}

	/** The album as the lists that open the detail hold it (parsed from the server's radios). */
	static RadioInfo album(int id) {
		// radios takes an array of ids, and one id gives a one-element result.
		JsonArray ids = new JsonArray();
		ids.add(id);
		// Plain Gson gives the same RadioInfo type the lists pass to the detail.
		return new Gson().fromJson(TestServer.get().radios(ids).get(0), RadioInfo.class);
	}

	/** Opens the detail as its callers do and waits for the intro and the first programs. */
	static CategoryRequestMoreDetailActivity open(Intent intent) {
		// setClass accepts both bare intents and intents captured from other screens' starts.
		intent.setClass(RuntimeEnvironment.getApplication(), CategoryRequestMoreDetailActivity.class);
		final CategoryRequestMoreDetailActivity activity = Robolectric
				.buildActivity(CategoryRequestMoreDetailActivity.class, intent).setup().get();
		// albumIntro and albumListAdapter1 are read directly; they arrive from separate requests,
		// so the wait covers both.
		TestServer.waitFor(() -> activity.albumIntro != null && activity.albumListAdapter1.getCount() > 0);
		return activity;
	}

	static CategoryRequestMoreDetailActivity open(int albumId) {
		return open(new Intent().putExtra("raidoinfo", album(albumId)));
	}

	private static String text(CategoryRequestMoreDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ListView programs(CategoryRequestMoreDetailActivity activity) {
		return (ListView) activity.findViewById(R.id.category_request_more_detail_list);
	}

	/** The text of the newest dialog, null for the progress dialog. */
	private static String dialogText() {
		// The progress dialog has no tv_content view, so the lookup gives null and so does this
		// helper.
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		return content == null ? null : content.getText().toString();
	}

	@Test
	public void albumShowsIntroProgramsAndAnchorsAndOrderToggles() {
		CategoryRequestMoreDetailActivity activity = open(4001);

		assertEquals("山海旧闻（示例）", text(activity, R.id.common_title_name));
		assertEquals("从古籍记载出发，每集讲一处山川和它的传说。", text(activity, R.id.detail_introduction));
		assertEquals("节目列表(23)", text(activity, R.id.albums_count_text));
		// The latest buminfo request names the album by "aid".
		assertEquals("4001", server.requests("/recommend/buminfo").get(server.requests("/recommend/buminfo").size() - 1).param("aid"));
		// newest first, as the server sent them
		assertEquals(10, activity.albumListAdapter1.getCount());
		assertEquals("第23集 咸阴", activity.albumListAdapter1.infos.get(0).getRecommed());
		// The toggle first reverses the ten loaded programs in place. Episodes 23 down to 14
		// become 14 up to 23, so id 4114 comes first before any reload.
		activity.findViewById(R.id.ll_album_order).performClick();
		assertEquals(4114, activity.albumListAdapter1.infos.get(0).getId());
		// the album comes again oldest first, and the next page goes on in that order
		TestServer.waitFor(() -> activity.albumListAdapter1.infos.get(0).getId() == 4101);
		ListView list = programs(activity);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// Reports all 10 rows as visible with a total of 10, so the last row is on screen when
		// scrolling goes idle.
		scroll.onScroll(list, 0, 10, 10);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.waitFor(() -> activity.albumListAdapter1.getCount() == 20);
		// Ids run from 4101 to 4120 in order, so the second page kept the ascending order.
		for (int i = 0; i < 20; i++) {
			assertEquals(4101 + i, activity.albumListAdapter1.infos.get(i).getId());
		}

		final GridView anchors = (GridView) activity.findViewById(R.id.gv_live);
		TestServer.waitFor(() -> anchors.getAdapter() != null);
		assertEquals(2, anchors.getAdapter().getCount());
		// The clicked view is null; position 1 picks the second anchor, whose id "303" is passed
		// on.
		anchors.performItemClick(null, 1, 1);
		Intent compere = shadowOf(activity).getNextStartedActivity();
		assertEquals(CompereMessageActivity.class.getName(), compere.getComponent().getClassName());
		assertEquals("303", compere.getStringExtra("anchor_id"));
	}

	@Test
	public void albumWithoutUrlsOrAlbumIdExtraIsAskedForByItsId() {
		// Only id, type and name are given, with no URLs and no album id extra, so the screen must
		// fetch the album by its id.
		RadioInfo bare = new Gson().fromJson("{\"id\":4003,\"type\":\"4\",\"name\":\"城市声音（示例）\"}", RadioInfo.class);
		CategoryRequestMoreDetailActivity activity = open(new Intent().putExtra("raidoinfo", bare));
		assertEquals("在不同城市录下的街头声音与访谈。", text(activity, R.id.detail_introduction));
		// This album has two programs.
		assertEquals(2, activity.albumListAdapter1.getCount());
	}

	@Test
	public void programsLoadTenMoreOnScrollingToTheEnd() {
		final CategoryRequestMoreDetailActivity activity = open(4001);
		ListView list = programs(activity);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();

		// Paging runs 10, then 20, then 23. The last request sends page 20 and page_num 10, and
		// the final page brings only three.
		scroll.onScroll(list, 0, 10, 10);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.waitFor(() -> activity.albumListAdapter1.getCount() == 20);
		scroll.onScroll(list, 10, 10, 20);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.waitFor(() -> activity.albumListAdapter1.getCount() == 23);
		StubServer.Request last = server.requests("/recommend/bumprolist").get(server.requests("/recommend/bumprolist").size() - 1);
		assertEquals("20", last.param("page"));
		assertEquals("10", last.param("page_num"));
		// Newest first, so the 23rd row, index 22, is episode 1.
		assertEquals("第1集 昆仑", activity.albumListAdapter1.infos.get(22).getRecommed());

		// the last page is in: no further load starts
		scroll.onScroll(list, 13, 10, 23);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void heartCollectsAndCancelsAndBackReturnsTheState() {
		// The position extra is handed back unchanged in the result.
		CategoryRequestMoreDetailActivity activity = open(new Intent().putExtra("raidoinfo", album(4001)).putExtra("position", 3));
		activity.findViewById(R.id.category_req_more_detail_fav).performClick();
		TestServer.waitFor(() -> server.favorites(sn).contains("4:4001"));

		// Back sets result code 81 with the collect flag, the position and the album under
		// "checkFav".
		activity.onBackPressed();
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(81, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("collect", false));
		assertEquals(3, shadow.getResultIntent().getIntExtra("position", -1));
		assertTrue(((RadioInfo) shadow.getResultIntent().getSerializableExtra("checkFav")).isCollect());

		// the server's state shows on the next visit, and the heart cancels it with the same id
		activity = open(new Intent().putExtra("raidoinfo", album(4001)));
		ImageView heart = (ImageView) activity.findViewById(R.id.category_req_more_detail_fav);
		// getCreatedFromResId gives the drawable resource the heart's image was set from.
		assertEquals(R.drawable.icon_xin, shadowOf(heart.getDrawable()).getCreatedFromResId());
		heart.performClick();
		TestServer.waitFor(() -> !server.favorites(sn).contains("4:4001"));
	}

	@Test
	public void freeProgramOpensThePlayer() {
		CategoryRequestMoreDetailActivity activity = open(4001);
		// Newest first, ids go 4123, 4122, 4121, so position 2 is program 4121.
		programs(activity).performItemClick(null, 2, 2);

		ShadowActivity.IntentForResult player = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DetailPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
		// The player is started for a result with request code 100, and the program carries its
		// album id, 4001.
		assertEquals(100, player.requestCode);
		RadioInfo program = (RadioInfo) player.intent.getSerializableExtra("radioinfo");
		assertEquals(4121, program.getId());
		assertEquals(4001, program.getAlbumId());
	}

	@Test
	public void unpaidAlbumAsksTheFeeAndTheServerAnswersUnpaid() {
		CategoryRequestMoreDetailActivity activity = open(4002);
		programs(activity).performItemClick(null, 0, 0);
		// dialogText is also the failure message, so a wrong dialog shows its text.
		assertTrue(dialogText(), dialogText().contains("请交费3元"));

		final Dialog fee = ShadowDialog.getLatestDialog();
		fee.findViewById(R.id.ok_btn).performClick();
		// Tapping OK replaces the fee dialog, so the wait needs a different dialog that shows the
		// unpaid message.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != fee && "支付未完成，请稍后再试".equals(dialogText()));
		StubServer.Request pay = server.requests("/recommend/purchase").get(server.requests("/recommend/purchase").size() - 1);
		// The purchase request names the album with a "c" before its id and sends the device id.
		assertEquals("c4002", pay.param("albumId"));
		assertEquals(sn, pay.param("sn"));

		// Still unpaid: the fee dialog returns and no player starts.
		programs(activity).performItemClick(null, 0, 0);
		assertTrue(dialogText().contains("请交费3元"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void albumPaidOnTheServerPaysAndThenPlays() {
		CategoryRequestMoreDetailActivity activity = open(4002);
		programs(activity).performItemClick(null, 0, 0);
		// The album is marked paid while the fee dialog is up, so the server answers paid when OK
		// asks. The expiry is 90 days ahead: 90L*24*3600*1000 is 7,776,000,000 ms, beyond int
		// range, hence the long literal.
		AlbumRoutes.setPaid(sn, 4002, System.currentTimeMillis() + 90L * 24 * 3600 * 1000);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		TestServer.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

		programs(activity).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult player = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DetailPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
		assertEquals(4202, ((RadioInfo) player.intent.getSerializableExtra("radioinfo")).getId());
	}

	@Test
	public void expiredPurchaseAsksAgainBeforeADownload() {
		// The purchase expired one second ago.
		AlbumRoutes.setPaid(sn, 4002, System.currentTimeMillis() - 1000);
		CategoryRequestMoreDetailActivity activity = open(4002);
		final ListView list = programs(activity);
		// The download icon is clicked on a laid-out child, so the wait is for the list to create
		// its rows.
		TestServer.waitFor(() -> list.getChildCount() > 0);

		list.getChildAt(0).findViewById(R.id.ll_program_down_img).performClick();
		// The expiry message appears in place of a download.
		assertTrue(dialogText(), dialogText().startsWith("您已超过购买有效期"));
		// isHasFile gives the same answer as for an unqueued program in the download test below,
		// so nothing was queued.
		assertTrue(DownloadManager.getInstance().isHasFile(4202));
	}

	@Test
	public void downloadIconQueuesTheProgramOnce() {
		CategoryRequestMoreDetailActivity activity = open(4003);
		final ListView list = programs(activity);
		TestServer.waitFor(() -> list.getChildCount() > 0);
		// This is the answer before queueing, as in the test above.
		assertTrue(DownloadManager.getInstance().isHasFile(4302));

		list.getChildAt(0).findViewById(R.id.ll_program_down_img).performClick();
		assertEquals("已添加到下载列表", ShadowToast.getTextOfLatestToast());
		// Queueing changes the answer, so the second click gets the already-downloaded toast
		// instead of queueing again.
		assertFalse(DownloadManager.getInstance().isHasFile(4302));
		list.getChildAt(0).findViewById(R.id.ll_program_down_img).performClick();
		assertEquals("已下载过", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecycledAnchorCellWithNoLogoShowsTheDefaultPortrait() {
		// The same recycled-cell check that AnchorActivityTest runs on AnchorMobleAdapter, here
		// for AnchorAdapter.
		CompereListActivityTest.recycledRowDropsTheImage(new AnchorAdapter(RuntimeEnvironment.getApplication(),
				CompereListActivityTest.anchorsWithAndWithoutALogo()),
				R.id.compere_iamge, R.drawable.head_portrait);
	}
}
