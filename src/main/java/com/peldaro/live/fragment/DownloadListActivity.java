/*
 * A support Fragment that lists each task held by the DownloadManager singleton, one row per index
 * from 0 to getDownloadListCount() - 1. Each row is bound to a DownloadItemViewHolder. That holder
 * is also the callback passed to startDownload, so state and progress events come back to it and
 * redraw its label, progress bar and button. A task whose state value is below FINISHED is started
 * again each time its row is bound. The row button stops or restarts the task according to its
 * state, and removing a task drops it from the manager and redraws the list.
 */
package com.peldaro.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.download.download.DownloadInfo;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.download.download.DownloadState;
import com.peldaro.download.download.DownloadViewHolder;
import com.peldaro.download.download.NumberProgressBar;
import com.peldaro.live.R;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DownloadListActivity extends Fragment {

    private ListView mDownloadList;
    private DownloadListAdapter downloadListAdapter;
    private DownloadManager mDownloadManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragmeng_download_layout,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        mDownloadList= (ListView) view.findViewById(R.id.download_layout_lv);
        // Fetched before the adapter is attached, because setAdapter makes the list call getCount
        // at once.
        mDownloadManager=DownloadManager.getInstance();
        downloadListAdapter=new DownloadListAdapter();
        mDownloadList.setAdapter(downloadListAdapter);
    }

    private class DownloadListAdapter extends BaseAdapter {

        private Context mContext;
        private final LayoutInflater mInflater;

        /**
         * getActivity() is read here, during onCreateView, while the fragment is attached.
         */
        public DownloadListAdapter() {
            mContext=getActivity();
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Returns 0 while no manager is set, so the list shows nothing instead of calling into
            // null.
            return mDownloadManager==null?0:mDownloadManager.getDownloadListCount();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadManager.getDownloadInfo(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when a task ahead of them is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadItemViewHolder itemViewHolder;
            // The task is looked up by position on every bind, so a recycled row follows whichever
            // task now sits at that index.
            DownloadInfo downloadInfo=mDownloadManager.getDownloadInfo(position);
            // A new row builds its holder from the inflated view. A recycled row takes the holder
            // from its tag and rebinds it through update, which also redraws it.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.download_item, null);
                itemViewHolder = new DownloadItemViewHolder(convertView, downloadInfo);
                convertView.setTag(itemViewHolder);
                itemViewHolder.refresh();
            } else {
                itemViewHolder = (DownloadItemViewHolder) convertView.getTag();
                itemViewHolder.update(downloadInfo);
            }

            // 启动下载
            if (downloadInfo.getState().value() < DownloadState.FINISHED.value()) {
                // Each time the row of an unfinished task is bound, startDownload is called again
                // with all of that task's stored fields and this row's holder as the callback.
                try {
                    mDownloadManager.startDownload(
                            downloadInfo.getUrl(),
                            downloadInfo.getDownloadName(),
                            downloadInfo.getLabel(),
                            downloadInfo.getProgramID(),
                            downloadInfo.getAlbum_name(),
                            downloadInfo.getAlbum_id(),
                            downloadInfo.getFileSavePath(),
                            downloadInfo.getImgUrl(),
                            downloadInfo.getAlbumDetailImgUrl(),
                            downloadInfo.getAlbumListUrl(),
                            downloadInfo.isAutoResume(),
                            downloadInfo.isAutoRename(),
                            downloadInfo.getAlbumIntroductionUrl(),
                            itemViewHolder);
                } catch (DbException e) {
                    // A database failure while adding is only shown as a toast; the row view is
                    // still returned.
                    Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                }
            }

            return convertView;
        }
    }

    /**
     * refresh reads stopBtn, state and progressBar, so they must be bound by the time the
     * constructor calls it after super.
     */
    public class DownloadItemViewHolder extends DownloadViewHolder

    {

        /*** 下载按钮 */
        @ViewInject(R.id.download_stop_btn)
        Button stopBtn;
        /*** 下载状态 */
        @ViewInject(R.id.download_label)
        TextView state;
        /*** 下载进度 */
        @ViewInject(R.id.download_pb)
        NumberProgressBar progressBar;

        public DownloadItemViewHolder(View view, DownloadInfo downloadInfo) {
            super(view, downloadInfo);
            refresh();
        }

        @Event(R.id.download_stop_btn)
        private void toggleEvent(View view) {
            DownloadState state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                    mDownloadManager.stopDownload(downloadInfo);
                    break;
                case FINISHED:
                    Toast.makeText(x.app(), "已经下载完成", Toast.LENGTH_LONG).show();
                    break;
                case STOPPED:
                case ERROR:
                    try {
                        mDownloadManager.startDownload(downloadInfo.getUrl(),
                                downloadInfo.getDownloadName(),
                                downloadInfo.getLabel(),
                                downloadInfo.getProgramID(),
                                downloadInfo.getAlbum_name(),
                                downloadInfo.getAlbum_id(),
                                downloadInfo.getFileSavePath(),
                                downloadInfo.getImgUrl(),
                                downloadInfo.getAlbumDetailImgUrl(),
                                downloadInfo.getAlbumListUrl(),
                                downloadInfo.isAutoResume(),
                                downloadInfo.isAutoRename(),
                                downloadInfo.getAlbumIntroductionUrl(),
                                this);

                    } catch (DbException e) {
                        Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        @Event(R.id.download_remove_btn)
        private void removeEvent(View view) {
            try {
                mDownloadManager.removeDownload(downloadInfo);
                downloadListAdapter.notifyDataSetChanged();
            } catch (DbException e) {
                Toast.makeText(x.app(), "移除任务失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void update(DownloadInfo downloadInfo) {
            super.update(downloadInfo);
            refresh();
        }

        @Override
        public void onWaiting() {
            refresh();
        }

        @Override
        public void onStarted() {
            refresh();
        }

        @Override
        public void onLoading(long total, long current) {
            refresh();
        }

        @Override
        public void onSuccess(File result) {
            refresh();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            refresh();
        }

        @Override
        public void onCancelled(
                Callback.CancelledException cex) {
            refresh();
        }

        /**
         * Sets the label to the state's name and the bar to the task's progress. The button then
         * reads Stop for WAITING or STARTED, is hidden for FINISHED, and reads Start for every
         * other state.
         */
        public void refresh() {
            state.setText(downloadInfo.getState().toString());
            progressBar.setProgress(downloadInfo.getProgress());
            // Made visible first so a recycled row that last showed a FINISHED task gets its
            // button back.
            stopBtn.setVisibility(View.VISIBLE);
            stopBtn.setText(x.app().getString(R.string.stop));
            DownloadState state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                    stopBtn.setText(x.app().getString(R.string.stop));
                    break;
                case FINISHED:
                    stopBtn.setVisibility(View.INVISIBLE);
                    break;
                case STOPPED:
                case ERROR:
                    stopBtn.setText(x.app().getString(R.string.start));
                    break;
                default:
                    stopBtn.setText(x.app().getString(R.string.start));
                    break;
            }
        }
    }
}
