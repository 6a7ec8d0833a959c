/*
 * Shows one ranking chosen from the RankingCatInfo list and the "name" passed in the intent.
 * getData requests the matching category's URL with code 1006, and CategoryDataListener sends the
 * reply to mHandler as an ALL_RANKING message. Tapping the title hides it and shows the category
 * list scrolled to the current entry. Picking a category hides that list again and reloads. A
 * ranking row opens DetailPlayerActivity with its RadioInfo.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.dataloader.DataProvider.DataListener;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.HomeMoreInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.RankingCatInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.AllRankingAdapter;
import com.peldaro.live.adapter.RankingCatAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全部排行
 * 
 */
public class AllRankingActivity extends Activity implements OnClickListener {
	/**
	 * The handler's message code, separate from the request code 1006 given to DataProvider.
	 */
	private static final int ALL_RANKING = 100;
	ListView rankingCat;
	public TextView rankingTitle;
	AllRankingAdapter allRankingAdapter;
	RankingCatAdapter catAdapter;
	ArrayList<RankingCatInfo> rankingCatList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_ranking);
		// 添加到Activity容器中
		App.activityList.add(this);
		allRankingAdapter = new AllRankingAdapter(this);
		ListView allRankingList = (ListView) findViewById(R.id.list_all_ranking);
		// Both the "info" list and the "name" extra are required here.
		rankingCatList = getIntent().getParcelableArrayListExtra("info");
		String name = getIntent().getExtras().getString("name");
		String url_more = null;
		// Finds the first category whose name equals name: with categories A and B and name "B",
		// url_more becomes B's URL. With no match, url_more stays null and getData is called with
		// null.
		for (int i = 0; i < rankingCatList.size(); i++) {
			if (rankingCatList.get(i).getCatName().equals(name)) {
				url_more = rankingCatList.get(i).getCatUrl();
				break;
			}
		}
		rankingCat = (ListView) findViewById(R.id.ranking_category);
		catAdapter = new RankingCatAdapter(this);
		catAdapter.categoryInfos = rankingCatList;
		catAdapter.name = name;
		rankingCat.setAdapter(catAdapter);
		rankingCat.setOnItemClickListener(new RankingOnItemListener());
		rankingTitle = (TextView) findViewById(R.id.ranking_title);
		rankingTitle.setText(name);
		rankingTitle.setVisibility(View.VISIBLE);
		rankingTitle.setOnClickListener(this);
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		allRankingList.setAdapter(allRankingAdapter);
		allRankingList.setOnItemClickListener(new AllRankingOnItemListener());
		getData(url_more);

	}

	private void getData(String url) {
		CategoryDataListener dataListener = new CategoryDataListener(mHandler);
		HashMap<String, String> mapData = new HashMap<String, String>();
		// Every load, including a category switch, asks only for the first page of ten items.
		mapData.put("page", "0");
		mapData.put("page_num", "10");
		DataProvider.getInstance().postDataWithContext(this, url, dataListener,
				1006, mapData);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			AllRankingActivity.this.finish();
			break;
		case R.id.ranking_title:
			rankingTitle.setVisibility(View.GONE);
			// Scrolls the category list to the entry whose name matches the title. There is no
			// break, so the last match wins.
			for (int i = 0; i < rankingCatList.size(); i++) {
				if (rankingTitle.getText().toString()
						.equals(rankingCatList.get(i).getCatName())) {
					rankingCat.setSelection(i);
				}
			}
			rankingCat.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ALL_RANKING:
				ArrayList<HomeMoreInfo> list = (ArrayList<HomeMoreInfo>) msg.obj;
				// Only the first HomeMoreInfo's radio list is shown; an empty reply empties the list.
				allRankingAdapter.categoryInfos = list != null && list.size() > 0 ? list.get(0).getRadioList() : null;
				allRankingAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	class RankingOnItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Picking a category puts its name in the title, hides the category list again and
			// loads that category's ranking.
			rankingTitle.setText(rankingCatList.get(position).getCatName());
			// catAdapter.name is kept equal to the title, and notifyDataSetChanged below redraws
			// the list with the new name.
			catAdapter.name = rankingCatList.get(position).getCatName();
			getData(rankingCatList.get(position).getCatUrl());
			rankingCat.setVisibility(View.GONE);
			rankingTitle.setVisibility(View.VISIBLE);
			catAdapter.notifyDataSetChanged();
		}
	}

	class CategoryDataListener implements DataListener {
		Handler mHandler;

		public CategoryDataListener(Handler mHandler) {
			this.mHandler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			// Message.obtain takes a pooled message instead of allocating a new one.
			Message message = Message.obtain();
			message.what = ALL_RANKING;
			message.obj = dataHolder.allRankingList;
			mHandler.sendMessage(message);
		}

		/**
		 * Does nothing, so a failed load leaves the previous ranking on screen.
		 */
		@Override
		public void onNoData(int code) {

		}
	}

	class AllRankingOnItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes the adapter's current categoryInfos, so the tap follows
			// whichever ranking was loaded last.
			RadioInfo radioInfo = allRankingAdapter.categoryInfos.get(position);
			DetailPlayerActivity.lanuchActivity(AllRankingActivity.this,
					radioInfo);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The resume call has a matching pause call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
