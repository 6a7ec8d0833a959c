/*
 * Shows a detail page by building a HitShowPageLayout from the "detail_url" intent extra and
 * placing it in the hitshow_list container. The settings icon opens MineSettingActivity and the
 * now-playing icon opens the player screen through MainFragmentActivity.openDetailActivity.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldaro.app.entity.App;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.widget.HitShowPageLayout;
import com.umeng.analytics.MobclickAgent;

public class HitShowDetailActivity extends Activity implements View.OnClickListener {
	private Context context;
	private HitShowPageLayout proCommonPageLayout;

	RelativeLayout favList;
	public int curPage;

	public boolean curSel = false;

	private ImageView setImg;
	private ImageView openPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hitshow_detail_activity);
		App.activityList.add(this);
		initViewPage();
		// context is set after initViewPage, so setup code must use this, not the field.
		context = this;

	}

	private String  loadUrl(){
		
		// getStringExtra returns null when the caller supplied no "detail_url"; that null goes
		// straight into HitShowPageLayout.
		String url=getIntent().getStringExtra("detail_url");
		return url;
		
		
	}
	private void initViewPage() {

		favList = (RelativeLayout) findViewById(R.id.hitshow_list);
		// The layout is created before it is added to the container, and the URL is read from the
		// launching intent at this point.
		proCommonPageLayout = new HitShowPageLayout(this, loadUrl());
		favList.addView(proCommonPageLayout);
		
        setImg=(ImageView)findViewById(R.id.tit_set);
		openPlayer = (ImageView) findViewById(R.id.common_playing_player);
		setImg.setOnClickListener(this);
		openPlayer.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tit_set:
			Intent intent = new Intent(this, MineSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.common_playing_player:
			MainFragmentActivity.openDetailActivity(this);
			break;
		case R.id.fav_back:
			finish();
			break;
		}

	}



	@Override
	public void onResume() {
		super.onResume();
		// Each resume and pause is reported to MobclickAgent as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
