/*
 * Album page of the search results: a list backed by infos that pages through search results and
 * appends each page as it arrives. loadData posts a request tagged 1059 with a listener bound to
 * handler. handleMessage then appends the rows, updates hasMore and shows the empty-state text
 * when nothing has loaded. The scroll listener asks for the next page when scrolling stops at the
 * end of the list. The finish flag keeps scrolling from starting a second request before the reply
 * arrives. Tapping a row opens a detail screen for that row's RadioInfo through the hosting
 * activity.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.SearchHotAllResult;
import com.peldaro.live.R;
import com.peldaro.live.adapter.SearchResultAllAdapter;
import com.peldaro.live.datalistener.SearchSignleListener;
import com.peldaro.live.fragment.CategoryRequestMoreDetailActivity;
import com.peldaro.live.fragment.SearchResultActivity;
import com.peldaro.live.utils.StringTool;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultAlbumPageLayout extends BaseLayout {

	/**
	 * The same list object is given to the adapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();

	public SearchResultAllAdapter searchAdapter;

	public ListView mListView;
	public TextView albumText;

	/**
	 * Request code passed to startActivityForResult, so the result comes back to the hosting
	 * activity with this code.
	 */
	public int retCode = 80;
	
	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so this layout
	 * must be created on a thread with a Looper, such as the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Matches the tag passed to postDataWithContext in loadData.
			case 1059: {
				SearchHotAllResult responseBag = (SearchHotAllResult) msg.obj;
				// finish is reset even for a null or empty reply, so a later scroll can request
				// again. hasMore keeps its old value in that case.
				finish = true;
				ArrayList<RadioInfo> radioInfos = new ArrayList<RadioInfo>();
				if (responseBag != null) {
					radioInfos = responseBag.getList();
				}
				if (StringTool.isListValidate(radioInfos)) {
					albumText.setVisibility(View.GONE);
					infos.addAll(radioInfos);
					searchAdapter.notifyDataSetChanged();
					// A full page has 20 rows: a reply of 20 keeps paging on, and a reply of 7
					// marks the last page.
					if (radioInfos.size()<20) {
						hasMore = false;
					}else{
						hasMore = true;
					}
				} 
				// Shows the empty-state text according to the whole accumulated list, not just
				// this reply.
				if(StringTool.isListValidate(infos)){
					albumText.setVisibility(View.GONE);
				}else{
					albumText.setVisibility(View.VISIBLE);
				}
				break;
			}
			}
		}
	};

	public SearchResultActivity activity;

	private View footer;
	
	/**
	 * Starts false, so scroll paging stays off until a reply brings at least 20 rows.
	 */
	private boolean hasMore;

	public SearchResultAlbumPageLayout(Context context, SearchResultActivity activity) {

		super(context);
		this.context = context;
		this.activity = activity;
		init();

	}

	public void init() {

		View searchView = LayoutInflater.from(context).inflate(R.layout.search_result_album_layout, null);
		footer = LayoutInflater.from(context).inflate(R.layout.footer, null);
		mListView = (ListView) searchView.findViewById(R.id.search_result_album_list);
		mListView.setOnScrollListener(new MyPlayerScrollerListener());
		albumText = (TextView) searchView.findViewById(R.id.search_no_album_data);
		searchAdapter = new SearchResultAllAdapter(this, infos);
		mListView.setAdapter(searchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on the search_album_name view of each row carrying that row's RadioInfo
				// as its tag.
				TextView tv = (TextView) view.findViewById(R.id.search_album_name);
				RadioInfo info = (RadioInfo) tv.getTag();
				Intent intent = new Intent(context, CategoryRequestMoreDetailActivity.class);
				intent.putExtra("raidoinfo", info);
				activity.startActivityForResult(intent, retCode);
			}
		});
		// Clears any earlier content, so calling init again leaves a single page view.
		removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(searchView, params);
	}

	/**
	 * The request's keyword comes from SearchResultPageLayout.hotword. The keyword argument is
	 * only kept in lastKeyword for later page loads.
	 */
	public void loadData(int stateIndex, String keyword, boolean isRefresh) {
		this.lastKeyword = keyword;
		SearchSignleListener listener = new SearchSignleListener(handler);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageIndex", String.valueOf(stateIndex));
		map.put("keyword", SearchResultPageLayout.hotword);
		map.put("type", "4");
		DataProvider.getInstance().postDataWithContext(context, "http://api.radio.example/search/singleResult", listener,
				1059, map);
		// The list is cleared after the request is posted. The rows from the reply are appended to
		// infos later, in handleMessage.
		if(isRefresh){
			infos.clear();
			searchAdapter.notifyDataSetChanged();
			// Resets the page counter, so the next scroll-triggered load asks for page stateIndex
			// + 1.
			startIndex = stateIndex;
		}
	}
	private String lastKeyword;

	/**
	 * True while no scroll-triggered page request is pending.
	 */
	private boolean finish  = true;
	/**
	 * Ensures the footer is added to the list only once.
	 */
	private boolean isFooter = false;
	private int startIndex = 1;
	class MyPlayerScrollerListener implements AbsListView.OnScrollListener {

		/**
		 * Filled by onScroll so that onScrollStateChanged can test whether the list is at its end.
		 */
		private int firstItem, visibleCount, totalItemNumber;
		boolean islast = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// at the bottom of the list: request the next page
				if ((this.totalItemNumber == (this.firstItem + this.visibleCount)) && finish == true && hasMore) {
					finish = false;
					if (!isFooter) {
						mListView.addFooterView(footer,null, false);
						isFooter = true;
					}
					startIndex += 1;
					loadData(startIndex, lastKeyword, false);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			this.firstItem = firstVisibleItem;
			this.visibleCount = visibleItemCount;
			this.totalItemNumber = totalItemCount;
		}
	}

}
