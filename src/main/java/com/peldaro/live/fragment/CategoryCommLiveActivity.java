/*
 * Shows the live channels of one category in two lists: cities on the left and the chosen city's
 * channels on the right. loadData posts type_id, sn and cat_id with request type 1025.
 * CategoryLeftDataListener forwards the city list to mHandler, which fills the right list with the
 * first city's childModels and the left list with all cities. Picking a city highlights it and
 * swaps the right adapter's data to that city's sub-list. Picking a channel plays it through
 * FmPlayerManager and sends a flying animation from the row to the player button. The player GIF
 * follows PlayServer state through onResume, onPause and playerHandler.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.app.entity.CategoryLiveListInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.adapter.CategoryLiveChannelAdapter;
import com.peldaro.live.adapter.CategoryLiveLeftListAdapter;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.widget.GifView;
import com.peldaro.live.widget.OtherGuideLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryCommLiveActivity extends Activity implements View.OnClickListener {

	private LinearLayout backImg;
	private TextView txtName;
	/**
	 * Shared by both lists: the left adapter receives it in its constructor, and city taps replace
	 * its infos.
	 */
	public CategoryLiveChannelAdapter channelListAdapter;
	private CategoryInfo info;
	private ListView channelListView;
	private ListView cityList;
	private RelativeLayout layout;
	/**
	 * Entry 0 fills the first right-hand list; each entry's getSubCityList fills it after that
	 * city is tapped.
	 */
	public ArrayList<CategoryLiveListInfo> cityListInfo;
	public CategoryLiveLeftListAdapter leftAdapter;
	private GifView openPlayer;
	Animation rotateAnimation;
	private boolean isPlayAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_comm_live);
		App.activityList.add(this);
		Intent intent = getIntent();
		// getExtras() must be non-null and hold a CategoryInfo under "info".
		info = (CategoryInfo) intent.getExtras().get("info");
		init();

	}

	private void init() {
		layout = (RelativeLayout) findViewById(R.id.live_layout);
		cityList = (ListView) findViewById(R.id.city_list);
		channelListView = (ListView) findViewById(R.id.category_live_channel_list);
		backImg = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		txtName = (TextView) findViewById(R.id.common_title_name);
		txtName.setText(info.getName());
		openPlayer = (GifView) findViewById(R.id.common_playing_player);
		backImg.setOnClickListener(this);
		openPlayer.setOnClickListener(this);
		// Shows the GIF at once if playback is already running, before any player message arrives.
		if(PlayServer.state == PlayServer.START){
			startPlayAnimation();
		}
		FmPlayerManager.getInstance().addUiHandler(playerHandler);
		loadData();
	}

	private void loadData() {
		Helpers.showNetWorkDialog(CategoryCommLiveActivity.this);
		CategoryLeftDataListener dataListener = new CategoryLeftDataListener(mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", "1");
		dataMap.put("sn", SystemUtils.getMd5UniqueID(this));
		dataMap.put("cat_id", info.getCatID());
		DataProvider.getInstance().postDataWithContext(this, "http://api.music.example/liveArea", dataListener, 1025,
				dataMap);
	}

	public int tempPosition = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_common_tit_back_img:
			this.finish();
			break;
		case R.id.common_playing_player:
			MainFragmentActivity.openDetailActivity(this);
			break;
		}
	}

	/**
	 * Wraps categoryChnelList in a message with code 1026 for the given handler; onNoData does
	 * nothing.
	 */
	class CategoryRightListListener implements DataProvider.DataListener {
		Handler handler;

		public CategoryRightListListener(Handler mHandler) {
			this.handler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			Message message = Message.obtain();
			message.what = 1026;
			message.obj = dataHolder.categoryChnelList;
			handler.sendMessage(message);
		}

		@Override
		public void onNoData(int type) {
		}
	}

	/**
	 * Forwards categoryCityList with code 1025, the same type loadData uses. onNoData does
	 * nothing, so a failed load leaves both lists empty.
	 */
	class CategoryLeftDataListener implements DataProvider.DataListener {
		Handler handler;

		public CategoryLeftDataListener(Handler mHandler) {
			this.handler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			Message message = Message.obtain();
			message.what = 1025;
			message.obj = dataHolder.categoryCityList;
			handler.sendMessage(message);
		}

		@Override
		public void onNoData(int type) {
		}
	}

	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1025:
				// Unchecked cast from the message object, hence the suppression above.
				cityListInfo = (ArrayList<CategoryLiveListInfo>) msg.obj;
				if (cityListInfo != null && cityListInfo.size() > 0) {
					// Example: with cities [A, B], the right list shows A's childModels until a
					// city is tapped.
					channelListAdapter = new CategoryLiveChannelAdapter<>(
							CategoryCommLiveActivity.this, cityListInfo.get(0).childModels);
					channelListView.setAdapter(channelListAdapter);
					channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// This first listener always reads city 0's childModels. The first
							// city tap replaces it with one that reads the adapter's current
							// infos.
							RadioInfo playItem =  cityListInfo.get(0).childModels
									.get(position);
							FmPlayerManager.play(playItem, 0,CategoryCommLiveActivity.this);
							startAnimation(view);
							
						}
						
					});
					leftAdapter = new CategoryLiveLeftListAdapter(
							CategoryCommLiveActivity.this, cityListInfo, channelListAdapter);
					cityList.setAdapter(leftAdapter);
					cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// itemPosition tells the left adapter which row to mark;
							// notifyDataSetChanged redraws it.
							leftAdapter.itemPosition = position;
							leftAdapter.notifyDataSetChanged();

							// Replaces the right adapter's data in place. The listener set next
							// reads channelListAdapter.infos, so a tap always plays from the list
							// currently shown.
							channelListAdapter.infos = cityListInfo.get(
									position).getSubCityList();
							channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									
									RadioInfo channelItem =( RadioInfo) channelListAdapter
											.infos.get(position);
									
									FmPlayerManager.play(channelItem, 0,CategoryCommLiveActivity.this);
									startAnimation(view);
									
								}

							});
							// Redraws only after both the data and the listener have been swapped.
							channelListAdapter.notifyDataSetChanged();
						}
					});
				}
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPlayAnimation();
		// MobclickAgent's onPause is paired with its onResume call in onResume.
		MobclickAgent.onPause(this);
	}

	/**
	 * Clears the still background and loads the playing GIF.
	 */
	private void startPlayAnimation() {
		openPlayer.setBackgroundResource(0);
		openPlayer.setMovieResource(R.raw.playing_img);
		isPlayAnimation = true;
	}

	/**
	 * Restores the still image and pauses the GIF.
	 */
	private void stopPlayAnimation() {
		openPlayer.setBackgroundResource(R.drawable.no_play_img);
		openPlayer.setPaused(true);
		isPlayAnimation = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (PlayServer.state == PlayServer.START) {

			startPlayAnimation();
		}
		MobclickAgent.onResume(this);
	}
	/**
	 * The end point is the player button's screen position minus half its size; the start point is
	 * the tapped row's horizontal center at its top edge. Example: a 40x40 button at (300, 40)
	 * gives (280, 20), and a row 200 wide at (0, 500) gives (100, 500). Integer division drops odd
	 * halves.
	 */
	private void startAnimation(View v) {
		// 动画结束的位置：播放按钮
		int startWidth = openPlayer.getWidth();
		int startHeight = openPlayer.getHeight();
		int[] openPos = { -1, -1 };
		openPlayer.getLocationOnScreen(openPos);
		float x1 = openPos[0] - startWidth / 2;
		float y1 = openPos[1] - startHeight / 2;

		// 动画开始的位置：被点击的条目
		int vWidth = v.getWidth();
		int[] vPos = { -1, -1 };
		v.getLocationOnScreen(vPos);
		float x2 = vPos[0] + vWidth / 2;
		float y2 = vPos[1];

		// Arguments run start point first (x2, y2), then end point (x1, y1); the layout is built
		// on the application context.
		OtherGuideLayout other = new OtherGuideLayout(CnrfmApplication.getContext(), x2, y2, x1, y1);
		other.sendMessage();
	}
	/**
	 * START starts the GIF and any other code stops it, guarded by isPlayAnimation; onDestroy
	 * removes this handler from FmPlayerManager.
	 */
	Handler playerHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PlayServer.START) {
				if (!isPlayAnimation) {
					startPlayAnimation();
				}

			} else {
				if (isPlayAnimation) {
					stopPlayAnimation();
				}

			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FmPlayerManager.getInstance().removeHandler(playerHandler);
	}

}
