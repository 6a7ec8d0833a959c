/*
 * Opens the search tab of the main screen with the search history emptied and drives the search
 * page. Hot-word tags, suggestions fetched from /search/keywordList, the search button, the
 * keyboard's search action and history rows each start SearchResultActivity with a "word" extra.
 * opened drains every queued start and returns the last result word. history re-reads the history
 * list after a pause and resume. type and settle wait on the count of keyword requests the
 * StubServer has recorded. Other tests cover replies that arrive late, the cap of ten history
 * entries and clearing behind a confirm dialog.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.HotSearchInfo;
import com.peldaro.app.entity.SearchHistoryInfo;
import com.peldaro.app.utils.SharedPreferencesHelp;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.TestServer;
import com.peldaro.live.database.RadioEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
	private StubServer server;
	private ActivityController<MainFragmentActivity> controller;
	private MainFragmentActivity activity;
	private View page;
	private EditText input;

	/** Opens the fourth tab of the main screen, with no search history. */
	@Before
	public void openSearchTab() {
		server = TestServer.get();
		// The activity is built from an explicit MAIN intent naming MainFragmentActivity.
		controller = Robolectric.buildActivity(MainFragmentActivity.class,
				new Intent(Intent.ACTION_MAIN).setClassName("com.peldaro.live", MainFragmentActivity.class.getName()))
				.setup();
		activity = controller.get();
		// Every search-history row is deleted before the tab is opened, so each test starts with
		// no history.
		activity.getContentResolver().delete(RadioEntity.SearchHistory.SEARCH_HISTORY_URI, null, null);
		activity.findViewById(R.id.ll_search).performClick();
		// Idling lets the fragment switch that the click started finish, so findFragmentById
		// returns the search fragment.
		shadowOf(Looper.getMainLooper()).idle();
		page = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
		input = (EditText) page.findViewById(R.id.search_input);
	}

	/** The word of the last SearchResultActivity started (other screens' starts are skipped). */
	private String opened() {
		String word = null;
		// The whole queue is drained, so the next call sees only newer starts. The result is null
		// when no SearchResultActivity was started.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			if (SearchResultActivity.class.getName().equals(i.getComponent().getClassName())) {
				word = i.getStringExtra("word");
			}
		}
		return word;
	}

	private List<String> history() {
		// Pause and resume run before the list is read, so whatever the screen does on resume has
		// been applied to the history list.
		controller.pause().resume();
		ListView list = (ListView) page.findViewById(R.id.gv_history);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((SearchHistoryInfo) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private void type(final String text) {
		// The count is taken before the text is set, so the wait ends only once a new keyword
		// request has been sent. Its reply may still be on the way.
		final int asked = server.requests("/search/keywordList").size();
		input.setText(text);
		TestServer.waitFor(() -> server.requests("/search/keywordList").size() > asked);
	}

	@Test
	public void hotWordsSuggestionsAndSearchesOpenResults() {
		final ViewGroup tags = (ViewGroup) page.findViewById(R.id.tagCloudLayout);
		TestServer.waitFor(() -> tagTexts(tags).contains("鲸歌之声"));
		assertTrue(tagTexts(tags).contains("鲸歌专辑"));
		List<String> cached = new ArrayList<>();
		// The hot words are also kept in SharedPreferences, and the cached names must include the
		// same word.
		for (HotSearchInfo info : SharedPreferencesHelp.getHotSearch(activity)) {
			cached.add(info.getName());
		}
		assertTrue(cached.contains("鲸歌之声"));

		final ListView suggestions = (ListView) page.findViewById(R.id.search_listview);
		type("鲸歌专");
		TestServer.waitFor(() -> suggestions.getAdapter().getCount() == 4);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		assertEquals("鲸歌专辑二", suggestions.getAdapter().getItem(1));
		// A null view is passed, so the suggestion listener must get the word from the position
		// alone.
		suggestions.performItemClick(null, 1, 1);
		assertEquals("鲸歌专辑二", opened());
		type("珊瑚礁");
		// Idling delivers the reply for a word with no matches, and the suggestion list is then
		// left with 0 rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, suggestions.getAdapter().getCount());

		tags.getChildAt(tagTexts(tags).indexOf("鲸歌之声")).performClick();
		assertEquals("鲸歌之声", opened());
		// The surrounding spaces are trimmed from the word sent, and the input is cleared after
		// the search.
		input.setText(" 鲸歌 ");
		page.findViewById(R.id.search_button).performClick();
		assertEquals("鲸歌", opened());
		assertEquals("", input.getText().toString());
		input.setText("鲸歌夜航");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("鲸歌夜航", opened());
		ListView history = (ListView) page.findViewById(R.id.gv_history);
		// The newest search comes first in the history. Position 1 then reopens the button search
		// made before it.
		assertEquals("鲸歌夜航", history().get(0));
		history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
		assertEquals("鲸歌", opened());

		// A whitespace-only word starts nothing and shows a toast instead.
		input.setText("  ");
		page.findViewById(R.id.search_button).performClick();
		assertNull(opened());
		assertEquals("搜索关键词不能为空", ShadowToast.getTextOfLatestToast());
	}

	/** Waits until the server has had n keyword requests, then lets their replies arrive. */
	private void settle(int n) {
		// After at least n requests, half a second of wall time is allowed to pass, during which
		// the replies to them can be delivered.
		TestServer.waitFor(() -> server.requests("/search/keywordList").size() >= n);
		final long end = System.currentTimeMillis() + 500;
		TestServer.waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void lateSuggestionsLeaveThePageAsTheUserLeftIt() {
		// searched before the suggestions for the words came: the hot words and history stay up
		int asked = server.requests("/search/keywordList").size();
		// Searching at once after typing means the suggestion replies come only after the search.
		// Two more keyword requests are awaited before the page is checked.
		input.setText("鲸歌专");
		page.findViewById(R.id.search_button).performClick();
		settle(asked + 2);
		assertEquals(View.VISIBLE, page.findViewById(R.id.search_page_ll).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.search_listview).getVisibility());

		// the screen is gone before the suggestions come
		asked = server.requests("/search/keywordList").size();
		input.setText("鲸歌");
		// The activity is destroyed before the suggestion reply arrives. The test passes if that
		// late reply throws nothing.
		controller.pause().stop().destroy();
		settle(asked + 1);
	}

	private static List<String> tagTexts(ViewGroup tags) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < tags.getChildCount(); i++) {
			// Each tag child must hold a hot_search_word TextView.
			texts.add(((TextView) tags.getChildAt(i).findViewById(R.id.hot_search_word)).getText().toString());
		}
		return texts;
	}

	@Test
	public void historyKeepsTheTenNewestSearchesNewestFirst() {
		// Twelve searches go over the cap of ten, so the first two are dropped. The newest, entry
		// 12, comes first and entry 3 comes last.
		for (int i = 1; i <= 12; i++) {
			input.setText("历史" + i);
			page.findViewById(R.id.search_button).performClick();
		}
		List<String> names = history();
		assertEquals(10, names.size());
		assertEquals("历史12", names.get(0));
		assertEquals("历史3", names.get(9));
	}

	@Test
	public void clearAsksThenEmptiesTheHistory() {
		// With an empty history, clear only shows a toast and opens no dialog.
		page.findViewById(R.id.search_ll_clear).performClick();
		assertEquals("当前没有历史记录", ShadowToast.getTextOfLatestToast());

		input.setText("鲸歌");
		page.findViewById(R.id.search_button).performClick();
		assertEquals(1, history().size());
		page.findViewById(R.id.search_ll_clear).performClick();
		// The negative button keeps the entry, and only the positive one empties it, both in the
		// shown adapter and after a reload.
		ShadowDialog.getLatestDialog().findViewById(R.id.settingdialog_negative_btn).performClick();
		assertEquals(1, history().size());
		page.findViewById(R.id.search_ll_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.settingdialog_positive_btn).performClick();
		assertEquals(0, ((ListView) page.findViewById(R.id.gv_history)).getAdapter().getCount());
		assertEquals(0, history().size());
	}
}
