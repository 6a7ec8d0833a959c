/*
 * Builds one combined search-results view with three sections: programs, albums and live radio.
 * Each section is a ListView backed by a SearchResultAllAdapter over a public list. The ShowXRl
 * methods hide a section whose size is zero, or else show a "全部N条结果" count that switches the
 * search pager to that section's page. Clicks on program and live rows open the detail player and
 * post a play-element request. Album clicks open a detail activity through the album page's
 * activity. getPageLayouts must run before any count label, album row or live row is tapped,
 * because those handlers dereference the sibling layouts it stores.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.PlayUrlItem;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.SearchResultAllAdapter;
import com.peldaro.live.fragment.CategoryRequestMoreDetailActivity;
import com.peldaro.live.fragment.DetailPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果全部
 *
 */
public class SearchResultAllPageLayout extends BaseLayout{
	private View view;
	public ListView mProgramListView;
	private TextView mProgramCount;
	private TextView mAlbumCount;
	private TextView mLiveCount;
	private ListView mAlbumListView;
	private ListView mLiveListView;
	public LinearLayout mSearchResultLayout;
	public ScrollView mSearchResultSv;
	public SearchResultAllAdapter progSearchResultAllAdapter;
	public SearchResultAllAdapter albumResultAllAdapter;
	public SearchResultAllAdapter liveResultAllAdapter;
	private List<RadioInfo> infos = new ArrayList<RadioInfo>();
	private String dividerStr;
	public ArrayList<RadioInfo> programInfos = new ArrayList<RadioInfo>();
	public ArrayList<RadioInfo> albumInfos = new ArrayList<RadioInfo>();
	public ArrayList<RadioInfo> liveInfos = new ArrayList<RadioInfo>();
	private LinearLayout mProgLinear;
	private LinearLayout mAlbumLinear;
	private LinearLayout mLiveLinear;
	private RelativeLayout mProgRl;
	private RelativeLayout mAlbumRl;
	private RelativeLayout mLiveRl;
	/**
	 * Request code passed to startActivityForResult when an album row is tapped.
	 */
	public int retCode=80;
	/**
	 * Program row that was last tapped; the 1038 handler attaches play URLs to this object and
	 * launches the player with it.
	 */
	private RadioInfo playInfo;
	private int pos = -1;
	private int index1;
	private int index2;
	private int index3;
	public TextView indexText;
	/**
	 * Sibling pages set only by getPageLayouts; they stay null until it is called.
	 */
	SearchResultPageLayout searchResultPageLayout;
	SearchResultIndexLivePageLayout indexLivePageLayout;
	SearchResultProgramPageLayout programPageLayout;
	SearchResultAlbumPageLayout albumPageLayout;
	SearchResultAllPageLayout resultAllPageLayout;
	private Context context;
	/**
	 * The view is built at once, while all three lists are still empty, so every section starts
	 * hidden.
	 */
	public SearchResultAllPageLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public void setViewTypeDivider(String divider) {
		dividerStr = divider;
	}

	public void getPageLayouts(SearchResultPageLayout searchResultPageLayout,SearchResultIndexLivePageLayout indexLivePageLayout,
			SearchResultProgramPageLayout programPageLayout,SearchResultAlbumPageLayout albumPageLayout,SearchResultAllPageLayout resultAllPageLayout){
		this.searchResultPageLayout = searchResultPageLayout;
		this.indexLivePageLayout = indexLivePageLayout;
		this.programPageLayout = programPageLayout;
		this.albumPageLayout = albumPageLayout;
		this.resultAllPageLayout = resultAllPageLayout;
	}
	
	/**
	 * Each adapter is built over one of the three public lists. Each section's visibility is then
	 * set from that list's size, which is zero here.
	 */
	private void initView() {
		view = LayoutInflater.from(context).inflate(
				R.layout.search_result_all_layout, null);
		mProgramListView = (ListView) view.findViewById(R.id.search_result_pro_list);
		mProgramCount = (TextView)view.findViewById(R.id.pro_data_count);
		mAlbumCount = (TextView)view.findViewById(R.id.album_data_count);
		mLiveCount = (TextView)view.findViewById(R.id.live_data_count);
		indexText = (TextView) view.findViewById(R.id.search_no_index_data);

		mAlbumListView = (ListView) view.findViewById(R.id.search_result_alb_list);
		mLiveListView = (ListView) view.findViewById(R.id.search_result_live_list);
		mProgRl = (RelativeLayout)view.findViewById(R.id.pro_rl);
		mAlbumRl = (RelativeLayout)view.findViewById(R.id.album_rl);
		mLiveRl = (RelativeLayout)view.findViewById(R.id.live_rl);
		mProgLinear = (LinearLayout) view.findViewById(R.id.linear_program);
		mAlbumLinear = (LinearLayout) view.findViewById(R.id.linear_album);
		mLiveLinear = (LinearLayout) view.findViewById(R.id.linear_radio);
		mSearchResultSv = (ScrollView) view.findViewById(R.id.search_result_sl);
		mSearchResultLayout = (LinearLayout) view.findViewById(R.id.search_result_layout);

		progSearchResultAllAdapter = new SearchResultAllAdapter(this, programInfos);
		mProgramListView.setAdapter(progSearchResultAllAdapter);
		mProgramListView.setOnItemClickListener(onProgramItemClickListener);
		ShowProgRl(programInfos.size());
		albumResultAllAdapter = new SearchResultAllAdapter(this, albumInfos);
		mAlbumListView.setAdapter(albumResultAllAdapter);
		mAlbumListView.setOnItemClickListener(onAlbumItemClickListener);
		ShowAlbumRl(albumInfos.size());
		liveResultAllAdapter = new SearchResultAllAdapter(this, liveInfos);
		mLiveListView.setAdapter(liveResultAllAdapter);
		mLiveListView.setOnItemClickListener(onLiveItemClickListener);
		ShowLiveRl(liveInfos.size());
		// Any existing children are cleared, so the inflated layout is the only child and fills
		// this layout.
		removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(view, params);
	}
	
	/**
	 * 节目是否显示
	 * @param size
	 */
	public void ShowProgRl(int size){
		// A size of zero or less hides both the header row and the list container.
		if(size > 0){
			mProgLinear.setVisibility(View.VISIBLE);
			mProgRl.setVisibility(View.VISIBLE);
			if(size >= 1){
				// For example, a size of 5 shows "全部5条结果".
				mProgramCount.setText("全部"+size+"条结果");
			}
			// Each call sets a new listener that replaces the old one; tapping the count moves the
			// search pager to page 1.
			mProgramCount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					searchResultPageLayout.searchViewPager.setCurrentItem(1);
				}
			});
		}else{
			mProgRl.setVisibility(View.GONE);
			mProgLinear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 专辑是否显示
	 * @param size
	 */
	public void ShowAlbumRl(int size){
		if(size > 0){
			mAlbumRl.setVisibility(View.VISIBLE);
			mAlbumLinear.setVisibility(View.VISIBLE);
			if(size >= 1){
				mAlbumCount.setText("全部"+size+"条结果");
			}
			// Tapping the album count moves the search pager to page 2.
			mAlbumCount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					searchResultPageLayout.searchViewPager.setCurrentItem(2);
				}
			});
		}else{
			mAlbumRl.setVisibility(View.GONE);
			mAlbumLinear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 电台直播是否显示
	 * @param size
	 */
	public void ShowLiveRl(int size){
		if(size > 0){
			mLiveRl.setVisibility(View.VISIBLE);
			mLiveLinear.setVisibility(View.VISIBLE);
			if(size >= 1){
				mLiveCount.setText("全部"+size+"条结果");
			}
			// Tapping the live count moves the search pager to page 3.
			mLiveCount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					searchResultPageLayout.searchViewPager.setCurrentItem(3);
				}
			});
		}else{
			mLiveRl.setVisibility(View.GONE);
			mLiveLinear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * @param radioInfo
	 * @Title: loadPlayElement
	 * @Description: 加载单个节目的详细信息
	 */
	private void loadPlayElement(RadioInfo radioInfo) {
		// Sends the row's type and id to the play-element endpoint under request code 1101 with no
		// listener, so no reply is handled in this class.
		HashMap<String, String> params = new HashMap<String, String>();
		// 设置参数
		params.put("type", radioInfo.getType());
		params.put("id", radioInfo.getId()+ "");
		DataProvider.getInstance().postDataWithContext(context, "http://api.radio.example/search/playElement", null, 1101, params);
	}

	// 节目搜索结果点击
	private AdapterView.OnItemClickListener onProgramItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			TextView nameView = (TextView)view.findViewById(R.id.search_program_name);
			// The row is read from the shown list, using position as the index.
			// An empty or null list ignores the click.
			if(progSearchResultAllAdapter.infos == null || progSearchResultAllAdapter.infos.size() == 0){
				return;
			}
			RadioInfo info = progSearchResultAllAdapter.infos.get(
					position);
			// The position is recorded in the program adapter's pos field.
			progSearchResultAllAdapter.pos = position;
			playInfo = info;
			// The album id is the text after "aid=" up to the next parameter. For example
			// "...?aid=42" and "...?aid=42&x=1" give 42. Without "aid=" the split has length 1
			// and the id is left as is.
			String aArr[] = info.getAlbumListUrl().split("aid=");
			if (aArr.length == 2) {
				String aStr = aArr[1].split("&")[0];// 专辑id
				// parseInt throws NumberFormatException when the text after "aid=" is not an
				// integer. For example, "aid=&x=1" gives an empty string.
				info.setAlbumId(Integer.parseInt(aStr));
			}
			// The play-element request is posted before the player starts, with the same info
			// object.
			loadPlayElement(info);
			DetailPlayerActivity.lanuchActivity(context, playInfo);
		}
	};
	
	// 专辑搜索结果点击
	private AdapterView.OnItemClickListener onAlbumItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView nameView = (TextView) view.findViewById(R.id.search_album_name);
			// The album row's RadioInfo is taken from the name view's tag, not from a list by
			// position.
			RadioInfo info = (RadioInfo) nameView.getTag();
			Intent intent = new Intent(context, CategoryRequestMoreDetailActivity.class);
			// The receiving activity must read the extra under this exact key.
			intent.putExtra("raidoinfo", info);
			// The activity is started from albumPageLayout's activity, so the result with retCode
			// goes to that activity.
			albumPageLayout.activity.startActivityForResult(intent, retCode);
			loadPlayElement(info);
		}
	};

	// 电台直播搜索结果点击
	private AdapterView.OnItemClickListener onLiveItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			TextView nameView = (TextView)view.findViewById(R.id.search_index_name);
			// Live rows index into the shown list. The live page's pos is updated and
			// notified so the live page redraws its selection.
			if(liveResultAllAdapter.infos == null || liveResultAllAdapter.infos.size() == 0){
				return;
			}
			RadioInfo info = liveResultAllAdapter.infos.get(
					position);
			indexLivePageLayout.searchAdapter.pos = position;
			indexLivePageLayout.searchAdapter.notifyDataSetChanged();
			// Unlike the program click, the player is launched first and the play-element request
			// is posted afterward.
			DetailPlayerActivity.lanuchActivity(context, info);
			loadPlayElement(info);
		}
	};
	/**
	 * 
	 * @Description: 网络获取电台、音频播放需要的 URL
	 */
	class SearchPlayUrlListener implements DataProvider.DataListener {

		/**
		 * Failures are ignored, so no message reaches the handler and no error is shown.
		 */
		@Override
		public void onNoData(int error) {
		}

		/**
		 * The URL list is handed to the handler as message 1038, so the player launch runs on the
		 * handler's thread.
		 */
		@Override
		public void onDataReady(DataHolder dataHolder) {
			// A null list sends nothing, so neither the player nor the error toast appears.
			if (dataHolder.urlItems != null) // 有数据返回
			{
				Message msg = Message.obtain();
				msg.what = 1038;
				msg.obj = dataHolder.urlItems;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 
	 * @param radioInfo
	 * @Title: loadAlbumUrl
	 * @Description: 加载专辑的播放地址
	 */
	private void loadAlbumUrl(RadioInfo radioInfo) {
		// Requests the album's URL list from its albums_url with no parameters; the listener
		// forwards the reply to the handler.
		SearchPlayUrlListener playDetailListener = new SearchPlayUrlListener();
		DataProvider.getInstance().postDataWithContext(context,
				radioInfo.getAlbums_url(), playDetailListener,
				1038, null);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 已经获取到播放 URL
			case 1038: {
				@SuppressWarnings("unchecked")
				ArrayList<PlayUrlItem> urlItems = (ArrayList<PlayUrlItem>) msg.obj;
				// A null or empty list shows the "请求播放地址错误" toast instead of launching the player.
				if (urlItems != null && urlItems.size() > 0) {
					// playInfo must already be set by a program-row click; otherwise this call
					// dereferences null.
					playInfo.setAlbumUrlList(urlItems);
					DetailPlayerActivity.lanuchActivity(context, playInfo);
				}
				else
				{
					Toast.makeText(context, "请求播放地址错误", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			default:
				break;
			}
		}
	};
	
}
