/*
 * Binds a ranked list of RadioInfo programmes to rows that show the rank, name, introduction, play
 * length and play count, plus play and download buttons. Rows are reused through HitViewHolder.
 * The play button hands the item to FmPlayerManager when it has at least one album URL. For the
 * download button, each bind asks the application's DatabaseHelper about the programme id. It then
 * either greys the button out or attaches a MyOnClickListener, which enqueues one DownloadRequest
 * through downloadFile on its first tap.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.download.DatabaseHelper;
import com.peldaro.download.DownloadManager;
import com.peldaro.download.DownloadRequest;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.player.FmPlayerManager;

import java.util.ArrayList;

/**
 * 节目排名适配器
 */

public class HitShowRankAdapter extends BaseAdapter {
    private Context mContext;

    public ArrayList<RadioInfo> infos;
    /**
     * Overwritten on every bind, so it only holds the result for the row bound last.
     */
    boolean isDown;

    public HitShowRankAdapter(Context context, ArrayList<RadioInfo> infos) {
        this.mContext = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : (infos.size() <= 0 ? 0 : infos.size());
    }

    @Override
    public Object getItem(int position) {
        return infos == null ? null : (infos.size() <= 0 ? null : infos
                .get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (infos == null || infos.size() <= 0)
            return null;
        if (convertView == null) {
            HitViewHolder viewHolder = new HitViewHolder();
            convertView = View.inflate(mContext, R.layout.hitshow_detail_item,
                    null);

            viewHolder.resutlImg = (TextView) convertView
                    .findViewById(R.id.hitshow_detail_img);
            viewHolder.resultName = (TextView) convertView
                    .findViewById(R.id.hitshow_detail_name);
            viewHolder.resultIntro = (TextView) convertView.findViewById(R.id.hitshow_detail_intro);
            viewHolder.resultPlayCounts = (TextView) convertView
                    .findViewById(R.id.hitshow_detail_playcount);
            viewHolder.resultSize = (TextView) convertView
                    .findViewById(R.id.hitshow_detail_size);
            viewHolder.resultPlay = (ImageView) convertView.findViewById(R.id.hitshow_detail_play);

            viewHolder.resultDownld = (ImageView) convertView
                    .findViewById(R.id.hitshow_detail_download);
            convertView.setTag(viewHolder);
        }
        HitViewHolder viewHolder = (HitViewHolder) convertView.getTag();
        final RadioInfo info = infos.get(position);
        viewHolder.resultName.setText(info.getName());
        viewHolder.resultIntro.setText(info.getIntroduction());
        viewHolder.resultSize.setText(info.getPlayLength());
        // The rank shown is 1-based: position 0 displays "1".
        viewHolder.resutlImg.setText((position + 1) + "");

        viewHolder.resultPlayCounts.setText(info.getPlayCount());

        viewHolder.resultName.setTag(info);

        
        //播放点击事件
        viewHolder.resultPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is read from infos at tap time using the captured position. An item
                // with no album URLs is ignored.
                final RadioInfo item =  infos.get(position);
					if (item != null && item.getAlbumUrlList() != null && item.getAlbumUrlList().size() >= 1) {
                        FmPlayerManager.play(infos.get(position), 0, mContext);
                    }
            }
        });

        //下载
        CnrfmApplication app = (CnrfmApplication) CnrfmApplication.getContext();
        DatabaseHelper databaseHelper = app.getDatabaseHelper();
        // The lookup key is the programme id as a string, the same value downloadFile stores as
        // the request's unique id.
        isDown = databaseHelper.isHasFile(String.valueOf(info.getId()));
        // When the database reports no file for the id, the button shows the inactive icon and is
        // made unclickable. Otherwise it gets a new listener and the active icon.
        if (!isDown) {
            viewHolder.resultDownld.setImageResource(R.drawable.common_down_img_nor);
            viewHolder.resultDownld.setClickable(false);
        } else {
            viewHolder.resultDownld.setOnClickListener(new MyOnClickListener(
                    info, viewHolder.resultDownld));

            viewHolder.resultDownld.setImageResource(R.drawable.common_down_img);
        }

        return convertView;
    }

    public static class HitViewHolder {
        TextView resutlImg;
        TextView resultName;
        TextView resultType;
        TextView resultIntro;
        TextView resultPlayCounts;
        TextView resultSize;
        ImageView resultPlay;
        ImageView resultDownld;
    }

    /**
     * Handles download taps for one row. The count makes a single listener enqueue at most one
     * download however often it is tapped, though each bind installs a fresh listener with count
     * back at 0.
     */
    class MyOnClickListener implements View.OnClickListener {
        RadioInfo itemInfo;
        ImageView imgDownld;
        public int count = 0;

        public MyOnClickListener(RadioInfo result, ImageView img_download) {

            this.imgDownld = img_download;
            this.itemInfo = result;
        }

        @Override
        public void onClick(View v) {
            // The icon is greyed and disabled before the download is attempted, so it stays greyed
            // even when downloadFile rejects the item.
            imgDownld.setImageResource(R.drawable.common_down_img_nor);
            imgDownld.setClickable(false);
            count++;
            if (count == 1)
                downloadFile(itemInfo);
        }

    }

    private void downloadFile(RadioInfo radioInfo) {
        CnrfmApplication app = (CnrfmApplication) CnrfmApplication.getContext();
        DownloadManager mDownloadManager = app.getDownloadManager();
        // An item without a download URL gets a toast saying it cannot be downloaded, and nothing
        // is enqueued.
        if (radioInfo.getDownloadUrl() == null) {
            Toast.makeText(mContext.getApplicationContext(), "该节目不能下载", Toast.LENGTH_SHORT).show();
        } else {
            DownloadRequest request = new DownloadRequest(
                    radioInfo.getDownloadUrl());
            // The request carries the programme id as its unique key, getRecommed() as the episode
            // value and the image URL as extra data.
            request.setmUniquely_id(String.valueOf(radioInfo.getId()));
            request.setDownloadEpisode(radioInfo.getRecommed());
            request.setExtraValue(radioInfo.getImgUrl());
            mDownloadManager.enqueue(request);
        }
    }

}
