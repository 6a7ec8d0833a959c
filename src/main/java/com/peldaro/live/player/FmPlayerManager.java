/*
 * Coordinates radio playback from a process-wide singleton plus static state. The current
 * RadioInfo and its play-list index live in static fields that play, playNext and playBefore
 * update before they start PlayServer with an action string such as "play", "next", "pause" or
 * "stop". The service side reports back through updateRate and playStateChanged. These forward
 * Messages to one play Handler and to a list of UI Handlers. release saves the play time of the
 * latest history row and then stops the service.
 */
package com.peldaro.live.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.db.PlayHistory;
import com.peldaro.live.fragment.DetailPlayerActivity;
import com.peldaro.live.utils.StringTool;
import com.privilin.color.ring.player.IRemotePlayService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class FmPlayerManager {

    private IRemotePlayService mService = null;

    /**
     * UI handlers that receive state changes, except the previous/next states.
     */
    private List<Handler> handlers = new ArrayList<>();

    private static FmPlayerManager fmPlayerManager;

    public static RadioInfo currentInfo;

    public static boolean isActivityStart = false;

    /**
     * The single play handler. It is static, each non-null addPlayHandler call replaces it, and it
     * gets progress updates and every state change.
     */
    private static Handler mHandler;
    public static int currentIndex = 0;

    private FmPlayerManager() {

    }

    public void addPlayHandler(Handler handler) {
        if (null != handler) {
            mHandler = handler;
        }
    }

    public void addUiHandler(Handler handler) {
        handlers.add(handler);
    }

    public void removeHandler(Handler handler) {
        if (handlers.contains(handler)) {
            handlers.remove(handler);
        }
    }

    public boolean containsHandler(Handler handler) {
        return handlers.contains(handler);
    }

    /**
     * Built lazily on the first call, and the same instance is returned afterward.
     */
    public static FmPlayerManager getInstance() {
        if (fmPlayerManager == null)
            fmPlayerManager = new FmPlayerManager();
        return fmPlayerManager;
    }

    /**
     * 1.直播流  播放id 就是统计id
     * 3.回顾    播放id 就是统计id
     * 4.音乐电台 播放id是列表id 统计id是col_music
     * 5.微电台  播放id是列表id 统计id是col_radio
     * 6.广告
     * 7.在线节目 播放id 就是统计id
     */
    public static void play(RadioInfo radioInfo, int startPlayInt, Context mContext) {
        // A null radioInfo does nothing. Otherwise, currentInfo and currentIndex are updated even
        // if the Wi-Fi check below then skips starting the service.
        if (radioInfo != null) {
            currentInfo = radioInfo;
            // When the id equals the album id, it is replaced by the id of the first play-list
            // entry, but only if the list is non-empty.
            if (currentInfo.getId() == currentInfo.getAlbumId()) {
                if (StringTool.isListValidate(currentInfo.getPlayList())) {
                    currentInfo.setId(currentInfo.getPlayList().get(0).getId());
                }
            }

            // Only types "4" and "5" use a list position. A non-zero startPlayInt is taken as the
            // index, and 0 means the index is found by matching currentInfo's id.
            if (radioInfo.getType().equals("4") || radioInfo.getType().equals("5")) {
                if (startPlayInt != 0) {
                    currentIndex = startPlayInt;
                } else {
                    currentIndex = getCurrentIndex(radioInfo);
                }
            } else {
                currentIndex = 0;
            }
            if (isWifiPlayingOnly()) {
                if (Helpers.isWifiNetworkConnection(mContext)) {
                    Intent service = new Intent(mContext, PlayServer.class);
                    service.setAction("play");
                    mContext.startService(service);
                }
            } else {
                Intent service = new Intent(mContext, PlayServer.class);
                service.setAction("play");
                mContext.startService(service);
            }
        }
    }

    /**
     * Returns the position of the entry whose id matches info's id. For example, id 42 at position
     * 2 gives 2. It returns 0 when there is no match.
     */
    public static int getCurrentIndex(RadioInfo info) {
        int currentIndexId = info.getId();
        for (int i = 0; i < info.getPlayList().size(); i++) {
            if (currentIndexId == info.getPlayList().get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads the "operatorChange" flag from the "network" preferences. A missing flag counts as
     * false, which means Wi-Fi only.
     */
    private static boolean isWifiPlayingOnly() {
        SharedPreferences settingSp = CnrfmApplication.getContext().getSharedPreferences("network", Context.MODE_PRIVATE);
        settingSp.edit();
        // operatorChange true means playing over mobile data is allowed (default false: Wi-Fi only).
        Boolean Status = settingSp.getBoolean("operatorChange", false);
        return !Status;
    }

    /**
     * Type "6" is an advert according to the play javadoc, and a null currentInfo also returns
     * early.
     */
    public void playNext(Context mContext) {
        if (currentInfo == null) return;
        if (currentInfo.getType().equals("6")) return;
        // Advances while not at the last entry. At the end it wraps to 0 only in loop mode and
        // with a play list; otherwise it shows a toast and leaves the index unchanged.
        if (StringTool.isListValidate(currentInfo.getPlayList()) && currentIndex < currentInfo.getPlayList().size() - 1) {
            currentIndex++;
            Intent service = new Intent(mContext, PlayServer.class);
            service.setAction("next");
            mContext.startService(service);
        } else {
            if (DetailPlayerActivity.isLoop && StringTool.isListValidate(currentInfo.getPlayList())) {
                currentIndex = 0;
                Intent service = new Intent(mContext, PlayServer.class);
                service.setAction("next");
                mContext.startService(service);
            } else {
                ToastUtil.showToast(mContext, "已经是最后一条了");
                return;
            }
        }
        // Runs only when the index moved. It syncs currentInfo's id to the new entry; for example,
        // with 3 entries, index 2 and loop on, the index becomes 0 and the id becomes entry 0's
        // id.
        currentInfo.setId(currentInfo.getPlayList().get(currentIndex).getId());
    }

    /**
     * Steps the index back, or wraps to the last entry in loop mode. For example, index 0 with 5
     * entries gives 4. Only currentIndex changes here: currentInfo's id is left as it is, and the
     * service gets the same "next" action that playNext uses.
     */
    public void playBefore(Context mContext) {
        if (currentIndex <= 0) {
            if (DetailPlayerActivity.isLoop && StringTool.isListValidate(currentInfo.getPlayList())) {
                currentIndex = currentInfo.getPlayList().size() - 1;
            } else {
                ToastUtil.showToast(mContext, "已经是第一条了");
                return;
            }
        } else {
            currentIndex--;
        }
        Intent service = new Intent(mContext, PlayServer.class);
        service.setAction("next");
        mContext.startService(service);
    }

    /**
     * When nothing is playing, it returns a new empty RadioInfo that is not stored, so changes to
     * it are lost.
     */
    public static RadioInfo getCurrentInfo() {
        if (currentInfo == null) {
            return new RadioInfo();
        }
        return currentInfo;
    }

    public static void stopPlay(Context mContext) {
        Intent service = new Intent(mContext, PlayServer.class);
        service.setAction("stop");
        mContext.startService(service);
    }

    public void seekTo(Context mContext, int seekTo) {
        Intent service = new Intent(mContext, PlayServer.class);
        service.setAction("seek");
        service.putExtra("position", seekTo);
        mContext.startService(service);
    }

    /**
     * Sends only when isActivityStart is set and a play handler exists. what carries the message
     * type, arg1 the current value and arg2 the total.
     */
    public static void updateRate(int what, int cotent, int total) {
        if (isActivityStart) {
            if (mHandler != null) {
                Message msg = new Message();//实例化信息，
                msg.what = what;
                msg.arg1 = cotent;
                msg.arg2 = total;
                mHandler.sendMessage(msg); //将信息发送主线程操作;
            }
        }
    }

    /**
     * The play handler gets every state. UI handlers skip PLAYBEFORE and PLAYNEXT. A separate
     * Message is built for each handler because one Message cannot be queued twice.
     */
    public void playStateChanged(int state) {
        Message msg = new Message();//实例化信息
        msg.what = state;
        if (mHandler != null) {
            mHandler.sendMessage(msg); //将信息发送主线程操作UI;
        }
        if (state == PlayServer.PLAYBEFORE || state == PlayServer.PLAYNEXT) {
            return;
        }
        for (int i = 0; i < handlers.size(); i++) {
            Handler h = handlers.get(i);
            Message message = new Message();
            message.what = state;
            h.sendMessage(message);// 发送消息
        }
    }

    public static void pause(Context mContext) {
        Intent service = new Intent(mContext, PlayServer.class);
        service.setAction("pause");
        mContext.startService(service);
    }

    public static void rePlay(Context context) {
        Intent service = new Intent(context, PlayServer.class);
        service.setAction("replay");
        context.startService(service);
    }

    private void unBindPlayService() {
        Context context = CnrfmApplication.getContext();
        if (context != null)
            context.stopService(new Intent(context, PlayServer.class));
    }

    /**
     * Updates the history unless there is no current info, its id is 0, or it is type "6". It then
     * drops all UI handlers, sends the stop action, and calls stopService on PlayServer.
     */
    public void release() {
        final RadioInfo curPlayData = currentInfo;
        if (curPlayData != null &&
                (curPlayData.getId() != 0) && !curPlayData.getType().equals("6")) {//广告
            updateHistory();
        }
        handlers.clear();
        stopPlay(CnrfmApplication.getContext());
        unBindPlayService();
    }

    /**
     * Opens the "playhistory" database at version 1 and writes PlayServer.playTime into the last
     * row that findAll returns. An empty table changes nothing, and DbException is only printed.
     */
    private void updateHistory() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("playhistory")
                .setDbVersion(1);
        DbManager db = x.getDb(daoConfig);
        try {
            List<PlayHistory> temp = db.selector(PlayHistory.class).findAll();
            if (StringTool.isListValidate(temp)) {
                PlayHistory playHistory = temp.get(temp.size() - 1);
                playHistory.setPlayTime(PlayServer.playTime);
                db.saveOrUpdate(playHistory);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
