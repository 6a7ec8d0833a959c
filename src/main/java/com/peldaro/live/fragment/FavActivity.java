/*
 * Shows the favourites screen by placing a FavPageLayout in the fav_list container, and wires the
 * back button and the now-playing icon. The now-playing icon spins while the player reports a
 * started state. The handler is registered with FmPlayerManager in onCreate and removed in
 * onDestroy, and onResume restarts the spin if PlayServer.state is already START. A returned
 * result with request 0 and result 81 can drop an un-favourited entry from the first page's
 * adapter.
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldaro.app.entity.App;
import com.peldaro.app.utils.Helpers;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.widget.FavPageLayout;
import com.peldaro.live.widget.FavResultAlbumPageLayout;
import com.peldaro.live.widget.OtherGuideLayout;
import com.umeng.analytics.MobclickAgent;

public class FavActivity extends Activity implements View.OnClickListener {
	private Context context;
	private FavPageLayout proCommonPageLayout;

	RelativeLayout favList;
	public int curPage;

	public boolean curSel = false;

	LinearLayout favBackImg;
	Animation rotateAnimation;
	ImageView openPlayer;
	private Animation operatingAnim;
	private boolean isPlayAnimation;

	/** 播放按钮动画处理Handler */
	Handler handler = new Handler() {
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, so these two calls have to stay
		// above it.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fav_activity);
		App.activityList.add(this);

		initViewPage();
		// context is set only after initViewPage, so initViewPage must keep passing this rather
		// than read the context field, which is still null at that point.
		context = this;
		netStatusCheck();

		/** 初始化播放按钮状态 */
		initPlayState();
	}

	/** 初始化播放按钮状态 */
	private void initPlayState() {
		// Registration here is paired with removeHandler in onDestroy; both must use the same
		// handler instance.
		FmPlayerManager.getInstance().addUiHandler(this.handler);
	}

	private void initViewPage() {

		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_play);

		favList = (RelativeLayout) findViewById(R.id.fav_list);
		proCommonPageLayout = new FavPageLayout(this, this);
		favList.addView(proCommonPageLayout);

		favBackImg = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		favBackImg.setOnClickListener(this);
		openPlayer = (ImageView) findViewById(R.id.common_playing_player);
		openPlayer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_common_tit_back_img:
			finish();
			break;
		case R.id.common_playing_player:
			MainFragmentActivity.openDetailActivity(this);
			break;
		}

	}

	/** 开始播放动画 */
	private void startPlayAnimation() {
		openPlayer.startAnimation(this.operatingAnim);
		isPlayAnimation = true;
	}

	/** 停止播放动画 */
	private void stopPlayAnimation() {
		openPlayer.clearAnimation();
		isPlayAnimation = false;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		// Only request 0 with result 81 is handled; returnedIntent and its extras must then be
		// non-null or getExtras/getBoolean throw.
		if (requestCode == 0 && resultCode == 81) {
			Bundle bundle = returnedIntent.getExtras();
			Boolean collect = bundle.getBoolean("collect");
			int position = bundle.getInt("position");
			// The cast assumes the page at index 0 of fragmentList is a FavResultAlbumPageLayout;
			// any other type throws ClassCastException.
			FavResultAlbumPageLayout ResultTabView = (FavResultAlbumPageLayout) proCommonPageLayout.fragmentList
					.get(0);
			// When collect is false the entry is removed; position must be a valid index in infos,
			// or remove throws IndexOutOfBoundsException.
			if (!collect) {
				ResultTabView.favAdapter.infos.remove(position);
				ResultTabView.favAdapter.notifyDataSetChanged();
			}
		}
	}

	public void netStatusCheck() {
		Helpers.showNetWorkDialog(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This call is not guarded by isPlayAnimation, so it restarts the animation on every
		// resume while playing.
		if (PlayServer.state == PlayServer.START) {
			startPlayAnimation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The start point is the player icon's screen position minus half its size, and the end point
	 * is the top centre of view_start; halves use integer division. Example: icon at (600,40),
	 * 48x48 gives start (576,16); a view at (100,300), 80 wide, gives end (140,300).
	 */
	public void startAnimation(View view_start) {
		int offsetX1 = openPlayer.getWidth();
		int offsetY1 = openPlayer.getHeight();
		int[] location = { -1, -1 };
		openPlayer.getLocationOnScreen(location);

		float startx = location[0] - offsetX1 / 2;
		float starty = location[1] - offsetY1 / 2;

		int offsetX2 = view_start.getWidth();
		int[] location2 = { -1, -1 };
		view_start.getLocationOnScreen(location2);

		float endx = location2[0] + offsetX2 / 2;
		float endy = location2[1];

		// The end coordinates are passed before the start coordinates, and the layout is built on
		// the application context, not on this activity.
		OtherGuideLayout layout = new OtherGuideLayout(
				CnrfmApplication.getContext(), endx, endy, startx, starty);
		layout.sendMessage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the player manager from posting to this handler after the activity's
		// views are gone.
		FmPlayerManager.getInstance().removeHandler(this.handler);
	}
}
