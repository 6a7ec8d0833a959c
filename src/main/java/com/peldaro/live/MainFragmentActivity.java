/*
 * Hosts the main screen: a bottom bar of four tabs swaps pages in one content container, while
 * title-bar buttons open RingToneActivity, ShockActivity, the settings screen and the player
 * screen. onCreate locks portrait, builds the views and shows the home page, then reads the
 * channel from manifest meta-data before posting a device activation and, when online, a version
 * check. Tab pages are staged on the shared fragmentTransaction field, which onCreate and onClick
 * begin before calling the page helpers and commit after them. A rotating player icon follows the
 * play state through playerHandler and onResume, and unfinished downloads are marked paused both
 * at start and on the double-back exit.
 */
package com.peldaro.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.privilin.fm.uuid.UUID;
import com.privilin.ringtone.RingToneActivity;
import com.privilin.ringtone.ShockActivity;
import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.PlayUrlItem;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.download.DownloadManager;
import com.peldaro.download.DownloadRequest;
import com.peldaro.live.datalistener.MonitorWIFI;
import com.peldaro.live.datalistener.VersionUpdateDataListener;
import com.peldaro.live.db.PlayHistory;
import com.peldaro.live.fragment.CategoryFragment;
import com.peldaro.live.fragment.DetailPlayerActivity;
import com.peldaro.live.fragment.DownloadFragment;
import com.peldaro.live.fragment.HomeFragment;
import com.peldaro.live.fragment.MineSettingActivity;
import com.peldaro.live.fragment.SearchFragment;
import com.peldaro.live.fragment.UpdateActivity;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.utils.StringTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 应用主页面内容
 * 
 */
public class MainFragmentActivity extends FragmentActivity implements
		OnClickListener {

	private FragmentManager fragmentManager = getSupportFragmentManager();

	// 首页
	private HomeFragment homeFragment;
	// 频道
	private CategoryFragment categoryFragment;
	/**
	 * Transaction shared by home, channel, search, hotPlay and setSelected; those helpers only
	 * stage steps on it, so a caller must begin it first and commit it afterwards.
	 */
	private FragmentTransaction fragmentTransaction;
	// 查找
	private SearchFragment searchFragment;
	// 热播
	private DownloadFragment hotPlayFragment;
	private float slidewidth = 0;

	// 监听网络
	private MonitorWIFI monitorWIFI;

	// 主页选择框
	private LinearLayout ll_home, ll_category, ll_search, ll_hotplay;

	// 顶部大布局
	private RelativeLayout mTopLayout;
	// 用于图片放大播放页面
	private ImageView openPlayer;
	private LinearLayout llSetImg;
	private LinearLayout llOpenPlayer;

	private Animation operatingAnim;
	/**
	 * Filled from the download manager by recoverDownldDBData and again by the exit path in
	 * onKeyDown.
	 */
	public List<DownloadRequest> download_list_infos;
	private DownloadManager mDownldManager;

	/**
	 * Given to MonitorWIFI; every message it gets shows the network toast, clears
	 * UpdateActivity.isdowning, and pauses playback unless Helpers.isWifiPlayingOnly() returns
	 * true.
	 */
	private Handler mHanlder = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Toast.makeText(MainFragmentActivity.this, "当前网络中断，请检测网络",
					Toast.LENGTH_LONG).show();
			UpdateActivity.isdowning = false;
			if (!Helpers.isWifiPlayingOnly())
				FmPlayerManager.pause(MainFragmentActivity.this);
		};
	};

	/**
	 * Tracks whether the icon rotation is running, so repeated player messages neither restart it
	 * from the beginning nor clear it twice.
	 */
	private boolean isPlayAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are built afresh below with the home tab, as on a first start: saved pages
		// restored here would be held by no field and show over and under the new pages.
		super.onCreate(null);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 锁定竖屏
		// Window features must be requested before setContentView adds content, so these calls
		// have to stay above it.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// 将所有的Activity保存到集合中
		App.activityList.add(this);

		// 监听网断
		monitorWIFI = new MonitorWIFI(this, mHanlder);
		// Unregistered in onDestroy and again on the double-back exit.
		monitorWIFI.registerReceiver();

		initView();
		// home() only stages the add or show; nothing appears until the commit below, which does
		// not throw if state was already saved.
		fragmentTransaction = fragmentManager.beginTransaction();
		home();
		fragmentTransaction.commitAllowingStateLoss();

		// 获取渠道标识
		getChnMetaData();

		// 设备激活
		deviceRegister();
		recoverDownldDBData();
		// Lets the player push play-state messages that start or stop the icon rotation.
		FmPlayerManager.getInstance().addUiHandler(playerHandler);
		if (Helpers.isNetworkAvailable(this)) {
			versionUpdate();
		}
		InitCmmInterface.initSDK(this);
		
		initColorRing();
	}
	
	/**
	 * Wires two title-bar buttons the same way: with no network each shows a tips dialog,
	 * otherwise it starts RingToneActivity or ShockActivity.
	 */
	private void initColorRing() {
		
		findViewById(R.id.ll_common_tit_ring_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Helpers.isNetworkAvailable(MainFragmentActivity.this)) {
				    new AlertDialog.Builder(MainFragmentActivity.this)
				    .setTitle(getResources().getString(R.string.tips))
				    .setMessage(getResources().getString(R.string.check_network))
				    .setPositiveButton("确定", null)
				    .show();
				} else {
					Intent intent = new Intent();
					intent.setClass(MainFragmentActivity.this,
							RingToneActivity.class);
					startActivity(intent);
				}
			}
		});
		
		findViewById(R.id.ll_common_tit_shock_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Helpers.isNetworkAvailable(MainFragmentActivity.this)) {
				    new AlertDialog.Builder(MainFragmentActivity.this)
				    .setTitle(getResources().getString(R.string.tips))
				    .setMessage(getResources().getString(R.string.check_network))
				    .setPositiveButton("确定", null)
				    .show();
				}else{
					Intent intent = new Intent();
					intent.setClass(MainFragmentActivity.this,
							ShockActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 版本更新
	 */
	private void versionUpdate() {
		// Posts the package name, version code and name, and OS version, all as strings, under
		// request id 1013; the result goes to a VersionUpdateDataListener built with false.
		HashMap<String,String> dataMap = new HashMap<String,String>();
		dataMap.put("package", getPackageName());
		
		dataMap.put("versionCode", SystemUtils.getAppVersionCode(this)+"");
		dataMap.put("versionName", SystemUtils.getAppVersionName(this));
		dataMap.put("sdkVersion", SystemUtils.getAndroidOSVersion()+"");
		VersionUpdateDataListener mUpdateListener = new VersionUpdateDataListener(this, false);
		DataProvider.getInstance().postDataWithContext(getApplicationContext(), "http://api.music.radiohost.example/recommend/upgrade",
				mUpdateListener, 1013, dataMap);
	}

	/**
	 * Reads the integer meta-data UMENG_CHANNEL and stores it as a decimal string, for example 123
	 * becomes "123"; on NameNotFoundException the trace is printed and the channel is left as it
	 * was.
	 */
	private void getChnMetaData() {
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			InitConfiguration.PUBLISH_CHANNEL = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	// 设备注册
	private void deviceRegister() {
		String url = "https://api.music.radiohost.example/user/activate";
		HashMap<String, String> paras = new HashMap<String, String>();
		String md5;
		int type;
		UUID uid = new UUID();
		String chn = InitConfiguration.PUBLISH_CHANNEL;
		uid.setChn(chn);
		// 设置id
		String id = SystemUtils.getIMEI(this);
		uid.setDeviceid(id);
		// 设置serialno
		String sn = SystemUtils.getMd5UniqueID(this);
		uid.setSn(sn);
		// native计算md5
		uid.nativeCal(this, uid);
		md5 = uid.getMD5();
		type = uid.getType();
		paras.put("md5", md5);
		paras.put("type", Integer.toString(type));
		paras.put("appversion", SystemUtils.getAppVersionName(this));
		paras.put("appcode", Integer.toString(SystemUtils.getAppVersionCode(this)));
		paras.put("imsi", SystemUtils.getImsi(this));
		paras.put("os", android.os.Build.VERSION.RELEASE);
		paras.put("phonetype", android.os.Build.MODEL);
		paras.put("appid", chn);
		paras.put("serialno", sn);
		paras.put("deviceid", id);
		paras.put("hash", SystemUtils.getMd5Hash(this, chn));

		DataProvider.getInstance().postDataWithContext(this, url, new DataProvider.DataListener() {
			@Override
			public void onNoData(int requestId) {
			}
			@Override
			public void onDataReady(DataHolder mData) {
			}
		}, 1007, paras);
	}

	/**
	 * Binds the tab bar and title views, gives all four tab labels the shared font in fake bold,
	 * and marks home selected to match the page onCreate shows.
	 */
	private void initView() {

		openPlayer = (ImageView) findViewById(R.id.common_playing_player);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_play);

		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_category = (LinearLayout) findViewById(R.id.ll_category);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_hotplay = (LinearLayout) findViewById(R.id.ll_download);
		TextView tvHome = (TextView) this.findViewById(R.id.text_home);
		TextView tvCategory = (TextView) this.findViewById(R.id.text_category);
		TextView tvSearch = (TextView) this.findViewById(R.id.text_search);
		TextView tvDownload = (TextView) this.findViewById(R.id.text_download);
		mTopLayout = (RelativeLayout) findViewById(R.id.main_top);

		tvHome.setTypeface(Font.getFont());
		tvHome.getPaint().setFakeBoldText(true);
		tvCategory.setTypeface(Font.getFont());
		tvCategory.getPaint().setFakeBoldText(true);
		tvSearch.setTypeface(Font.getFont());
		tvSearch.getPaint().setFakeBoldText(true);
		tvDownload.setTypeface(Font.getFont());
		tvDownload.getPaint().setFakeBoldText(true);

		ll_home.setOnClickListener(this);
		ll_category.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		ll_hotplay.setOnClickListener(this);

		ll_home.setSelected(true);

		SetOnClickListener setOnClickListener = new SetOnClickListener();

		llSetImg = (LinearLayout) findViewById(R.id.ll_tit_set);
		llOpenPlayer = (LinearLayout) findViewById(R.id.ll_common_playing_player);

		llOpenPlayer.setOnClickListener(setOnClickListener);
		llSetImg.setOnClickListener(setOnClickListener);
		// Starts with the idle drawable; play state only switches the rotation on or off.
		openPlayer.setBackgroundResource(R.drawable.no_play_img);
		openPlayer.setOnClickListener(setOnClickListener);
	}

	/**
	 * Creates the home page once; later calls show the hidden instance instead of adding another,
	 * so its state survives tab switches.
	 */
	private void home() {
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
		}
		if (homeFragment.isAdded()) {
			fragmentTransaction.show(homeFragment);
		} else {
			fragmentTransaction.add(R.id.fl_content, homeFragment);
			// Recorded with the whole transaction at commit, so its place relative to add does not
			// matter here or in channel and search.
			fragmentTransaction.addToBackStack(null);
		}
	}

	private void channel() {
		if (categoryFragment == null) {
			categoryFragment = new CategoryFragment();
		}
		if (categoryFragment.isAdded()) {
			fragmentTransaction.show(categoryFragment);
		} else {
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.add(R.id.fl_content, categoryFragment);
		}
	}

	private void search() {
		if (searchFragment == null) {
			searchFragment = new SearchFragment();
		}
		if (searchFragment.isAdded()) {
			fragmentTransaction.show(searchFragment);
		} else {
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.add(R.id.fl_content, searchFragment);
		}
	}

	/**
	 * No isAdded check is needed in the tab flow: setSelected removes the previous download page
	 * and nulls the field, so each selection builds and adds a new DownloadFragment.
	 */
	private void hotPlay() {

		if (hotPlayFragment == null) {
			hotPlayFragment = new DownloadFragment();
		}
		fragmentTransaction.add(R.id.fl_content, hotPlayFragment);
		fragmentTransaction.addToBackStack(null);
	}

	@Override
	protected void onResume() {
		// onStop clears the rotation, so it is restored here from PlayServer.state, since play
		// changes during that time may have no visible icon to show them.
		super.onResume();
		MobclickAgent.onResume(this);
		if (PlayServer.state == PlayServer.START) {
			startPlayAnimation();
		}else{
			stopPlayAnimation();
		}
	}

	@Override
	protected void onStop(){
		super.onStop();
		stopPlayAnimation();
	}
	@Override
	protected void onDestroy() {
		// Stops the icon, wipes the "setting" preferences, and unregisters the network receiver
		// before the base teardown; InitCmmInterface.exitApp runs last.
		stopPlayAnimation();
		SharedPreferences sHistory = this.getSharedPreferences("setting",
				MODE_PRIVATE);
		sHistory.edit().putLong("time", 0).commit();// 记录首页最后浏览时间
		sHistory.edit().clear().commit();
		monitorWIFI.unregisterReceiver();
		super.onDestroy();
		InitCmmInterface.exitApp(this);
	}

	/**
	 * True only during the two-second window after a first back press.
	 */
	boolean isExit = false;

	/**
	 * Message 2001 is sent 2000 ms after a first back press and closes the exit window by
	 * resetting isExit.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2001:
				isExit = false;

				break;

			default:
				break;
			}
		}
	};

	/**
	 * First back press arms isExit, shows the "press again" toast and schedules its reset; a
	 * second press within two seconds saves downloads and shuts the app down. Returns false for
	 * every key, back included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (isExit == false) {
				isExit = true;
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(2001, 2000);
			} else {
				// 退出程序时候保存下载信息
				CnrfmApplication cnrfmApp = (CnrfmApplication) getApplication();
				mDownldManager = cnrfmApp.getDownloadManager();
				if (cnrfmApp != null && mDownldManager != null) {
					download_list_infos = mDownldManager.downld_query(null,
							null, null);
					if (download_list_infos != null) {
						// Every entry is saved, and any whose status is not "status_complete" is
						// first set to "status_pause"; for example statuses complete and
						// downloading become complete and paused.
						for (int i = 0; i < download_list_infos.size(); i++) {
							if (!"status_complete".equals(
									download_list_infos.get(i).getDownloadStatus())) {
								download_list_infos.get(i).setDownloadStatus(
										"status_pause");
							}

							mDownldManager.saveData(download_list_infos.get(i));
						}
					}

				}
				SharedPreferences sHistory = this.getSharedPreferences(
						"setting", MODE_PRIVATE);
				sHistory.edit().putLong("time", 0).commit();// 记录首页最后浏览时间

				sHistory.edit().clear().commit();

				SharedPreferences sp = this.getSharedPreferences("network",
						MODE_PRIVATE);
				// When the "storage" flag is false or absent, both it and "operatorChange" are
				// removed from the "network" preferences; when true, both are kept.
				Boolean isjgwl = sp.getBoolean("storage", false);
				Log.d("TAG", "storage---: " + isjgwl);
				if (!isjgwl) {// isjgwl未变更标志此次退出
					sp.edit().remove("operatorChange").commit();
					sp.edit().remove("storage").commit();
				}

				// Player released and activities closed before the receiver is unregistered;
				// System.exit(0) then ends the whole process, not just this screen.
				FmPlayerManager.getInstance().release();
				App.exit();
				monitorWIFI.unregisterReceiver();
				finish();
				System.exit(0);
			}
		}
		return false;
	}

	/**
	 * 恢复下载列表
	 */
	private void recoverDownldDBData() {
		// Same pause-and-save pass as the exit path, run at startup so entries left unfinished by
		// the last run come back as paused.
		CnrfmApplication cnrfmApp = (CnrfmApplication) getApplication();
		mDownldManager = cnrfmApp.getDownloadManager();
		if (cnrfmApp != null && mDownldManager != null) {
			download_list_infos = mDownldManager.downld_query(null, null, null);
			if (download_list_infos != null) {

				for (int i = 0; i < download_list_infos.size(); i++) {

					if (!"status_complete".equals(download_list_infos.get(i).getDownloadStatus())) {
						download_list_infos.get(i).setDownloadStatus(
								"status_pause");
					}
					mDownldManager.saveData(download_list_infos.get(i));
				}

			}
		}
	}

	// 切换底部标签页
	@Override
	public void onClick(View v) {
		// A fresh transaction for each tap: setSelected first stages hiding or removing every page
		// and clears all tab highlights, then the chosen case stages its page, and one commit
		// applies both steps together.
		fragmentTransaction = fragmentManager.beginTransaction();
		setSelected();
		switch (v.getId()) {
		case R.id.ll_home:
			ll_home.setSelected(true);
			mTopLayout.setVisibility(View.VISIBLE);
			home();
			break;
		case R.id.ll_category:
			ll_category.setSelected(true);
			mTopLayout.setVisibility(View.VISIBLE);
			channel();
			break;
		case R.id.ll_download:
			ll_hotplay.setSelected(true);
			mTopLayout.setVisibility(View.VISIBLE);
			hotPlay();
			break;
		case R.id.ll_search:
			ll_search.setSelected(true);
			mTopLayout.setVisibility(View.VISIBLE);
			search();
			break;
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Home, category and search pages are only hidden so they can be shown again later; the
	 * download page is removed and its field nulled, which is why hotPlay always adds a new one.
	 */
	private void setSelected() {
		ll_home.setSelected(false);
		ll_category.setSelected(false);
		ll_search.setSelected(false);
		ll_hotplay.setSelected(false);
		if (homeFragment != null && homeFragment.isAdded()) {
			fragmentTransaction.hide(homeFragment);
		}
		if (categoryFragment != null && categoryFragment.isAdded()) {
			fragmentTransaction.hide(categoryFragment);
		}
		if (searchFragment != null && searchFragment.isAdded()) {
			fragmentTransaction.hide(searchFragment);
		}
		if (hotPlayFragment != null && hotPlayFragment.isAdded()) {
			fragmentTransaction.remove(hotPlayFragment);
			hotPlayFragment = null;
		}
	}
	
	/**
	 * The player icon and its container both open the player screen; the settings container starts
	 * MineSettingActivity.
	 */
	class SetOnClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_playing_player:
			case R.id.ll_common_playing_player:
				openDetailActivity(MainFragmentActivity.this);
				break;
			case R.id.ll_tit_set:
				//打开设置界面
				Intent intent = new Intent(MainFragmentActivity.this, MineSettingActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
	
	/**
	 * Builds the item to open from the current player info; when its id is 0, the last row of the
	 * "playhistory" table (index 2 of 3 rows, say) is used instead. If there is no history, or
	 * reading it fails, a built-in default station with id 30 and one play URL is launched at
	 * once; otherwise a toast names the item before the launch below.
	 */
	public static void openDetailActivity(Context context) {
		RadioInfo radioInfo = new RadioInfo();
		radioInfo.setId(FmPlayerManager.getCurrentInfo().getId());
		radioInfo.setType(FmPlayerManager.getCurrentInfo().getType());
		if (radioInfo.getId() == 0) {
			DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
					.setDbName("playhistory")
					.setDbVersion(1);
			DbManager db = x.getDb(daoConfig);
			List<PlayHistory> list = null;
			try {
				// On DbException list stays null, so the check below fails and the default station
				// is used.
				list = db.selector(PlayHistory.class).findAll();
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			if (StringTool.isListValidate(list)) {
				PlayHistory playHistory = list.get(list.size() - 1);
				radioInfo = playHistory.changeToRadioInfo();
			}
			if (radioInfo == null || radioInfo.getId() == 0) {
				radioInfo = new RadioInfo();
				radioInfo.setId(30);
				radioInfo.setName("CNR中国之声");
				radioInfo.setRecommend_pos_id(56);
				radioInfo.setCurrentPlay("");
				radioInfo.setCurrentPlayTime("");
				radioInfo.setRecommed("CNR中国之声");
				radioInfo.setImgUrl("http://dl.radiohost.example/mobileimg/application/cac/f49/5697528bc53de.png");
				radioInfo.setAlbumDetailImgUrl("http://dl.radiohost.example/mobileimg/application/60a/524/569762e12b353.png");
				radioInfo.setType("6");
				radioInfo.setPraiseUrl("http://fmapi.radiohost.example/favorite/praise");
				radioInfo.setEnjoyUrl("http://fmapi.radiohost.example/recommend/guesslike");
				radioInfo.setMoreEnjoyUrl("http://fmapi.radiohost.example/recommend/guessmore");
				radioInfo.setRadioBillUrl("http://fmapi.test.radiohost.example/programlist/getplist?channel_id=1&type_id=1");
				PlayUrlItem playUrlItem = new PlayUrlItem();
				playUrlItem.setId(34);
				playUrlItem.setUrl("http://live.cc.streamhost.example/fm/2/3809088728/54abb17d92e5e.m3u8");
				ArrayList<PlayUrlItem> playUrlList = new ArrayList<PlayUrlItem>();
				playUrlList.add(playUrlItem);
				radioInfo.setPlayUrlList(playUrlList);
				DetailPlayerActivity.lanuchActivity(context, radioInfo);
				return;
			}else{
				ToastUtil.showToast(context, "继续为您播放"+radioInfo.getName());
			}
		}
		if (radioInfo == null || radioInfo.getId() == 0) {
			return;
		}
		DetailPlayerActivity.lanuchActivity(context, radioInfo);
	}
	
	/**
	 * Sets the flag with the animation so playerHandler and stopPlayAnimation see the real state.
	 */
	private void startPlayAnimation() {
		openPlayer.startAnimation(operatingAnim);
		isPlayAnimation = true;
	}

	private void stopPlayAnimation() {
		isPlayAnimation = false;
		openPlayer.clearAnimation();
	}
	
	/**
	 * A START message starts the rotation only if it is not already running; any other message
	 * stops it only if it is running.
	 */
	Handler playerHandler = new Handler(){
	    public void handleMessage(android.os.Message msg) {
	    	if (msg.what == PlayServer.START) {
	    		if(!isPlayAnimation){
	    			startPlayAnimation();
	    		}
	    	}else{
	    		if(isPlayAnimation){
	    			stopPlayAnimation();
	    		}
	    	}
	    };
	};
	Animation rotateAnimation;
	
	
	  /**
	   * Pairs with MobclickAgent.onResume in onResume so the analytics session brackets the
	   * visible time.
	   */
	  @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
	
}
