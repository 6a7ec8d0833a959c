/*
 * Hosts a CategoryRequestPageLayout built from the intent's url and title, placed inside a
 * RelativeLayout under a title bar with a back button and a playing indicator. playerHandler,
 * registered in initViewPage and removed in onDestroy, switches the indicator between an animated
 * GIF and a static image as the player state changes. Results from the detail screen copy the
 * favorite flag into both the hot and the classic lists of the page layout. startAnimation passes
 * screen coordinates, running from a given view to the indicator, to an OtherGuideLayout.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.entity.App;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.widget.CategoryRequestPageLayout;
import com.peldaro.live.widget.GifView;
import com.peldaro.live.widget.OtherGuideLayout;
import com.umeng.analytics.MobclickAgent;

public class CategoryRequestMoreActivity extends Activity implements View.OnClickListener {

	private GifView openPlayer;
	private LinearLayout setImg;
	private TextView title_name;
	public String titleName ;
	
	private CategoryRequestPageLayout proCommonPageLayout;
	
	RelativeLayout favList;
	
	public boolean curSel = false;
	
	public int curPage;

	private LinearLayout playbtn ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //强制竖屏
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with the removal in onDestroy.
		App.activityList.add(this);
		
		setContentView(R.layout.category_request_more_activity);
			initViewPage();
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FmPlayerManager.getInstance().removeHandler(playerHandler);
		App.activityList.remove(this);
	}
	
	private String loadUrl(){
		String detail_url = getIntent().getStringExtra("url");
		return detail_url;
	}
	
	
	private void initViewPage(){
		
		titleName = getIntent().getStringExtra("title_name");
		favList = (RelativeLayout) findViewById(R.id.category_request_more_relativelayout);
		// This activity is passed both as the context and as the last argument.
		proCommonPageLayout = new CategoryRequestPageLayout(this, loadUrl(), titleName, this);
		favList.addView(proCommonPageLayout);
		
		setImg = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		openPlayer = (GifView) findViewById(R.id.common_playing_player);
		title_name = (TextView) findViewById(R.id.common_title_name);
		title_name.setText(titleName);

		setImg.setOnClickListener(this);
		openPlayer.setOnClickListener(this);
		
		FmPlayerManager.getInstance().addUiHandler(playerHandler);
	}
	
	private void startPlayAnimation(){
		// Clearing the background uncovers the GIF; stopPlayAnimation puts the static image back
		// and pauses the movie.
		openPlayer.setBackgroundResource(0);
		openPlayer.setMovieResource(R.raw.playing_img);
		isPlayAnimation = true;
	}
	
	
	private void stopPlayAnimation(){
		openPlayer.setBackgroundResource(R.drawable.no_play_img);
		openPlayer.setPaused(true);
		isPlayAnimation = false;
		
	}
	
	Handler playerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// START shows the GIF and any other state shows the static icon; isPlayAnimation skips
			// messages that would not change what is shown.
			if(msg.what == PlayServer.START) {
				if(!isPlayAnimation)
					startPlayAnimation();	
			}else{
				if(isPlayAnimation)
					stopPlayAnimation();	
			}
		}
	};
	
	private boolean isPlayAnimation;

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_common_tit_back_img:
			finish();
			break;
		case R.id.common_playing_player:
			MainFragmentActivity.openDetailActivity(this);
			break;
		default:
			break;
		}
	}
	
	
	/* 从详情页返回时，把收藏状态同步到两个列表 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 80 with result code 81 and a non-null intent is handled.
		if (resultCode != 81 || requestCode != 80 || data ==null) 
			return ;
		
	    RadioInfo albumFav = (RadioInfo) data.getExtras().get("checkFav");
	    data.getExtras().getInt("curpage");
	    
	    // The hot loop breaks rather than returns, so the classic list is searched as well; each
	    // list refreshes its own adapter on a match.
	    for (int i = 0; i < proCommonPageLayout.pageLayout_hot.infos.size(); i++) {
			if(albumFav.getId() == proCommonPageLayout.pageLayout_hot.infos.get(i).getId()){
				proCommonPageLayout.pageLayout_hot.infos.get(i).setCollect(albumFav.isCollect());
				proCommonPageLayout.pageLayout_hot.categoryReqMoreListAdapter.notifyDataSetChanged();
				
				break;
			}
		}
	    for (int i = 0; i < proCommonPageLayout.pageLayout_classic.infos.size(); i++) {
			if(albumFav.getId() == proCommonPageLayout.pageLayout_classic.infos.get(i).getId()){
				proCommonPageLayout.pageLayout_classic.infos.get(i).setCollect(albumFav.isCollect());
				proCommonPageLayout.pageLayout_classic.categoryReqMoreListAdapter.notifyDataSetChanged();
				return;
			}
		}
	    
	  
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopPlayAnimation();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onStop always switches to the static icon, so the GIF is restored here when playback is
		// running.
		if(PlayServer.state == PlayServer.START) {
			startPlayAnimation();
		}
		
		// The MobclickAgent calls in onResume and onPause are made as a pair for the analytics
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	Animation rotateAnimation;  
	
	/**
	 * The start point is the horizontal centre of the given view's top edge, and the end point is
	 * the indicator's top-left corner moved up and left by half its size. A 48 x 48 indicator at
	 * (300, 40) gives an end of (276, 16), and a view 200 wide at (100, 500) gives a start of
	 * (200, 500).
	 */
	public void startAnimation(View view){
		int[] startLocation = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标  
		
		int btn_width = openPlayer.getWidth();
		int btn_height = openPlayer.getHeight();
		
		openPlayer.getLocationOnScreen(startLocation);// 获取播放按钮在屏幕上的X、Y坐标（动画结束位置） 
    	float endx = startLocation[0] - btn_width/2; // 动画结束的X坐标 
    	float endy  = startLocation[1]-  btn_height/2; // 动画结束的Y坐标  
    		
    	int panel_width = view.getWidth();
    	int[] index = new int[2];
    	view.getLocationOnScreen(index);
    	float startx = index[0] + panel_width/2;// 动画开始的X坐标   
    	float starty = index[1];// 动画开始的Y坐标  

    	OtherGuideLayout ll = new OtherGuideLayout(CnrfmApplication.getContext(), startx, starty, endx, endy);
    	ll.sendMessage();
	}
	
}
