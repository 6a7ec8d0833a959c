/*
 * Runs the search screen, which offers keyword hints as the user types and shows results in a
 * paged layout. Each edit calls onInputChanged through the text watcher. That clears hintWords,
 * posts the trimmed text to the keyword service, and shows or hides the hint list. Replies that
 * are not stale reach mSearchKeywordHandler, which swaps in the new hint list and hides the
 * current result page. onSearch does the reverse: it hands the word to SearchResultPageLayout,
 * hides the hints, shows the current page's results and saves the word to history. The hint list
 * and the visible result page are therefore shown in turn.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.app.utils.Tools;
import com.peldaro.live.R;
import com.peldaro.live.datalistener.SearchKeywordListener;
import com.peldaro.live.utils.DialogUtil;
import com.peldaro.live.widget.SearchResultPageLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索结果
 */
public class SearchResultActivity extends Activity implements OnClickListener{

	private EditText searchWord;
	private TextView searchNoWord;
	private LinearLayout llSearchBack;
	private LinearLayout llSearchBtn;
	private ImageView clearImageView;
	private static ArrayList<RadioInfo> programInfos;
	public Dialog mLoadingDialog;
	/**
	 * The last trimmed input. loadKeywordData compares each reply's key against it to drop replies
	 * that arrive out of order.
	 */
	private String inputText;
	private ArrayAdapter mSearchHintAdapter;
	private ImageView searchResutlBack;
	private TextView mSearchHintText;
	private ListView mSearchHintList;
	public RelativeLayout playerList;
	/**
	 * The list behind the hint adapter. onInputChanged clears it in place, and
	 * mSearchKeywordHandler replaces it with the list from the reply.
	 */
	private ArrayList<String> hintWords = new ArrayList<String>();
	/**
	 * Holds the result pages. Its searchViewPager's current index decides which result view
	 * ShowOrHideCurrentResultList toggles.
	 */
	SearchResultPageLayout searchResultPageLayout;
	private Handler mSearchHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The loading dialog is built before the content view is set and is public, so other
		// classes can reach it.
		mLoadingDialog = DialogUtil.createLoadingDialog(this,"加载中...");
		setContentView(R.layout.search_result_activity);
		// Registers in the shared activity list. onDestroy removes it again.
		App.activityList.add(this);
		init();
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		searchWord = (EditText) findViewById(R.id.search_text);
		searchNoWord = (TextView) findViewById(R.id.no_search_word);
		llSearchBack = (LinearLayout) findViewById(R.id.ll_search_result_back);
		llSearchBack.setOnClickListener(this);
		llSearchBtn = (LinearLayout) findViewById(R.id.ll_search_btn);
		llSearchBtn.setOnClickListener(this);
		clearImageView = (ImageView) findViewById(R.id.iv_clear);
		clearImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchWord.setText("");
			}
		});
		playerList = (RelativeLayout) findViewById(R.id.search_player_list);
		searchResultPageLayout = new SearchResultPageLayout(this);
		playerList.addView(searchResultPageLayout);

		mSearchHintText = (TextView) findViewById(R.id.search_hint_text);
		mSearchHintList = (ListView) findViewById(R.id.search_hint_list);
		mSearchHintAdapter = new ArrayAdapter<String>(this,
				R.layout.item_search_view_layout, R.id.tv_item_name, hintWords);
		mSearchHintList.setAdapter(mSearchHintAdapter);
		mSearchHintList.setOnItemClickListener(onItemClickListener);
		// A word passed in the "word" extra pre-fills the box. The clear icon appears only when
		// that word is non-empty.
		String hotword = getIntent().getStringExtra("word");
		if (!TextUtils.isEmpty(hotword)) {
			clearImageView.setVisibility(View.VISIBLE);
		}
		// The text is set before the watcher is added at the next lines, so the pre-filled word
		// does not fire onInputChanged or a hint request.
		searchWord.setText(hotword);
		searchWord.clearFocus();
		// Moves the cursor to the end of the pre-filled word.
		searchWord.setSelection(searchWord.length());
		searchWord.addTextChangedListener(mSearchWatcher);
		searchWord.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Only the keyboard's search action starts a search. Because every action returns
				// true, the editor consumes all actions, including those it does not act on.
				if(actionId==EditorInfo.IME_ACTION_SEARCH)
				{
					onSearch(searchWord.getText().toString().trim());
				}
				return true;
			}
		});
		// The result layout gets the pre-filled word as given, whether or not it is empty.
		searchResultPageLayout.setHotword(hotword);
		playerList.setVisibility(View.VISIBLE);
	}
	/**
	 * Posts the keyword for hints. The listener delivers the resulting list to
	 * mSearchKeywordHandler as MSG_SEARCHKEYWORD only while key is still the input and the hint
	 * list is up: a late reply to an earlier input, or one after a search or a cleared box, is
	 * dropped. This runs on every edit, including an empty box.
	 */
	public void loadKeywordData(final String key) {
		HashMap<String,String> dataMap = new HashMap<String,String>();
		dataMap.put("keyword",key);
		SearchKeywordListener dataListener = new SearchKeywordListener(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (key.equals(inputText) && mSearchHintList.getVisibility() == View.VISIBLE) {
					mSearchKeywordHandler.handleMessage(msg);
				}
			}
		});
		// The request is tagged with MSG_SEARCHKEYWORD, so the listener's message reaches
		// mSearchKeywordHandler under that case.
		DataProvider.getInstance().postDataWithContext(this, "http://api.radio.example/search/keywordList",dataListener,MSG_SEARCHKEYWORD,dataMap);
	}
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@SuppressWarnings("null")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes hintWords, which stays the adapter's backing list because the
			// handler replaces both together.
			String searchInfo = hintWords.get(position);
			onSearch(searchInfo);
		}
	};
	/**
	 * Rejects an empty or whitespace-only word with a toast. Callers trim first, so "  " counts as
	 * empty.
	 */
	public void onSearch(final String searchValue) {
		if (!TextUtils.isEmpty(searchValue)) {
			searchResultPageLayout.setHotword(searchValue);
			mSearchHintList.setVisibility(View.GONE);
			if (searchResultPageLayout != null) {
				currentItem = searchResultPageLayout.searchViewPager
						.getCurrentItem();
				ShowOrHideCurrentResultList(currentItem, true);
			}
			Tools.saveSearchHistory(searchValue, this);
		} else {
			ToastUtil.showToast(this, "搜索关键词不能为空");
		}
	}

	/**
	 * The pager index read most recently before toggling a result view.
	 */
	int currentItem = 0;
	private static final int MSG_SEARCHKEYWORD=1100;
	/**
	 * Receives hint replies already filtered by loadKeywordData. msg.obj must be an ArrayList of
	 * String. The "no hints" text is shown first and hidden only when SystemUtils.isListValidate
	 * accepts the list. Otherwise the old adapter and its list stay in place.
	 */
	public Handler mSearchKeywordHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEARCHKEYWORD:
				hintWords =(ArrayList<String>) msg.obj;
				mSearchHintText.setVisibility(View.VISIBLE);
				if (mSearchHintAdapter != null
						&&SystemUtils.isListValidate(hintWords)) {
					mSearchHintText.setVisibility(View.GONE);
					// A new adapter is needed because hintWords now refers to the returned list,
					// while the old adapter still wraps the previous one.
					mSearchHintAdapter = new ArrayAdapter<String>(
							SearchResultActivity.this,
							R.layout.item_search_view_layout,
							R.id.tv_item_name, hintWords);
					mSearchHintList.setAdapter(mSearchHintAdapter);
					mSearchHintList.setVisibility(View.VISIBLE);
					if (searchResultPageLayout != null) {
						currentItem = searchResultPageLayout.searchViewPager
								.getCurrentItem();
						// Hides the current page's results so the new hint list sits in their
						// place.
						ShowOrHideCurrentResultList(currentItem, false);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs after every edit, including the clear button's setText(""). An empty box hides the hint
	 * list and the clear icon and brings back the current page's results. A non-empty box shows
	 * both and waits for the reply.
	 */
	public void onInputChanged() {
		inputText = searchWord.getText().toString().trim();
		hintWords.clear();
		loadKeywordData(inputText);
		if (TextUtils.isEmpty(inputText)) {
			hintWords.clear();
			mSearchHintList.setVisibility(View.GONE);
			clearImageView.setVisibility(View.GONE);
			if (searchResultPageLayout != null) {
				currentItem = searchResultPageLayout.searchViewPager
						.getCurrentItem();
				ShowOrHideCurrentResultList(currentItem, true);
			}
		} else {

			mSearchHintList.setVisibility(View.VISIBLE);
			clearImageView.setVisibility(View.VISIBLE);
		}
		if (hintWords.size() > 0) {
			if (searchResultPageLayout != null) {
				currentItem = searchResultPageLayout.searchViewPager
						.getCurrentItem();
				ShowOrHideCurrentResultList(currentItem, false);
			}

		}
		// hintWords was cleared in place, so the adapter wrapping that same list must redraw.
		mSearchHintAdapter.notifyDataSetChanged();
	}

	/**
	 * Only afterTextChanged acts, so onInputChanged reads the finished text after each change.
	 */
	private TextWatcher mSearchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			onInputChanged();
		}
	};
	
	/**
	 * Maps pager index to result view: 0 is the all-results scroll view, 1 the program list, 2 the
	 * album list, 3 the live list, and any other index falls back to 0's view. For example, with
	 * page 2 open and hints arriving, isShow false sets albumPageLayout.mListView to GONE.
	 */
	private void ShowOrHideCurrentResultList(int currentItem, boolean isShow) {
		switch (currentItem) {
		case 0:
			if (isShow) {
				searchResultPageLayout.resultAllPageLayout.mSearchResultSv
						.setVisibility(View.VISIBLE);
			} else {
				searchResultPageLayout.resultAllPageLayout.mSearchResultSv
						.setVisibility(View.GONE);
			}
			break;
		case 1:
			if (isShow) {
				searchResultPageLayout.programPageLayout.mListView
						.setVisibility(View.VISIBLE);
			} else {
				searchResultPageLayout.programPageLayout.mListView
						.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (isShow) {
				searchResultPageLayout.albumPageLayout.mListView
						.setVisibility(View.VISIBLE);
			} else {
				searchResultPageLayout.albumPageLayout.mListView
						.setVisibility(View.GONE);
			}
			break;
		case 3:
			if (isShow) {
				searchResultPageLayout.indexLivePageLayout.mListView
						.setVisibility(View.VISIBLE);
			} else {
				searchResultPageLayout.indexLivePageLayout.mListView
						.setVisibility(View.GONE);
			}
			break;

		default:
			if (isShow) {
				searchResultPageLayout.resultAllPageLayout.mSearchResultSv
						.setVisibility(View.VISIBLE);
			} else {
				searchResultPageLayout.resultAllPageLayout.mSearchResultSv
						.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search_result_back:
			// Hides the soft keyboard before finishing, using the box's window token.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchWord.getWindowToken(), 0); // 隐藏键盘
			finish();
			break;
		case R.id.ll_search_btn:
			onSearch(searchWord.getText().toString().trim());
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics pairs session start here with the end in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.activityList.remove(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request code 80 with result code 81 and non-null data. It then reads a
		// RadioInfo from the "checkFav" extra.
		if (resultCode == 81
				&& requestCode == 80 && data != null) {
			RadioInfo checkFav = (RadioInfo) data.getExtras().get("checkFav");// 用BUndle可以传递类对象
		}
	}
}
