/*
 * Runs the search screen: each edit of the input box sends a keyword request, and replies that
 * still match the input fill a suggestion list shown in place of the page of hot-search tags and
 * history. Hot tags are shown first from the saved copy, then replaced and saved again when the
 * reply with code 96 reaches mHandler. History is read from a content provider, newest first,
 * refreshed on every resume and cleared through a confirm dialog. Typing and submitting, picking a
 * suggestion, a hot tag or a history row each open SearchResultActivity with the extra "word". All
 * views are bound in init, run from onActivityCreated, so the listeners and mHandler rely on init
 * having run.
 */
package com.peldaro.live.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fyales.tagcloud.library.TagCloudLayout;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.HotSearchInfo;
import com.peldaro.app.entity.SearchHistoryInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SharedPreferencesHelp;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.app.utils.Tools;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.adapter.HistoryGVAdapter;
import com.peldaro.live.adapter.SearchTagAdapter;
import com.peldaro.live.database.RadioEntity;
import com.peldaro.live.datalistener.SearchDataListener;
import com.peldaro.live.datalistener.SearchKeywordListener;
import com.peldaro.live.dialog.CommonDialog;
import com.peldaro.live.utils.CommonUtil;
import com.peldaro.live.utils.StringTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFragment extends Fragment implements View.OnClickListener {

    private EditText searchWord;
    private ImageView searchBtn;

    private ListView gv_history;
    private HistoryGVAdapter historyGVAdapter;

    /**
     * List shown by hotSearchGvAdapter and indexed by HotItemClickListener. init replaces it
     * before the adapter is built; after that, case 96 refills it in place so the adapter keeps
     * seeing the same object.
     */
    private ArrayList<HotSearchInfo> infos = new ArrayList<>();
    private SearchTagAdapter hotSearchGvAdapter;
    private ArrayList<HotSearchInfo> hotInfos;

    private SearchDataListener searchDataListener;
    private LinearLayout llSearchClear;

    private TagCloudLayout mTagCloudLayout;

    /**
     * Last trimmed input, set by onInputChanged before each request; the reply handler in
     * loadKeywordData compares against it to drop stale replies.
     */
    private String inputText;

    private ImageView clearImageView;

    private ListView mSearchListView;
    private LinearLayout mSearchPageLayout;
    private ArrayAdapter mSearchAdapter;
    private TextView emptyView;

    /**
     * Created as a field without a Looper, so it is tied to the looper of the thread that
     * constructs the fragment. It takes the hot-search reply (code 96) and the suggestion replies
     * passed on by loadKeywordData (code 1100).
     */
    public Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the fragment has left its activity has nothing to show on.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 96:
                    // A null reply leaves the tags already shown, from the saved copy or an
                    // earlier reply, in place.
                    hotInfos = (ArrayList<HotSearchInfo>) msg.obj;
                    if (hotInfos != null) {
                        infos.clear();
                        infos.addAll(hotInfos);
                        // Saving the list lets the next init show these tags before its own
                        // request returns.
                        SharedPreferencesHelp.saveHotSearch(getActivity(), hotInfos);
                        hotSearchGvAdapter.notifyDataSetChanged();
                    }
                    break;
                // Code 1100 matches the request code in loadKeywordData, which passes on only the
                // reply to the current input while the suggestions are shown. The reply switches
                // the page to the suggestion list.
                case 1100:
                    suggestions = (ArrayList<String>) msg.obj;
                    mSearchListView.setVisibility(View.VISIBLE);
                    mSearchPageLayout.setVisibility(View.GONE);
                    // A new adapter over suggestions is built only for a non-empty result. The item
                    // click handler indexes suggestions by position, so the shown list and
                    // suggestions must stay the same list.
                    if (mSearchAdapter != null && SystemUtils.isListValidate(suggestions)) {
                        mSearchAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_search_view_layout, R.id
                                .tv_item_name,
                                suggestions);
                        mSearchListView.setAdapter(mSearchAdapter);
                        mSearchListView.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Returns true for every action, so the keyboard's default handling is always consumed, but
     * only the search action starts a search.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch();
            }
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container; the fragment manager attaches the view.
        View mainView = LayoutInflater.from(getActivity()).inflate(R.layout.search_fragment, null);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs getView() and getActivity(), and both are set by the time this callback runs,
        // after onCreateView has returned the view.
        init();
    }

    private void init() {
        View view = getView();

        searchWord = (EditText) view.findViewById(R.id.search_input);
        searchWord.requestFocus();
        // Focuses the box and opens the keyboard as soon as the screen appears.
        CommonUtil.showKeyboard(getActivity(), searchWord);
        searchWord.addTextChangedListener(watcher); // 监听
        searchWord.setOnEditorActionListener(onEditorActionListener);

        mTagCloudLayout = (TagCloudLayout) view.findViewById(R.id.tagCloudLayout); //标签布局->热门搜索
        searchBtn = (ImageView) view.findViewById(R.id.search_button);
        searchBtn.setOnClickListener(this);
        llSearchClear = (LinearLayout) view.findViewById(R.id.search_ll_clear);
        llSearchClear.setOnClickListener(this);
        gv_history = (ListView) view.findViewById(R.id.gv_history);
        searchDataListener = new SearchDataListener(this);

        historyGVAdapter = new HistoryGVAdapter(getActivity());
        // History loaded here is not capped; onResume, which follows, trims it to ten rows through
        // refreshHistoryView.
        historyGVAdapter.searchInfos = getSearchHistory();  //搜索历史记录

        // The saved hot list is shown at once; an invalid or empty result becomes a new empty list
        // so the tag adapter never gets null.
        infos = SharedPreferencesHelp.getHotSearch(getActivity()); //获取热门搜索缓存
        if (!StringTool.isListValidate(infos)) {
            infos = new ArrayList<HotSearchInfo>();
        }
        hotSearchGvAdapter = new SearchTagAdapter(getActivity(), infos);
        mTagCloudLayout.setAdapter(hotSearchGvAdapter);

        mTagCloudLayout.setItemClickListener(new HotItemClickListener());
        gv_history.setAdapter(historyGVAdapter);
        gv_history.setOnItemClickListener(new HistoryOnItemClickListenter());
        searchWord.setOnClickListener(this);
        loadhotData();

        /**
         * 实现联想搜索功能
         */
        mSearchListView = (ListView) view.findViewById(R.id.search_listview);
        // This first adapter shows mSearchList; case 1100 later swaps in an adapter over
        // suggestions, and onInputChanged notifies whichever adapter is current.
        mSearchAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_search_view_layout, R.id.tv_item_name,
                mSearchList);
        mSearchListView.setAdapter(mSearchAdapter);
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                // The position indexes suggestions, the list that the adapter built in case 1100
                // shows.
                intent.putExtra("word", suggestions.get(position));
                startActivity(intent);
                mSearchListView.setVisibility(View.GONE);
                mSearchPageLayout.setVisibility(View.VISIBLE);
                Tools.saveSearchHistory(suggestions.get(position), getActivity());
            }
        });

        // Bound after the item click listener above, which reads it only when clicked, by which
        // time init has finished.
        mSearchPageLayout = (LinearLayout) view.findViewById(R.id.search_page_ll);
        clearImageView = (ImageView) view.findViewById(R.id.iv_clear);
        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWord.getText().clear();
            }
        });
    }

    /**
     * searchWord is null until init runs, so a call made before then does nothing.
     */
    public void showKeyBoard() {
        if (searchWord != null) {
            CommonUtil.showKeyboard(getActivity(),searchWord);
        }
    }

    /**
     * Blank or whitespace-only input only shows a toast. Otherwise it hides the keyboard (500 ms
     * argument), opens the results, restores the page, saves the word and empties the box; the
     * empty text reaches onInputChanged through the watcher, which hides the suggestion list.
     */
    public void onSearch() {
        String keyWord = searchWord.getText().toString().trim();
        if (!TextUtils.isEmpty(keyWord)) {
            CommonUtil.invisibleKeyboard(getActivity(), 500L);
            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            intent.putExtra("word", searchWord.getText().toString().trim());
            startActivity(intent);
            mSearchPageLayout.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.GONE);
            Tools.saveSearchHistory(keyWord,getActivity());
            searchWord.setText("");
        } else {
            ToastUtil.showToast(getActivity(), "搜索关键词不能为空");
        }
    }


    private ArrayList<String> mSearchList = new ArrayList<>();
    private ArrayList<String> mDataList = new ArrayList<>();

    /**
     * Only afterTextChanged acts, and it also fires for setText("") and clear(), so every change,
     * typed or set from code, goes through onInputChanged.
     */
    private TextWatcher watcher = new TextWatcher() {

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

    private ArrayList<String> getSearchList(String keyword) {

        mSearchList.clear();
        for (int i = 0; i < 6; i++) {
            mDataList.add("apple" + i);
        }
        for (String str : mDataList) {
            if (str.contains(keyword) || keyword.contains(str)) {
                mSearchList.add(str);
            }
        }
        return mSearchList;
    }

    /**
     * Shows the network dialog, then posts the hot-search request with code 96 and no parameters;
     * the reply is handled in mHandler's case 96.
     */
    private void loadhotData() {
        Helpers.showNetWorkDialog(getActivity());
        // 请求热门搜索
        DataProvider.getInstance().postDataWithContext(getActivity(), "http://api.radio-app.example/recommend/shotkey",
                searchDataListener, 96, null);
    }

    /**
     * 获取搜索历史
     */
    private ArrayList<SearchHistoryInfo> getSearchHistory() {
        // Returns an empty list when the query gives a null cursor. On an empty cursor moveToFirst
        // fails and isAfterLast is already true, so the loop adds nothing. Rows come sorted by _id
        // descending, newest first.
        ArrayList<SearchHistoryInfo> historyInfos = new ArrayList<>();
        Cursor cursor = getActivity().getContentResolver().query(RadioEntity.SearchHistory.SEARCH_HISTORY_URI, null, null, null,
                "_id desc"); // 最新的记录在前
        if (cursor != null) {
            cursor.moveToFirst();
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                SearchHistoryInfo info = new SearchHistoryInfo();
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setTime(cursor.getString(cursor.getColumnIndex("time")));
                historyInfos.add(info);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return historyInfos;
    }

    /**
     * 刷新搜索历史列表
     */
    private void refreshHistoryView() {
        ArrayList<SearchHistoryInfo> historyInfos = getSearchHistory();
        // Caps the list at ten: with 15 stored rows, the ten newest (indexes 0 to 9) are copied
        // into the adapter's current list in place. Ten or fewer rows replace that list outright.
        if (historyInfos.size() > 10) {
            historyGVAdapter.searchInfos.clear();
            for (int i = 0; i < 10; i++) {
                historyGVAdapter.searchInfos.add(historyInfos.get(i));
            }
        } else {
            historyGVAdapter.searchInfos = historyInfos;
        }

        historyGVAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.common_playing_player: // 点击底部状态栏跳转到详细播放页面
                MainFragmentActivity.openDetailActivity(getActivity());
                break;

            case R.id.tit_set:
                intent = new Intent(getActivity(), MineSettingActivity.class);
                startActivity(intent);

                break;
            case R.id.search_button:
                onSearch();
                break;
            case R.id.search_ll_clear:
                // Asks the provider again rather than the adapter's list, so the dialog opens only
                // if at least one row is stored; with none a toast says so.
                if (getSearchHistory().size() >= 1) {
                    showDeleteDialog();
                } else {
                    Toast.makeText(getActivity(), "当前没有历史记录", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }

    }

    /**
     * 删除确定提示
     */
    private void showDeleteDialog() {
        // Only the positive button deletes; both buttons dismiss the dialog themselves.
        new CommonDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("确定要删除历史记录么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSearchHistory();
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).creat().show();
    }

    /**
     * 清空搜索历史
     */
    private void deleteSearchHistory() {
        // Deletes with no selection on the history URI, then reads the provider back so the
        // adapter shows whatever rows the provider still holds.
        getActivity().getContentResolver().delete(
                RadioEntity.SearchHistory.SEARCH_HISTORY_URI, null, null);
        historyGVAdapter.searchInfos = getSearchHistory();
        historyGVAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so searches saved from this screen show up when the user comes
        // back from the results.
        refreshHistoryView();
        // Page timing for the analytics agent: start here, matched by the end call in onPause.
        MobclickAgent.onPageStart("SearchScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchScreen");
    }


    /**
     * Position indexes infos, the same list the tag adapter shows, so the two must stay in step;
     * the chosen word is also saved to history.
     */
    class HotItemClickListener implements TagCloudLayout.TagItemClickListener {

        @Override
        public void itemClick(int position) {
            HotSearchInfo searchInfo = infos.get(position);

            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            intent.putExtra("word", searchInfo.getName());
            startActivity(intent);
            Tools.saveSearchHistory(searchInfo.getName(), getActivity());
        }
    }

    class HotOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            TextView searchTV = (TextView) view
                    .findViewById(R.id.hot_search_word);
            HotSearchInfo searchInfo = (HotSearchInfo) searchTV.getTag();

            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            intent.putExtra("word", searchInfo.getName());
            startActivity(intent);
            Tools.saveSearchHistory(searchInfo.getName(), getActivity());
        }

    }

    class HistoryOnItemClickListenter implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The clicked row's tag is cast to SearchHistoryInfo; unlike the other paths, this one
            // does not save the word again.
            SearchHistoryInfo info = (SearchHistoryInfo) view.getTag();
            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            intent.putExtra("word", info.getName());
            startActivity(intent);
        }

    }

    /**
     * Example: typing "ab" sets inputText to "ab", empties suggestions, sends the request, shows
     * the suggestion list and the clear icon. Emptying the box still sends a request, but the list
     * is hidden, so the check in loadKeywordData drops that reply. inputText must be set before
     * loadKeywordData so that check compares against the new text.
     */
    public void onInputChanged() {
        inputText = searchWord.getText().toString().trim();
        suggestions.clear();
        loadKeywordData(inputText);
        if (TextUtils.isEmpty(inputText)) {
            suggestions.clear();
            mSearchListView.setVisibility(View.GONE);
            clearImageView.setVisibility(View.GONE);
            mSearchPageLayout.setVisibility(View.VISIBLE);
        } else {
            mSearchListView.setVisibility(View.VISIBLE);
            clearImageView.setVisibility(View.VISIBLE);
        }
        // suggestions was cleared in place, so if the current adapter is the one over suggestions,
        // old entries vanish until the next reply arrives.
        mSearchAdapter.notifyDataSetChanged();
    }


    /**
     * Shared by three paths: case 1100 replaces it with each reply, the suggestion click listener
     * reads it by position, and onInputChanged clears it in place.
     */
    private ArrayList<String> suggestions = new ArrayList<>();

    public void loadKeywordData(final String inputText) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("keyword", inputText);
        // A new listener is created for each keystroke. Its reply reaches mHandler as message 1100
        // only while this is still the input and the suggestions are shown: a late reply to an
        // earlier input, or one after a search or a cleared box, is dropped.
        SearchKeywordListener dataListener = new SearchKeywordListener(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Compares the captured input with the current field: after typing "a" then "ab",
                // a reply for "a" arrives while the field holds "ab" and is dropped.
                if (inputText.equals(SearchFragment.this.inputText)
                        && mSearchListView.getVisibility() == View.VISIBLE) {
                    mHandler.handleMessage(msg);
                }
            }
        });
        // Posts the keyword as the "keyword" parameter with code 1100, the code mHandler uses for
        // suggestions.
        DataProvider.getInstance().postDataWithContext(getActivity(), "http://api.radio-app.example/search/keywordList",
                dataListener, 1100, dataMap);
    }

}
