/*
 * Builds a programme list for one day value, fetched from url, inside a DetailPlayerActivity. Each
 * constructor stores its arguments, calls init to build the list and adapter, and then loadData
 * posts {"day": value}. The reply comes back as message 91 and replaces the adapter's items. For a
 * "-1" list made with a RadioInfo, tapping an item posts a signed request to that programme's
 * first play URL. Reply 77 copies the returned play item into radioInfo and starts playback
 * through FmPlayerManager.
 */
package com.peldaro.live.widget;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.PlayCardInfo;
import com.peldaro.app.entity.PlayUrlItem;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.adapter.YesterdayListAdapter;
import com.peldaro.live.datalistener.CategoryProvinceDataListener;
import com.peldaro.live.fragment.DetailPlayerActivity;
import com.peldaro.live.player.FmPlayerManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeProgramList extends BaseLayout {

    public DetailPlayerActivity deActivity;
    private ListView yesterdayList;
    private YesterdayListAdapter adapter;
    /**
     * Set by every 91 reply, even an empty or null one. The adapter only takes it when it holds
     * items, and the click handler reads positions from it.
     */
    public ArrayList<PlayCardInfo> infos;
    /**
     * Set to the tapped programme's id just before the adapter is redrawn.
     */
    public int currentPlayId;
    private String url;
    private String value;
    public String currentPlayTime;
    private RadioInfo radioInfo;

    public HomeProgramList(DetailPlayerActivity deActivity, String value, String url) {
        super(deActivity);
        this.deActivity = deActivity;
        this.url = url;
        // value and url are stored before init, because init passes value to the adapter and
        // checks it.
        this.value = value;

        init();
        loadData(value);
    }
    
    public HomeProgramList(DetailPlayerActivity deActivity, String value, String url, String currentPlayTime) {
        super(deActivity);
        this.deActivity = deActivity;
        this.url = url;
        this.value = value;
        this.currentPlayTime = currentPlayTime;

        init();
        loadData(value);
    }
    
    public HomeProgramList(DetailPlayerActivity deActivity, String value, String url, RadioInfo info) {
        super(deActivity);
        this.deActivity = deActivity;
        this.url = url;
        this.value = value;
        // radioInfo must be set before init, which uses it to decide whether items get a click
        // listener.
        this.radioInfo = info;

        init();
        loadData(value);
    }

    private void init() {
        LayoutInflater infater = LayoutInflater.from(deActivity);
        View yesterdayView = infater.inflate(R.layout.home_program_list, null);
        yesterdayList = (ListView) yesterdayView.findViewById(R.id.yesterday_list);
        adapter = new YesterdayListAdapter(this, value);
        yesterdayList.setAdapter(adapter);
        // Items react to taps only when value is "-1" and the list has the station a tapped
        // programme plays in (the RadioInfo constructor). Other lists get no click listener.
        if(value.equals("-1") && radioInfo != null){
            yesterdayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PlayCardInfo info = infos.get(position);
                    if (info != null) {
                        loadBackListener(info);
                        // The activity's intro text shows the tapped programme's name.
                        deActivity.albumAndindexIntro.setText(info.getName());
                        currentPlayId = info.getId();
                        adapter.notifyDataSetChanged();
                    }

                }   
                
            });
        }
       

        addView(yesterdayView);
    }

    private void loadBackListener(PlayCardInfo playCardInfo) {
        CategoryProvinceDataListener dataListener = new CategoryProvinceDataListener(mHandler);
        // Only the first play URL item is used. A null entry sends no request.
        PlayUrlItem item = playCardInfo.getPlayUrlList().get(0);
        if (item != null) {
            HashMap<String, String> dataMap = new HashMap<String, String>();
            String projectId = SystemUtils.getMetaProjectId(deActivity);
            // The signature input is a plain concatenation. Example: project "p", date "d", id 7,
            // channel "c" give "pd7c", and its MD5 hex goes out as "code".
            String code = projectId + playCardInfo.getHtData() + playCardInfo.getId() + playCardInfo.getChannleId();
            dataMap.put("ht_date", playCardInfo.getHtData());
            dataMap.put("channel_id", playCardInfo.getChannleId());
            dataMap.put("start_time", playCardInfo.getPlayTimeStart());
            dataMap.put("end_time", playCardInfo.getPlayTimeEnd());
            dataMap.put("pro_id", String.valueOf(playCardInfo.getId()));
            dataMap.put("code", md5(code));

            // A null or empty URL sends nothing, so no 77 reply follows.
            if (item.getUrl() != null && !item.getUrl().equals("")) {
                DataProvider.getInstance().postDataWithContext(deActivity, item.getUrl(), dataListener, 77, dataMap);
            }
        }

    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as lowercase hex, two digits per byte, 32
     * characters in all. A missing algorithm or charset is rethrown unchecked.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xFF turns a signed byte into 0–255, e.g. -1 becomes 255, giving "ff". Values
            // below 0x10 get a leading zero, so 10 is written "0a".
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    private void loadData(String value) {
        // mHandler is a field initializer, so it already exists when the constructor reaches
        // loadData, even though it is declared further down.
        CategoryProvinceDataListener provinceDataListener = new CategoryProvinceDataListener(mHandler);
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("day", value);
        DataProvider.getInstance().postDataWithContext(deActivity, url, provinceDataListener, 91, dataMap);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 91:
                // The listener is expected to send an ArrayList of PlayCardInfo for code 91. The
                // cast is unchecked.
                infos = (ArrayList<PlayCardInfo>) msg.obj;
                if (infos != null && infos.size() > 0) {

                    // The adapter's list is replaced rather than appended to, so a reply shows
                    // only that day's programmes.
                    adapter.infos = infos;
                    adapter.notifyDataSetChanged();
                }
                break;
            case 77:
                // Copies url, id and name into radioInfo's first play item and then plays it. Only
                // the RadioInfo constructor sets radioInfo, and only its lists send this request.
                PlayUrlItem item = (PlayUrlItem) msg.obj;
                radioInfo.getPlayUrlList().get(0).setUrl(item.getUrl());
                radioInfo.getPlayUrlList().get(0).setId(item.getId());
                radioInfo.getPlayUrlList().get(0).setName(item.getName());
                // context comes from BaseLayout.
                FmPlayerManager.play(radioInfo, 0, context);
                break;

            default:
                break;

            }
        }
    };
}
