/*
 * Runs audio playback in the background as an Android service: start intents with actions such as
 * play, pause, replay, next, seek and stop go to private methods, which read the current item and
 * index from FmPlayerManager's static fields, build a fresh IjkExoMediaPlayer for each new URL and
 * report state changes through FmPlayerManager.playStateChanged. The player callbacks update the
 * static state field, start a one-second progress timer and mark finished items, while an xUtils
 * database named playhistory keeps recently played items and drops the oldest once twenty are
 * stored. A foreground notification built from RemoteViews mirrors the state; its buttons
 * broadcast control actions caught by an inner receiver, and a Handler registered with
 * FmPlayerManager toggles the play and pause icons. Wake and Wi-Fi locks are taken at creation and
 * released, with the receivers and the player, in onDestroy.
 */
package com.peldaro.live.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.common.CnrLog;
import com.peldaro.live.db.PlayHistory;
import com.peldaro.live.utils.StringTool;
import com.privilin.color.ring.player.IRemotePlayService;
import com.privilin.color.ring.player.IRemotePlayServiceCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 后台播放服务
 */
@SuppressLint("NewApi")
public class PlayServer extends Service implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
    /**
     * Broadcast actions sent by the notification buttons; HeadsetReceiver listens for all four and
     * turns them into player calls or state codes.
     */
    public static final String ACTION_PLAY_CONTROL_START = "cnr.fm.action.playcontrol.start";
    public static final String ACTION_PLAY_CONTROL_NEXT = "cnr.fm.action.playcontrol.next";
    public static final String ACTION_PLAY_CONTROL_BEFORE = "cnr.fm.action.playcontrol.before";
    public static final String ACTION_PLAY_CONTROL_PAUSE = "cnr.fm.action.playcontrol.pause";

    /**
     * State codes shared with FmPlayerManager.playStateChanged and with Handler messages; the
     * static state field holds one of them, and mHandler copies msg.what into it directly.
     */
    public static final int START = 1001;
    public static final int PAUSE = 1002;
    public static final int STOP = 1003;
    public static final int ERROR = 1004;
    public static final int UPDATE = 1005;
    public static final int PLAYNEXT = 1006;
    public static final int PLAYBEFORE = 1007;
    public static final int REPLAY = 1008;
    public static final int COMPELETION = 1009;

    public static boolean mIsAutoStop = false;

    /**
     * Replaced for each new URL in play(String) and set to null after release, so every use checks
     * for null first.
     */
    private IjkExoMediaPlayer player;// 播放器
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock mWifiLock;
    private BroadcastReceiver mPlayControlReceiver = null;

    /**
     * Static so other classes can read it; written by the player callbacks, the start intents,
     * stop() and every Handler message.
     */
    public static int state;
    /**
     * Last position in milliseconds sampled by the progress timer, updated only while the player
     * is playing.
     */
    public static int playTime;
    private NotificationManager mNotificationManager;
    private Notification notification;
    private PendingIntent contentIntent;
    private RemoteViews remoteViews;
    /**
     * False until initNotification has built the views; afterwards play(String) only refreshes the
     * existing RemoteViews through showNotification.
     */
    private boolean isNotificationInit;
    private Intent activityIntent;
    /**
     * Index into radioInfo's play list, copied from FmPlayerManager.currentIndex by play() and
     * playNext(); used for titles, history rows and the play record.
     */
    private int currentIndex;
    private DbManager dbManager;
    /**
     * Item being played, taken from FmPlayerManager.currentInfo in play(); the notification,
     * history and play-record methods read it directly, so a play must have set it first.
     */
    private RadioInfo radioInfo;
    private HomeReceiver mHomeReceiver;
    private AnyRadio_BroadcastReceiver mAnyRadio_BroadcastReceiver;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;

    /**
     * Last URL handed to the player; onCompletion and seek reuse it to restart the same stream.
     */
    public static String currentPlayUrl = "";

    /**
     * Remote clients registered through mBinder; RemoteCallbackList drops entries whose process
     * dies.
     */
    final RemoteCallbackList<IRemotePlayServiceCallback> mCallbacks = new RemoteCallbackList<IRemotePlayServiceCallback>();

    @Override
    public IBinder onBind(Intent intent) {
        // Clients bind to mBinder, which only adds and removes callbacks.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Opens the playhistory database at version 1, used by saveHistory, updateHistory and
        // onCompletion.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("playhistory").setDbVersion(1);
        dbManager = x.getDb(daoConfig);
        // Locks are taken here only when a network is active, and held until onDestroy.
        InitWifiWakeLock();
        registerReceiver();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        registerPlayControlReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStartIntent(intent);
        // START_STICKY asks the system to recreate the service after it is killed; the restart may
        // deliver a null intent, which handleStartIntent ignores.
        return START_STICKY;
    }

    private void handleStartIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("seek")) {
                // seek expects an int extra named position, in milliseconds.
                seek(intent.getExtras().getInt("position"));
            } else if (action.equals("play")) {
                play();
            } else if (action.equals("stop")) {
                stop();
            } else if (action.equals("next")) {
                playNext();
            } else if (action.equals("pause")) {
                // Pause applies only while playing, so a repeated pause intent does not resend
                // PAUSE to the UI.
                if (state == START) {
                    state = PAUSE;
                    if (player != null) {
                        player.pause();
                    }
                    FmPlayerManager.getInstance().playStateChanged(PAUSE);
                }
            } else if (action.equals("replay")) {
                // From PAUSE the existing player resumes without rebuffering; from any other
                // state, such as STOP or COMPELETION where the player was released, replay
                // rebuilds it from the current item via play().
                if (state == PAUSE) {
                    if (player != null) {
                        player.start();
                        FmPlayerManager.getInstance().playStateChanged(START);
                    }
                } else {
                    play();
                }
            }
        }
    }

    private void play(final String playUrl) {
        // The play record is posted before the URL check, so it is sent even when the URL is
        // empty.
        addPlayRecord();
        if (!TextUtils.isEmpty(playUrl)) {
            // The progress task of the previous item is cancelled; onPrepared starts a new one for
            // items other than type 6.
            if (timerStart && mTimerTask != null) {
                mTimerTask.cancel();
                timerStart = false;
            }
            currentPlayUrl = playUrl;
            // The previous player is released before a new one is built, so one instance plays at
            // a time.
            destroyMediaplayer();
            player = new IjkExoMediaPlayer(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                player.setDataSource(this, Uri.parse(currentPlayUrl));
                // Preparation is asynchronous; playback starts in onPrepared, and failures here
                // are only logged.
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The first call builds the notification and calls startForeground; later calls update the
        // same RemoteViews.
        if (!isNotificationInit) {
            initNotification();
        } else {
            showNotification();
        }
        // A history row is written on every call, including restarts from onCompletion and seek.
        saveHistory(radioInfo);
    }

    /**
     * Reverses registerReceiver: unregisters the receivers and gives up audio focus, nulling each
     * field so a second call skips them.
     */
    private void unRregisterReceiver() {
        if (null != mHomeReceiver) {
            unregisterReceiver(mHomeReceiver);
            mHomeReceiver = null;
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
            mAudioManager = null;
        }
        if (mAnyRadio_BroadcastReceiver != null) {
            unregisterReceiver(mAnyRadio_BroadcastReceiver);
            mAnyRadio_BroadcastReceiver = null;
        }
    }

    /**
     * Registers one receiver for the task-removed action, then requests music audio focus; on API
     * levels below 8 it registers a phone-state receiver instead.
     */
    private void registerReceiver() {
        if (mHomeReceiver == null) {
            mHomeReceiver = new HomeReceiver();
            IntentFilter filter = new IntentFilter("lenovo.intent.action.TASK_REMOVED_FROM_RECENT");
            registerReceiver(mHomeReceiver, filter);
        }
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        if (Build.VERSION.SDK_INT >= 8) {
            if (mAudioManager != null && mOnAudioFocusChangeListener != null) {
                // Any earlier request by this listener is dropped before asking for
                // AUDIOFOCUS_GAIN again.
                mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        } else {
            if (mAnyRadio_BroadcastReceiver == null) {
                mAnyRadio_BroadcastReceiver = new AnyRadio_BroadcastReceiver();
                IntentFilter filter = new IntentFilter("android.intent.action.PHONE_STATE");
                registerReceiver(mAnyRadio_BroadcastReceiver, filter);
            }

        }
    }

    private void registerPlayControlReceiver() {
        // Any earlier receiver is unregistered first, so calling this twice does not leave two
        // receivers registered.
        unregisterPlayControlReceiver();
        mPlayControlReceiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY_CONTROL_START);
        filter.addAction(ACTION_PLAY_CONTROL_NEXT);
        filter.addAction(ACTION_PLAY_CONTROL_BEFORE);
        filter.addAction(ACTION_PLAY_CONTROL_PAUSE);
        registerReceiver(mPlayControlReceiver, filter);
    }

    private void unregisterPlayControlReceiver() {
        if (mPlayControlReceiver != null) {
            unregisterReceiver(mPlayControlReceiver);
            mPlayControlReceiver = null;
        }
    }

    /**
     * Request code for the content PendingIntent that opens MainFragmentActivity.
     */
    private static final int NEXT = 1;
    /**
     * The same id is passed to startForeground and to Picasso, so a loaded image lands in this
     * notification.
     */
    private static final int NOTIFICATION_ID = 2131361797;

    /**
     * Builds the RemoteViews once, wires its buttons to control broadcasts and makes the service
     * foreground; with a null notification manager nothing is built and isNotificationInit stays
     * false, so the next play tries again.
     */
    @SuppressWarnings("deprecation")
    private void initNotification() {
        if (mNotificationManager != null) {
            activityIntent = new Intent(this, MainFragmentActivity.class);
            activityIntent.putExtra("StartPlayActivity", true);
            activityIntent.putExtra("FirstTab", true);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code.
            contentIntent = PendingIntent.getActivity(this, NEXT, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews = new RemoteViews(this.getPackageName(), R.layout.music_notification);
            notification = new Notification();
            if (TextUtils.isEmpty(radioInfo.getAlbumDetailImgUrl())) {
                remoteViews.setImageViewResource(R.id.songer_pic, R.drawable.icon);
            } else {
                // Picasso loads the image asynchronously and pushes it into this RemoteViews and
                // notification id when it arrives.
                Picasso.with(getApplicationContext()).load(radioInfo.getAlbumDetailImgUrl()).into(remoteViews, R.id.songer_pic, NOTIFICATION_ID, notification);
            }
            remoteViews.setImageViewResource(R.id.about_contact, R.drawable.icon);
            // The visible button is the action now available: paused shows play, any other state
            // shows pause.
            if (state == PAUSE) {
                remoteViews.setImageViewResource(R.id.about_contact, R.drawable.ic_launcher);
                remoteViews.setViewVisibility(R.id.noty_img_play, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.noty_img_pause, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.noty_img_pause, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.noty_img_play, View.GONE);
            }
            /**
             * 初始化控制播放暂停intent
             */
            remoteViews.setOnClickPendingIntent(R.id.noty_img_pause,
                    PendingIntent.getBroadcast(this, 0, new Intent(ACTION_PLAY_CONTROL_PAUSE), 0));
            // The button intents differ by action, so the shared request code 0 still yields
            // separate PendingIntents.
            remoteViews.setOnClickPendingIntent(R.id.noty_img_play, PendingIntent.getBroadcast(this, 0, new Intent(ACTION_PLAY_CONTROL_START), 0));
            /**
             * 初始化下一曲－前一曲intent
             */
            remoteViews.setOnClickPendingIntent(R.id.fm_next, PendingIntent.getBroadcast(this, 0, new Intent(ACTION_PLAY_CONTROL_NEXT), 0));
            remoteViews.setOnClickPendingIntent(R.id.fm_before, PendingIntent.getBroadcast(this, 0, new Intent(ACTION_PLAY_CONTROL_BEFORE), 0));
            // The close button sends an exit action that HeadsetReceiver does not filter for.
            remoteViews.setOnClickPendingIntent(R.id.cancel_notification, PendingIntent.getBroadcast(this, 0, new Intent("cnr.fm.action.exit"), 0));
            if (this != null && radioInfo != null) {
                String title;
                // Types 4 and 5 take the title from the current play-list entry; other types use
                // the item's own name.
                if (!(radioInfo.getType().equals("4") || radioInfo.getType().equals("5"))) {
                    title = radioInfo.getName();
                } else {
                    title = radioInfo.getPlayList().get(currentIndex).getName();
                }
                remoteViews.setTextViewText(R.id.title_title, title);
            }
            // Type "6" hides next and previous; other types show both.
            if (radioInfo.getType().equals("6")) {
                remoteViews.setViewVisibility(R.id.fm_next, View.GONE);
                remoteViews.setViewVisibility(R.id.fm_before, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.fm_next, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.fm_before, View.VISIBLE);
            }
            // Without an album name the subtitle view is hidden.
            if (this != null && radioInfo != null && radioInfo.getAlbum_name() != null && !radioInfo.getAlbum_name().isEmpty()) {
                remoteViews.setTextViewText(R.id.more_title_name, radioInfo.getAlbum_name());
            } else {
                remoteViews.setViewVisibility(R.id.more_title_name, View.GONE);
            }
            notification.contentView = remoteViews;
            notification.flags |= notification.flags
                    | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            notification.icon = R.drawable.icon;
            notification.contentIntent = contentIntent;
            // Shows the notification under NOTIFICATION_ID and keeps the service in the foreground
            // while playing.
            startForeground(NOTIFICATION_ID, notification);
            // 注册Handler
            if (!FmPlayerManager.getInstance().containsHandler(mHandler)) {
                FmPlayerManager.getInstance().addUiHandler(mHandler);
            }
            isNotificationInit = true;
        }
    }

    /**
     * Refreshes image, title, next and previous visibility and subtitle on the existing
     * RemoteViews; it does not post the notification itself, so the changes show at the next
     * startForeground from mHandler or when Picasso delivers an image.
     */
    @SuppressWarnings("deprecation")
    private void showNotification() {
        if (TextUtils.isEmpty(radioInfo.getAlbumDetailImgUrl())) {
            remoteViews.setImageViewResource(R.id.songer_pic, R.drawable.icon);
        } else {
            Picasso.with(getApplicationContext()).load(radioInfo.getAlbumDetailImgUrl()).into(remoteViews, R.id.songer_pic, NOTIFICATION_ID, notification);
        }
        remoteViews.setImageViewResource(R.id.about_contact, R.drawable.ic_launcher);
        if (this != null && radioInfo != null) {
            String title = "";
            if (!(radioInfo.getType().equals("4") || radioInfo.getType().equals("5"))) {
                title = radioInfo.getName();
            } else {
                title = radioInfo.getPlayList().get(currentIndex).getName();
            }
            remoteViews.setTextViewText(R.id.title_title, title);
        }

        if (radioInfo.getType().equals("6")) {
            remoteViews.setViewVisibility(R.id.fm_next, View.GONE);
            remoteViews.setViewVisibility(R.id.fm_before, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.fm_next, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.fm_before, View.VISIBLE);
        }
        if (this != null && radioInfo != null && radioInfo.getAlbum_name() != null && !radioInfo.getAlbum_name().isEmpty()) {
            remoteViews.setTextViewText(R.id.more_title_name, radioInfo.getAlbum_name());
        } else {
            remoteViews.setViewVisibility(R.id.more_title_name, View.GONE);
        }

    }

    /**
     * Task sampling progress every second; replaced in each onPrepared and cancelled in
     * play(String) while timerStart is set.
     */
    private TimerTask mTimerTask;
    /**
     * One Timer thread runs every progress task scheduled by startTimerForProgress.
     */
    private Timer mTimer = new Timer();
    /**
     * True once startTimerForProgress has scheduled a task, until play(String) cancels it.
     */
    public boolean timerStart;

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        CnrLog.d("TAG", "onPrepared");
        // Playback starts as soon as preparation ends.
        mediaPlayer.start();
        // Type 6 skips the progress timer and resume position; other types seek to
        // getLastPlayTime, which is reset to 0 so only the first prepare seeks. For example a
        // saved 90000 seeks once to 1:30.
        if (!radioInfo.getType().equals("6")) {
            startTimerForProgress();
            if (radioInfo.getLastPlayTime() != 0) {
                player.seekTo((int) radioInfo.getLastPlayTime());
                radioInfo.setLastPlayTime(0);
            }
        }
        FmPlayerManager.getInstance().playStateChanged(START);
        state = START;
    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {
        // Completion after an error is ignored, so a failed stream neither restarts nor is marked
        // finished.
        if (state != ERROR) {
            CnrLog.d("TAG", "onCompletion");
            // Type 6 restarts the same URL.
            if (radioInfo.getType().equals("6")) {
                play(currentPlayUrl);
            } else {
                try {
                    // The last row returned by findAll is taken as the newest and marked with play
                    // time -1, so updateHistory leaves it unchanged.
                    List<PlayHistory> list = dbManager.selector(PlayHistory.class).findAll();
                    if (StringTool.isListValidate(list)) {
                        PlayHistory last = list.get(list.size() - 1);
                        last.setPlayTime(-1);
                        dbManager.saveOrUpdate(last);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                player.stop();
                player.release();
                player = null;
                // The player is released here, so seek and replay rebuild it from the current
                // item.
                FmPlayerManager.getInstance().playStateChanged(COMPELETION);
                state = COMPELETION;
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
        CnrLog.d("TAG", "onError" + what + extra);
        // State becomes ERROR, which onCompletion checks to skip its work.
        FmPlayerManager.getInstance().playStateChanged(ERROR);
        state = ERROR;
        return false;

    }

    @Override
    public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
        // Info events are only logged; returning false leaves them to the player's default
        // handling.
        CnrLog.d("TAG", "onInfoi=" + what + ",i1=" + extra);
        return false;

    }

    /**
     * Takes a partial wake lock when any network is active, and a Wi-Fi lock only when the active
     * network type is WIFI; with no context, manager or active network it returns before taking
     * either.
     */
    public void InitWifiWakeLock() {
        Context context = CnrfmApplication.getContext();
        if (context == null) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return;
        }
        String currentNetworkType = networkInfo.getTypeName().toUpperCase();

        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Service");
            // Not reference-counted, so one release frees it however many acquire calls came
            // before.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
        if (currentNetworkType.equals("WIFI") && mWifiLock == null) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(android.content.Context.WIFI_SERVICE);
            mWifiLock = wifiManager.createWifiLock("test_wifi");
            // Reference-counted, so each acquire needs a matching release; it is acquired once
            // here.
            mWifiLock.setReferenceCounted(true);
            mWifiLock.acquire();
        }
    }

    /**
     * Releases only locks still held, then nulls them so InitWifiWakeLock can take new ones.
     */
    public void ReleaseWifiWakeLock() {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
            mWifiLock = null;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: player, foreground notification, control receiver, other receivers and
        // audio focus, then locks.
        destroyMediaplayer();
        stopForeground(true);
        unregisterPlayControlReceiver();
        unRregisterReceiver();
        ReleaseWifiWakeLock();
        super.onDestroy();
    }

    /**
     * AIDL stub returned from onBind; null callbacks are ignored.
     */
    private final IRemotePlayService.Stub mBinder = new IRemotePlayService.Stub() {
        @Override
        public void registerCallback(IRemotePlayServiceCallback cb) {
            if (cb != null)
                mCallbacks.register(cb);
        }

        @Override
        public void unregisterCallback(IRemotePlayServiceCallback cb) {
            if (cb != null)
                mCallbacks.unregister(cb);
        }
    };

    class HomeReceiver extends BroadcastReceiver {
        private static final String AnyRadioPackage = "InternetRadio.all";
        private static final String LenovoAction = "lenovo.intent.action.TASK_REMOVED_FROM_RECENT";

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public class AnyRadio_BroadcastReceiver extends BroadcastReceiver {
        private Context mContext;
        private long lastCallTime = 0;

        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each PHONE_STATE broadcast registers a new listener with TelephonyManager for
            // call-state changes.
            mContext = context;
            TelephonyManager telPhoneSystemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CustomPhoneStateListener customPhoneStateListener = new CustomPhoneStateListener();
            telPhoneSystemService.listen(customPhoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }

        public class CustomPhoneStateListener extends PhoneStateListener {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    default:
                        break;
                }
            }
        }
    }

    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Pause and start act only when a player exists; next and previous are only reported
            // as PLAYNEXT and PLAYBEFORE through playStateChanged, and this service does not
            // change the item itself.
            if (action.equals(ACTION_PLAY_CONTROL_PAUSE)) {
                if (player != null) {
                    player.pause();
                    FmPlayerManager.getInstance().playStateChanged(PAUSE);
                }
            }
            if (action.equals(ACTION_PLAY_CONTROL_START)) {
                if (player != null) {
                    player.start();
                    FmPlayerManager.getInstance().playStateChanged(START);
                }
            }
            if (action.equals(ACTION_PLAY_CONTROL_NEXT)) {
                FmPlayerManager.getInstance().playStateChanged(PLAYNEXT);
            }
            if (action.equals(ACTION_PLAY_CONTROL_BEFORE)) {
                FmPlayerManager.getInstance().playStateChanged(PLAYBEFORE);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message overwrites state with msg.what, so senders must use one of the state
            // codes.
            state = msg.what;
            // START shows the pause button; PAUSE and STOP show play. Calling startForeground
            // again reposts the notification with the changed views.
            if (state == START && remoteViews != null) {
                remoteViews.setViewVisibility(R.id.noty_img_pause, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.noty_img_play, View.GONE);
                startForeground(NOTIFICATION_ID, notification);
            }
            if ((state == PAUSE || state == STOP) && remoteViews != null) {
                remoteViews.setViewVisibility(R.id.noty_img_play, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.noty_img_pause, View.GONE);
                startForeground(NOTIFICATION_ID, notification);
            }
        }
    };

    private void destroyMediaplayer() {
        // Released without stop; the field is cleared so later null checks see no player.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void stop() {
        // The position is stored while the player still exists.
        updateHistory();
        // Only a player that is playing is stopped and released; a paused one stays allocated
        // until the next play or onDestroy.
        if (player != null && player.isPlaying()) {
            player.pause();
            player.stop();
            player.release();
            player = null;
        }
        // Removes the receivers and audio focus taken in onCreate.
        unRregisterReceiver();
        FmPlayerManager.getInstance().playStateChanged(STOP);
        state = STOP;
    }

    /**
     * Type 6 plays the first URL of getPlayUrlList, other types the download URL of entry
     * currentIndex; getType must hold an integer, since parseInt throws otherwise.
     */
    private void play() {
        radioInfo = FmPlayerManager.currentInfo;
        currentIndex = FmPlayerManager.currentIndex;
        if (radioInfo != null) {
            if (Integer.parseInt(radioInfo.getType()) == 6) {
                play(radioInfo.getPlayUrlList().get(0).getUrl());
            } else {
                play(radioInfo.getPlayList().get(currentIndex).getDownloadUrl());
            }
        }
    }

    private void playNext() {
        // After a completion the history row is updated first; the player was released then, so
        // the row is saved with its stored time.
        if (state == COMPELETION) {
            updateHistory();
        }
        if (player != null && player.isPlaying()) {
            player.pause();
            player.stop();
        }
        // The index comes from FmPlayerManager, so the caller must advance it before sending next.
        // With 5 entries and index 5, nothing plays.
        currentIndex = FmPlayerManager.currentIndex;
        ArrayList<RadioInfo> playList = new ArrayList<>();
        if (radioInfo != null) {
            playList = radioInfo.getPlayList();
        }
        if (StringTool.isListValidate(playList)) {
            if (playList.size() > currentIndex) {
                play(radioInfo.getPlayList().get(currentIndex).getDownloadUrl());
            }
        }
    }

    /**
     * Cancels any earlier task, then runs at once and every 1000 ms, sampling position and
     * duration and passing them with UPDATE to FmPlayerManager.updateRate.
     */
    private void startTimerForProgress() {
        if (mTimerTask != null)
            mTimerTask.cancel();
        timerStart = true;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (player != null && player.isPlaying()) {
                    // Runs on the Timer thread, not the main thread.
                    playTime = (int) player.getCurrentPosition();
                    FmPlayerManager.updateRate(UPDATE, (int) player.getCurrentPosition(), (int) player.getDuration());
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);

    }

    private void seek(int msec) {
        if (player != null) {
            player.seekTo(msec);
        } else if (radioInfo != null) {
            // Without a player, the current URL restarts from the beginning and msec is not used.
            // Before any play there is no item, and the seek does nothing.
            play(currentPlayUrl);
        }
    }

    /**
     * Builds a history row for the current item, deletes an older row for the same program or the
     * oldest row once 20 exist, then saves it. Types 6 and 100 use the item's id; others use the
     * play-list entry at currentIndex, falling back to getRecommed for an empty name.
     */
    private void saveHistory(RadioInfo info) {
        try {
            List<PlayHistory> list = dbManager.selector(PlayHistory.class).findAll();
            PlayHistory his = new PlayHistory();

            if (Integer.parseInt(info.getType()) == 6 || Integer.parseInt(info.getType()) == 100) {
                his.setProgamId(info.getId());
            } else {
                his.setProgamId(info.getPlayList().get(currentIndex).getId());
                if (TextUtils.isEmpty(info.getPlayList().get(currentIndex).getName())) {
                    his.setProgamName(info.getRecommed());
                } else {
                    his.setProgamName(info.getPlayList().get(currentIndex).getName());
                }
                his.setPlayUrl(info.getPlayList().get(currentIndex).getDownloadUrl());
            }

            his.setAlbumId(info.getAlbumId());
            his.setPlayType(Integer.parseInt(info.getType()));
            // Play time starts at 0; updateHistory later stores a position, or onCompletion sets
            // -1.
            his.setPlayTime(0);

            if (!TextUtils.isEmpty(info.getAlbumDetailImgUrl())) {
                his.setAlbumUrl(info.getAlbumDetailImgUrl());
            } else {
                his.setAlbumUrl(info.getImgUrl());
            }
            if (!TextUtils.isEmpty(info.getRadioBillUrl())) {
                his.setBillUrl(info.getRadioBillUrl());
            }
            // Type 6 takes its URL and name from the item itself, overriding the fields set above;
            // type 100 uses the first play-list entry's URL.
            if (Integer.parseInt(info.getType()) == 6) {
                his.setPlayUrl(info.getPlayUrlList().get(0).getUrl());
                his.setProgamName(info.getName());
            }
            if (info.getType().equals("100")) {
                his.setPlayUrl(info.getPlayList().get(0).getDownloadUrl());
                his.setProgamName(info.getName());
            }
            his.setCurrentPlay(info.getCurrentPlay());
            his.setLogo(info.getAlbumDetailImgUrl());
            his.setAlbumIntroductionUrl(info.getAlbumIntroductionUrl());
            his.setAlbumListUrl(info.getAlbums_url());
            his.setProgramListUrl(info.getAlbumListUrl());

            if (list != null) {
                // Under 20 rows, an existing row with the same program id is deleted so the new
                // row replaces it.
                if (list.size() < 20) {
                    for (PlayHistory p : list) {
                        if (his.getProgamId() == p.getProgamId()) {
                            dbManager.delete(PlayHistory.class, WhereBuilder.b("progamId", "=", his.getProgamId()));
                            break;
                        }
                    }

                } else {
                    // At 20 or more rows, matching is by program name; on a match the rows with
                    // this id are deleted, otherwise the first stored row is dropped. With 20 rows
                    // and a new name, one is removed and one added, leaving 20.
                    boolean isExist = false;
                    for (PlayHistory p : list) {
                        if (his.getProgamName().equals(p.getProgamName())) {
                            isExist = true;
                            dbManager.delete(PlayHistory.class, WhereBuilder.b("progamId", "=", his.getProgamId()));
                            break;
                        }
                    }
                    if (!isExist) {
                        // 删除第一个播放记录
                        PlayHistory first = dbManager.findFirst(PlayHistory.class);
                        dbManager.delete(first);
                    }
                }
            }
            dbManager.saveOrUpdate(his);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the player's position in the newest history row unless it is marked -1 as finished;
     * without a player the row is saved unchanged.
     */
    private void updateHistory() {
        try {
            List<PlayHistory> list = dbManager.selector(PlayHistory.class).findAll();
            if (StringTool.isListValidate(list)) {
                PlayHistory last = list.get(list.size() - 1);
                if (last.getPlayTime() != -1) {
                    if (player != null) {
                        last.setPlayTime(player.getCurrentPosition());
                    }
                    dbManager.saveOrUpdate(last);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a play record for every type except 100; type 6 sends the item id, others the
     * play-list entry id plus the album id, along with the request code given to DataProvider.
     */
    private void addPlayRecord() {
        if (!radioInfo.getType().equals("100")) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("type", radioInfo.getType());
            if (radioInfo.getType().equals("6")) {
                param.put("id", radioInfo.getId() + "");
            } else {
                param.put("id", radioInfo.getPlayList().get(currentIndex).getId() + "");
                param.put("aid", radioInfo.getAlbum_id() + "");
            }
            DataProvider.getInstance().postDataWithContext(this, "http://api.radio.example/search/playElement", null, 1058, param);
        }
    }
}
