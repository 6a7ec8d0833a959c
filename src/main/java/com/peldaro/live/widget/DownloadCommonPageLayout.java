/*
 * Shows, as a Fragment, the download list held by the DownloadManager singleton, with placeholder
 * text when the list is empty. DownloadListAdapter builds each row with a DownloadItemViewHolder.
 * The same holder is passed to startDownload as the progress callback, so every download event
 * redraws its row through refresh. Binding a row restarts its task when the task's state is below
 * FINISHED; once a row redraws as FINISHED, the task is removed from the list and a FirstEvent is
 * posted on EventBus. The stop button pauses or resumes a task and asks about mobile data when
 * Wi-Fi is off, while the delete button removes a task after confirmation.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.app.utils.Helpers;
import com.peldaro.download.download.DownloadInfo;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.download.download.DownloadState;
import com.peldaro.download.download.DownloadViewHolder;
import com.peldaro.download.download.NumberProgressBar;
import com.peldaro.live.R;
import com.peldaro.live.dialog.CommonDialog;
import com.peldaro.live.event.DownloadEvent;
import com.peldaro.live.fragment.moreapp.FirstEvent;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DownloadCommonPageLayout extends Fragment {
    private ListView mDownloadList;
    private DownloadListAdapter downloadListAdapter;
    private DownloadManager mDownloadManager;
    public TextView NoItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloaded_common_layout, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        // Must be set before the adapter is created, since the adapter constructor and getCount
        // read it.
        mDownloadManager = DownloadManager.getInstance();

        mDownloadList = (ListView) view.findViewById(R.id.downloaded_list);
        NoItem = (TextView) view.findViewById(R.id.no_item);


        downloadListAdapter = new DownloadListAdapter();
        mDownloadList.setAdapter(downloadListAdapter);
        // Chooses the initial empty-state view; showTitle runs again whenever a task is removed.
        showTitle();
    }

    private void showTitle() {
        // With tasks, the list is shown and the placeholder hidden; with none, it is the reverse.
        if (mDownloadManager.getDownloadListCount() > 0) {
            NoItem.setVisibility(View.GONE);
            mDownloadList.setVisibility(View.VISIBLE);
        } else {
            NoItem.setVisibility(View.VISIBLE);
            mDownloadList.setVisibility(View.GONE);
        }
    }


    public class DownloadItemViewHolder extends DownloadViewHolder {

        @ViewInject(R.id.download_pb)
        NumberProgressBar progressBar;

        @ViewInject(R.id.download_label)
        TextView label;

        @ViewInject(R.id.download_stop_btn)
        RelativeLayout stopBtn;


        @ViewInject(R.id.btn_del_iv)
        ImageView btn_del_iv;


        public DownloadItemViewHolder(View view, DownloadInfo downloadInfo) {
            super(view, downloadInfo);
            // refresh reads the injected views and downloadInfo, so the superclass constructor
            // must have bound both before this line runs.
            refresh();
        }

        @Event(R.id.download_stop_btn)
        private void toggleEvent(View view) {
            // Acts on the state at click time: waiting or running tasks are stopped, stopped or
            // failed ones are restarted, and finished ones only report completion.
            DownloadState state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                    mDownloadManager.stopDownload(this.downloadInfo);
                    break;
                case ERROR:
                case STOPPED:

                    try {
                        ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity().
                                getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Resumes straight away on connected Wi-Fi. Otherwise the
                        // Helpers.isWifiPlayingOnly setting decides between asking the user and
                        // resuming anyway.
                        NetworkInfo.State wifiState = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                        if (NetworkInfo.State.CONNECTED == wifiState) {
                            // The task is resumed with all of its stored fields and with this
                            // holder as the callback, so progress keeps refreshing this row.
                            mDownloadManager.startDownload(downloadInfo.getUrl(), downloadInfo.getDownloadName(),
                                    downloadInfo.getLabel(), downloadInfo.getProgramID(), downloadInfo.getAlbum_name(),
                                    downloadInfo.getAlbum_id(), downloadInfo.getFileSavePath(), downloadInfo.getImgUrl(),
                                    downloadInfo.getAlbumDetailImgUrl(), downloadInfo.getAlbumListUrl(),
                                    downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
                                    downloadInfo.getAlbumIntroductionUrl(), this);
                        } else {

                            if (!Helpers.isWifiPlayingOnly()) {
                                showNetDialog(getActivity());
                            } else {

                                mDownloadManager.startDownload(downloadInfo.getUrl(), downloadInfo.getDownloadName(),
                                        downloadInfo.getLabel(), downloadInfo.getProgramID(), downloadInfo.getAlbum_name(),
                                        downloadInfo.getAlbum_id(), downloadInfo.getFileSavePath(), downloadInfo.getImgUrl(),
                                        downloadInfo.getAlbumDetailImgUrl(), downloadInfo.getAlbumListUrl(),
                                        downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
                                        downloadInfo.getAlbumIntroductionUrl(), this);
                            }

                        }
                    } catch (DbException e) {
                        // A database error from startDownload leaves the task as it was and only
                        // shows a toast.
                        Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                    }

                    break;
                case FINISHED:
                    Toast.makeText(x.app(), "已经下载完成", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }



        private void showNetDialog(final Context context) {


            // Offers three choices: the two setting buttons save a network preference and retry
            // the task, while cancel only closes the dialog and leaves the task stopped.
            final DialogPlus dialogPlus = DialogPlus.newDialog(context)
                    .setContentHolder(new ViewHolder(R.layout.dialog_plus))
                    .setGravity(Gravity.CENTER)
                    .setContentBackgroundResource(R.drawable.wifi)
                    .setExpanded(false)
                    .create();
            dialogPlus.show();


            View holderView = dialogPlus.getHolderView();
            holderView.findViewById(R.id.settingdialog_negative_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogPlus.dismiss();

                    // Stores operatorChange true and storage false in the "network" preferences,
                    // and the other button stores storage true. commit writes synchronously, so
                    // the values are saved before the event and the retry below.
                    SharedPreferences sp = context.getSharedPreferences("network",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("operatorChange", true);
                    edit.putBoolean("storage", false);
                    edit.commit();
                    // Posts a DownloadEvent so other components can react to the changed network
                    // choice.
                    EventBus.getDefault().post(new DownloadEvent("download"));
                    Toast.makeText(context, "连接到移动网络", Toast.LENGTH_SHORT).show();
                    // Runs toggleEvent again for this row's task now that a choice has been saved.
                    toggleEvent(v);
                }
            });

            holderView.findViewById(R.id.settingdialog_positive_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPlus.dismiss();

                    SharedPreferences sp = context.getSharedPreferences("network",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("operatorChange", true);
                    edit.putBoolean("storage", true);
                    edit.commit();
                    EventBus.getDefault().post(new DownloadEvent("download"));
                    Toast.makeText(context, "连接到移动网络", Toast.LENGTH_SHORT).show();
                    toggleEvent(v);
                }
            });
            holderView.findViewById(R.id.settingdialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is saved and the task is not restarted.
                    dialogPlus.dismiss();

                }
            });




        }

        @Event(R.id.btn_del_iv)
        private void removeEvent(View view) {

            remveDowmloadItem();

        }

        private void remveDowmloadItem() {

            try {
                // Removes the task and redraws the list; unlike the confirm dialog in refresh,
                // this path does not update the empty-state view.
                mDownloadManager.removeDownload(this.downloadInfo);
                downloadListAdapter.notifyDataSetChanged();
            } catch (DbException e) {
                Toast.makeText(x.app(), "移除任务失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void update(DownloadInfo downloadInfo) {
            // super.update rebinds the holder to another task when the row view is reused, so
            // refresh then shows the new task's name and progress.
            super.update(downloadInfo);
            refresh();
        }

        /**
         * Each download callback only redraws the row from downloadInfo, which holds the latest
         * state and progress.
         */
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
        public void onCancelled(Callback.CancelledException cex) {
            refresh();
        }

        public void refresh() {
            // Everything shown comes from downloadInfo, so refresh can run any number of times.
            label.setText(downloadInfo.getDownloadName());
            progressBar.setProgress(downloadInfo.getProgress());

            // A new listener is set on each refresh and replaces the previous one, so the button
            // keeps a single click listener.
            btn_del_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CommonDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("确定要删除该条记录么？")
                            .setPositiveButton("确定", new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    try {
                                        // downloadInfo is read when the user confirms, so a row
                                        // rebound in the meantime deletes the task it shows at
                                        // that moment.
                                        mDownloadManager.removeDownload(DownloadItemViewHolder.this.downloadInfo);
                                        downloadListAdapter.notifyDataSetChanged();
                                        // The list may now be empty, so the placeholder is
                                        // re-evaluated before the dialog closes.
                                        showTitle();
                                        dialog.dismiss();
                                    } catch (DbException e) {
                                        // On a database error the task stays in the list and the
                                        // dialog remains open.
                                        e.printStackTrace();
                                    }

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();

                                }
                            })
                            .creat().show();
                }
            });
            DownloadState state = downloadInfo.getState();
            switch (state) {

                // Unfinished states need no extra work, because the label and progress set above
                // already show them.
                case WAITING:
                    break;
                case STARTED:
                    break;
                case ERROR:
                    break;
                case STOPPED:
                    break;
                // A finished task is dropped from the list once its row redraws in this state,
                // and a FirstEvent is posted for it. A row also redraws while the list binds it
                // during a layout, so the list changes only after that pass. A row may redraw
                // more than once before then; only the first pass, which removes the task,
                // posts the event.
                case FINISHED:
                    // Captures the current task, because the holder may be rebound to another one
                    // before the posted runnable runs.
                    final DownloadInfo finished = downloadInfo;
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mDownloadManager.removeList(finished)) {
                                return;
                            }
                            EventBus.getDefault().post(new FirstEvent("DownloadEvent btn clicked"));
                            showTitle();
                            downloadListAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private class DownloadListAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        private DownloadListAdapter() {
            mInflater = LayoutInflater.from(getActivity());
            // Called for its effect on the manager; its return value is ignored.
            mDownloadManager.getDownloadInfoDb();
        }

        @Override
        public int getCount() {
            // Reports zero rows when no manager is set, so the list renders empty.
            return mDownloadManager == null ? 0 : mDownloadManager.getDownloadListCount();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadManager.getDownloadInfo(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift when tasks are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadItemViewHolder holder = null;
            DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(position);
            // A new row stores its own holder as the view tag. A reused row gets its holder back
            // from the tag and rebinds it with update.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.download_item, null);
                holder = new DownloadItemViewHolder(convertView, downloadInfo);
                convertView.setTag(holder);
                holder.refresh();
            } else {
                holder = (DownloadItemViewHolder) convertView.getTag();
                holder.update(downloadInfo);
            }
            // Each time a row is bound, a task whose state value is below FINISHED's goes to
            // startDownload with this row's holder. Showing the list therefore resumes such tasks
            // and points their callbacks at the visible row.
            if (downloadInfo.getState().value() < DownloadState.FINISHED.value()) {
                try {
                    mDownloadManager.startDownload(downloadInfo.getUrl(), downloadInfo.getDownloadName(),
                            downloadInfo.getLabel(), downloadInfo.getProgramID(), downloadInfo.getAlbum_name(),
                            downloadInfo.getAlbum_id(), downloadInfo.getFileSavePath(), downloadInfo.getImgUrl(),
                            downloadInfo.getAlbumDetailImgUrl(), downloadInfo.getAlbumListUrl(),
                            downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
                            downloadInfo.getAlbumIntroductionUrl(), holder);
                } catch (DbException e) {
                    // If starting fails on the database, the row still shows and only a toast
                    // reports it.
                    Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                }
            }
            return convertView;
        }
    }


}
