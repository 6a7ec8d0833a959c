/*
 * Binds MusicInfo rows to views with play, pause, full-song and vibrate-ring buttons. Play and
 * pause share currentSelectItem and redraw the list the same way the tone list does. Both download
 * buttons query by the row's music id through FullSongManagerInterface or
 * VibrateRingManagerInterface, toast the returned message and open any returned URL with an
 * ACTION_VIEW intent. UIHandler and openOrder form a second path. A message with what 2 carries a
 * CircularProgressButton and a musicId in its bundle; the handler stores the button and runs the
 * vibrate-ring query. A later what 5 resets the stored button's progress to 0.
 */
package com.privilin.ringtone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.privilin.color.ring.player.BaseListData;
import com.privilin.color.ring.player.GeneralBaseData;
import com.privilin.color.ring.player.PlayManager;
import com.privilin.ringtone.entity.MusicInfo;
import com.dd.CircularProgressButton;
import com.peldaro.live.R;
import com.peldaro.live.utils.CNTrace;

import java.util.ArrayList;

public class MusicInfoListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Row 0 gets type 0 and all other rows type 1; TYPE_MAX_COUNT stays one above the largest type
     * so the list can keep a recycling pool for each.
     */
    private final int ITEM_TYPE1 = 0;
    private final int ITEM_TYPE2 = 1;
    private final int TYPE_MAX_COUNT = ITEM_TYPE2 + 1;
    public ArrayList<MusicInfo> categoryInfos;
    /**
     * Position of the playing row; -1 matches no position, so no row shows pause.
     */
    public int currentSelectItem = -1;

    public MusicInfoListAdapter(Context context) {
        this.mContext = context;
        // The list starts empty, so no rows show until items are added to the public
        // categoryInfos.
        categoryInfos = new ArrayList<MusicInfo>();


    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? ITEM_TYPE1 : ITEM_TYPE2;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return (categoryInfos == null) ? 0 : categoryInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MusicInfo musicInfo = categoryInfos.get(position);
        if (convertView == null) {
            // A recycled view keeps its old listeners and tags, which is why every button is
            // re-tagged and re-bound below on each call.
            convertView = View.inflate(mContext, R.layout.ringtone_music_info_adapter, null);
        }

        ImageView play = (ImageView) convertView.findViewById(R.id.btn_play);
        play.setTag(musicInfo);
        ImageView pause = (ImageView) convertView.findViewById(R.id.btn_pause);
        Button fullSong = (Button)convertView.findViewById(R.id.full_song);
        // Both download buttons carry the music id as their tag, so their listeners read it from
        // the tapped view.
        fullSong.setTag(musicInfo.getMusicId());
        Button bibrateRing = (Button)convertView.findViewById(R.id.vibrate_ring);
        bibrateRing.setTag(musicInfo.getMusicId());
        TextView singerName = (TextView)convertView.findViewById(R.id.singer_name);
        singerName.setText(musicInfo.getSingerName());

        // The position is stored on the item so the play listener can find its row from the tag
        // alone.
        musicInfo.setCuurItem(position);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicInfo musicInfo = (MusicInfo) v.getTag();
                CNTrace.d("musicInfo : " + musicInfo);
                String listenDri = musicInfo.getCrbtListenDir();
                playOk(listenDri);
                // Recorded after playback starts; the redraw moves the pause button to this row
                // and back to play everywhere else.
                currentSelectItem = musicInfo.getCuurItem();
                notifyDataSetChanged();
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayManager.getInstance(mContext).pause();
                currentSelectItem = -1;
                notifyDataSetChanged();
            }
        });
        fullSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String musicId = (String)v.getTag();
                CNTrace.d("musicId : " + musicId);
                // The query is asynchronous and its result arrives in operationResult; a null
                // result is only logged.
                FullSongManagerInterface.getFullSongDownloadUrl(mContext, musicId, new CMMusicCallback<OrderResult>() {

                    @Override
                    public void operationResult(OrderResult orderResult) {
                        CNTrace.d("getFullSongDownloadUrl : " + orderResult);
                        if (null != orderResult){
                            CNTrace.d(orderResult.getDownUrl() + ", "
                                    + orderResult.getOrderId() + ", "
                                    + orderResult.getResCode() + ", "
                                    + orderResult.getResMsg());
                            // The service message is toasted whether or not a URL came back.
                            Toast.makeText(mContext, orderResult.getResMsg(), Toast.LENGTH_SHORT).show();
                            String url = orderResult.getDownUrl();
                            // Only a non-null URL is opened; ACTION_VIEW lets the system pick an
                            // app that can handle it.
                            if (url !=null){
                                Uri uri = Uri.parse(url);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                mContext.startActivity(it);
                            }
                        }
                    }

                });
            }
        });
        bibrateRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String musicId = (String)v.getTag();
                CNTrace.d("musicId : " + musicId);
                // Same flow as the full-song button, but it asks for a vibrate-ring URL for this
                // music id.
                VibrateRingManagerInterface.queryVibrateRingDownloadUrl(mContext, musicId, new CMMusicCallback<OrderResult>() {
                    @Override
                    public void operationResult(OrderResult orderResult) {
                        CNTrace.d("queryVibrateRingDownloadUrl : " + orderResult);
                        if (null != orderResult){
                            CNTrace.d(orderResult.getDownUrl() + ", "
                                    + orderResult.getOrderId() + ", "
                                    + orderResult.getResCode() + ", "
                                    + orderResult.getResMsg());
                            Toast.makeText(mContext, orderResult.getResMsg(), Toast.LENGTH_SHORT).show();
                            String url = orderResult.getDownUrl();
                            if (url !=null){
                                Uri uri = Uri.parse(url);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                mContext.startActivity(it);
                            }
                        }
                    }
                });
            }
        });

        // Exactly one row can show pause, the one whose position equals currentSelectItem; all
        // others show play.
        if (currentSelectItem == position) {
            play.setVisibility(View.INVISIBLE);
            pause.setVisibility(View.VISIBLE);

        } else {
            play.setVisibility(View.VISIBLE);
            pause.setVisibility(View.INVISIBLE);
        }

        TextView rankName = (TextView) convertView.findViewById(R.id.music_name);
        rankName.setText(musicInfo.getSongName());

        return convertView;
    }

    /**
     * Wraps the single preview address in a one-item BaseListData and hands it to PlayManager.
     */
    public void playOk(String listenDir) {
        BaseListData bl = new BaseListData();
        GeneralBaseData data = new GeneralBaseData();
        data.url = listenDir;

        bl.mList.add(data);
        PlayManager.getInstance(mContext).play(bl, mContext);
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the adapter. It keeps the button from the last what-2 message in c so a later what-5
     * can reset it; before any what-2, c is null and what 5 does nothing.
     */
    @SuppressLint("HandlerLeak")
    private class UIHandler extends Handler {
        CircularProgressButton c;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();
            switch (msg.what) {
                case 2:
                    c = (CircularProgressButton) msg.obj;
                    String musicId = bd.getString("musicId");
                    openOrder(musicId, c);
                    break;
                case 5:
                    if (c != null)
                        c.setProgress(0);
                    break;
            }

        }
    }

    private UIHandler mUIHandler = new UIHandler();
    /**
     * Passes orderId as the music id of a vibrate-ring query and only logs the result; the button
     * parameter is not touched here.
     */
    private void openOrder(String orderId, final CircularProgressButton c) {

        CNTrace.d("devname todo");

        VibrateRingManagerInterface.queryVibrateRingDownloadUrl(mContext,
                orderId, new CMMusicCallback<OrderResult>() {
                    @Override
                    public void operationResult(OrderResult orderResult) {
                        CNTrace.d("operationResult : " + orderResult);
                        if (null != orderResult) {

                            CNTrace.d(orderResult.getDownUrl() + ", "
                                    + orderResult.getOrderId() + ", "
                                    + orderResult.getResCode() + ", "
                                    + orderResult.getResMsg());

                        }
                    }
                });

    }
}
