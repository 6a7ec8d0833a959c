/*
 * Category tab fragment showing two grids, one of live channels and one of requested programmes,
 * both filled from a single POST sent through HttpManger once the activity is created. The reply
 * reaches onDataReady as a CategoryResponse; an entry of category type 1 fills the live grid and
 * its heading, and type 2 fills the other grid. Taps on the live grid open the local-station or
 * channel-list screen depending on the item's type, while taps on the second grid open a list
 * screen by URL. The mHandler and CategoryDataListener pair applies the same type mapping to data
 * delivered as a Message, and its code 101 recomputes areaId from Configuration.DefLocata through
 * getAreaID.
 */
package com.peldaro.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.app.entity.CategoryInfoList;
import com.peldaro.app.utils.Configuration;
import com.peldaro.app.utils.Helpers;
import com.peldaro.live.Font;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.adapter.CategoryIndexAdapter;
import com.peldaro.live.adapter.CategoryPullListViewAdapter;
import com.peldaro.live.request.BaseResponse;
import com.peldaro.live.request.ErrorStatus;
import com.peldaro.live.request.HttpDataListener;
import com.peldaro.live.request.HttpManger;
import com.peldaro.live.response.CategoryResponse;
import com.peldaro.live.widget.HeaderPullListView;
import com.peldaro.live.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 专区
 * 
 */
public class CategoryFragment extends Fragment implements View.OnClickListener,
		HttpDataListener {
	// 专区主页面首页的正在直播
	private static final int INDEXLIVE = 1000;
	private static int REQUEST = 101;
	MyGridView gv_indexLive;
	MyGridView gv_requestLive;
	TextView tv_liveName;
	TextView tv_requestName;
	private ImageView openPlayer;
	private ImageView setImg;// 设置按钮

	HeaderPullListView homePullListView;

	// 定义变量
	CategoryPullListViewAdapter categoryPullListViewAdapter;
	CategoryIndexAdapter indexcatAdapter;
	CategoryIndexAdapter requestIndexcatAdapter;
	/**
	 * Default area code, kept unless the handler's 101 case replaces it with the result of
	 * getAreaID.
	 */
	String areaId = "15";
	/**
	 * Lookup of key to code filled from the emotion string array; it is created in init, so
	 * getAreaID must not run before init.
	 */
	HashMap<String, String> emotionMap;
	private String tempcoor = "gcj02";

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.category_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs getView(), which exists only after onCreateView has returned, so it runs here
		// rather than in onCreate.
		init();

	}

	private void init() {
		View view = getView();
		emotionMap = new HashMap<String, String>();

		// 首页正在直播+热门节目请求
		tv_liveName = (TextView) view
				.findViewById(R.id.category_index_live_name);
		tv_liveName.setTypeface(Font.getFont());
		tv_liveName.getPaint().setFakeBoldText(true);
		gv_indexLive = (MyGridView) view.findViewById(R.id.category_index_live);
		tv_requestName = (TextView) view
				.findViewById(R.id.category_index_request_program_name);
		tv_requestName.setTypeface(Font.getFont());
		tv_requestName.getPaint().setFakeBoldText(true);
		gv_requestLive = (MyGridView) view
				.findViewById(R.id.category_index_request_program);

		indexcatAdapter = new CategoryIndexAdapter(getActivity());
		requestIndexcatAdapter = new CategoryIndexAdapter(getActivity());
		gv_indexLive.setAdapter(indexcatAdapter);
		gv_requestLive.setAdapter(requestIndexcatAdapter);
		gv_indexLive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The tapped item is read from the cell's tag rather than looked up by position.
				CategoryInfo info = (CategoryInfo) v.getTag();
				Intent intent = new Intent();
				intent.putExtra("channel", info);
				intent.putExtra("isPara", false);
				// Type "1" opens the province list screen, which later starts the channel list
				// itself with isPara true; any other type goes straight to the channel list with
				// isPara false.
				if (info.getType().equals("1")) {
					intent.setClass(getActivity(),
							CategoryLocalStationActivity.class);
				} else {
					intent.setClass(getActivity(),
							CategoryChannelListActivity.class);
				}
				startActivity(intent);
			}
		});

		gv_requestLive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				CategoryInfo info = (CategoryInfo) v.getTag();
				Intent intent = new Intent();
				// Only the item's detail URL is passed on to the next screen.
				intent.putExtra("url", info.getDetailUrl());
				intent.setClass(getActivity(),
						CommonHomeMoreAndFirCategoryActivity.class);
				startActivity(intent);
			}
		});

		Helpers.showNetWorkDialog(getActivity());
		// The fragment is the listener given to HttpManger, so the reply comes back through its
		// own onDataReady or onError.
		HttpManger.getInstance(getActivity(), this).sendPostRequest(
				"http://api.music.station.example/recommend/catemain", null, true);

	}

	/**
	 * Each array entry is split at "/" and parts 0 and 1 become key and value; for an entry
	 * "Name/7" the map gets Name → 7, and a repeated key keeps the later entry's value.
	 */
	private void loadEmotionMap(Context context,
			HashMap<String, String> emotionMap) {
		try {
			CharSequence[] emotions = context.getResources().getTextArray(
					R.array.emotion);
			for (CharSequence emotion : emotions) {
				String[] stremotions = ((String) emotion).split("/");
				String key = stremotions[0];
				String val = stremotions[1];
				emotionMap.put(key, val);
			}
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (NumberFormatException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Reloads the array into emotionMap on every call, then returns the value of the first key
	 * found inside areaName, or "15" if none match. For areaName "North Hill" and a key "North",
	 * that key's value is returned. HashMap iteration order is unspecified, so when several keys
	 * match, which one wins is not fixed.
	 */
	private String getAreaID(Context context, String areaName) {
		String areacod = "15";
		loadEmotionMap(context, emotionMap);

		Iterator<Map.Entry<String, String>> iter = emotionMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey(); 
			String val = entry.getValue();
			if (areaName.contains(key)) {
				areacod = val;
				break;
			}
		}
		return areacod;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 本台播放第一次进入itunes跳转广播，只有未播放才能触发
		case R.id.common_playing_player:
			MainFragmentActivity.openDetailActivity(getActivity());
			break;
		case R.id.tit_set:
			Intent intent=new Intent(getActivity(), MineSettingActivity.class);
			startActivity(intent);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 101:
				// Recomputes areaId from the province name currently stored in Configuration.
				areaId = getAreaID(getActivity(), Configuration.DefLocata);
				break;
			case INDEXLIVE:
				ArrayList<CategoryInfoList> list = (ArrayList<CategoryInfoList>) msg.obj;
				if (list != null && list.size() >= 0) {
					// 首页刷新
					for (int i = 0; i < list.size(); i++) {
						// Type 1 fills the live grid and its heading, type 2 fills the request
						// grid, and other types are ignored; a later entry of the same type
						// replaces an earlier one.
						if (list.get(i).getCategoryType() == 1) {
							CategoryInfoList infoList = list.get(i);
							tv_liveName.setText(infoList.getCategoryName());
							indexcatAdapter.categoryInfos = infoList
									.getCategoryList();
							indexcatAdapter.notifyDataSetChanged();
						}
						if (list.get(i).getCategoryType() == 2) {
							CategoryInfoList infoList = list.get(i);
							tv_requestName
									.setText(infoList.getCategoryName());
							requestIndexcatAdapter.categoryInfos = infoList
									.getCategoryList();
							requestIndexcatAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics agent
		// can pair the two calls.
		MobclickAgent.onPageStart("CategoryScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CategoryScreen");
	}

	/**
	 * Turns a DataProvider reply into an INDEXLIVE Message, so the grids are updated on the
	 * handler's thread rather than on the thread that delivered the callback.
	 */
	class CategoryDataListener implements DataProvider.DataListener {
		@SuppressWarnings("rawtypes")
		Handler mHandler;

		@SuppressWarnings("rawtypes")
		public CategoryDataListener(Handler mHandler) {
			this.mHandler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			Message message = Message.obtain();
			message.what = INDEXLIVE;
			message.obj = dataHolder.categoryIndexList;
			mHandler.sendMessage(message);
		}

		@Override
		public void onNoData(int resultCode) {

		}

	}

	@Override
	public void onDataReady(BaseResponse response) {
		// Other response types are ignored, and the mapping below is the same one the handler's
		// INDEXLIVE case applies.
		if (response instanceof CategoryResponse) {
			CategoryResponse categoryResponse = (CategoryResponse) response;
			ArrayList<CategoryInfoList> list = categoryResponse
					.getCategoryList();
			if (list != null && list.size() >= 0) {
				// 首页刷新
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getCategoryType() == 1) {
						CategoryInfoList infoList = list.get(i);
						tv_liveName.setText(infoList.getCategoryName());
						indexcatAdapter.categoryInfos = infoList
								.getCategoryList();
						indexcatAdapter.notifyDataSetChanged();
					}
					if (list.get(i).getCategoryType() == 2) {
						CategoryInfoList infoList = list.get(i);
						tv_requestName.setText(infoList.getCategoryName());
						requestIndexcatAdapter.categoryInfos = infoList
								.getCategoryList();
						requestIndexcatAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onError(ErrorStatus respStatus) {

	}

}
