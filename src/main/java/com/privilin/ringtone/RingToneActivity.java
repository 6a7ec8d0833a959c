/*
 * Hosts a two-tab screen that appears only after the InitCmmInterface SDK reports it is
 * initialized. onCreate stores an app id from manifest meta-data in Configuration.APPID and then
 * calls checkSDK. If the SDK state is "0", checkSDK posts message 1 and the tabs are built at
 * once. Otherwise a worker thread runs initCmmEnv and posts the result map as message 0 to
 * UIHandler, which builds the tabs on code "0" or opens PhoneNoLoginAuthActivity on codes "11" and
 * "12"; onActivityResult checks the state again. The tab rows and the page listener share
 * tvArrayList, guiderLine and currIndex.
 */
package com.privilin.ringtone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.peldaro.live.R;
import com.peldaro.live.utils.CNTrace;

import java.util.ArrayList;
import java.util.Map;

public class RingToneActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Underline image for the ranking tab, assigned in initViewPager and shown or hidden by
	 * onPageSelected.
	 */
	ImageView curr_ranking;

	ImageView curr_mine;

	/**
	 * 存放布局中两个标题TextView的ArrayList
	 */
	private ArrayList<TextView> tvArrayList;

	/**
	 * 存放布局中两个导航线的ArrayList
	 */
	private ArrayList<ImageView> guiderLine;

	/**
	 * Search box read by the search button, assigned only in initViewPager.
	 */
	EditText searchText;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	private UIHandler mUIHandler = new UIHandler();

	/**
	 * Receives SDK results: message 0 carries the initCmmEnv map from the worker thread, and
	 * message 1 means the check already passed.
	 */
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 结果返回
			case 0:
				CNTrace.d(msg.obj + "----------");
				// A null map only shows a toast, and the tabs stay unbuilt.
				if (msg.obj == null) {
					Toast.makeText(RingToneActivity.this, "结果 = null", Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> b = (Map) msg.obj;

				CNTrace.d("b : " + b);
				Toast.makeText(RingToneActivity.this, b.toString(),
						Toast.LENGTH_SHORT).show();
				// The map must contain "code", because a missing key would throw a
				// NullPointerException on toString; any code other than "0", "11" or "12" leaves
				// the screen without tabs.
				if (b.get("code").toString().equals("0")) {
					initViewPager();
				}
				// Starts sign-in with request code 0; its return is handled in onActivityResult.
				if (b.get("code").toString().equals("11") || b.get("code").toString().equals("12")) {
					startActivityForResult(new Intent(RingToneActivity.this,
							PhoneNoLoginAuthActivity.class), 0);
				}
				break;
			// 检查初始化
			case 1:
				CNTrace.d("检查初始化成功!");
				initViewPager();
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ringtone_activity_main);
		// The app id is stored before the SDK check starts.
		getAppId();
		checkSDK();
	}

	/**
	 * 检查初始化配置
	 */
	private void checkSDK() {
		// Runs on the main thread; state "0", compared ignoring case, skips environment setup.
		String state = InitCmmInterface.initCheck(this);
		CNTrace.d("state : " + state);
		if (state.equalsIgnoreCase("0")) {
			mUIHandler.sendEmptyMessage(1);
			return;
		} else {
			// initCmmEnv runs off the main thread, and its map reaches the views only through
			// mUIHandler as message 0.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = InitCmmInterface
							.initCmmEnv(RingToneActivity.this);
					Message m = mUIHandler.obtainMessage();
					m.what = 0;
					m.obj = map;
					mUIHandler.sendMessage(m);
				}
			}).start();
		}
	}
	
	
	private ViewPager mViewPager;
	
	/**
	 * Together with offset, gives the indicator step that MyOnPageChangeListener computes.
	 */
	private int bmpW; // 图片宽度
	private int offset; // 图片移动的偏移量

	/**
	 * Selected page, 0 or 1. onPageSelected reads it as the animation's start before overwriting
	 * it.
	 */
	private int currIndex;// 当前页卡编号

	/**
	 * 初始化viewpage
	 */

	private void initViewPager() {

		// Can run more than once, from either handler message or from onActivityResult; each call
		// rebuilds the lists, the adapter and the listeners.
		TextView ranking = (TextView) findViewById(R.id.ranking);
		RelativeLayout rlRanking = (RelativeLayout) findViewById(R.id.rl_ranking);
		rlRanking.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching pages here fires onPageSelected, which updates colors and underlines.
				mViewPager.setCurrentItem(0);
				
			}
		});
		TextView mine = (TextView) findViewById(R.id.mine);
		RelativeLayout rlMine = (RelativeLayout) findViewById(R.id.rl_mine);
		rlMine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
				
			}
		});
		curr_ranking = (ImageView) findViewById(R.id.curr_ranking);
		curr_mine = (ImageView) findViewById(R.id.curr_mine);
		searchText = (EditText) findViewById(R.id.search_text);
		
		
		ImageView imgBack = (ImageView) findViewById(R.id.ringtone_img_back);
		TextView tvBack = (TextView) findViewById(R.id.ringtone_tv_back);
		imgBack.setOnClickListener(this);
		tvBack.setOnClickListener(this);

		// The ranking tab starts highlighted to match page 0 before any page change fires.
		ranking.setTextColor(Color.RED);

		// The same index in both lists means the same tab (0 ranking, 1 mine), and onPageSelected
		// depends on this pairing.
		tvArrayList = new ArrayList<TextView>();
		guiderLine = new ArrayList<ImageView>();
		tvArrayList.add(ranking);
		tvArrayList.add(mine);
		guiderLine.add(curr_ranking);
		guiderLine.add(curr_mine);

		mViewPager= (ViewPager) findViewById(R.id.viewpager);
		// Passing false leaves the parent free to intercept touch events.
		mViewPager.getParent().requestDisallowInterceptTouchEvent(false);

		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

		fragmentList.add(new RankingFragment());
		fragmentList.add(new MineFragment());

		mViewPager.setCurrentItem(0);

		// Page order follows fragmentList: RankingFragment at 0 and MineFragment at 1, matching
		// the tab indices.
		mViewPager.setAdapter(new MyFragmentPageAdapter(
				getSupportFragmentManager(), fragmentList));

		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		
		// 搜索
		findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String searchkey = searchText.getText().toString();
						// Empty text shows a toast; otherwise the text goes to
						// SearchResultActivity as the "key" extra.
						if((searchkey != null) && !searchkey.equals("")){
							String tag = (String) v.getTag();
							Intent intent = new Intent();
							intent.putExtra("key", searchkey);
							intent.setClass(getApplicationContext(), SearchResultActivity.class);
							startActivity(intent);
						}else {
							Toast.makeText(getApplicationContext(), "请输入搜素内容", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed once when initViewPager creates the listener, from bmpW and offset at that
		 * moment; it is the pixel step between two tab positions.
		 */
		private int one = offset * 2 + bmpW;
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Slides from one*currIndex to one*position; with one = 100, going from page 0 to page
			// 1 moves from 0 to 100.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			// Highlights only the selected tab: red text and a visible underline, while every
			// other tab gets black text and a hidden underline.
			for (int i = 0; i < tvArrayList.size(); i++) {
				if(i==position){
					tvArrayList.get(i).setTextColor(Color.RED);
					guiderLine.get(i).setVisibility(View.VISIBLE);
				}else{
					tvArrayList.get(i).setTextColor(Color.BLACK);
					guiderLine.get(i).setVisibility(View.INVISIBLE);
				}
			}

		}

	}

	/** Back from the sign-in screen: the tabs once the SDK reports it is ready. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request and result codes are ignored; only the SDK state decides whether the tabs
		// are built.
		if (InitCmmInterface.initCheck(this).equals("0")) {
			initViewPager();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 读取 meta-data 中的 appid
	 * */
	private void getAppId() {
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// Keeps the second colon-separated part, so "abc:123" gives "123"; a value with no
			// colon leaves APPID unchanged.
			String appid = appInfo.metaData.getString("miguopen_appid");
			String appids[] = appid.split(":");
			if (appids.length > 1) {
				Configuration.APPID = appids[1];
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Both back controls share this listener, and any click ends the activity.
		finish();
		
	}
}
