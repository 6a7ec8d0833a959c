/*
 * Shows the radios of one "more" section. onCreate takes the title and more_url from the Intent
 * and posts a fixed request: project 1, page 0, 20 items. HomeMoreDatalistener forwards
 * DataHolder.homeMoreList to the handler as message 94. The handler keeps the list and shows the
 * radios of its first entry. A row tap looks up the radio at the same position in that entry and
 * opens DetailPlayerActivity.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.HomeMoreInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.HomeBottomMoreAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeBottomMoreActivity extends Activity implements View.OnClickListener {

	private TextView moreTitleName;
	private ImageView moreImgBack;
	private ListView moreListView;
	private HomeBottomMoreAdapter moreAdapter;

	/**
	 * Null until the first response reaches the handler.
	 */
	public ArrayList<HomeMoreInfo> moreInfoList;
	String moreContentUrl;
	protected static final int BOTTOM_DATA_FLAG = 1220;

	/**
	 * Created as a field of the activity, so it runs on the main thread; the list is applied to
	 * the adapter there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 94:
				moreInfoList = (ArrayList<HomeMoreInfo>) msg.obj;
				if (moreInfoList != null && moreInfoList.size() > 0) {
					// Only entry 0's radio list is shown.
					moreAdapter.moreList = moreInfoList.get(0).getRadioList();
					moreAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_bottom_more_activity);
		moreImgBack = (ImageView) findViewById(R.id.more_img_back);
		moreTitleName = (TextView) findViewById(R.id.title_name);
		moreListView = (ListView) findViewById(R.id.more_listview);
		moreAdapter = new HomeBottomMoreAdapter(this);
		moreListView.setAdapter(moreAdapter);
		moreListView.setOnItemClickListener(new HomeBottomMoreOnItemClick());
		moreImgBack.setOnClickListener(this);
		String titleName = getIntent().getStringExtra("title");
		moreContentUrl = getIntent().getStringExtra("more_url");
		// A null or empty title leaves the layout's own text in place.
		if (titleName != null && !titleName.equals("")) {
			moreTitleName.setText(titleName);
		}
		loadData();
	}

	private void loadData() {
		HashMap<String, String> mapData = new HashMap<String, String>();
		// The same page is requested every time; there is no paging here.
		mapData.put("project", "1");
		mapData.put("page", "0");
		mapData.put("page_num", "20");
		HomeMoreDatalistener datalistener = new HomeMoreDatalistener(handler);
		// 94 is both the request code and the message what the handler matches.
		DataProvider.getInstance().postDataWithContext(this,
				moreContentUrl, datalistener, 94, mapData);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_img_back:
			finish();
			break;

		default:
			break;
		}
	}

	class HomeMoreDatalistener implements DataProvider.DataListener {
		private Handler handler;

		public HomeMoreDatalistener(Handler handler) {
			this.handler = handler;
		}

		/**
		 * Copies the list into message 94 and posts it to the handler, which then updates the
		 * adapter.
		 */
		public void onDataReady(DataHolder dataHolder) {
			Message msg = Message.obtain();
			msg.what = 94;
			msg.obj = dataHolder.homeMoreList;
			handler.sendMessage(msg);
		}

		/**
		 * An empty response is ignored, so the list stays empty.
		 */
		public void onNoData(int flag) {

		}

	}

	class HomeBottomMoreOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes entry 0's radio list directly, because that list is what the
			// adapter shows; rows only exist once moreInfoList has been set.
			RadioInfo radioInfo = moreInfoList.get(0).getRadioList()
					.get(position);
			DetailPlayerActivity.lanuchActivity(HomeBottomMoreActivity.this, radioInfo);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
