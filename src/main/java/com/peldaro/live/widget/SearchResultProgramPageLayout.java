/*
 * Lists program search results and loads more pages as the user scrolls. loadData posts a request
 * for one page, and the handler's 1059 case appends that page to the list the adapter shows. A
 * page of 20 or more items sets hasMore, which lets the scroll listener ask for the next page once
 * the last row is visible and no request is pending. Tapping a row takes the album id from the
 * item's album list URL and opens DetailPlayerActivity. Play URLs fetched through
 * SearchPlayUrlListener arrive as message 1038.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.PlayUrlItem;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.SearchHotAllResult;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.live.R;
import com.peldaro.live.adapter.SearchResultProgramAdapter;
import com.peldaro.live.datalistener.SearchSignleListener;
import com.peldaro.live.fragment.DetailPlayerActivity;
import com.peldaro.live.utils.StringTool;

import java.util.ArrayList;
import java.util.HashMap;

//搜索结果的节目列表
public class SearchResultProgramPageLayout extends BaseLayout {
	public ListView mListView;// 页面列表
	public SearchResultProgramAdapter searchAdapter;// 适配器
	/**
	 * This same list object is passed to the adapter, so adding to it or clearing it and then
	 * calling notifyDataSetChanged changes the rows.
	 */
	private ArrayList<RadioInfo> infos =  new ArrayList<RadioInfo>();
	private RadioInfo playInfo;
	public SearchResultAllPageLayout resultAllPageLayout;
	
	private View footer;// 页脚
	/**
	 * Starts false, so scroll paging is off until a response brings at least 20 items.
	 */
	private boolean hasMore;// 是否有更多
	private int pageCount;// 数据条数

	
	public SearchResultProgramPageLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public void sendAllPageLayout(SearchResultAllPageLayout searchResultAllPageLayout){
		this.resultAllPageLayout = searchResultAllPageLayout;
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.search_result_program_layout, null);
		footer = LayoutInflater.from(context).inflate(
				R.layout.footer, null);
		mListView = (ListView)view.findViewById(R.id.search_result_program_list);
		mListView.setOnScrollListener(new MyPlayerScrollerListener());
		programText = (TextView) view.findViewById(R.id.search_no_program_data);
		//点播搜索
		searchAdapter = new SearchResultProgramAdapter(this,infos);
		mListView.setAdapter(searchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {	
				// 判断网络状态,无网络时提示
				if (Helpers.isNetworkAvailable(context)) {

					TextView tv = (TextView) view
							.findViewById(R.id.search_program_name);
					// Relies on the adapter storing each row's RadioInfo as the tag of its name
					// TextView.
					RadioInfo radioInfo = (RadioInfo) tv.getTag();
					// Marks the tapped row in the adapter; the handler resets pos to -1 when a new
					// page arrives.
					searchAdapter.pos = position;
					playInfo = radioInfo;
					String aid = radioInfo.getAlbumListUrl();
					// Only a URL with exactly one "aid=" followed by text sets the album id, e.g.
					// "...?aid=123" or "...?aid=123&p=1" gives 123. A trailing "aid=" splits into
					// one part and is skipped.
					String[] s = aid.split("aid=");
					if(s.length==2){
						aid = s[1].split("&")[0];
						// An album id that is not a number throws NumberFormatException here.
						int radioId = Integer.parseInt(aid);
						radioInfo.setAlbumId(radioId);
					}		
					searchAdapter.notifyDataSetChanged();
					DetailPlayerActivity.lanuchActivity(context, playInfo);
				}else {
					ToastUtil.showToast(context, "网络异常");
				}

			}
		});
		
		// Clears any children before adding the inflated page so that it fills this layout.
		removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(view, params);
	
}

	
	/**
	 * pageCount is the page number to fetch. lastKeyword keeps the keyword for later pages, but the
	 * request sends the static SearchResultPageLayout.hotword.
	 */
	public void loadData(int pageCount , String hotword,boolean drop){
		lastKeyword = hotword;
		SearchSignleListener listener = new SearchSignleListener(handler);
		HashMap<String, String> map = new HashMap<String, String>();
		// pageIndex is the 1-based page number, for example 1 on a new search and 2 for the first
		// scroll load.
		map.put("pageIndex", pageCount+"");
		map.put("keyword", SearchResultPageLayout.hotword);
		map.put("type", 5+"");
		DataProvider.getInstance().postDataWithContext(context, "http://api.radio.example/search/singleResult", listener,1059, map);
		// With drop, old rows are cleared right after posting, before the response, and startIndex
		// is reset to the requested page so scroll paging continues from it.
		if(drop){
			infos.clear();
			searchAdapter.notifyDataSetChanged();
			startIndex = pageCount;
		}
	}
	

	public TextView programText;
	
	public String lastKeyword;
	/**
	 * True when no page request is pending; a scroll load sets it to false and the 1059 case sets
	 * it back to true.
	 */
	private boolean finish = true;
	/**
	 * Makes sure the footer is added to the list only once.
	 */
	private boolean isFooter = false;
	
	public int startIndex = 1;
	// 滑动到底部时加载下一页
	class MyPlayerScrollerListener implements AbsListView.OnScrollListener {
		private int visibleCount;
		private int firstItem;
		private int totalItemNumber;
		boolean islast = false;
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// True when the last row is visible, for example when the first visible row is 12,
				// 8 rows are visible and there are 20 in total.
				if (firstItem + visibleCount == totalItemNumber) {
					if (finish && hasMore) {
						finish = false;
						if(!isFooter){
							mListView.addFooterView(footer, null, false);	
							isFooter = true;
						}
						// Increased before the request, so after page 1 the next scroll load asks
						// for page 2.
						startIndex ++;
						loadData(startIndex,lastKeyword,false);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstItem = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalItemNumber = totalItemCount;
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1059:
					SearchHotAllResult result  = (SearchHotAllResult) msg.obj;
					// Reset even when result is null, so a later scroll can send the request
					// again.
					finish = true;
					ArrayList<RadioInfo> pageInfos = new ArrayList<RadioInfo>();
					if(result!=null){
						pageInfos = result.getList();
					}
					if(StringTool.isListValidate(pageInfos)){
						infos.addAll(pageInfos);
						searchAdapter.pos=-1;
						searchAdapter.notifyDataSetChanged();
						// A page with fewer than 20 items counts as the last one; an empty or null
						// page leaves hasMore unchanged.
						if(pageInfos.size()<20){
							hasMore = false;
						}
						else{
							hasMore = true;
						}
					}
					// The no-data text depends on all rows loaded so far, not only on this page.
					if(StringTool.isListValidate(infos)){
						programText.setVisibility(View.GONE);
					}else{
						programText.setVisibility(View.VISIBLE);
					}
					break;
				// Uses playInfo, which is set only when a row is tapped.
				case 1038:
					ArrayList<PlayUrlItem> playUrlList = (ArrayList<PlayUrlItem>) msg.obj;
					if (playUrlList != null && playUrlList.size() > 0) {
						playInfo.setAlbumUrlList(playUrlList);
						searchAdapter.notifyDataSetChanged();
						DetailPlayerActivity.lanuchActivity(context, playInfo);
					} else {
						Toast.makeText(context, "请求播放地址错误", Toast.LENGTH_SHORT)
								.show();
					}
					break;
			}
		}
	};

	
	/**
	 * Forwards only non-null urlItems as message 1038; onNoData does nothing, so no toast appears
	 * in that case.
	 */
	class SearchPlayUrlListener implements DataProvider.DataListener{

		@Override
		public void onDataReady(DataHolder dataHolder) {
			if (dataHolder.urlItems != null) {
				Message msg = Message.obtain();
				msg.what = 1038;
				msg.obj = dataHolder.urlItems;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onNoData(int requestId) {
			
		}
		
	}

	/**
	 * 根据专辑地址异步请求播放地址
	 * 
	 * @param radioInfo 专辑信息
	 */
	private void loadAlbumUrl(RadioInfo radioInfo) {
		// Posts to the item's album URL with no parameters; the reply goes to the handler's 1038
		// case through SearchPlayUrlListener.
		SearchPlayUrlListener listener = new SearchPlayUrlListener();
		DataProvider.getInstance().postDataWithContext(context, radioInfo.getAlbums_url(), listener, 1038, null);

	}
	
	

}
