/*
 * Drives a playback screen for one RadioInfo taken from the launching intent. A ViewPager holds
 * the player page and, when auto_model is 1, a second page with an intro text and pictures.
 * Requests made through DataProvider reply to mHandler with the code they were posted with (76,
 * 78, 79, 82, 1039, 1057). proHandler, registered with FmPlayerManager, receives playback state
 * and progress and keeps the buttons, spinning disc and seek bar in step. Requests and replays
 * depend on the Wi-Fi state and Helpers.isWifiPlayingOnly(); on mobile data a dialog offers them
 * instead. Types "4", "5" and "100" get a paged album program list, and type "6" gets three day
 * pages of a schedule.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.HomeMoreInfo;
import com.peldaro.app.entity.PlayUrlItem;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.RadioIntroInfo;
import com.peldaro.app.utils.Configuration;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.app.utils.TextViewScroll;
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.adapter.AlbumProgramListAdapter;
import com.peldaro.live.adapter.NormalPageAdapter;
import com.peldaro.live.datalistener.CategoryProvinceDataListener;
import com.peldaro.live.datalistener.HomeDataListener;
import com.peldaro.live.datalistener.RadioIntroDataListener;
import com.peldaro.live.event.DownloadEvent;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.utils.FileUtils;
import com.peldaro.live.utils.ImageUtils;
import com.peldaro.live.utils.StringTool;
import com.peldaro.live.widget.HomeProgramList;
import com.peldaro.live.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMSocialService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 播放界面
 */
public class DetailPlayerActivity extends Activity implements View.OnClickListener {

    private ImageView playerDownImg;
    private ImageView playerLoopImg;
    private ImageView playerFavImg;

    private ImageView playerProgramImg;
    private LinearLayout llDown;
    private LinearLayout llLoop;
    // 节目单蒙层
    private RelativeLayout llProgramList;
    // 推荐语，节目单按钮
    private LinearLayout llIndexLive;
    private RelativeLayout rlAlbum;
    private LinearLayout llProgram;
    private LinearLayout llFav;
    /**
     * Assigned only when the program-list button opens an album list, so it stays null until then;
     * onTouchEvent checks for that before touching the footer.
     */
    public ListView programList;
    private LinearLayout llProgramClose;
    /**
     * Assigned only in the type "6" branch of the program-list button, which builds a fresh
     * three-page adapter each time it runs.
     */
    ViewPager schedulePager;
    int playState;
    private TextView btnYesterday;
    private TextView btnToday;
    private TextView btnTomorrow;
    private ImageView imgYesterday;
    private ImageView imgToday;
    private ImageView imgTomorrow;
    // 定时关闭
    private ImageView playerTimeImg;
    // 当前播放时间
    private TextView playTime;
    // 播放的总时间
    private TextView totalTime;
    // 播放节目名称和推荐语和title
    public TextView programAndCurrentNamevd;
    public TextView albumAndindexIntro;
    private TextViewScroll playerTitleName;
    // 播放，暂停按钮
    ImageView btnPlay, btnPause;
    // 快进和快退按钮
    ImageView btnPlayNext;
    ImageView btnPlayFront;
    // 返回
    private ImageView playerBack;
    private LinearLayout llPlayerBack;

    private ImageView cd_outer_iv; // cd唱片
    private ImageView cd_inner_iv; // cd唱片

    // 实现自动转圈圈
    private Animation operatingAnim;
    // dot
    private LinearLayout mDotLayout;

    /**
     * Copied from info in initializationInitDate. A value of 1 adds the intro page as the pager's
     * second page and builds the two-dot indicator; any other value leaves one page and no dots.
     */
    private int auto_model = 0;

    private MyPlayerScrollerListener scrollListener;

    /**
     * An item offset, not a page number. It is sent as the "page" parameter of the album list
     * request and is reset to 0 when the list is closed.
     */
    public int start_position = 0;
    /**
     * Page size kept as text and parsed on every use. loadIndexData sends the literal "10" as
     * page_num, so this value and that literal must stay equal for the page arithmetic in message
     * 82 and in the scroll listener to match what the server returns.
     */
    public String per_num = "10";
    /**
     * True while no album page request is in flight. The scroll listener clears it before asking
     * for a page, and the replies with codes 76 and 82 set it back, so one idle scroll at the
     * bottom cannot send duplicate requests.
     */
    private boolean finish = true;
    /**
     * Number of album pages, filled in by message 82; the scroll listener stops asking once the
     * next page number passes it.
     */
    private int countPage;
    /**
     * Total program count the server reports for the album. When the last visible row reaches it,
     * the scroll listener shows the end toast.
     */
    private int datasize;
    /**
     * Static reference to the most recently created screen. It is set in initializationInitDate
     * and cleared when that screen is destroyed.
     */
    public static DetailPlayerActivity instance;

    /**
     * Static, so the loop choice outlives this screen and is shared by every instance. Type "100"
     * forces it to false in initData, and the loop button toggles it.
     */
    public static boolean isLoop = true;

    /**
     * Preferences file "setting"; onActivityResult stores the timer length in milliseconds under
     * "time", with 0 meaning no timer.
     */
    SharedPreferences settingSp;
    SharedPreferences.Editor spEditer;

    // 节目
    View footer;
    /**
     * Tracks whether footer is attached to programList, so the loading footer is added at most
     * once and removed only when present.
     */
    private boolean isFooter = false;
    private int typePos = 1;
    // 分享
    private UMSocialService mController;
    DialogPlus dialogPlus;

    /**
     * Set by message 78, the reply to loadCurrentPlayData. The download button reads its id, URL
     * and album fields, so it depends on such a reply having arrived.
     */
    RadioInfo currentInfo;
    private ArrayList<HomeMoreInfo> playCardInfos;
    /**
     * Program list of the album. It is filled from the first page in message 82, or from the
     * player's current play list in showProgramBill when still null.
     */
    ArrayList<RadioInfo> billInfos;
    /**
     * Recreated by each showProgramBill call. Its infos list grows in place as message 76 appends
     * later pages, and start_position is taken from that list's size.
     */
    AlbumProgramListAdapter albumadapter;
    private FmPlayerManager fmPlayerManager;
    /**
     * Last progress values from PlayServer.UPDATE, in milliseconds (showPlayTime divides by 1000).
     * The seek listener and the seek bar math in requestData read them.
     */
    private int currentPosition;
    private int totalDuration;
    /**
     * The item this screen plays. It comes from the "radioinfo" extra, and requestData may swap it
     * for the player's current RadioInfo when the ids match.
     */
    RadioInfo info;
    /**
     * The row last tapped in the album list; message 1039 plays it once its play URLs arrive.
     */
    RadioInfo itemInfo;

    /**
     * Day codes handed to HomeProgramList for the yesterday, today and tomorrow pages of a type
     * "6" schedule.
     */
    private final static String
    // 昨天
    YESTERDAY = "-1",
    // 今天
    TODAY = "0",
    // 明天
    TOMORROW = "1";

    /**
     * Height-to-width ratio of the three intro picture slots: a slot 200 px wide gets a height of
     * 320 px.
     */
    private static final double COMMON_PIC_RATE = 1.6;

    /* ------- 电台介绍 -------- */
    private View introView;
    private TextView mTitleTextView;
    private TextView mIntroTextView;
    private ScrollView mScrollView;
    private FrameLayout mEmptyLayout;
    private TextView mEmptyTextView;
    private ImageView mSingleIntroPicIV;
    private LinearLayout mMultiPicLayout;
    private ImageView mIntroPicIV1;
    private ImageView mIntroPicIV2;
    private ImageView mIntroPicIV3;
    private LinearLayout showIntroLayout;

    private ViewPager playerMainVp;
    private List<View> views;

    private View playerView;

    private FrameLayout btn_aspect_ratio;

    private ProgressWheel progress_wheel;

    private DownloadManager mDownloadManager;

    private ImageView[] dotViews;

    private RadioIntroDataListener radioIntroDataListener;

    /**
     * Receives the replies of DataProvider requests and the net speed text. msg.what equals the
     * code the request was posted with, and msg.obj holds the parsed result, cast per case.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Next album page, requested by the scroll listener with code 76. The rows are
            // appended to the adapter's list, finish is reset so another page may be asked for,
            // and the loading footer is removed.
            case 76:
                // 节目单下一页数据
                finish = true;
                // Only the first HomeMoreInfo of the reply is used; an empty or null reply still
                // clears finish and removes the footer.
                playCardInfos = (ArrayList<HomeMoreInfo>) msg.obj;
                if (playCardInfos != null && playCardInfos.size() >= 1
                        && playCardInfos.get(0).getRadioList() != null) {
                    albumadapter.infos.addAll(playCardInfos.get(0).getRadioList());
                    albumadapter.notifyDataSetChanged();
                }
                if (programList.getFooterViewsCount() > 0 && isFooter) {
                    programList.removeFooterView(footer);
                    isFooter = false;
                }
                break;
            // Reply to loadCurrentPlayData. The program's id, name and download URL are copied
            // into info, so later collect and download steps refer to the program now playing.
            case 78:
                // 当前播放节目信息
                currentInfo = (RadioInfo) msg.obj;
                programAndCurrentNamevd.setText(currentInfo.getName());
                info.setDownloadUrl(currentInfo.getDownloadUrl());
                info.setProgramId(currentInfo.getId());
                info.setName(currentInfo.getName());

                // setIntroduction reads currentInfo, so it has to run after the assignment above.
                setIntroduction();// 节目或专辑推荐语判断

                playerTitleName.setText(currentInfo.getName());
                // 推荐语
                albumAndindexIntro.setText(info.getRecommed());
                // 下载
                isFileDownload(String.valueOf(currentInfo.getId()));

                break;
            // Reply to loadAlbumIntroData. setData then copies the album's name into info's
            // recommend text and its id into info's album id.
            case 79:
                // 专辑节目信息
                albumInfo = (RadioInfo) msg.obj;
                setData();

                break;
            // First album page, requested by loadAlbumUrl with code 82. The progress wheel shown
            // there is hidden again and the aspect-ratio frame restored.
            case 82:

                btn_aspect_ratio.setVisibility(View.VISIBLE);
                progress_wheel.setVisibility(View.GONE);

                finish = true;
                playCardInfos = (ArrayList<HomeMoreInfo>) msg.obj;
                if (playCardInfos != null && playCardInfos.size() >= 1
                        && playCardInfos.get(0).getRadioList() != null) {

                    billInfos = playCardInfos.get(0).getRadioList();
                    // The album's program count gives the pages the list's scroll listener loads.
                    datasize = playCardInfos.get(0).getCount();
                    // Ceiling division: 25 programs with per_num "10" give (25 + 9) / 10 = 3
                    // pages, and exactly 20 give 2.
                    countPage = (datasize + Integer.valueOf(per_num) - 1) / Integer.valueOf(per_num);
                    // For types other than "100", the first page becomes the play list, playback
                    // starts at index 0 and the current program is requested. For "100", this
                    // reply only comes from the program-list button, so the list is shown and
                    // playback is left alone.
                    if (!info.getType().equals("100")) {
                        info.setPlayList(billInfos);
                        FmPlayerManager.play(info, 0, DetailPlayerActivity.this);// 播放
                        loadCurrentPlayData(info.getCurrentPlay(), String.valueOf(info.getId()));
                    } else {
                    	// 展示节目单数据
                        showProgramBill();
                    }
                }
                break;
            // Net speed text posted by showNetSpeed.
            case 100:
                String netSpeed = (String) msg.obj;
                netSpeedView.setText(netSpeed);
                break;
            // Play URLs for info. Playback starts only when the list is non-empty, but the current
            // program is requested either way.
            case 1035: // 获取播放的地址
                ArrayList<PlayUrlItem> mplayUrlList = (ArrayList<PlayUrlItem>) msg.obj;
                if (mplayUrlList != null && mplayUrlList.size() > 0) {
                    info.setAlbumUrlList(mplayUrlList);
                    FmPlayerManager.play(info, 0, DetailPlayerActivity.this);// 播放
                }
                loadCurrentPlayData(info.getCurrentPlay(), String.valueOf(info.getId()));
                break;
            // Reply to loadAlbumPlayUrl: the URLs are attached to the tapped row's RadioInfo, and
            // it plays from index 0.
            case 1039:
                ArrayList<PlayUrlItem> playUrlList = (ArrayList<PlayUrlItem>) msg.obj;
                if (playUrlList != null && playUrlList.size() > 0) {
                    itemInfo.setAlbumUrlList(playUrlList);
                    FmPlayerManager.play(itemInfo, 0, DetailPlayerActivity.this);// 播放
                } else {
                    ToastUtil.showToast(DetailPlayerActivity.this, "请求播放地   址错误");
                }
                break;
            // Reply to loadRadioIntroData, which fills the intro page.
            case 1057:
                RadioIntroInfo radioIntroInfo = (RadioIntroInfo) msg.obj;
                displayRadioIntro(radioIntroInfo);
                break;
            default:
                break;
            }
        }

        // A null result leaves the intro page untouched; an empty intro text shows the empty
        // layout with a placeholder message instead of the text.
        private void displayRadioIntro(RadioIntroInfo aRadioIntroInfo) {
            if (aRadioIntroInfo != null) {
                String intro = aRadioIntroInfo.getIntro();

                if (!TextUtils.isEmpty(intro)) {
                    mIntroTextView.setText(intro);
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mEmptyTextView.setText("暂无介绍");
                }
            }
        }
    };
    /**
     * Both are built in onStart and registered only between onResume and onPause.
     */
    private IntentFilter mIntenFilter = null ;
    private BroadcastReceiver mReceiver = null ;
    /**
     * Playback events from PlayServer. It is registered with FmPlayerManager in init; the START,
     * PAUSE, STOP and ERROR cases only switch the play/pause buttons and the disc animation.
     */
    Handler proHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 播放状态 判断
            switch (msg.what) {
            case PlayServer.START: // 播放
                btnPause.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
                cd_outer_iv.startAnimation(operatingAnim);
                break;
            case PlayServer.PAUSE: // 暂停
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
                cd_outer_iv.clearAnimation();
                break;
            case PlayServer.STOP: // 停止
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
                cd_outer_iv.clearAnimation();
                break;
            case PlayServer.ERROR: // 播放出错
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
                cd_outer_iv.clearAnimation();
                com.peldaro.live.utils.ToastUtil.showToast(DetailPlayerActivity.this, "播放异常");
                break;
            // arg1 is the position and arg2 the duration, both in milliseconds. With a bar max of
            // 100, a position of 30000 and a duration of 120000, the progress becomes 100 * 30000
            // / 120000 = 25.
            case PlayServer.UPDATE: // 进度更新
                currentPosition = msg.arg1;
                totalDuration = msg.arg2;
                // 进度条处理
                showPlayTime(currentPosition);
                showTotalTime(totalDuration);
                // Type "6" hides the seek bar in initData, so progress and the end check are
                // skipped for it.
                if (!String.valueOf(info.getType()).equals("6")) {
                    if (totalDuration > 0) {
                        // 设置进度条
                        long pos = playerSeekBar.getMax() * currentPosition
                                / totalDuration;
                        playerSeekBar.setProgress((int) pos);
                    }
                    // A position equal to the duration counts as the end, so the play button
                    // returns and the disc stops turning.
                    if (currentPosition == totalDuration) {
                        btnPlay.setVisibility(View.VISIBLE);
                        btnPause.setVisibility(View.GONE);
                        cd_outer_iv.clearAnimation();
                    }
                }

                break;
            case PlayServer.PLAYNEXT:
                playNext();
                break;
            case PlayServer.PLAYBEFORE:
                playBefore();
                break;
            // 重播
            case PlayServer.REPLAY:
                FmPlayerManager.rePlay(DetailPlayerActivity.this);
                break;
            // For types other than "100", the next item plays automatically, but only while
            // Helpers reports a usable network.
            case PlayServer.COMPELETION: // 播放完成
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
                cd_outer_iv.clearAnimation();
                if (!info.getType().equals("100")) {
                    if (Helpers.isNetworkAvailable(DetailPlayerActivity.this)) {
                        playNext();
                    }
                }
            default:
                break;
            }
        }
    };

    private TextView netSpeedView;

    /**
     * 收藏返回的状态码
     */
    int favRespond = -1;

    /**
     * Set by setIntroduction when the program has no intro and no album info has arrived. setData
     * then writes the recommend text once message 79 comes in.
     */
    boolean albumIntroIsNull = false;
    RadioInfo albumInfo;

    /**
     * Called once in initializationInitDate, when albumInfo is still null and nothing happens, and
     * again from message 79 with the album just received.
     */
    public void setData() {
        if (albumInfo != null) {
            if (albumIntroIsNull) {
                albumAndindexIntro.setText(info.getRecommed());
            }
            info.setRecommed(albumInfo.getName());
            info.setAlbumId(albumInfo.getId());
        }

    }

    /**
     * Any touch not taken by a child hides the program list and, for types "4" and "5", drops the
     * loading footer (the next page is still asked from the rows already loaded).
     */
    public boolean onTouchEvent(MotionEvent event) {

        // The program list exists only after the program-list button was used. llProgramList,
        // though, comes from init and is hidden on any unhandled touch.
        if (programList != null) {
            if ((info.getType().equals("5") || info
                    .getType().equals("4"))) {
                if (programList.getFooterViewsCount() > 0 && isFooter) {
                    programList.removeFooterView(footer);
                    isFooter = false;
                }
                start_position = 0;
            }
        }
        llProgramList.setVisibility(View.GONE);

        return super.onTouchEvent(event);
    }

    /**
     * initializationInitDate runs before requestData, because requestData needs info, the seek bar
     * and the play time view it prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.detail_player_activity);
        initializationInitDate();
        // 判断网络类型
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // requestData runs when Wi-Fi is connected or when Helpers.isWifiPlayingOnly() returns
        // true. Otherwise nothing is requested here, and the buttons of the mobile-data dialog
        // call requestData later.
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();
        if (NetworkInfo.State.CONNECTED == wifiState) {
            requestData();
        } else if (Helpers.isWifiPlayingOnly()) {
            requestData();
        }
    }

    /**
     * Loads an image with one placeholder for loading, empty URL and failure, caching in memory
     * and on disk, and decoding to RGB_565 to halve the memory per pixel.
     */
    private void loadImage(String imgUrl, ImageView imageView) {
        new AnimateFirstDisplayListener();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_recommed_index_live_bg)
                .showImageForEmptyUri(R.drawable.home_recommed_index_live_bg)
                .showImageOnFail(R.drawable.home_recommed_index_live_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The loader is initialised with the default configuration before each display.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
    }

    /**
     * The receiver is rebuilt on every start, and onResume registers the newest one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        broadcastReceiver();
    }
    /**
     * The receiver is built here, registered in onResume and unregistered in onPause, so it must
     * exist before onResume runs. It reacts to every connectivity change.
     */
    private void broadcastReceiver(){
    	mIntenFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    	mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		        // A device without a mobile radio has no mobile NetworkInfo: no dialog then.
		        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		        NetworkInfo.State mobileState = mobile == null ? null : mobile.getState();
		    	
		        // The dialog needs a connected mobile network and a false
		        // Helpers.isWifiPlayingOnly(). Because the connectivity broadcast is sticky,
		        // registering in onResume delivers the current state at once, so the dialog can
		        // appear on each resume while on mobile data.
		        if (NetworkInfo.State.CONNECTED == mobileState && !Helpers.isWifiPlayingOnly()) {
					showNetDialog(DetailPlayerActivity.this);
		        }
			}
		};
    }
    /**
     * Shows a centred DialogPlus with three buttons. The negative and positive buttons both store
     * "operatorChange" true in the "network" preferences, store "storage" as false or true
     * respectively, reload the data, post a "download" DownloadEvent and then try to replay. The
     * cancel button only dismisses the dialog.
     */
    private void showNetDialog(final Context context) {
		dialogPlus =  DialogPlus.newDialog(this)
		        .setContentHolder(new ViewHolder(R.layout.dialog_plus))
		        .setGravity(Gravity.CENTER)
		        .setContentBackgroundResource(R.drawable.wifi)
		        .setExpanded(false)
		        .create();
		dialogPlus.show();
		View  holderView = dialogPlus.getHolderView();
		holderView.findViewById(R.id.settingdialog_negative_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
                // commit writes synchronously, so the flags are stored before requestData and the
                // EventBus subscribers run.
                SharedPreferences sp = context.getSharedPreferences("network", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("operatorChange", true);
                edit.putBoolean("storage", false);
                edit.commit();
                // 数据的加载
                requestData();
                EventBus.getDefault().post(new DownloadEvent("download")); 
                Toast.makeText(context, "连接到移动网络", Toast.LENGTH_SHORT).show();
                if(Helpers.isNetworkAvailable(DetailPlayerActivity.this)){
                	
    				btnPause.setVisibility(View.VISIBLE);
    				btnPlay.setVisibility(View.GONE);
    				cd_outer_iv.startAnimation(operatingAnim); 
    				FmPlayerManager.rePlay(DetailPlayerActivity.this);
    			}else{
    				// With no network, type "100" records the current position and the bar max
    				// into mMax and sMax instead of showing the network alert.
    				if (info.getType().equals("100")) {
    					mMax = currentPosition;
    					sMax = playerSeekBar.getMax();
    				}else{
    					new AlertDialog.Builder(DetailPlayerActivity.this).setMessage(getResources().getString(R.string.check_network)).setPositiveButton("确定", null).show();
    				}
    			}
			}
		});
		holderView.findViewById(R.id.settingdialog_positive_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
				SharedPreferences sp = context.getSharedPreferences("network", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("operatorChange", true);
                edit.putBoolean("storage", true);
                edit.commit();
                // 数据的加载
                requestData();
                EventBus.getDefault().post(new DownloadEvent("download")); 
                Toast.makeText(context, "连接到移动网络", Toast.LENGTH_SHORT).show();
                if(Helpers.isNetworkAvailable(DetailPlayerActivity.this)){
                	
    				btnPause.setVisibility(View.VISIBLE);
    				btnPlay.setVisibility(View.GONE);
    				cd_outer_iv.startAnimation(operatingAnim); 
    				FmPlayerManager.rePlay(DetailPlayerActivity.this);
    			}else{
    				if (info.getType().equals("100")) {
    					mMax = currentPosition;
    					sMax = playerSeekBar.getMax();
    				}else{
    					new AlertDialog.Builder(DetailPlayerActivity.this).setMessage(getResources().getString(R.string.check_network)).setPositiveButton("确定", null).show();
    				}
    			}
			}
		});
		holderView.findViewById(R.id.settingdialog_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
			}
		});
    }
    private SeekBar playerSeekBar;

    /**
     * Order matters: playerView is inflated first, the views are looked up in it, info is read
     * before auto_model and init use it, and initData runs last because it reads both the views
     * from init and info.
     */
    private void initializationInitDate() {
    	
        mDownloadManager = DownloadManager.getInstance();
        // 获取播放管理对象
        fmPlayerManager = FmPlayerManager.getInstance();

        /* 播放AcitivyLayout */
        playerView = LayoutInflater.from(DetailPlayerActivity.this).inflate(
                R.layout.player_main_layout, null, false);

        progress_wheel = (ProgressWheel) playerView
                .findViewById(R.id.progress_wheel);
        btn_aspect_ratio = (FrameLayout) playerView
                .findViewById(R.id.btn_aspect_ratio);

        // The extra is put by lanuchActivity under the same key.
        Intent radioIntent = getIntent();
        info = (RadioInfo) radioIntent.getExtras().get("radioinfo");
        // A new RadioInfo takes the missing extra's place, so later reads of info do not meet
        // null.
        if (info == null) {
            info = new RadioInfo();
        }
        cd_outer_iv = (ImageView) playerView.findViewById(R.id.cd_outer_iv);

        // A linear interpolator keeps the disc turning at constant speed instead of easing at each
        // cycle.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_play);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        playerSeekBar = (SeekBar) playerView.findViewById(R.id.seekbardd);
        playTime = (TextView) playerView.findViewById(R.id.play_time);

        btnPlay = (ImageView) playerView.findViewById(R.id.player_btn_play);
        btnPause = (ImageView) playerView.findViewById(R.id.player_btn_pause);
        // PlayServer.state is static, so a screen opened while something already plays shows the
        // pause button and a turning disc at once.
        if (PlayServer.state == PlayServer.START) {
            btnPlay.setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);
            cd_outer_iv.startAnimation(operatingAnim);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
            cd_outer_iv.clearAnimation();
        }

        showIntroLayout = (LinearLayout) playerView
                .findViewById(R.id.ll_show_intro);

        /* -------------------------------------------------------------- */

        /* 介绍界面Activity Layout */
        introView = LayoutInflater.from(DetailPlayerActivity.this).inflate(
                R.layout.player_second_layout, null, false);
        // The pager comes from the activity layout, while playerView and introView are inflated
        // detached and are only added as pages by the adapter below.
        playerMainVp = (ViewPager) findViewById(R.id.play_main_vp);
        playerMainVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    dotViews[0]
                            .setImageResource(R.drawable.advertis_tit_point_sl);
                    dotViews[1]
                            .setImageResource(R.drawable.advertis_tit_point_usl);
                } else if (position == 1) {
                    dotViews[0]
                            .setImageResource(R.drawable.advertis_tit_point_usl);
                    dotViews[1]
                            .setImageResource(R.drawable.advertis_tit_point_sl);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mDotLayout = (LinearLayout) findViewById(R.id.dot_linearlayout);

        auto_model = info.getAuto_model();
        views = new ArrayList<View>();
        // Only with auto_model 1 are the intro views, the intro link and the dot array created;
        // onPageSelected indexes dotViews, which exists only in that case.
        if (auto_model == 1) {
            views.add(playerView);
            views.add(introView);

            initIntroView(introView);
            showIntroLayout.setVisibility(View.VISIBLE);

            initDotLinearLayout();
        } else {
            views.add(playerView);
        }

        init(playerView);

        // The two prebuilt views are reused: instantiateItem adds the stored view for the position
        // and destroyItem removes it, so no page is inflated twice.
        playerMainVp.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                container.addView(views.get(position), 0);

                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                    Object object) {
                container.removeView(views.get(position));
            }
        });

        // Set only after the pages and views are in place.
        instance = this;

        // Shared listener field; loadAlbumPlayUrl posts with it, so its replies reach mHandler as
        // message 1039.
        listener = new CategoryProvinceDataListener(mHandler);

        // 把当前页面加入长列表中去
        App.activityList.add(this);

        // 数据流量
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        setData();

        // 定时关闭
        settingSp = getSharedPreferences("setting", MODE_PRIVATE);
        spEditer = settingSp.edit();

        // 如果activity被销毁后数据的错乱问题
        FmPlayerManager.isActivityStart = true;

        // Reads views created in init and the info set above, so it has to come last.
        initData();

    }

    /**
     * Compares info with the player's current item by id. On a match the player's RadioInfo
     * replaces info and isSameAlbum is set, so playback is not restarted. On a mismatch the
     * running item, when its id is non-zero, is stopped. Types "6" and "100" then play at once,
     * while "4" and "5" first fetch the album's first page and start in message 82. Other types do
     * nothing here.
     */
    private void requestData() {
    	
        RadioInfo currentInfo = FmPlayerManager.getCurrentInfo();
        // ytt
        if (info.getType().equals("6")) {
            if (info.getId() != currentInfo.getId()) {
                if (currentInfo.getId() != 0) {
                    FmPlayerManager.stopPlay(DetailPlayerActivity.this);
                }
                FmPlayerManager.play(info, 0, DetailPlayerActivity.this);// 播放
            } else {
                info = currentInfo;
            }
        } else if (info.getType().equals("100")) {
            // The bar and the time text are reset before the new item starts, so values from the
            // previous item do not linger.
            if (info.getId() != currentInfo.getId()) {
                if (currentInfo.getId() != 0) {
                    // 停止当前播放
                    FmPlayerManager.stopPlay(DetailPlayerActivity.this);
                }
                // 进度条
                playerSeekBar.setProgress(0);
                playTime.setText("00:00");
                FmPlayerManager.play(info, 0, DetailPlayerActivity.this);// 播放
            } else {
                info = currentInfo;
                isSameAlbum = true;
                // The bar is moved only when a position is known; it uses the same max * position
                // / duration formula as PlayServer.UPDATE.
                if (currentPosition > 0) {
                    // 设置进度条
                    long pos = playerSeekBar.getMax() * currentPosition
                            / totalDuration;
                    playerSeekBar.setProgress((int) pos);
                }
            }
        } else if (info.getType().equals("4")
                || info.getType().equals("5")) {
            // 点播
            if (info.getId() != currentInfo.getId()) {
                if (currentInfo.getId() != 0) {
                    // 停止当前播放
                    FmPlayerManager.stopPlay(DetailPlayerActivity.this);
                }
                // 进度条
                playerSeekBar.setProgress(0);
                playTime.setText("00:00");
                // Only the first page is asked for here; message 82 sets the play list and starts
                // playback.
                loadAlbumUrl(info);// 播放列表
            } else {
                info = currentInfo;
                isSameAlbum = true;
                if (currentPosition > 0) {
                    // 设置进度条
                    long pos = playerSeekBar.getMax() * currentPosition
                            / totalDuration;
                    playerSeekBar.setProgress((int) pos);
                }
            }
        }
    }

    /**
     * Wires the back arrow to page 0, sizes the three picture slots and the single picture, then
     * requests the intro text for the album id, or for info's id when the album id is 0.
     */
    private void initIntroView(View introView) {

        ImageView mBackImageView = (ImageView) introView
                .findViewById(R.id.common_tit_back_img);
        mBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playerMainVp.setCurrentItem(0);
            }
        });

        /* ----- content -------- */
        RelativeLayout rea1 = (RelativeLayout) introView
                .findViewById(R.id.rl_img1);
        RelativeLayout rea2 = (RelativeLayout) introView
                .findViewById(R.id.rl_img2);
        RelativeLayout rea3 = (RelativeLayout) introView
                .findViewById(R.id.rl_img3);

        mTitleTextView = (TextView) introView
                .findViewById(R.id.common_title_name);
        mMultiPicLayout = (LinearLayout) introView
                .findViewById(R.id.ll_mutli_pic);
        mIntroPicIV1 = (ImageView) introView.findViewById(R.id.iv_pic1);
        mIntroPicIV2 = (ImageView) introView.findViewById(R.id.iv_pic2);
        mIntroPicIV3 = (ImageView) introView.findViewById(R.id.iv_pic3);

        // The height follows COMMON_PIC_RATE: a slot 200 px wide gets 320 px.
        int createTopicWidth = SystemUtils
                .createTopicWidth(DetailPlayerActivity.this);
        int createTopicHeight = (int) (createTopicWidth * COMMON_PIC_RATE);

        rea1.getLayoutParams().width = createTopicWidth;
        rea1.getLayoutParams().height = createTopicHeight;

        rea2.getLayoutParams().width = createTopicWidth;
        rea2.getLayoutParams().height = createTopicHeight;

        rea3.getLayoutParams().width = createTopicWidth;
        rea3.getLayoutParams().height = createTopicHeight;

        mSingleIntroPicIV = (ImageView) introView.findViewById(R.id.iv_single);
        // The single picture spans the shorter screen side at 16:9: 1080 px wide gives 1080 * 9 /
        // 16 = 607 px high, the integer division dropping the half.
        mSingleIntroPicIV.getLayoutParams().width = Math.min(
                CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
        mSingleIntroPicIV.getLayoutParams().height = Math.min(
                CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight)*9/16;
        
        mScrollView = (ScrollView) introView.findViewById(R.id.sv_intro);
        mIntroTextView = (TextView) introView.findViewById(R.id.tv_intro);
        mEmptyLayout = (FrameLayout) introView
                .findViewById(R.id.fl_empty_layout);
        mEmptyTextView = (TextView) introView.findViewById(R.id.tv_empty);
        /* ----- content end -------- */
        
        if (info != null) {
            // A non-zero album id wins over info's own id.
            int id;
            if (info.getAlbumId() != 0) { // 专辑,albumId存在
                id = info.getAlbumId();
            } else { // 直播接口中id存在
                id = info.getId();
            }
            String type = info.getType();
            loadRadioIntroData(id, type);
        }
    }

    /**
     * Posts the device id under "sn", the chosen id and a show type, and the reply arrives at
     * mHandler as message 1057. The network dialog from Helpers is shown before the request is
     * sent.
     */
    private void loadRadioIntroData(int id, String type) {
        Helpers.showNetWorkDialog(DetailPlayerActivity.this);
        radioIntroDataListener = new RadioIntroDataListener(
                DetailPlayerActivity.this, mHandler);

        // 设备唯一标识当SN码
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sn", SystemUtils.getMd5UniqueID(DetailPlayerActivity.this));

        // 类型 6 传 1，其余传 2
        String showType;
        // Type "6" is sent as show type "1"; every other type, null excepted, is sent as "2".
        if (type.equals("6")) {
            showType = "1";
        } else {
            showType = "2";
        }

        map.put("id", id + "");
        map.put("type", showType);
        String channel_url = "http://api.radio.example/found/showtype";
        DataProvider.getInstance().postDataWithContext(this, channel_url,
                radioIntroDataListener, 1057, map);
    }

    /**
     * Registration here and unregistration in onPause pair up, so the receiver only gets events
     * while the screen is in front.
     */
    protected void onResume() {
        super.onResume();
        registerReceiver(mReceiver, mIntenFilter);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
        MobclickAgent.onPause(this);
    }

    /**
     * instance is cleared only when it still points at this screen, so a newer screen's reference
     * survives this one's destruction.
     */
    protected void onDestroy() {
        super.onDestroy();
        App.activityList.remove(this);
        if (instance == this) {
            instance = null;
        }
        FmPlayerManager.isActivityStart = false;
        mHandler.removeCallbacks(null);
        proHandler.removeCallbacks(null);

    }

    /**
     * 显示暂停按钮并转动唱片
     */
    private void pauseVisibility() {
        // Shows the pause button and spins the disc, the look used while something plays.
        btnPause.setVisibility(View.VISIBLE);
        btnPlay.setVisibility(View.GONE);
        cd_outer_iv.startAnimation(operatingAnim);

    }

    /**
     * The reverse of pauseVisibility: the play button is shown and the disc stops.
     */
    private void playVisibility() {
        btnPlay.setVisibility(View.VISIBLE);
        btnPause.setVisibility(View.GONE);
        cd_outer_iv.clearAnimation();
    }

    /**
     * 初始化播放页面
     */
    private void init(View view) {
        // Wires the player page's views and click listeners. btnPlay and btnPause were found in
        // initializationInitDate, which has to run first.
        playerBack = (ImageView) view.findViewById(R.id.player_back);
        playerBack.setOnClickListener(this);

        // 播放返回
        llPlayerBack = (LinearLayout) view.findViewById(R.id.ll_player_back);
        llPlayerBack.setOnClickListener(this);

        // 快进和快退
        btnPlayNext = (ImageView) view.findViewById(R.id.play_btn_next);
        btnPlayFront = (ImageView) view.findViewById(R.id.play_btn_front);

        // Every button routes to this activity's onClick, which switches on the view id.
        btnPlay.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnPlayNext.setOnClickListener(this);
        btnPlayFront.setOnClickListener(this);

        // 专辑名称
        playerTitleName = (TextViewScroll) view
                .findViewById(R.id.scroll_title_name);

        // 收藏
        playerFavImg = (ImageView) view.findViewById(R.id.player_fav_img);

        // 下载
        playerDownImg = (ImageView) view.findViewById(R.id.player_down_img);

        // 定时关闭
        playerTimeImg = (ImageView) view.findViewById(R.id.player_time_img);
        playerTimeImg.setOnClickListener(this);

        // 上一曲 下一曲循环播放
        playerLoopImg = (ImageView) view.findViewById(R.id.player_loop_img);

        // 节目单
        playerProgramImg = (ImageView) view
                .findViewById(R.id.player_program_list_img);
        llLoop = (LinearLayout) view.findViewById(R.id.ll_loop_btn);
        llDown = (LinearLayout) view.findViewById(R.id.ll_down_btn);
        llProgram = (LinearLayout) view.findViewById(R.id.ll_program_btn);
        llFav = (LinearLayout) view.findViewById(R.id.ll_fav_btn);

        llProgramList = (RelativeLayout) view
                .findViewById(R.id.ll_program_list);

        // 当前节目名称title
        programAndCurrentNamevd = (TextView) view
                .findViewById(R.id.tv_program_namedd);
        // /内圈封面
        cd_inner_iv = (ImageView) view.findViewById(R.id.cd_inner_iv);
        // The inner cover is loaded only when a URL is present; otherwise the layout's own image
        // stays.
        if (info.getAlbumDetailImgUrl() != null) {
            ImageUtils.loadImg(DetailPlayerActivity.this,
                    info.getAlbumDetailImgUrl(), R.drawable.cd_inner_iv,
                    cd_inner_iv);
        }
        // 当前节目推荐语
        albumAndindexIntro = (TextView) view
                .findViewById(R.id.tv_program_intro);

        llProgram.setOnClickListener(this);
        llFav.setOnClickListener(this);

        // 网速显示
        netSpeedView = (TextView) view.findViewById(R.id.net_speed);
        // 关闭节目单
        llProgramClose = (LinearLayout) view
                .findViewById(R.id.ll_program_close_btn);
        llProgramClose.setOnClickListener(this);

        // 昨天，今天，明天
        btnYesterday = (TextView) view.findViewById(R.id.play_card_yesterday);
        btnToday = (TextView) view.findViewById(R.id.play_card_today);
        btnTomorrow = (TextView) view.findViewById(R.id.play_card_tomorrow);

        imgYesterday = (ImageView) view.findViewById(R.id.yesterday_line_img);
        imgToday = (ImageView) view.findViewById(R.id.today_line_img);
        imgTomorrow = (ImageView) view.findViewById(R.id.tomorrow_line_img);

        totalTime = (TextView) view.findViewById(R.id.total_time);

        btnYesterday.setOnClickListener(this);
        btnToday.setOnClickListener(this);
        btnTomorrow.setOnClickListener(this);

        // Below, proHandler is registered so playback events reach this screen, and one footer
        // view is inflated and then reused for every page load.
        showIntroLayout.setOnClickListener(this);

        // 注册
        FmPlayerManager.getInstance().addPlayHandler(proHandler);
        // 节目单名称
        llIndexLive = (LinearLayout) view
                .findViewById(R.id.indexlive_category_title);
        rlAlbum = (RelativeLayout) view.findViewById(R.id.ablum_category_title);
        // 尾巴
        footer = getLayoutInflater().inflate(R.layout.footer, null);
    }

    /**
     * Greys out the icons and disables download, loop, favourite, next and previous. The program
     * list stays clickable.
     */
    private void invisibleAllBtn() {
        playerDownImg.setImageResource(R.drawable.player_down_btn_nor);
        playerLoopImg.setImageResource(R.drawable.player_loop_img_nor);
        playerFavImg.setImageResource(R.drawable.player_fav);
        btnPlayNext.setImageResource(R.drawable.player_btn_next_nor);
        btnPlayFront.setImageResource(R.drawable.player_btn_front_nor);
        llDown.setClickable(false);
        llLoop.setClickable(false);
        llProgram.setClickable(true);
        llFav.setClickable(false);
        btnPlayNext.setClickable(false);
        btnPlayFront.setClickable(false);
    }

    // 下载
    private void isFileDownload(String id) {
        // Both results attach the same click listener; only the icon differs, the plain one being
        // shown when isHasFile returns false.
        boolean isHasFileFlag = mDownloadManager.isHasFile(Integer
                .parseInt(id));
        if (!isHasFileFlag) { // 没下载

            playerDownImg.setImageResource(R.drawable.player_down_btn_nor);
            llDown.setOnClickListener(this);
        } else {
            llDown.setOnClickListener(this);
            playerDownImg.setImageResource(R.drawable.player_down_btn);
        }
    }

    // 根据类型初始化播放界面
    private void initData() {
        // An id of 0 means there is nothing to play: every button is disabled and the play button
        // greyed out.
        if (info.getId() == 0) {
            invisibleAllBtn();
            btnPlay.setImageResource(R.drawable.btn_play_no_play);
            btnPlay.setClickable(false);
        } else if (info.getType().equals("100")) {
            loadAlbumIntroData(info.getAlbumIntroductionUrl());
            playerTitleName.setText(info.getName());
            programAndCurrentNamevd.setText(info.getName());
            albumAndindexIntro.setText(info.getRecommed());
            playerSeekBar.setVisibility(View.VISIBLE);
            playTime.setVisibility(View.VISIBLE);
            totalTime.setVisibility(View.VISIBLE);
            playerSeekBar.setOnSeekBarChangeListener(new MySeekBarChangeListener());
            invisibleAllBtn();
            btnPlay.setImageResource(R.drawable.btn_play);
            isLoop = false;
        } else {

            // Every non-zero type except "100" asks for its favourite state first.
            loadFavData();
            // Live items hide the seek bar, both times and the intro link; the favourite button
            // stays disabled.
            if (info.getType().equals("6")) { // 直播
                playerTitleName.setText(info.getName());

                ImageUtils.loadImg(DetailPlayerActivity.this,
                        info.getAlbumDetailImgUrl(), R.drawable.icon_default,
                        cd_inner_iv);
                albumAndindexIntro.setText(info.getCurrentPlay());
                programAndCurrentNamevd.setText(info.getCurrentPlay());
                playerFavImg.setImageResource(R.drawable.player_fav);
                llFav.setClickable(false);
                playerSeekBar.setVisibility(View.GONE);
                playTime.setVisibility(View.GONE);
                totalTime.setVisibility(View.GONE);
                showIntroLayout.setVisibility(View.GONE);


            } else {
                loadAlbumIntroData(info.getAlbumIntroductionUrl());
                // Only when requestData found the same item already playing is the current program
                // requested here; type "4" takes the program id from the player's current item.
                if (isSameAlbum) {
                    if (info.getType().equals("4")) {
                        loadCurrentPlayData(
                                info.getCurrentPlay(),
                                String.valueOf(FmPlayerManager.currentInfo
                                        .getProgramId()));
                    } else {
                        loadCurrentPlayData(info.getCurrentPlay(),
                                String.valueOf(info.getId()));
                    }
                }

                playerSeekBar.setVisibility(View.VISIBLE);
                playTime.setVisibility(View.VISIBLE);
                playerSeekBar.setOnSeekBarChangeListener(new MySeekBarChangeListener());

            }
            // Only types "4" and "5" get the loop button; the other types have download, loop,
            // next and previous disabled.
            if (info.getType().equals("4")
                    || info.getType().equals("5")) {
                llLoop.setOnClickListener(this);
                if (!isLoop) {
                    playerLoopImg.setImageResource(R.drawable.player_loop_img_nor);
                }
            } else {
                // 下载
                playerDownImg.setImageResource(R.drawable.player_down_btn_nor);
                playerLoopImg.setImageResource(R.drawable.player_loop_img_nor);
                // 上一曲 下一曲
                btnPlayNext.setImageResource(R.drawable.player_btn_next_nor);
                btnPlayFront.setImageResource(R.drawable.player_btn_front_nor);
                llDown.setClickable(false);
                llLoop.setClickable(false);
                btnPlayNext.setClickable(false);
                btnPlayFront.setClickable(false);
            }
        }

    }

    /**
     * Builds exactly two dots, matching the two pages used when auto_model is 1, with the first
     * one selected.
     */
    public void initDotLinearLayout() {

        dotViews = new ImageView[2];
        mDotLayout.removeAllViews();
        for (int i = 0; i < 2; i++) {
            dotViews[i] = new ImageView(this);
            dotViews[i].setPadding(6, 6, 6, 6);
            dotViews[i]
                    .setImageResource(R.drawable.advertis_tit_point_usl);
            mDotLayout.addView(dotViews[i]);
        }
        dotViews[0].setImageResource(R.drawable.advertis_tit_point_sl);
    }

    private void showPlayTime(int time) {
        // Milliseconds to mm:ss: 125000 ms is 125 s, giving "02:05". Minutes are not capped, so
        // 6000000 ms shows "100:00".
        int secondEclipse = time / 1000;
        String miniuteCurrent = String.valueOf(secondEclipse / 60);
        String secondCurrent = String.valueOf(secondEclipse % 60);
        if (Integer.parseInt(miniuteCurrent) < 10) {
            miniuteCurrent = "0" + miniuteCurrent;
        }
        if (Integer.parseInt(secondCurrent) < 10) {
            secondCurrent = "0" + secondCurrent;
        }

        playTime.setText(miniuteCurrent + ":" + secondCurrent);
    }

    private void showTotalTime(int time) {
        // Same conversion as showPlayTime, written to the total time view.
        int secondEclipse = time / 1000;
        String miniuteCurrent = String.valueOf(secondEclipse / 60);
        String secondCurrent = String.valueOf(secondEclipse % 60);
        if (Integer.parseInt(miniuteCurrent) < 10) {
            miniuteCurrent = "0" + miniuteCurrent;
        }
        if (Integer.parseInt(secondCurrent) < 10) {
            secondCurrent = "0" + secondCurrent;
        }
        totalTime.setText(miniuteCurrent + ":" + secondCurrent);
    }

    // 加载收藏信息
    private void loadFavData() {
        // Reply code 84 goes to PlayerFavStatusListener rather than to mHandler.
        HashMap<String, String> map = new HashMap<String, String>();
        // The key joins id and type, e.g. id 12 and type "5" give "12-5".
        map.put("ids", info.getId() + "-" + info.getType());
        map.put("is_fav", "1");// 1 表示查询是关于收藏
        DataProvider.getInstance().postDataWithContext(this,
                "http://api.radio.example/isfav/getfavflag", new PlayerFavStatusListener(),
                84, map);
    }

    /**
     * 收藏状态
     */
    class PlayerFavStatusListener implements DataProvider.DataListener {

        /**
         * Stores the returned flag in info. Type "6" always gets the plain favourite icon and a
         * disabled button. For other types, false shows player_cancle_fav and true shows
         * player_fav.
         */
        @Override
        public void onDataReady(DataHolder dataHolder) {
            boolean ifFav = dataHolder.isFav;
            info.setCollect(ifFav);
            if (info.getType().equals("6")) {
                playerFavImg.setImageResource(R.drawable.player_fav);
                llFav.setClickable(false);
            } else {
                if (!ifFav) {
                    playerFavImg.setImageResource(R.drawable.player_cancle_fav);
                } else {
                    playerFavImg.setImageResource(R.drawable.player_fav);
                }
            }

        }

        /**
         * No data leaves the icon and info's flag as they were.
         */
        @Override
        public void onNoData(int errorCode) {

        }

    }

    /**
     * Set by requestData when info matches the player's current item; initData reads it.
     */
    private boolean isSameAlbum;

    private void setShareContent(RadioInfo program) {
    }

    @Override
    public void onClick(View v) {
        // 判断网络类型
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // wifiState holds the Wi-Fi state here. The program-list, download and play buttons branch on
        // it.
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();

        // The yesterday, today and tomorrow tabs also update their own highlight before switching
        // pages.
        int btnId = v.getId();
        switch (btnId) {
        // The three day tabs map to pages 0, 1 and 2 of schedulePager. schedulePager is only set once the
        // program-list button has been used for a live station.
        case R.id.play_card_yesterday:
            setOneSelect();
            schedulePager.setCurrentItem(0);
            break;
        case R.id.play_card_today:
            setTwoSelect();
            schedulePager.setCurrentItem(1);
            break;
        case R.id.play_card_tomorrow:
            setThreeSelect();
            schedulePager.setCurrentItem(2);
            break;
        case R.id.player_back: // 播放页面返回
        case R.id.ll_player_back:
            finish();
            break;
        case R.id.ll_show_intro: // 电台介绍
            Intent anchorIntent = new Intent(DetailPlayerActivity.this,
                    AnchorActivity.class);
            // The intro screen opens only after album info (message 79) has arrived. The extra
            // named "ablumId" carries that album, which the anchor screen hands on to its detail.
            if (albumInfo != null && info != null) {
                anchorIntent.putExtra("ablumId", albumInfo);
                startActivity(anchorIntent);
            }

            break;
        case R.id.ll_fav_btn: // 收藏
            // The icon and flag flip locally before the request, and collect receives the previous
            // flag to pick cancel or collect. The server's reply is not checked.
            boolean collectFlag = info.isCollect();
            if (collectFlag) {// 取消收藏
                playerFavImg.setImageResource(R.drawable.player_cancle_fav);
                ToastUtil.showToast(DetailPlayerActivity.this, "取消收藏");
                info.setCollect(false);
            } else {// 收藏
                playerFavImg.setImageResource(R.drawable.player_fav);
                ToastUtil.showToast(DetailPlayerActivity.this, "已收藏");
                info.setCollect(true);
            }
            // 收藏数据的提交
            collect(llFav, collectFlag);
            break;

        case R.id.ll_down_btn: // 下载
            // On Wi-Fi the download is attempted. Without Wi-Fi and with isWifiPlayingOnly false
            // the mobile-data dialog is shown. Otherwise the same attempt as on Wi-Fi runs.
            if (NetworkInfo.State.CONNECTED == wifiState) {
                if (mDownloadManager.isHasFile(currentInfo.getId())) {
                    if (currentInfo.getDownloadUrl() != null
                            && currentInfo.getAlbum_id() != null
                            && currentInfo.getId() != 0) {
                        playerDownImg
                                .setImageResource(R.drawable.player_down_btn_nor);
                        // The nanoTime label names both the download and its cache path, so two
                        // downloads started back to back get different files.
                        String label = "xUtils_" + System.nanoTime();
                        try {
                            String filePath = FileUtils.getDiskCacheDirDownload(
                                    DetailPlayerActivity.this, label).getPath();
                            mDownloadManager
                                    .startDownload(
                                            currentInfo.getDownloadUrl(),
                                            currentInfo.getName(),
                                            label,
                                            currentInfo.getId(),
                                            currentInfo.getAlbum_name(),
                                            currentInfo.getAlbum_id(),
                                            filePath,
                                            info.getImgUrl(),
                                            info.getAlbumDetailImgUrl(),
                                            info.getAlbumListUrl() // 通道
                                            ,
                                            true,
                                            false,
                                            info.getAlbumIntroductionUrl(),
                                            null);
                            ToastUtil.showToast(DetailPlayerActivity.this,
                                    "已添加到下载列表");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                	ToastUtil.showToast(DetailPlayerActivity.this, "已下载过");
                }
            } else if (!Helpers.isWifiPlayingOnly()) {
				// On mobile data the dialog's buttons decide whether to go on.
				showNetDialog(DetailPlayerActivity.this);
			}else {
            	// A true isHasFile result starts the download and a false one shows the
            	// already-downloaded toast. The download also needs a URL, an album id and a
            	// non-zero id, or nothing happens. An exception is printed and no toast is shown.
            	if (mDownloadManager.isHasFile(currentInfo.getId())) {
            		if (currentInfo.getDownloadUrl() != null
            				&& currentInfo.getAlbum_id() != null
            				&& currentInfo.getId() != 0) {
            			playerDownImg
            			.setImageResource(R.drawable.player_down_btn_nor);
            			String label = "xUtils_" + System.nanoTime();
            			try {
            				String filePath = FileUtils.getDiskCacheDirDownload(
            						DetailPlayerActivity.this, label).getPath();
            				mDownloadManager
            				.startDownload(
            						currentInfo.getDownloadUrl(),
            						currentInfo.getName(),
            						label,
            						currentInfo.getId(),
            						currentInfo.getAlbum_name(),
            						currentInfo.getAlbum_id(),
            						filePath,
            						info.getImgUrl(),
            						info.getAlbumDetailImgUrl(),
            						info.getAlbumListUrl() // 通道
            						,
            						true,
            						false,
            						info.getAlbumIntroductionUrl(),
            						null);
            				ToastUtil.showToast(DetailPlayerActivity.this,
            						"已添加到下载列表");
            			} catch (Exception e) {
            				e.printStackTrace();
            			}
            		}
            	} else {
            		ToastUtil.showToast(DetailPlayerActivity.this, "已下载过");
            	}
            	
            }

            break;
        case R.id.player_time_img:// 定时关闭
            // The chosen minutes come back in onActivityResult.
            Intent timerIntent = new Intent();
            timerIntent.setClass(this, TimeSettingActivity.class);

            startActivityForResult(timerIntent, 0);

            break;
        case R.id.ll_loop_btn:// 上一曲,下一曲循环
            // Only the shared flag and the icon change here.
            if (isLoop) {
                isLoop = false;
                playerLoopImg.setImageResource(R.drawable.player_loop_img_nor);
                ToastUtil.showToast(DetailPlayerActivity.this, "取消循环播放");
            } else {
                isLoop = true;
                playerLoopImg.setImageResource(R.drawable.player_loop_img);
                ToastUtil.showToast(DetailPlayerActivity.this, "开启循环播放");
            }
            break;
        case R.id.ll_program_btn: // 节目单
            // The Wi-Fi branch and the isWifiPlayingOnly branch run the same code; on mobile data
            // with isWifiPlayingOnly false the dialog is shown instead.
            if (NetworkInfo.State.CONNECTED == wifiState) {
                if (info.getType().equals("5")
                        || info.getType().equals("4") 
                        || info.getType().equals("100")) { // 专辑
                    programList = (ListView) playerView
                            .findViewById(R.id.program_list);
                    rlAlbum.setVisibility(View.VISIBLE);
                    programList.setVisibility(View.VISIBLE);
                    llProgramList.setVisibility(View.VISIBLE);
                    
                    // Type "100" with no list loaded yet fetches the first page and returns;
                    // message 82 then calls showProgramBill on the programList set just above.
                    if (info.getType().equals("100") && !StringTool.isListValidate(billInfos)) {
                    	loadAlbumUrl(info);
                    	return;
                    }
                    
                    showProgramBill();
                    
                } else if (info.getType().equals("6")) {
                    // A fresh pager of three day pages is built on each open and starts on page 1,
                    // today.
                    String url = info.getRadioBillUrl(); // 节目单
                    llProgramList.setVisibility(View.VISIBLE);
                    llIndexLive.setVisibility(View.VISIBLE);
                    schedulePager = (ViewPager) playerView
                            .findViewById(R.id.program_viewpager);
                    schedulePager.setOnPageChangeListener(new MyOnPageChangeListener());
                    schedulePager.setVisibility(View.VISIBLE);
                    ArrayList<View> pageViews = new ArrayList<View>();
                    // The three constructors differ: yesterday receives info, today receives the
                    // current play time, tomorrow only the URL.
                    HomeProgramList pro1 = new HomeProgramList(
                            DetailPlayerActivity.this, YESTERDAY, url, info);
                    HomeProgramList pro2 = new HomeProgramList(
                            DetailPlayerActivity.this, TODAY, url,
                            info.getCurrentPlayTime());
                    HomeProgramList pro3 = new HomeProgramList(
                            DetailPlayerActivity.this, TOMORROW, url
                            );
                    pageViews.add(pro1);
                    pageViews.add(pro2);
                    pageViews.add(pro3);
                    NormalPageAdapter adapter = new NormalPageAdapter(pageViews,
                            0);
                    schedulePager.setAdapter(adapter);
                    schedulePager.setCurrentItem(1);
                }
			}else if (!Helpers.isWifiPlayingOnly()) {
				showNetDialog(DetailPlayerActivity.this);
			} else {
				if (info.getType().equals("5")
                        || info.getType().equals("4") 
                        || info.getType().equals("100")) { // 专辑
                    programList = (ListView) playerView
                            .findViewById(R.id.program_list);
                    rlAlbum.setVisibility(View.VISIBLE);
                    programList.setVisibility(View.VISIBLE);
                    llProgramList.setVisibility(View.VISIBLE);
                    
                    if (info.getType().equals("100") && !StringTool.isListValidate(billInfos)) {
                    	loadAlbumUrl(info);
                    	return;
                    }
                    
                    showProgramBill();
                    
                } else if (info.getType().equals("6")) {
                    String url = info.getRadioBillUrl(); // 节目单
                    llProgramList.setVisibility(View.VISIBLE);
                    llIndexLive.setVisibility(View.VISIBLE);
                    schedulePager = (ViewPager) playerView
                            .findViewById(R.id.program_viewpager);
                    schedulePager.setOnPageChangeListener(new MyOnPageChangeListener());
                    schedulePager.setVisibility(View.VISIBLE);
                    ArrayList<View> pageViews = new ArrayList<View>();
                    HomeProgramList pro1 = new HomeProgramList(
                            DetailPlayerActivity.this, YESTERDAY, url, info);
                    HomeProgramList pro2 = new HomeProgramList(
                            DetailPlayerActivity.this, TODAY, url,
                            info.getCurrentPlayTime());
                    HomeProgramList pro3 = new HomeProgramList(
                            DetailPlayerActivity.this, TOMORROW, url);
                    pageViews.add(pro1);
                    pageViews.add(pro2);
                    pageViews.add(pro3);
                    NormalPageAdapter adapter = new NormalPageAdapter(pageViews,
                            0);
                    schedulePager.setAdapter(adapter);
                    schedulePager.setCurrentItem(1);
                }
			}
            
            break;
        case R.id.play_btn_front:
            // Moving back needs a non-empty play list on the player's current item.
            if (FmPlayerManager.currentInfo != null)
                if (StringTool.isListValidate(FmPlayerManager.currentInfo
                        .getPlayList())) {
                    playBefore();
                }
            break;
        case R.id.player_btn_play: // 播放
            // On Wi-Fi, a usable network replays. Without one, type "100" records the position and
            // bar max into mMax and sMax, and other types show the network alert.
            if (NetworkInfo.State.CONNECTED == wifiState) {
            	if (Helpers.isNetworkAvailable(this)) {
            	btnPause.setVisibility(View.VISIBLE);
            	btnPlay.setVisibility(View.GONE);
            	cd_outer_iv.startAnimation(operatingAnim); 
            	FmPlayerManager.rePlay(DetailPlayerActivity.this);
            }else{
            	if (info.getType().equals("100")) {
            		mMax = currentPosition;
            		sMax = playerSeekBar.getMax();
            	}else{
            		new AlertDialog.Builder(DetailPlayerActivity.this).setMessage(getResources().getString(R.string.check_network)).setPositiveButton("确定", null).show();
            	}
            }
            } else if (!Helpers.isWifiPlayingOnly()) {
				// The same dialog as on the download button; the branch below repeats the Wi-Fi
				// path.
				showNetDialog(DetailPlayerActivity.this);
			}else {
            	if (Helpers.isNetworkAvailable(this)) {
            		btnPause.setVisibility(View.VISIBLE);
            		btnPlay.setVisibility(View.GONE);
            		cd_outer_iv.startAnimation(operatingAnim); 
            		FmPlayerManager.rePlay(DetailPlayerActivity.this);
            	}else{
            		if (info.getType().equals("100")) {
            			mMax = currentPosition;
            			sMax = playerSeekBar.getMax();
            		}else{
            			new AlertDialog.Builder(DetailPlayerActivity.this).setMessage(getResources().getString(R.string.check_network)).setPositiveButton("确定", null).show();
            		}
            	}
            }

            break;
        // The buttons change before the player reports PAUSE, so the screen reacts at once; the
        // later PAUSE message sets the same state.
        case R.id.player_btn_pause: // 暂停
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
            FmPlayerManager.pause(DetailPlayerActivity.this);
            cd_outer_iv.clearAnimation();
            break;
        case R.id.play_btn_next:
            // Moving forward needs a non-empty play list on the player's current item.
            if (FmPlayerManager.currentInfo != null)
                if (StringTool.isListValidate(FmPlayerManager.currentInfo
                        .getPlayList())) {
                    playNext();
                }
            break;
        // The list is hidden for all types; only "4" and "5" reset the footer and offset.
        case R.id.ll_program_close_btn: // 关闭节目单
            if ((info.getType().equals("5") || info
                    .getType().equals("4"))) {

                // Closing the list of types "4" and "5" drops the loading footer. The next page
                // is still asked from the rows already loaded.
                if (programList.getFooterViewsCount() > 0 && isFooter) {
                    programList.removeFooterView(footer);
                    isFooter = false;

                }
                start_position = 0;
            }
            llProgramList.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Stopping first means each new timer choice creates the service anew instead of reaching one
     * already running.
     */
    private void startTimerService() {
        stopTimerService();
        Context context = CnrfmApplication.getContext();
        Intent tmIntent = new Intent(context, TimerService.class);
        context.startService(tmIntent);
    }

    private void stopTimerService() {
        Context context = CnrfmApplication.getContext();
        Intent tmIntent = new Intent(context, TimerService.class);
        context.stopService(tmIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so every result reaching this screen is read as a timer
        // choice; any result other than RESULT_OK stores 0 and stops the timer.
        if (resultCode == RESULT_OK) {
            int minute = data.getIntExtra("minute", 0);
            // Minutes to milliseconds: 30 minutes give 1800000.
            long time = minute * 60 * 1000;
            spEditer.putLong("time", time);
            spEditer.commit();
            if (time > 0) {
                // 启动定时服务
                startTimerService();
            } else {
                // 停止定时服务
                stopTimerService();
            }

        } else {
            spEditer.putLong("time", 0);
            spEditer.commit();
            // 停止定时服务
            stopTimerService();
        }

        // The share controller is dropped after any result.
        if (mController != null) {
            mController = null;
        }

    }

    /**
     * Advances the player, then requests the current program using the player's current item and
     * the id of the entry at FmPlayerManager.currentIndex. Without a network only a toast is
     * shown.
     */
    private void playNext() {
        // 是否支持播放
        if (Helpers.isNetworkAvailable(this)) {
            // playNext on the manager moves currentIndex, so the lookup below reads the new entry.
            fmPlayerManager.playNext(DetailPlayerActivity.this);
            if (FmPlayerManager.currentInfo != null)
                if (FmPlayerManager.currentInfo.getPlayList() != null) {
                    loadCurrentPlayData(FmPlayerManager.currentInfo
                            .getCurrentPlay(),
                            String.valueOf(FmPlayerManager.currentInfo
                                    .getPlayList()
                                    .get(FmPlayerManager.currentIndex).getId()));
                }
        } else {
            ToastUtil.showToast(DetailPlayerActivity.this, "当前网络已断开或网络状况不好");
        }
    }

    /**
     * The mirror of playNext: the player steps back, then the program at the new index is
     * requested.
     */
    private void playBefore() {
        // 是否支持播放
        if (Helpers.isNetworkAvailable(this)) {
            fmPlayerManager.playBefore(DetailPlayerActivity.this);
            if (FmPlayerManager.currentInfo != null)
                if (FmPlayerManager.currentInfo.getPlayList() != null) {
                    loadCurrentPlayData(FmPlayerManager.currentInfo
                            .getCurrentPlay(),
                            String.valueOf(FmPlayerManager.currentInfo
                                    .getPlayList()
                                    .get(FmPlayerManager.currentIndex).getId()));
                }
        } else {
            ToastUtil.showToast(DetailPlayerActivity.this, "当前网络已断开或网络状况不好");
        }
    }

    /**
     * Pages the album list. onScroll only records the latest window, and the work is done when
     * scrolling comes to rest.
     */
    class MyPlayerScrollerListener implements AbsListView.OnScrollListener {
        int newFirstVisibleItem, newVisibleItemCount, newTotalItemCount;
        boolean islast = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int pageCount = 0;
            if (scrollState == SCROLL_STATE_IDLE) {
                // The number of rows up to the last visible one: a first visible row of 5 and 5
                // visible rows give 10.
                int totalCount = newFirstVisibleItem + newVisibleItemCount;

                if ((totalCount % Integer.valueOf(per_num).intValue()) == 0) {
                    pageCount = totalCount
                            / Integer.valueOf(per_num).intValue();
                } else {
                    pageCount = totalCount
                            / Integer.valueOf(per_num).intValue() + 1;
                }
                // With 10 rows seen and per_num "10", pageCount is 1 and currentPage 2; 11 rows
                // would give pageCount 2 and currentPage 3.
                int currentPage = pageCount + 1;

                // A request goes out only when the last visible row is the last item of the list,
                // the next page is within countPage and no request is pending.
                if (((totalCount == newTotalItemCount) && (currentPage <= countPage))
                        && finish) {

                    finish = false;

                    if (!isFooter) {
                        programList.addFooterView(footer, null, false);
                        isFooter = true;
                    }

                    // start_position is an item offset, not a page number: the rows already
                    // loaded, e.g. 10, then 20, also after the list was closed and opened again.
                    start_position = albumadapter.infos.size();
                    loadIndexData(start_position, 76);
                }

                // The toast appears when the rows seen equal the server's total, e.g. 25 of 25.
                if (datasize == totalCount) {
                    ToastUtil
                            .showToast(DetailPlayerActivity.this, "到底了~~");
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            newFirstVisibleItem = firstVisibleItem;
            newVisibleItemCount = visibleItemCount;
            newTotalItemCount = totalItemCount;
        }
    }

    /**
     * Selects the row whose id equals info's program id. The loop does not stop at a match, so
     * with duplicate ids the last one wins.
     */
    private void programListSelection() {
        if (StringTool.isListValidate(albumadapter.infos)) {
            for (int i = 0; i < albumadapter.infos.size(); i++) {
                if (info.getProgramId() == albumadapter.infos.get(i).getId()) {
                    programList.setSelection(i);
                }
            }
        }
    }

    class AlbumbillOnItemListener implements AdapterView.OnItemClickListener {
        /**
         * The row's RadioInfo is read from the tag on its name view, the adapter highlights it,
         * and info plays from the tapped position.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // 选择播放
            TextView nameView = (TextView) view
                    .findViewById(R.id.album_list_item_rdname);
            itemInfo = (RadioInfo) nameView.getTag();
            albumadapter.currentPlayId = itemInfo.getId();
            programList.setSelection(position);
            albumadapter.notifyDataSetChanged();

            // For type "100" the loaded list is attached to info before it plays.
            if(info.getType().equals("100")){
            	if (StringTool.isListValidate(billInfos)){
            		info.setPlayList(billInfos);
            	}
            }        
            // Position 0 is looked up by id, so the id names the tapped row.
            info.setId(itemInfo.getId());
            FmPlayerManager.play(info, position, DetailPlayerActivity.this);
            loadCurrentPlayData(itemInfo.getCurrentPlay(),
                    String.valueOf(itemInfo.getId()));

        }
    }

    private void showProgramBill() {
        // A new adapter each call resets the list to billInfos and drops rows appended earlier by
        // message 76.
        albumadapter = new AlbumProgramListAdapter(DetailPlayerActivity.this);
        // With no album list yet, the player's current play list is used when it is non-empty.
        if(billInfos == null && FmPlayerManager.currentInfo != null &&
        		StringTool.isListValidate(FmPlayerManager.currentInfo.getPlayList())){
        	billInfos = FmPlayerManager.currentInfo.getPlayList();
        }
        // When neither list exists, no adapter, click listener or scroll listener is attached.
        if(billInfos != null){
        	albumadapter.infos = billInfos;
        	albumadapter.currentPlayId = info.getProgramId();
        	programList.setAdapter(albumadapter);
        	programListSelection();
        	albumadapter.notifyDataSetChanged();
        	programList.setOnItemClickListener(new AlbumbillOnItemListener());
        	scrollListener = new MyPlayerScrollerListener();
        	programList.setOnScrollListener(scrollListener);
        	llIndexLive.setVisibility(View.INVISIBLE);
        }
        
    }

    private void loadIndexData(int start_position, int configureType) {
        // The album id goes into the query string, the offset into "page" and a fixed 10 into
        // "page_num". The reply code is the caller's choice: 82 for the first page, 76 for later
        // ones.
        if (info != null) {
            String url = "http://api.radio.example/recommend/bumprolist";
            url = url + "?aid=" + info.getAlbumId();
            CategoryProvinceDataListener listener = new CategoryProvinceDataListener(mHandler);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("page", String.valueOf(start_position));
            map.put("page_num", "10");
            DataProvider.getInstance().postDataWithContext(this, url, listener,
                    configureType, map);
        }
    }

    /**
     * The URL comes from info and no body is sent; the reply is message 79.
     */
    private void loadAlbumIntroData(String url) {
        CategoryProvinceDataListener listener = new CategoryProvinceDataListener(mHandler);
        DataProvider.getInstance().postDataWithContext(this, url, listener,
                79, null);
    }

    /**
     * The program id goes under "pro_id"; the reply is message 78.
     */
    private void loadCurrentPlayData(String url, String proId) {
        CategoryProvinceDataListener listener = new CategoryProvinceDataListener(mHandler);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pro_id", proId);
        DataProvider.getInstance().postDataWithContext(this, url, listener,
                78, map);
    }

    // 收藏接口：已收藏则取消，否则收藏
    private void collect(View view, boolean iscollect) {
        // The flag picks the cancel or collect endpoint, and the reply, code 85, is ignored by the
        // empty listener.
        String url;
        if (iscollect) {
            url = "http://api.radio.example/favorite/cancel";
        } else {
            url = "http://api.radio.example/favorite/collect";
        }
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("type_id", info.getType());

        // Type "4" is stored by its album id; every other type uses the item's own id.
        if (info.getType().equals("4")) {
            dataMap.put("value_id", Integer.toString(info.getAlbumId())); // 专辑
        } else {
            dataMap.put("value_id", Integer.toString(info.getId()));
        }
        DataProvider.DataListener dataListener = new DataProvider.DataListener() {

            @Override
            public void onNoData(int errorCode) {
            }

            @Override
            public void onDataReady(DataHolder dataHolder) {
            }
        };
        DataProvider.getInstance().postDataWithContext(this, url, dataListener,
                85, dataMap);
    }

    /**
     * Kilobytes received and the time they were read, updated by showNetSpeed after each computed
     * speed.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * 获取本应用接收的流量(KB)
     */
    private long getTotalRxBytes() {

        // Integer division truncates, so 1500 bytes count as 1 KB.
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) / 1024;
    }

    /**
     * Only called from message 78, after currentInfo is set. A non-empty program intro or a known
     * album leads to the same text; otherwise albumIntroIsNull lets setData fill the text later.
     */
    public void setIntroduction() {
        if (currentInfo.getProgram_intro() != null
                && currentInfo.getProgram_intro().length() != 0) {
            albumAndindexIntro.setText(info.getRecommed());
        } else if (albumInfo != null) {
            albumAndindexIntro.setText(info.getRecommed());
        } else {
            albumIntroIsNull = true;
        }

    }

    private void showNetSpeed() {

        // Speed is the change in kilobytes times 1000 over the elapsed milliseconds: 300 KB over
        // 1500 ms gives 200.
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // With no time elapsed the reading is skipped and the baseline kept, so the division never
        // sees zero.
        if (nowTimeStamp - lastTimeStamp != 0) {
            long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000)
                    / (nowTimeStamp - lastTimeStamp);
            lastTimeStamp = nowTimeStamp;
            lastTotalRxBytes = nowTotalRxBytes;
            // The text is posted through mHandler, so the view is changed on the thread that
            // handler belongs to.
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            msg.obj = String.valueOf(speed) + " kb/s";
            mHandler.sendMessage(msg);

        }
    }

    /**
     * Each of the three helpers gives one day tab the pressed background and the other two the
     * plain one.
     */
    private void setOneSelect() {
        btnYesterday.setBackgroundResource(R.drawable.ytt_text_bg_pressed);
        btnToday.setBackgroundResource(R.drawable.ytt_text_bg);
        btnTomorrow.setBackgroundResource(R.drawable.ytt_text_bg);
    }

    private void setTwoSelect() {
        btnYesterday.setBackgroundResource(R.drawable.ytt_text_bg);
        btnToday.setBackgroundResource(R.drawable.ytt_text_bg_pressed);
        btnTomorrow.setBackgroundResource(R.drawable.ytt_text_bg);
    }

    private void setThreeSelect() {
        btnYesterday.setBackgroundResource(R.drawable.ytt_text_bg);
        btnToday.setBackgroundResource(R.drawable.ytt_text_bg);
        btnTomorrow.setBackgroundResource(R.drawable.ytt_text_bg_pressed);
    }

    CategoryProvinceDataListener listener;

    /**
     * Keeps the tab highlight in step when the schedule is swiped rather than tapped.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                setOneSelect();
            } else if (position == 1) {
                setTwoSelect();
            } else if (position == 2) {
                setThreeSelect();
            }
        }
    }

    /**
     * Only the release of the thumb seeks; intermediate progress changes are ignored.
     */
    class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {

            // Target is duration * progress / max: a duration of 200000 ms, progress 50 and max
            // 100 seek to 100000 ms.
            if (Helpers.isNetworkAvailable(DetailPlayerActivity.this)) {
            	 sMax = seekbar.getMax();
				 Log.d("TAG", "onStopTrackingTouch: "+(totalDuration * seekbar.getProgress() / sMax));
				 fmPlayerManager.seekTo(DetailPlayerActivity.this,
						 totalDuration * seekbar.getProgress() / sMax);
			}else {
				// Without a network, type "100" still seeks; other types only get a toast.
				if (info.getType().equals("100")) {
					
					sMax = seekbar.getMax();
					fmPlayerManager.seekTo(DetailPlayerActivity.this,
							totalDuration * seekbar.getProgress() / sMax);
				}else{
					ToastUtil.showToast(DetailPlayerActivity.this,
							"当前网络已断开或网络状况不好");
				}
			}
        }
    }

	/**
	 * Set only for type "100" when play is pressed without a network: the position at that moment.
	 */
	int mMax;

	/**
	 * The seek bar's max, stored by the seek listener and by the no-network path for type "100".
	 */
	int sMax;

    /**
     * Posts to Configuration.ALBUM_GET_URL with the album id appended; the reply reaches mHandler
     * as message 1039 through the shared listener. An album id of 0 only shows a toast.
     */
    private void loadAlbumPlayUrl(RadioInfo info) {
        if (info != null && info.getAlbumId() != 0) {
            DataProvider.getInstance().postDataWithContext(
                    this,
                    Configuration.ALBUM_GET_URL + info.getAlbumId(),
                    listener, 1039, null);
        } else {
            ToastUtil.showToast(DetailPlayerActivity.this, "请稍后重试");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = false;
        // Back closes the intro page first, then the program list, and only then finishes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (playerMainVp.getCurrentItem() == 1) {
                playerMainVp.setCurrentItem(0);
                isReturn = true;

            } else if (llProgramList.getVisibility() == View.VISIBLE) {
                isReturn = true;
                llProgramList.setVisibility(View.GONE);
            } else {
                finish();
            }

        }

        // True only when back closed a page or the list; for other keys the method returns false
        // without calling the superclass.
        return isReturn;

    }

    /**
     * Shows the progress wheel until message 82 arrives, then asks for the first page at offset 0.
     * loadIndexData reads the info field, not this parameter.
     */
    private void loadAlbumUrl(RadioInfo info) {
        btn_aspect_ratio.setVisibility(View.GONE);
        progress_wheel.setVisibility(View.VISIBLE);

        new HomeDataListener(mHandler);
        loadIndexData(0, 82);

    }


    /**
     * 启动本Activity的方法
     * 
     * @param context
     * @param info
     */
    public static void lanuchActivity(Context context, RadioInfo info) {
        // The RadioInfo travels under "radioinfo", the key initializationInitDate reads.
        Intent intent = new Intent(context, DetailPlayerActivity.class);
        intent.putExtra("radioinfo", info);
        context.startActivity(intent);
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. The static
     * synchronized list is shared by every instance, so later loads of the same URI appear without
     * the fade.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A null bitmap skips this step, so a failed load is not remembered as displayed.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
