/*
 * Loads the user's favourite stations from the server 20 per page and appends each page to infos,
 * which FavResultAdapter displays. When the list is scrolled to its last row and comes to rest,
 * the next page is requested. mHandler acts as the hub: what 1015 carries a page result, 1024
 * carries a station id to cancel, and 1018 carries the cancel result. pageindex and the loading
 * flag tie getData, the handler and the scroll listener together.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.FavList;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.adapter.FavResultAdapter;
import com.peldaro.live.datalistener.FavouritesDataListener;
import com.peldaro.live.datalistener.FavouritesDelDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouritesActivity extends Activity implements View.OnClickListener {
	private Context context;

	ImageView favBackImg;
	ImageView favAllSel;
	FavouritesDataListener dataListener;
	FavouritesDelDataListener deldataListener;
	public int curPage;
	private ListView favList;
	public boolean curSel = false;
	/**
	 * This is the one list that loadData hands to the adapter, so the activity and the adapter
	 * share it.
	 */
	public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();
	public FavResultAdapter favAdapter;
	HashMap<String, String> dataMap = new HashMap<String, String>();

	private ArrayList<FavList> rInfos = new ArrayList<FavList>();
	/**
	 * Next page number to request; it starts at 1 and goes up by one after each 1015 response.
	 */
	private int pageindex = 1;
	/**
	 * True from a page request until its 1015 response or its failure, so that page is not asked
	 * for twice.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favourites_activity);
		context = this;

		initViewPage();

		getData(String.valueOf(pageindex));

	}

	private void initViewPage() {
		// Both listeners report through mHandler; onNoData is overridden only to release the
		// loading flag.
		dataListener = new FavouritesDataListener(mHandler) {
			@Override
			public void onNoData(int type) {
				// a page whose request failed may be asked for again
				loading = false;
			}
		};
		deldataListener = new FavouritesDelDataListener(mHandler);
		favList = (ListView) findViewById(R.id.fav_result_list);
		favBackImg = (ImageView) findViewById(R.id.fav_back);
		favBackImg.setOnClickListener(this);
		favAdapter = new FavResultAdapter(context, infos, mHandler);
		favList.setAdapter(favAdapter);

		// 添加滚动到最下面触发加载更多的监听
		AbsListView.OnScrollListener refreshScrollListener = new RecommendOnScrollListener();
		favList.setOnScrollListener(refreshScrollListener);
	}

	private void loadData(ArrayList<RadioInfo> radioInfos) {

		favAdapter.infos = radioInfos;

		favAdapter.notifyDataSetChanged();
	}

	/**
	 * dataMap is shared with the 1024 cancel path, so it is filled per request and cleared right
	 * after the post.
	 */
	public void getData(String page) {
		loading = true;
		dataMap.put("type", "0");
		dataMap.put("page", page);
		dataMap.put("page_num", "20");
		dataMap.put("sn", SystemUtils.getMd5UniqueID(context));
		DataProvider.getInstance().postDataWithContext(context,
				"http://api.station.example/favlist/getFavlist",
				dataListener, 1015, dataMap);

		dataMap.clear();
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.fav_back:
			finish();
			break;
		default:
			break;
		}

	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1015:
				// Each FavList reports a total page count as a string, and its stations are
				// appended only while pageindex <= that count. Example: total "3" and pageindex 4
				// adds nothing, but pageindex still moves on to 5. A non-numeric total throws
				// NumberFormatException.
				rInfos = (ArrayList<FavList>) msg.obj;

				for (int i = 0; i < rInfos.size(); i++) {
					if (pageindex <= Integer.parseInt(rInfos.get(i)
							.getTotalPage())) {
						for (int j = 0; j < rInfos.get(i).getRadioList().size(); j++) {
							infos.add(rInfos.get(i).getRadioList().get(j));
						}
					}

				}
				loadData(infos);

				pageindex++;
				loading = false;
				break;
			case 1024:
				// msg.obj must be the String id of the station to cancel; the result comes back as
				// what 1018.
				dataMap.put("id", (String) msg.obj);
				dataMap.put("sn", SystemUtils.getMd5UniqueID(context));

				DataProvider.getInstance().postDataWithContext(context,
						"http://api.station.example/favorite/cancel",
						deldataListener, 1018, dataMap);

				dataMap.clear();

				break;
			case 1018:
				// Only a result equal to "0" shows the success toast; any other result shows
				// nothing.
				if ((msg.obj).equals("0")) {
					Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				
				break;
			} 

		}
	};

	// ListView 滚动监听
	class RecommendOnScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Set by onScroll once the last row is visible, and reset only when a load is started.
		 */
		boolean isLastRow = false;

		/**
		 * A load needs all three conditions: the last row was reached, scrolling is idle, and no
		 * page request is in flight. Together they keep one page from being requested twice.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 如果scrollState==OnScrollListener.SCROLL_STATE_IDLE = 0.
			// 表示当前listview的状态是静止状态.
			if (isLastRow && scrollState == SCROLL_STATE_IDLE && !loading) {
				// 静止状态的时候才去加载更多
				isLastRow = false;
				getData(String.valueOf(pageindex));
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// An empty list never counts as at its last row, because totalItemCount must be above
			// zero.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				// 记住滚动到了最后一行,不过要滚动状态是静止.
				isLastRow = true;
			}

		}
	}



	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent onResume/onPause calls are paired across the two lifecycle methods.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
