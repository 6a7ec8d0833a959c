/*
 * Binds a list of ShockRingInfo rows to views, each showing artist and name plus a
 * CircularProgressButton that starts a download. A tap queries CPManagerInterface for a download
 * URL by the row's ring id. The asynchronous callback posts the returned result message to
 * mHandler. When a URL comes back, it asks the shared DownloadManager to start the download into a
 * disk cache folder and posts a second notice. mHandler runs on the main looper, so every toast is
 * handled on the UI thread whichever thread the callback arrives on.
 */
package com.privilin.ringtone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.privilin.ringtone.entity.ShockRingInfo;
import com.dd.CircularProgressButton;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.live.R;
import com.peldaro.live.utils.CNTrace;
import com.peldaro.live.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.ex.DbException;

/**
 * The list is held by reference, not copied, so rows the caller adds or removes appear after
 * notifyDataSetChanged.
 */
public class ShockDownloadListAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<ShockRingInfo> mList;
    /**
     * Obtained once per adapter from the DownloadManager singleton; every tap starts its download
     * through this instance.
     */
    private DownloadManager mDownloadManager = DownloadManager.getInstance();

    public ShockDownloadListAdapter(Context context, ArrayList<ShockRingInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is inflated only when the list offers none to recycle; a recycled view is
            // refilled below, so its text, tag and click listener must all be reset for each
            // position.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shock_music_info_adapter, null);
        }

        TextView singerName = (TextView)convertView.findViewById(R.id.singer_name);
        TextView rankName = (TextView)convertView.findViewById(R.id.music_name);

        singerName.setText(mList.get(position).getArtist());
        rankName.setText(mList.get(position).getName());

        CircularProgressButton circularButton = (CircularProgressButton)convertView.findViewById(R.id.circularButton);
        // The tag carries this row's name and id, so the listener reads them from the tapped view
        // instead of capturing position; a recycled button gets a fresh map on every bind.
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", mList.get(position).getName());
        map.put("id", mList.get(position).getRingid());
        circularButton.setTag(map);
        circularButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = (Map<String, String>) v.getTag();
                CNTrace.d("name : " + map.get("name") + ", id : " + map.get("id"));

                // The query is asynchronous and its answer arrives in operationResult; the service
                // id and the "0" argument are passed as they stand.
                CPManagerInterface.queryCPVibrateRingDownloadUrl(mContext, "YOUR_SERVICE_ID", map.get("id"), "0", new CMMusicCallback<OrderResult>() {
                    @Override
                    public void operationResult(final OrderResult downloadResult) {
                        CNTrace.d("downloadResult : " + downloadResult);
                        // A null result is only logged, so the user sees nothing for it.
                        if (null != downloadResult) {
                            // Toasts go through mHandler so they are shown on the main thread even
                            // if this callback runs on another one.
                            Message msg = mHandler.obtainMessage();
                            msg.what = 0;
                            msg.obj = downloadResult.getResMsg();
                            msg.sendToTarget();
                            if (downloadResult.getDownUrl() != null) {

                                try {
                                    // The folder name gets a System.nanoTime stamp so each
                                    // download gets its own cache directory.
                                    String path = FileUtils.getDiskCacheDirDownload(mContext, "xUtils_" + System.nanoTime()).getPath();
                                    mDownloadManager.startDownload(downloadResult.getDownUrl(), map.get("name"), "xUtils_" + System.nanoTime(), 100, "包月内下载", "10000", path, null, null, null, true, false, null, null);
                                    Message msg1 = mHandler.obtainMessage();
                                    msg1.what = 0;
                                    msg1.obj = "已经开始下载请到 “下载” 界面查看";
                                    msg1.sendToTarget();
                                } catch (DbException e) {
                                    CNTrace.d("download exception : " + e.toString());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Handles only what == 0, showing msg.obj as a short toast, so obj must be a String; other
     * codes are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext, (String)(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
