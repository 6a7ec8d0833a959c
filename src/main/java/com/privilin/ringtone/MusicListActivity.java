/*
 * Shows the songs of one chart, loaded a page at a time as the user scrolls down. onCreate reads
 * the ChartInfo extra, sets the header and list, and starts a load of page 1. getRankingData makes
 * the blocking music query on a worker thread, copies each result into a MusicInfo and hands the
 * page to UIHandler, which appends it on the main thread. The scroll listener asks for the next
 * page only when the list rests on its last row, no load is in flight and the server's total has
 * not been reached. loadState and pageNum are shared by these three pieces.
 */
package com.privilin.ringtone;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.privilin.ringtone.adapter.MusicInfoListAdapter;
import com.privilin.ringtone.entity.ChartInfo;
import com.privilin.ringtone.entity.MusicInfo;
import com.privilin.ringtone.entity.MusicListInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.utils.CNTrace;

import java.util.ArrayList;

public class MusicListActivity extends Activity implements OnClickListener {
    ChartInfo chartInfo = null;
    MusicListInfo infos = null;
    ArrayList<MusicInfo> mInfos = null;
    MusicInfoListAdapter adapter;
    private UIHandler mUIHandler = new UIHandler();
    public int datasize;
    /**
     * Set before a next-page request and cleared only when message 0 arrives, so a retried failure
     * keeps further page requests blocked.
     */
    boolean loadState;
    public int start_position = 0;
    public int per_num = 20;
    public int total_num = 0;
    /**
     * Total row count reported by the server, parsed on each successful load; it is 0 before the
     * first one, which keeps the load-more test false.
     */
    private int resCounter;

    /**
     * Written by onScroll and read when scrolling stops, to tell whether the last row is on
     * screen.
     */
    private int visibleLastIndex = 0;
    private int visibleItemCount;
    /**
     * One-based page index; it is raised before a next-page request, so a failed request is
     * retried with the same value.
     */
    private int pageNum = 1;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ringtone_ranking_list);
        // RankingFragment puts the chart under this key; the header lines below dereference it
        // without a null check.
        chartInfo = (ChartInfo) getIntent().getSerializableExtra("ChartInfo");
        adapter = new MusicInfoListAdapter(this);
        lv = (ListView) findViewById(R.id.ranking_list);
        lv.setOnScrollListener(new LoadMoreOnscrollListener());
        lv.setAdapter(adapter);

        TextView toneTitle = (TextView) findViewById(R.id.tone_title);
        TextView toneDesc = (TextView) findViewById(R.id.tone_desc);
        ImageView toneImg = (ImageView) findViewById(R.id.tone_img);

        toneTitle.setText(chartInfo.getChartName());
        toneDesc.setText(chartInfo.getDescId());
        toneImg.setImageResource(chartInfo.getImgId());

        ImageView imgBack = (ImageView) findViewById(R.id.ringtone_img_back);
        TextView tvBack = (TextView) findViewById(R.id.ringtone_tv_back);
        imgBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        // Loads page 1 here; later pages come only from the scroll listener.
        getRankingData();
    }

    class LoadMoreOnscrollListener implements OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            MusicListActivity.this.visibleItemCount = visibleItemCount;
            // Index of the last visible row, e.g. first row 5 with 8 rows visible gives 5 + 8 - 1
            // = 12.
            visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
            int lastIndex = itemsLastIndex;
            // 判断是否滚动到底部 && 是否加载完数据
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && !loadState) {
                // With a total of 45 and 20 rows loaded, 19 < 44 so page 2 is requested; after all
                // 45 rows, 44 < 44 fails and nothing more loads.
                if (!SystemUtils.isFastDoubleClick() && (itemsLastIndex < (resCounter - 1))) {
                    pageNum++;
                    loadState = true;
                    Toast.makeText(getApplicationContext(), "加载下一页", Toast.LENGTH_SHORT).show();
                    //数据大于resCounter 则不加载。
                    getRankingData();
                }
                // Fires whenever the visible end equals the server's last index, including a later
                // scroll to the bottom without a new load.
                if ((resCounter > 0) && (visibleLastIndex == (resCounter - 1))) {
                    Toast.makeText(getApplicationContext(), "最后一页", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Created during field initialisation on the main thread, so a page that a worker hands over
     * is added to the adapter and notified on the main thread.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Clearing the flag here, on the main thread, re-enables the scroll listener
                    // for the next page.
                    loadState = false;
                    // Appends rather than replaces, so rows keep the order in which pages arrive.
                    adapter.categoryInfos.addAll((ArrayList<MusicInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    private void getRankingData() {
        new Thread(new Runnable() {
            public void run() {
                // Network query off the main thread for 20 rows of page pageNum of the chosen
                // chart.
                MusicListRsp musicListRsp = MusicQueryInterface.getMusicsByChartId(MusicListActivity.this, chartInfo.getChartCode(), pageNum, 20);
                CNTrace.d("MusicQueryInterface.getMusicsByChartId");
                // Both fields are replaced on every call; the message carries the new list, so the
                // adapter adds this page only.
                infos = new MusicListInfo();
                mInfos = new ArrayList<MusicInfo>();
                // Only result code "000000" counts as success. Anything else, including a null
                // response, requests the same page again 3 seconds later while the screen is open.
                if (musicListRsp != null && musicListRsp.getResCode().equals("000000")) {

                    // Copies each SDK entry field by field into the app's own MusicInfo type,
                    // which the adapter holds.
                    for (int i = 0; i < musicListRsp.getMusics().size(); i++) {
                        MusicInfo info = new MusicInfo();
                        info.setAlbumPicDir(musicListRsp.getMusics().get(i).getAlbumPicDir());
                        info.setCount(musicListRsp.getMusics().get(i).getCount());
                        info.setCrbtListenDir(musicListRsp.getMusics().get(i).getCrbtListenDir());
                        info.setCrbtValidity(musicListRsp.getMusics().get(i).getCrbtValidity());
                        info.setHasDolby(musicListRsp.getMusics().get(i).getHasDolby());
                        info.setLrcDir(musicListRsp.getMusics().get(i).getLrcDir());
                        info.setMusicId(musicListRsp.getMusics().get(i).getMusicId());
                        info.setPrice(musicListRsp.getMusics().get(i).getPrice());
                        info.setRingListenDir(musicListRsp.getMusics().get(i).getRingListenDir());
                        info.setRingValidity(musicListRsp.getMusics().get(i).getRingValidity());
                        info.setSingerId(musicListRsp.getMusics().get(i).getSingerId());
                        info.setSingerName(musicListRsp.getMusics().get(i).getSingerName());
                        info.setSingerPicDir(musicListRsp.getMusics().get(i).getSingerPicDir());
                        info.setSongListenDir(musicListRsp.getMusics().get(i).getSongListenDir());
                        info.setSongName(musicListRsp.getMusics().get(i).getSongName());
                        info.setSongValidity(musicListRsp.getMusics().get(i).getSongValidity());
                        mInfos.add(info);

                    }

                    infos.setMusicList(mInfos);
                    infos.setResCode(musicListRsp.getResCode());
                    infos.setResCounter(musicListRsp.getResCounter());
                    infos.setResMsg(musicListRsp.getResMsg());

                    // The server reports the count as a string; this value bounds how far the
                    // scroll listener will page.
                    resCounter = Integer.valueOf(infos.getResCounter());
                    // Message 0 has the main thread append the new rows to the adapter's list,
                    // call notifyDataSetChanged and allow the next page.
                    mUIHandler.obtainMessage(0, infos.getMusicList()).sendToTarget();

                } else {
                    // Posted to the main-thread handler so the retry waits 3 seconds without
                    // blocking, then starts a new worker thread.
                    mUIHandler.postDelayed(new Runnable() {
                        public void run() {
                            // The finishing check ends the retry loop once the screen is closing.
                            if (!isFinishing()) getRankingData();
                        }
                    }, 3000);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Every click target wired in onCreate is a back control, so any click closes the screen.
        finish();
    }
}
