/*
 * Shows paged search results for the "key" extra, fetched from MusicQueryInterface 20 at a time.
 * getRankingData queries on a worker thread, copies each result into a MusicInfo, saves the total
 * in resCounter and posts the page as message 0. UIHandler, on the main thread, replaces the
 * adapter's rows when fisrtLoad is set and appends them otherwise. A failed query posts message 1
 * to close the dialog and retries after 3 seconds. LoadMoreOnscrollListener advances pageNum when
 * the last row is visible and more results remain, with loadState preventing overlapping loads.
 */
package com.privilin.ringtone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.privilin.ringtone.adapter.SearchResultAdapter;
import com.privilin.ringtone.entity.MusicInfo;
import com.privilin.ringtone.entity.MusicListInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.utils.CNTrace;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchResultActivity extends Activity implements View.OnClickListener {

	SearchResultAdapter adapter;
	String key;
	/**
	 * True when the next page should replace the list rather than append to it; onCreate and new
	 * searches set it, and load-more clears it.
	 */
	boolean fisrtLoad;
	public int datasize;
	
	/**
	 * Set before a next-page fetch and cleared when message 0 arrives.
	 */
	boolean loadState;//加载更多是否正在加载中

	/**
	 * 当前可见列表项个数
	 */
	private int visibleItemCount;

	/**
	 * 当前屏幕最后一项
	 */
	private int visibleLastIndex = 0;

	/**
	 * 默认第一页
	 */
	private int pageNum = 1;
	
	/**
	 * 返回最大的数据量
	 * */
	private int resCounter;

	String chartCode = null;

	/**
	 * Built during construction on the main thread, so its runnables and messages run there.
	 */
	private UIHandler mUIHandler = new UIHandler();

	/**
	 * Non-null exactly while a dialog is shown, and only changed in runnables posted to
	 * mUIHandler.
	 */
	private ProgressDialog mProgress = null;

	public int start_position = 0;

	public int per_num = 20;

	public int total_num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ringtone_search);
		key = getIntent().getStringExtra("key");
		adapter = new SearchResultAdapter(this);
		ListView lv = (ListView) findViewById(R.id.search_list);
		// The scroll listener drives paging from the rows the adapter holds.
		lv.setOnScrollListener(new LoadMoreOnscrollListener());
		lv.setAdapter(adapter);
		fisrtLoad = true;
		getRankingData(key);
		
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView tvBack = (TextView) findViewById(R.id.tv_back);
		imgBack.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		
		searchText = (EditText) findViewById(R.id.search_text);
		
		findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String searchkey = searchText.getText().toString();
						if((searchkey != null) && !searchkey.equals("")){
							// A new search resets to page 1 and sets fisrtLoad, so message 0
							// clears the old rows.
							key = searchkey;
							pageNum = 1;
							fisrtLoad = true;
							getRankingData(key);
						}else {
							Toast.makeText(getApplicationContext(), "请输入搜素内容", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
	}
	
	

	/**
	 * 获取搜索结果
	 * */
	private void getRankingData(final String key) {
		// The worker reads pageNum when it builds the request, so callers set pageNum before
		// calling.
		showProgressBar("数据加载中...");
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					// The key is URL-encoded as UTF-8; "2" and the page size 20 are passed as
					// given.
					MusicListRsp m = MusicQueryInterface.getMusicsByKey(
							SearchResultActivity.this,
							URLEncoder.encode(key, "utf-8"), "2", pageNum, 20);
					CNTrace.d("MusicQueryInterface.getMusicsByKey");
					MusicListInfo infos = new MusicListInfo();
					ArrayList<MusicInfo> mInfos = new ArrayList<MusicInfo>();
					// Only response code "000000" counts as success; a null response or any other
					// code takes the retry branch.
					if (m != null && m.getResCode().equals("000000")) {
						for (int i = 0; i < m.getMusics().size(); i++) {
							com.privilin.ringtone.entity.MusicInfo musicInfo = new com.privilin.ringtone.entity.MusicInfo();
							musicInfo.setAlbumPicDir(m.getMusics().get(i)
									.getAlbumPicDir());
							musicInfo.setCount(m.getMusics().get(i)
									.getCount());
							musicInfo.setCrbtListenDir(m.getMusics().get(i)
									.getCrbtListenDir());
							musicInfo.setCrbtValidity(m.getMusics().get(i)
									.getCrbtValidity());
							musicInfo.setHasDolby(m.getMusics().get(i)
									.getHasDolby());
							musicInfo.setLrcDir(m.getMusics().get(i)
									.getLrcDir());
							musicInfo.setMusicId(m.getMusics().get(i)
									.getMusicId());
							musicInfo
									.setPrice(m.getMusics().get(i).getPrice());
							musicInfo.setRingListenDir(m.getMusics().get(i)
									.getRingListenDir());
							musicInfo.setRingValidity(m.getMusics().get(i)
									.getRingValidity());
							musicInfo.setSingerId(m.getMusics().get(i)
									.getSingerId());
							musicInfo.setSingerName(m.getMusics().get(i)
									.getSingerName());
							musicInfo.setSingerPicDir(m.getMusics().get(i)
									.getSingerPicDir());
							musicInfo.setSongListenDir(m.getMusics().get(i)
									.getSongListenDir());
							musicInfo
									.setSongName(m.getMusics().get(i).getSongName());
							musicInfo.setSongValidity(m.getMusics().get(i)
									.getSongValidity());
							mInfos.add(musicInfo);
						}
						infos.setMusicList(mInfos);
						infos.setResCode(m.getResCode());
						infos.setResCounter(m.getResCounter());
						infos.setResMsg(m.getResMsg());
						// Total result count parsed from the response string; "45" gives 45, which
						// is three pages of 20.
						resCounter = Integer.valueOf(infos.getResCounter());
						// the handler puts the page into the adapter's list on the main thread
						mUIHandler.obtainMessage(0, infos.getMusicList()).sendToTarget();
					} else {
						// 请求失败时重新获取: 3 seconds later, while the screen is open. Message 1 closes
						// the loading dialog until then.
						mUIHandler.obtainMessage(1).sendToTarget();
						mUIHandler.postDelayed(new Runnable() {
							public void run() {
								if (!isFinishing()) getRankingData(key);
							}
						}, 3000);
					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch is not
					// expected.
					e.printStackTrace();
				}

			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Replace for a first page and append for later ones; after 20 rows, page 2 adds
				// rows 21 to 40.
				if (fisrtLoad) {
					adapter.categoryInfos.clear();
				}
				adapter.categoryInfos.addAll((ArrayList<MusicInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				// Clearing the flag lets the scroll listener request another page.
				loadState = false;
				break;
			default:
				break;
			}
			// Every message, including 1 from a failed query, closes the dialog.
			hideProgressBar();
		}
	}

	/**
	 * Posts to the main thread so any thread may call it; if a dialog is already showing it is
	 * kept, so repeated calls show one dialog.
	 */
	void showProgressBar(final String msg) {
		CNTrace.d("showProgressBar invoked!");
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgress == null) {
					mProgress = new ProgressDialog(SearchResultActivity.this);
					mProgress.setMessage(msg);
					mProgress.setIndeterminate(false);
					mProgress.setCancelable(true);
					mProgress.show();
				}
			}
		});
	}

	void hideProgressBar() {
		Log.d("FM", "hideProgressBar invoked!");
		// Posted in order behind any earlier show runnable, so a show followed by a hide ends with
		// no dialog.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgress != null) {
					mProgress.dismiss();
					mProgress = null;
				}
			}
		});
	}
	
	EditText searchText;

	@Override
	public void onClick(View v) {
		// Both back controls end the activity.
		finish();
		
	}
	
	
	/**
	 * 列表滚动事件
	 */
	class LoadMoreOnscrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			SearchResultActivity.this.visibleItemCount = visibleItemCount;
			// Index of the last row on screen; a first visible row of 12 with 9 rows visible gives
			// 20.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Paging is checked only on scroll-state changes, using positions saved by the last
			// onScroll.
			int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
			if (visibleLastIndex == itemsLastIndex&&!loadState) {

				// More data exists while the last loaded index is below resCounter - 1; with 45
				// results and 20 loaded, 19 < 44, so page 2 is fetched. isFastDoubleClick filters
				// rapid repeats.
				if (!SystemUtils.isFastDoubleClick() && (itemsLastIndex <
						 (resCounter - 1))) {
					pageNum++;
					loadState=true;
					Toast.makeText(getApplicationContext(), "加载下一页", Toast.LENGTH_SHORT).show();
					fisrtLoad=false;
					getRankingData(key);
				}
				// The end toast shows when the last visible row is the final result, for example
				// row 44 of 45.
				if ((resCounter > 0)&&((visibleLastIndex == (resCounter - 1)))) {

					Toast.makeText(getApplicationContext(), "最后一页", Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

}
