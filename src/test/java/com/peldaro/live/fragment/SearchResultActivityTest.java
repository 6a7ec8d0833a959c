/*
 * Opens SearchResultActivity with a "word" extra and waits for its loading dialog to close, then
 * reads the result pages (all, programs, albums, live) through their fields. The tests cover the
 * totals and tab jumps on the all page and paging on scroll, which is driven through the list's
 * own scroll listener and checked by the pageIndex of /search/singleResult. They also cover
 * suggestions while retyping, a new search while old rows are scrolled and a word with no match.
 * Other checks are clicks that start the player or album detail and report to /search/playElement,
 * download and favourite toggles, and that rebound row views show only their own item.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.adapter.SearchResultAllAdapter;
import com.peldaro.live.adapter.SearchResultProgramAdapter;
import com.peldaro.live.database.RadioEntity;
import com.peldaro.live.widget.SearchResultAllPageLayout;
import com.peldaro.live.widget.SearchResultPageLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
	/**
	 * A field initializer runs for each test instance, so the server exists before any test opens
	 * the screen.
	 */
	private final StubServer server = TestServer.get();

	/** Opens the results as SearchFragment does, and waits for the "all" page's answer. */
	private SearchResultActivity open(String word) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("word", word);
		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		// mLoadingDialog has to exist once setup has run. Its closing marks that the all page's
		// answer has been applied.
		TestServer.waitFor(() -> !activity.mLoadingDialog.isShowing());
		return activity;
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void click(ListView list, int position) {
		// The position doubles as the id, and a fresh cell from the adapter stands in for the
		// clicked view.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void allPageAndTypedPagesShowTheMatchesAndPageOnScroll() {
		SearchResultActivity activity = open("鲸歌");
		final SearchResultPageLayout pages = activity.searchResultPageLayout;
		SearchResultAllPageLayout all = pages.resultAllPageLayout;
		// The all page shows three items of each kind, while its count texts give the full totals
		// of 23 programs and 4 albums.
		assertEquals(3, all.progSearchResultAllAdapter.getCount());
		assertEquals(3, all.albumResultAllAdapter.getCount());
		assertEquals(3, all.liveResultAllAdapter.getCount());
		assertEquals("全部23条结果", text(all, R.id.pro_data_count));
		assertEquals("全部4条结果", text(all, R.id.album_data_count));
		assertEquals("鲸歌交通台", all.liveResultAllAdapter.infos.get(1).getName());
		// The album count jumps the pager to page 2 and the program count to page 1.
		all.findViewById(R.id.album_data_count).performClick();
		assertEquals(2, pages.searchViewPager.getCurrentItem());
		all.findViewById(R.id.pro_data_count).performClick();
		assertEquals(1, pages.searchViewPager.getCurrentItem());

		final ListView programs = pages.programPageLayout.mListView;
		// The first program page holds 20 rows, so the total of 23 needs a second page of 3 rows.
		TestServer.waitFor(() -> rows(programs) == 20 && pages.albumPageLayout.infos.size() == 4
				&& pages.indexLivePageLayout.searchAdapter.getCount() == 4);
		scrollToEnd(programs, 23);

		// typing again suggests; a suggestion searches again and is saved
		final ListView hints = (ListView) activity.findViewById(R.id.search_hint_list);
		((EditText) activity.findViewById(R.id.search_text)).setText("鲸歌专");
		// While the suggestions are shown, the program list is hidden.
		TestServer.waitFor(() -> hints.getVisibility() == View.VISIBLE && hints.getAdapter().getCount() == 4);
		assertEquals(View.GONE, programs.getVisibility());
		// Choosing the first suggestion searches with it: one album, the program page's empty text
		// and a hidden program section on the all page.
		click(hints, 0);
		TestServer.waitFor(() -> pages.albumPageLayout.infos.size() == 1 && pages.programPageLayout.programText.getVisibility() == View.VISIBLE);
		TestServer.waitFor(() -> "全部1条结果".equals(text(all, R.id.album_data_count)));
		assertEquals(View.GONE, all.findViewById(R.id.linear_program).getVisibility());
		assertEquals("鲸歌专辑一", pages.albumPageLayout.infos.get(0).getName());
		// The chosen suggestion is saved to the search history provider under its exact name.
		Cursor saved = activity.getContentResolver().query(RadioEntity.SearchHistory.SEARCH_HISTORY_URI, null,
				"name=?", new String[] { "鲸歌专辑一" }, null);
		assertEquals(1, saved.getCount());
		saved.close();

		// the search button searches again, and paging starts over from page 1
		((EditText) activity.findViewById(R.id.search_text)).setText("鲸歌夜航");
		// A new search starts paging over, so 20 rows return first, and the scroll asks for page 2
		// again, which scrollToEnd checks.
		activity.findViewById(R.id.ll_search_btn).performClick();
		TestServer.waitFor(() -> rows(programs) == 20);
		scrollToEnd(programs, 23);
		// the suggestions for those words came after the search: they stay hidden
		assertEquals(View.GONE, hints.getVisibility());
		assertEquals(View.VISIBLE, programs.getVisibility());
	}

	/** Scrolls the list to its end, as a user would: the next page is asked for and shown. */
	private void scrollToEnd(ListView list, int rows) {
		// The list's registered listener is read from its private field and called directly. Here
		// first visible is 0 and visible equals total, which means the last row is on screen,
		// followed by the idle state.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		int count = list.getAdapter().getCount();
		scroll.onScroll(list, 0, count, count);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.waitFor(() -> rows(list) == rows);
		List<StubServer.Request> asked = server.requests("/search/singleResult");
		// The newest singleResult request must ask for page 2, so this helper holds only when the
		// list shows its first page.
		assertEquals("2", asked.get(asked.size() - 1).param("pageIndex"));
	}

	private static int rows(ListView list) {
		// The adapter count includes footer views, so any footer is subtracted. Headers are not
		// subtracted.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void newSearchLetsTheOldRowsBeScrolledUntilItsOwnArrive() {
		SearchResultActivity activity = open("鲸歌");
		final SearchResultPageLayout pages = activity.searchResultPageLayout;
		final ListView[] lists = { pages.programPageLayout.mListView, pages.albumPageLayout.mListView,
				pages.indexLivePageLayout.mListView };
		TestServer.waitFor(() -> rows(lists[0]) == 20 && rows(lists[1]) == 4 && rows(lists[2]) == 4);
		// Measuring and laying out each list at 480 by 150 gives it a real height. Without that
		// the height is 0 and scrollListBy would move nothing.
		for (ListView list : lists) {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 150);
		}
		((EditText) activity.findViewById(R.id.search_text)).setText("鲸歌夜航");
		activity.findViewById(R.id.ll_search_btn).performClick();
		// a finger moves the shown rows before the new search answers
		for (ListView list : lists) {
			// Each list is scrolled by its own height while the new search is pending. The test
			// passes if that throws nothing and the new rows then arrive.
			list.scrollListBy(list.getHeight());
		}
		TestServer.waitFor(() -> rows(lists[0]) == 20 && !activity.mLoadingDialog.isShowing());
	}

	@Test
	public void keywordWithNoMatchShowsTheEmptyTexts() {
		final SearchResultPageLayout pages = open("珊瑚礁无此名").searchResultPageLayout;
		TestServer.waitFor(() -> pages.indexLivePageLayout.indexText.getVisibility() == View.VISIBLE
				&& pages.programPageLayout.programText.getVisibility() == View.VISIBLE
				&& pages.albumPageLayout.albumText.getVisibility() == View.VISIBLE);
		// With no match anywhere, the all page shows its empty text and hides its results layout.
		assertEquals(View.VISIBLE, pages.resultAllPageLayout.indexText.getVisibility());
		assertEquals(View.GONE, pages.resultAllPageLayout.mSearchResultLayout.getVisibility());
	}

	@Test
	public void resultRowsOpenThePlayerOrAlbumQueueDownloadsAndCollect() {
		final String sn = SystemUtils.getMd5UniqueID(RuntimeEnvironment.getApplication());
		// 6201 starts as not a favourite of this device, so the heart's first click must add it.
		server.setFavorite(sn, "6", "6201", false);
		SearchResultActivity activity = open("鲸歌");
		ShadowActivity shadow = shadowOf(activity);
		final SearchResultPageLayout pages = activity.searchResultPageLayout;
		SearchResultAllPageLayout all = pages.resultAllPageLayout;
		TestServer.waitFor(() -> pages.programPageLayout.searchAdapter.getCount() == 20
				&& pages.albumPageLayout.infos.size() == 4 && pages.indexLivePageLayout.searchAdapter.getCount() == 4);

		// an album address may carry more parameters after the album id
		RadioInfo second = all.progSearchResultAllAdapter.infos.get(1);
		// Extra parameters are appended after the album id, and the played item must still carry
		// album 6102. So the id is read only up to the next parameter.
		second.setAlbumListUrl(second.getAlbumListUrl() + "&page=1");
		click(all.mProgramListView, 1);
		RadioInfo played = (RadioInfo) shadow.getNextStartedActivity().getSerializableExtra("radioinfo");
		assertEquals(6002, played.getId());
		assertEquals(6102, played.getAlbumId());
		TestServer.waitFor(() -> server.requests("/search/playElement").size() > 0
				&& "6002".equals(lastPlayElement().param("id")));
		// The click also reports the program to /search/playElement as id 6002 with type "5".
		assertEquals("5", lastPlayElement().param("type"));
		click((ListView) all.findViewById(R.id.search_result_live_list), 1);
		assertEquals("鲸歌交通台", ((RadioInfo) shadow.getNextStartedActivity().getSerializableExtra("radioinfo")).getName());
		TestServer.waitFor(() -> "6202".equals(lastPlayElement().param("id")));
		click((ListView) all.findViewById(R.id.search_result_alb_list), 1);
		// Albums are opened for a result, with request code 80, and not with a plain start.
		ShadowActivity.IntentForResult detail = shadow.getNextStartedActivityForResult();
		assertEquals(CategoryRequestMoreDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(80, detail.requestCode);
		assertEquals("鲸歌专辑二", ((RadioInfo) detail.intent.getSerializableExtra("raidoinfo")).getName());

		RadioInfo third = pages.programPageLayout.searchAdapter.infos.get(2);
		third.setAlbumListUrl(third.getAlbumListUrl() + "&page=1");
		click(pages.programPageLayout.mListView, 2);
		played = (RadioInfo) shadow.getNextStartedActivity().getSerializableExtra("radioinfo");
		assertEquals(6003, played.getId());
		assertEquals(6103, played.getAlbumId());
		click(pages.indexLivePageLayout.mListView, 3);
		assertEquals("鲸歌故事台", ((RadioInfo) shadow.getNextStartedActivity().getSerializableExtra("radioinfo")).getName());
		click(pages.albumPageLayout.mListView, 3);
		assertEquals("鲸歌专辑四", ((RadioInfo) shadow.getNextStartedActivityForResult().intent.getSerializableExtra("raidoinfo")).getName());

		DownloadManager downloads = DownloadManager.getInstance();
		// 6004 is already a downloaded file before its row's download control is clicked, and is
		// no longer one after.
		assertTrue(downloads.isHasFile(6004));
		pages.programPageLayout.searchAdapter.getView(3, null, null).findViewById(R.id.ll_search_res_pro_down_img).performClick();
		assertFalse(downloads.isHasFile(6004));

		View heart = pages.indexLivePageLayout.searchAdapter.getView(0, null, null).findViewById(R.id.ll_search_index_fav_img);
		heart.performClick();
		// The heart toggles the favourite on the server, keyed "6:6201": the first click adds it
		// and the second removes it.
		TestServer.waitFor(() -> server.favorites(sn).contains("6:6201"));
		heart.performClick();
		TestServer.waitFor(() -> !server.favorites(sn).contains("6:6201"));
	}

	private StubServer.Request lastPlayElement() {
		// This throws if no playElement request has been made, so the first use waits for at least
		// one.
		return server.requests("/search/playElement").get(server.requests("/search/playElement").size() - 1);
	}

	@Test
	public void recycledRowsShowAndDownloadOnlyTheirOwnItem() {
		final SearchResultPageLayout pages = open("鲸歌").searchResultPageLayout;
		SearchResultAllPageLayout all = pages.resultAllPageLayout;
		// a program row's view reused for a program with no play length, and for an album with
		// neither name nor introduction
		RadioInfo album = all.albumResultAllAdapter.infos.get(0);
		// The album loses its name and introduction. The program's playLength is blanked through
		// reflection.
		album.setRecommed("");
		album.setIntroduction("");
		RadioInfo program = all.progSearchResultAllAdapter.infos.get(1);
		ReflectionHelpers.setField(program, "playLength", "");
		SearchResultAllAdapter mixed = new SearchResultAllAdapter(all,
				new ArrayList<>(Arrays.asList(all.progSearchResultAllAdapter.infos.get(0), album, program)));
		// The row is built for a program and then rebound to one with an empty play length, so its
		// duration must become empty and not keep the earlier value.
		View row = mixed.getView(0, null, null);
		mixed.getView(2, row, null);
		assertEquals("", text(row, R.id.search_album_duration));
		// Rebinding the same view to an album must clear its name, introduction and duration, hide
		// the time icon and show the favourite icon.
		mixed.getView(0, row, null);
		mixed.getView(1, row, null);
		assertEquals("", text(row, R.id.search_album_name));
		assertEquals("", text(row, R.id.search_album_inteo));
		assertEquals("", text(row, R.id.search_album_duration));
		assertEquals(View.GONE, row.findViewById(R.id.iv_time_img).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.search_res_album_fav_img).getVisibility());

		// programs page: 6005 is downloaded; a row that showed 6007 then shows 6005, then 6006
		// with no album name and no download address
		TestServer.waitFor(() -> pages.programPageLayout.searchAdapter.getCount() == 20);
		SearchResultProgramAdapter programs = pages.programPageLayout.searchAdapter;
		DownloadManager downloads = DownloadManager.getInstance();
		programs.getView(4, null, null).findViewById(R.id.ll_search_res_pro_down_img).performClick();
		assertFalse(downloads.isHasFile(6005));
		row = programs.getView(6, null, null);
		programs.getView(4, row, null);
		row.findViewById(R.id.ll_search_res_pro_down_img).performClick();
		assertTrue(downloads.isHasFile(6007));
		// Item 5 loses its album name and download address before the row is rebound to it, so its
		// intro text must come out empty and not keep the previous item's.
		programs.infos.get(5).setAlbum_name("");
		programs.infos.get(5).setDownloadUrl("");
		programs.getView(5, row, null);
		assertEquals("", text(row, R.id.search_program_inteo));
		row.findViewById(R.id.ll_search_res_pro_down_img).performClick();
		assertTrue(downloads.isHasFile(6006));
	}
}
