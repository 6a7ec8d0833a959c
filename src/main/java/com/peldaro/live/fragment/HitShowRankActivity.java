/*
 * Shows one page of radio entries fetched by POST from the URL in the launching Intent, and starts
 * playback when a row is tapped. onCreate reads the URL and title from the Intent, builds the
 * list, sends the first request through HitShowDetailDataListener with code 1023, and registers a
 * UI handler with FmPlayerManager. mHandler handles message 1023 by swapping the adapter's list.
 * The other handler switches the player icon between an animated GIF and a still image, and
 * onDestroy unregisters it.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.HitShowDetailList;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.adapter.HitShowRankAdapter;
import com.peldaro.live.datalistener.HitShowDetailDataListener;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.widget.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class HitShowRankActivity extends Activity implements View.OnClickListener {
	Context context;
	String urlString;
	public int curPage;

	/**
	 * Sent as h_type by the request onCreate makes.
	 */
	static final String ALL = "0";// 所有
	/**
	 * Sent as page_num, so each request asks for 30 entries.
	 */
	static final int PAGENUM = 30;
	/**
	 * The adapter starts with this list, but loadData hands the adapter a new list reference, so
	 * later results never land here.
	 */
	public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();
	public boolean curSel = false;
	/**
	 * getData fills this map for one request and clears it again afterwards.
	 */
	HashMap<String, String> dataMap = new HashMap<String, String>();
	HitShowDetailDataListener dataListener;
	private ImageView setImg;
	ListView hitList;
	HitShowRankAdapter hitAdapter;
	private TextView titleTxt;
	private GifView openPlayer;
	Animation rotateAnimation;
	/**
	 * Records which icon is showing, so the handler redraws only when the playing state changes.
	 */
	private boolean isPlayAnimation;
	private HitShowDetailList hitShowInfos;
	/**
	 * Receives player-state messages after initPlayState registers it; any what other than
	 * PlayServer.START shows the stopped image.
	 */
	Handler handler = new Handler() {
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
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1023:
				// A null or empty result skips loadData, so the rows already shown stay in place.
				hitShowInfos = (HitShowDetailList) msg.obj;
				if (hitShowInfos != null && hitShowInfos.getRadioList() != null && hitShowInfos.getRadioList().size() > 0) {
					loadData(hitShowInfos.getRadioList());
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
		setContentView(R.layout.hitshow_rank_activity);
		// Paired with the remove in onDestroy.
		App.activityList.add(this);
		context = this;
		urlString = loadUrl();
		initViewPage();
		// Requests page 0 of every type.
		getData(ALL, 0);
		// Registered after initViewPage, because the handler draws into openPlayer, which must
		// already be found.
		initPlayState();

	}

	private void initPlayState() {
		FmPlayerManager.getInstance().addUiHandler(handler);
	}

	private void startPlayAnimation() {
		// Clears the still image so the GIF is visible.
		openPlayer.setBackgroundResource(0);
		openPlayer.setMovieResource(R.raw.playing_img);
		isPlayAnimation = true;
	}

	private void stopPlayAnimation() {
		openPlayer.setBackgroundResource(R.drawable.no_play_img);
		openPlayer.setPaused(true);
		isPlayAnimation = false;
	}

	private String loadUrl() {
		String detail_url = getIntent().getStringExtra("detail_url");
		return detail_url;
	}

	private void initViewPage() {
		setImg = (ImageView) findViewById(R.id.tit_back);
		openPlayer = (GifView) findViewById(R.id.common_playing_player);
		titleTxt = (TextView) findViewById(R.id.tit_text);
		titleTxt.setText(getIntent().getStringExtra("title"));
		setImg.setOnClickListener(this);
		openPlayer.setOnClickListener(this);
		
		hitList = (ListView) findViewById(R.id.hitshow_rank_list);
		hitAdapter = new HitShowRankAdapter(context, infos);
		hitList.setAdapter(hitAdapter);

		class RecommendOnItemClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows carrying a HitViewHolder tag are handled; the RadioInfo comes from the
				// tag on the name TextView, and playback starts at album index 0 only when at
				// least one album URL exists.
				if (view.getTag() instanceof HitShowRankAdapter.HitViewHolder) {
					TextView name = (TextView) view.findViewById(R.id.hitshow_detail_name);
					RadioInfo info = (RadioInfo) name.getTag();
					if (info != null && info.getAlbumUrlList() != null && info.getAlbumUrlList().size() >= 1) {
						FmPlayerManager.play(info,0, context);
					}
				}
			}

		}

		hitList.setOnItemClickListener(new RecommendOnItemClickListener());
		dataListener = new HitShowDetailDataListener(mHandler);
	}

	/**
	 * This parameter hides the field of the same name, so only the adapter's reference changes. An
	 * empty list leaves the adapter unchanged.
	 */
	private void loadData(ArrayList<RadioInfo> infos) {
		if (infos != null && infos.size() > 0) {
			hitAdapter.infos = infos;
			hitAdapter.notifyDataSetChanged();
		}
	}

	public void getData(String type, int idx) {
		Helpers.showNetWorkDialog(HitShowRankActivity.this);
		dataMap.put("h_type", type);
		dataMap.put("page", String.valueOf(idx));
		dataMap.put("page_num", String.valueOf(PAGENUM));
		dataMap.put("sn", SystemUtils.getMd5UniqueID(context));
		// An empty URL sends no request.
		if (urlString.length() > 0) {
			DataProvider.getInstance().postDataWithContext(context, urlString, dataListener, 1023, dataMap);
		}
		// Cleared so the next call starts from an empty map.
		dataMap.clear();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.common_playing_player:
			MainFragmentActivity.openDetailActivity(this);
			break;
		case R.id.tit_back:
			finish();
			break;
		case R.id.tit_set:
			intent = new Intent(HitShowRankActivity.this, MineSettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reads the static player state so the animation appears when the screen returns while
		// playback is running; this path only starts the animation and never stops it.
		if (PlayServer.state == PlayServer.START) {
			startPlayAnimation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.activityList.remove(this);
		// Stops FmPlayerManager from posting state messages to this finished activity.
		FmPlayerManager.getInstance().removeHandler(handler);
	}
}
