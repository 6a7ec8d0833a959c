/*
 * Shows the user's tones as rows with play and pause buttons, a validity date and a marker for the
 * default tone. Playback state lives in currentSelectItem. A play tap hands the tone's preview
 * address to PlayManager and records the row, a pause tap pauses playback and clears it, and each
 * change redraws the list so only that row shows pause. Tapping a row's default button posts a
 * request with the tone id. DefaultListener then copies clickToneId into defaultToneId when the
 * reply carries the matched code, and redraws. categoryInfos is public and null until assigned;
 * getCount reports that as zero rows.
 */
package com.privilin.ringtone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.color.ring.player.BaseListData;
import com.privilin.color.ring.player.GeneralBaseData;
import com.privilin.color.ring.player.PlayManager;
import com.privilin.ringtone.Configuration;
import com.privilin.ringtone.dataloader.DataHolder;
import com.privilin.ringtone.dataloader.DataProvider;
import com.privilin.ringtone.entity.ResponseInfo;
import com.privilin.ringtone.entity.ToneInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MineToneListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Row 0 uses ITEM_TYPE1 and every other row ITEM_TYPE2, e.g. position 0 gives 0 and position 3
     * gives 1. TYPE_MAX_COUNT must stay one above the largest type because the list sizes its view
     * recycling by it.
     */
    private final int ITEM_TYPE1 = 0;
    private final int ITEM_TYPE2 = 1;
    private final int TYPE_MAX_COUNT = ITEM_TYPE2 + 1;
    public ArrayList<ToneInfo> categoryInfos;
    /**
     * Position of the row that shows its pause button; -1 never equals a position, so it means no
     * row is playing.
     */
    public int currentSelectItem = -1;
    /**
     * defaultToneId marks the current tone; clickToneId holds the id sent in the last request
     * until its reply arrives.
     */
    String defaultToneId;
    String clickToneId;

    public MineToneListAdapter(Context context) {
        this.context = context;
    }

    private void initData() {
        categoryInfos = new ArrayList<ToneInfo>();
        ToneInfo toneInfo = new ToneInfo();
        toneInfo.setToneName("小苹果");
        toneInfo.setToneID("1111");
        toneInfo.setSingerName("筷子兄弟");
        ToneInfo toneInfo2 = new ToneInfo();
        toneInfo2.setToneName("小苹果");
        toneInfo2.setToneID("2222");
        toneInfo2.setSingerName("筷子兄弟");
        categoryInfos.add(toneInfo);
        categoryInfos.add(toneInfo2);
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

        ToneInfo toneInfo = categoryInfos.get(position);
        // The position is stored on the tone so the play listener can read it back through the tag
        // instead of capturing position.
        toneInfo.setCuurItem(position);

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mine_tone_adapter, null);
        }

        ImageView play = (ImageView) convertView.findViewById(R.id.btn_play);
        // A recycled view gets this row's tone as its tag, so a tap always acts on the row now
        // shown.
        play.setTag(toneInfo);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToneInfo musicInfo = (ToneInfo) v.getTag();
                String listenDri = musicInfo.getTonePreListenAddress();
                playOk(listenDri);
                // Set after playback starts; notifyDataSetChanged then rebinds every row, so the
                // previously playing row switches back to its play button.
                currentSelectItem = musicInfo.getCuurItem();
                notifyDataSetChanged();
            }
        });
        ImageView pause = (ImageView) convertView.findViewById(R.id.btn_pause);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayManager.getInstance(context).pause();
                // Clearing to -1 makes every row show play on the redraw.
                currentSelectItem = -1;
                notifyDataSetChanged();
            }
        });

        if (currentSelectItem == position) {
            play.setVisibility(View.INVISIBLE);
            pause.setVisibility(View.VISIBLE);

        } else {
            play.setVisibility(View.VISIBLE);
            pause.setVisibility(View.INVISIBLE);
        }
        ImageView btnDefault = (ImageView) convertView.findViewById(R.id.btn_mine_default);
        ImageView btnCurr = (ImageView) convertView.findViewById(R.id.btn_mine_curr);
        // While defaultToneId is null, every row shows the default button; a matching id swaps in
        // the current marker instead.
        if (defaultToneId != null && toneInfo.getToneID().equals(defaultToneId)) {
            btnCurr.setVisibility(View.VISIBLE);
            btnDefault.setVisibility(View.INVISIBLE);
        } else {
            btnCurr.setVisibility(View.INVISIBLE);
            btnDefault.setVisibility(View.VISIBLE);
        }

        btnDefault.setTag(toneInfo.getToneID());
        // The adapter itself is the listener, and the tag is the tone id it reads back in onClick.
        btnDefault.setOnClickListener(this);

        TextView rankName = (TextView) convertView.findViewById(R.id.ranking_name);
        TextView toneVlidDay = (TextView)convertView.findViewById(R.id.toneValidDay);
        // Only the text before the first space is shown, e.g. "A B" shows "A"; with no space the
        // whole value is kept.
        String s[] = toneInfo.getToneValidDay().split(" ");
        toneVlidDay.setText("有效期：" + s[0]);
        TextView singerName = (TextView)convertView.findViewById(R.id.singer_name);
        singerName.setText(toneInfo.getSingerName());
        rankName.setText(toneInfo.getToneName());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        String id = (String) v.getTag();
        // Recorded before the request so DefaultListener knows which id to mark; a second tap
        // before the reply replaces it.
        clickToneId = id;
        setDefault(id);
    }

    /**
     * Builds the form parameters and posts them with Configuration.DEFAULT_STATE; a new
     * DefaultListener receives the reply.
     */
    private void setDefault(String toneId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("crbtId", toneId);
        params.put("appid", Configuration.APPID);
        params.put("imsi", SystemUtils.getImsi(context));
        params.put("uri", "crbtboxdefault");

        DefaultListener l = new DefaultListener();
        DataProvider.getInstance().postDataWithContext(context, "http://203.0.113.10/music/balance/ ", l, Configuration.DEFAULT_STATE, params);
    }

    /**
     * Only stores the id; the rows are not redrawn here, so the caller needs notifyDataSetChanged
     * to show it.
     */
    public void setDefaultId(String id) {
        defaultToneId = id;
    }

    /**
     * Wraps the single address in a one-item BaseListData and hands it to PlayManager to play.
     */
    public void playOk(String listenDir) {
        BaseListData bl = new BaseListData();
        GeneralBaseData data = new GeneralBaseData();
        data.url = listenDir;

        bl.mList.add(data);
        PlayManager.getInstance(context).play(bl, context);
    }

    class DefaultListener implements DataProvider.DataListener {


        @Override
        public void onDataReady(DataHolder dataHolder) {

            ResponseInfo r = dataHolder.openCheckInfo;
            // Only the code matched in this first branch moves the marker; the second compared
            // code and all others leave defaultToneId as it was.
            if (r.getResCode().equals("000000")) {
                defaultToneId = clickToneId;
                MineToneListAdapter.this.notifyDataSetChanged();
            } else if (r.getResCode().equals("100100")) {
            }

        }

        /**
         * When no data comes back the marker and rows stay unchanged.
         */
        @Override
        public void onNoData(int from) {

        }

    }
}
