/*
 * Backs a list of in-progress downloads. Each row shows a DownloadRequest's episode name, a
 * progress bar, a percent or waiting label, and a start or pause icon chosen from the request's
 * status string. Tapping the control area asks the shared DownloadManager to pause a running
 * request or to enqueue any other. One adapter-wide 450 ms guard blocks repeat taps. Tapping the
 * delete area opens a confirm dialog that removes the request from the manager and from the
 * caller's list, deletes its ".tmp" file and refreshes the rows.
 */
package com.peldaro.live.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldaro.download.DownloadManager;
import com.peldaro.download.DownloadRequest;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.widget.DownloadCommonPageLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 下载管理Adapter
 */
@SuppressLint("CutPasteId")
public class DownloadCommonAdapter<Button> extends BaseAdapter {
	/**
	 * Holds the caller's list object itself, so removals made by the delete dialog also show up in
	 * the caller's list.
	 */
	public List<DownloadRequest> infos;
	private DownloadRequest request;
	private DownloadCommonPageLayout mContext;
	private DownloadManager mDownloadManager;
	/**
	 * Reassigned on every getView call, so it refers only to the row bound last; the click
	 * listeners capture their own request instead of reading this.
	 */
	public DownloadCommonAdapter<Button>.ViewHolder viewHolder;
	boolean isDelete;
	/**
	 * One value shared by every row's listener, so an accepted tap on one row also blocks taps on
	 * all other rows for 450 ms.
	 */
	private long clickTime_last = 0;

	public DownloadCommonAdapter(DownloadCommonPageLayout context, List<DownloadRequest> infoList, Activity activity) {
		mContext = context;
		infos = infoList;
		// The cast throws ClassCastException if the activity's Application is not a
		// CnrfmApplication.
		CnrfmApplication app = (CnrfmApplication) activity.getApplication();
		mDownloadManager = app.getDownloadManager();
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (infos != null && infos.size() > 0) ? infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (infos != null && infos.size() > 0) ? infos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DownloadRequest dlrequest = (DownloadRequest) getItem(position);

		// A new row is inflated once, its views are looked up once and stored in the tag; recycled
		// rows reuse the stored views.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext.getActivity(), R.layout.downld_list_item, null);
			viewHolder.btn_download_start = (ImageView) convertView.findViewById(R.id.img_downld_start);
			viewHolder.btn_download_pause = (ImageView) convertView.findViewById(R.id.img_downld_pause);
			viewHolder.download_progress = (ProgressBar) convertView.findViewById(R.id.dl_progress);
			viewHolder.FileName = (TextView) convertView.findViewById(R.id.download_name);
			viewHolder.img_delete = (ImageView) convertView.findViewById(R.id.download_item_del);
			viewHolder.txt_percent = (TextView) convertView.findViewById(R.id.download_percent_txt);
			viewHolder.area_download_pause = (LinearLayout) convertView.findViewById(R.id.downld_control);
			viewHolder.area_delete = (LinearLayout) convertView.findViewById(R.id.del_control);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.FileName.setText(dlrequest.getDownloadEpisode());

		// Replaced on each bind so a recycled row deletes the request it now shows.
		viewHolder.area_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDelDialog(dlrequest);
			}
		});

		// Max and progress both come from byte counts, so the bar fills in proportion to
		// downloaded over total.
		viewHolder.download_progress.setMax((int) dlrequest.getTotalSize());
		viewHolder.download_progress.setProgress((int) dlrequest.getDownloadSize());

		String status = dlrequest.getDownloadStatus();

		// "status_idle" shows the waiting label instead of a percent; every other status shows
		// formatPercent.
		if (status.equals("status_idle")) {
			viewHolder.txt_percent.setText("等待中"); // 等待中
		} else {
			viewHolder.txt_percent.setText(formatPercent(dlrequest.getDownloadSize(), dlrequest.getTotalSize()));
		}

		// Only "status_start" shows the pause icon. Idle hides both icons, and any other status
		// shows the start icon.
		if (status.equals("status_start")) { // 下载中
			viewHolder.btn_download_pause.setVisibility(View.VISIBLE);
			viewHolder.btn_download_start.setVisibility(View.GONE);

		} else if (status.equals("status_idle")) { // 等待中
			viewHolder.btn_download_pause.setVisibility(View.GONE);
			viewHolder.btn_download_start.setVisibility(View.GONE);

		} else { // 暂停中
			viewHolder.btn_download_pause.setVisibility(View.GONE);
			viewHolder.btn_download_start.setVisibility(View.VISIBLE);
		}

		// A new listener on each bind ties the control to this row's current request.
		viewHolder.area_download_pause.setOnClickListener(new MyOnClickListener(dlrequest));
		return convertView;
	}

	/**
	 * Picks the unit by powers of 1024 with two decimals: 1536 gives "1.50K" and 500 gives
	 * "500.00B". The "#.00" pattern drops a zero integer part, so 0 gives ".00B".
	 */
	public String format(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * Downloaded is first clamped to total, so the result never exceeds 100%. For example, 512 of
	 * 2048 gives 0.25, formatted "25.0%". A total of 0 clamps any positive downloaded to 0, so the
	 * division is skipped and "0.0%" is returned. Below 1% the leading zero is dropped, so 0.005
	 * gives ".5%".
	 */
	public String formatPercent(long downloaded, long total) {
		DecimalFormat df = new DecimalFormat("#.0%");
		if (downloaded > total) {
			downloaded = total;
		}
		String fileSizeString = "";
		if (downloaded > 0) {
			fileSizeString = df.format((double) downloaded / total);
		} else {
			fileSizeString = "0.0%";
		}

		return fileSizeString;
	}

	class MyOnClickListener implements View.OnClickListener {

		DownloadRequest dlrequest;

		public MyOnClickListener(DownloadRequest request) {
			dlrequest = request;
		}

		@Override
		public void onClick(View v) {

			// Ignores taps that come within 450 ms of the last accepted tap anywhere in this
			// adapter.
			if ((System.currentTimeMillis() - clickTime_last) > 450) {

				clickTime_last = System.currentTimeMillis();

				// Reads the status at tap time, not at bind time, so the toggle acts on the
				// request's current state.
				if (dlrequest.getDownloadStatus().equals("status_start")) {
					mDownloadManager.pause(dlrequest);
				} else {
					mDownloadManager.enqueue(dlrequest);
				}
			}
		}
	};
	public class ViewHolder {
		public ImageView btn_download_start;
		public ImageView btn_download_pause;
		public TextView txt_percent;
		public ProgressBar download_progress;
		public TextView FileName;
		public ImageView img_cover;
		public ImageView img_delete;
		public ImageView img_downloading_indi;
		private LinearLayout area_download_pause;
		private LinearLayout area_delete;
	}

	/**
	 * The confirm button works in this order: it tells the manager to delete the request, drops
	 * the request from the list, deletes the partial file at destUri plus ".tmp", then calls
	 * notifyDataSetChanged so the row disappears. File.delete returns false rather than throwing
	 * when the file is absent.
	 */
	private void showDelDialog(final DownloadRequest dlrequest) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext.getActivity());

		builder.setTitle("提示");
		builder.setMessage("确定要删除吗?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDownloadManager.delete(dlrequest);
				infos.remove(dlrequest);
				File filetodel = new File(dlrequest.getDestUri() + ".tmp");
				filetodel.delete();

				notifyDataSetChanged();
			}
		});

		builder.show();
	}

}
