/*
 * Shows paged live-radio search results. loadData posts the keyword, page index and type 6 to the
 * single-result endpoint, and the handler processes the reply as message 1059 by appending rows
 * and deciding whether more pages exist. A scroll listener asks for the next page when the list
 * comes to rest at its end. The finish flag allows only one page request at a time, and hasMore
 * stops paging after a short page. Tapping a row marks it selected in the adapter and opens the
 * player.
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

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.SearchHotAllResult;
import com.peldaro.live.R;
import com.peldaro.live.adapter.SearchResultCommonAdapter;
import com.peldaro.live.datalistener.SearchSignleListener;
import com.peldaro.live.fragment.DetailPlayerActivity;
import com.peldaro.live.utils.StringTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索结果电台直播
 *
 */
public class SearchResultIndexLivePageLayout extends BaseLayout {
	public ListView mListView;
	public SearchResultCommonAdapter searchAdapter;
	private ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();
	public TextView indexText;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1059:
				SearchHotAllResult searchResult = (SearchHotAllResult) msg.obj;
				// finish is reset before the result is checked, so even a null or empty reply lets
				// the next scroll request a page.
				finish = true;
				ArrayList<RadioInfo> results = new ArrayList<RadioInfo>();
				if(searchResult != null){
					results = searchResult.getList();
				}
				if(StringTool.isListValidate(results)){
					indexText.setVisibility(View.GONE);
					infos.addAll(results);
					searchAdapter.notifyDataSetChanged();
					// Pages hold 20 rows. A page with fewer rows, such as 13, is taken as the last
					// one and hasMore becomes false.
					if(results.size() < 20){
						hasMore = false;
					}else{
						hasMore = true;
					}
				}
				// The empty-state text depends on all rows loaded so far, so an empty later page
				// keeps earlier rows visible.
				if(StringTool.isListValidate(infos)){
					indexText.setVisibility(View.GONE);
				}else{
					indexText.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	
	/**
	 * finish is true when no page request is pending.
	 */
	private boolean finish = true;
	/**
	 * hasMore starts false, so scrolling loads nothing until a first full page of 20 arrives.
	 */
	private boolean hasMore;
	/**
	 * Makes sure the loading footer is added only once.
	 */
	private boolean isFooter = false;
	/**
	 * Page number of the last request; scrolling increments it.
	 */
	private int startIndex = 1;
	private View footer;
	/**
	 * Keyword from the last loadData call, reused for the following pages.
	 */
	private String lastKeyword;
	public SearchResultIndexLivePageLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init(){
		View view = LayoutInflater.from(context).inflate(R.layout.search_result_common_layout, null);
		mListView = (ListView)view.findViewById(R.id.search_result_list);
		footer = LayoutInflater.from(context).inflate(
				R.layout.footer, null);
		mListView.setOnScrollListener(new MyPlayerScrollerListener());
		indexText = (TextView) view.findViewById(R.id.search_no_index_data);
		searchAdapter = new SearchResultCommonAdapter(this, infos);
		mListView.setAdapter(searchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's RadioInfo comes from the name view's tag. pos is then set, and
				// notifyDataSetChanged redraws the selection after the player launches.
				TextView nameView = (TextView)view.findViewById(R.id.search_index_name);
				RadioInfo info = (RadioInfo)nameView.getTag();
				searchAdapter.pos = position;
				
				DetailPlayerActivity.lanuchActivity(context, info);
				searchAdapter.notifyDataSetChanged();
			}
		});
		removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(view,params);
	}
	/**
	 * The request is posted first. On refresh, the old rows, the selection and the page counter
	 * are then reset, and pageIndex becomes the base for later pages.
	 */
	public void loadData(int pageIndex,String keyWrods,boolean isRefresh){
		this.lastKeyword = keyWrods;
		SearchSignleListener listener = new SearchSignleListener(handler);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageIndex", pageIndex + "");
		params.put("keyword", keyWrods);
		params.put("type", 6+"");
		DataProvider.getInstance().postDataWithContext(context, "http://api.radio.example/search/singleResult", listener, 1059, params);
		if(isRefresh){
			infos.clear();
			searchAdapter.notifyDataSetChanged();
			startIndex = pageIndex;
			searchAdapter.pos = -1;
		}
	}
	// 滚动到底部时加载下一页
	class MyPlayerScrollerListener implements AbsListView.OnScrollListener {
		boolean islast = false;
		private int firstItem;
		private int visibleCount;
		private int totalItemNumber;
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstItem = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalItemNumber = totalItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// The list is at its end when first + visible equals total. For example, 12 + 8 of
				// 20 items; once the footer is added, it counts in the total.
				if (totalItemNumber == firstItem + visibleCount) {
					if (finish&&hasMore) {
						finish = false;
						if(!isFooter){
							// The footer is added as not selectable, so taps on it trigger no item
							// click.
							mListView.addFooterView(footer,null,false);
							isFooter = true;
						}
						startIndex ++;
						loadData(startIndex, lastKeyword, false);
					}
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			}

		}
	}

}
