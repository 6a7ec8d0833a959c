/*
 * Backs a list of completed downloads, each row showing the request's episode name with a play
 * button and a delete button. Play wraps the request's local destination path in a one-entry
 * RadioInfo and hands it to FmPlayerManager.play. Delete asks for confirmation in a dialog. It
 * then removes the request from the shared DownloadManager and from the caller's list, deletes the
 * finished file itself and refreshes the rows.
 */
package com.peldaro.live.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.app.entity.PlayUrlItem;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.download.DownloadManager;
import com.peldaro.download.DownloadRequest;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.widget.DownloadedCommonPageLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadedCommonAdapter<Button> extends BaseAdapter {
	public List<DownloadRequest> downloaded_infos;
	private DownloadRequest request;
	private DownloadedCommonPageLayout mContext;
	private Activity mActivity;
	private DownloadManager mDownloadManager;
	/**
	 * Overwritten on every getView call, so it holds only the row bound most recently.
	 */
	public DownloadedCommonAdapter<Button>.ViewHolder viewHolder;
	private boolean isExist;
	boolean downloaded_isDelete;

	public DownloadedCommonAdapter(DownloadedCommonPageLayout context, List<DownloadRequest> infoList, Activity activity) {
		mContext = context;
		mActivity = activity;
		downloaded_infos = infoList;
		CnrfmApplication app = (CnrfmApplication) activity.getApplication();
		// The cast throws ClassCastException if the activity's Application is not a
		// CnrfmApplication.
		mDownloadManager = app.getDownloadManager();
	}

	@Override
	public int getCount() {
		return (downloaded_infos != null && downloaded_infos.size() > 0) ? downloaded_infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (downloaded_infos != null && downloaded_infos.size() > 0) ? downloaded_infos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// With a null or empty list, nothing is inflated and null is returned.
		if (downloaded_infos != null && downloaded_infos.size() > 0) {
			final DownloadRequest dlrequest = (DownloadRequest) getItem(position);

			// On first use a row is inflated and its three views are cached in the tag; recycled
			// rows skip the lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext.getActivity(), R.layout.downloaded_list_item, null);

				viewHolder.downloaded_fileName = (TextView) convertView.findViewById(R.id.downlded_name);
				viewHolder.btn_play = (ImageView) convertView.findViewById(R.id.downloaded_item_play);
				viewHolder.btn_del = (ImageView) convertView.findViewById(R.id.downloaded_item_del);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.downloaded_fileName.setText(dlrequest.getDownloadEpisode());
			// Rebound on every bind so a recycled row plays and deletes the request it now shows.
			viewHolder.btn_play.setOnClickListener(new PlaybtnOnClickListener(dlrequest, viewHolder.btn_play));
			viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteDialog(dlrequest);
				}
			});

			view = convertView;
		}

		return view;
	}

	/**
	 * Uses the same unit steps as the in-progress adapter: B below 1024, K below 1048576, M below
	 * 1073741824, else G, each with two decimals. For example, 3145728 gives "3.00M".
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

	public boolean isDel() {
		return downloaded_isDelete;
	}

	public void setDel(boolean isDel) {
		this.downloaded_isDelete = isDel;
	}
	class PlaybtnOnClickListener implements View.OnClickListener {

		/**
		 * Each listener creates one RadioInfo and overwrites its fields on every tap, so repeated
		 * taps on a row pass the player the same object.
		 */
		RadioInfo transferInfo = new RadioInfo();
		DownloadRequest itemInfo;
		ImageView imgPlay;

		public PlaybtnOnClickListener(DownloadRequest info, ImageView play) {
			imgPlay = play;
			itemInfo = info;
		}

		@Override
		public void onClick(View v) {

			// Builds a one-item URL list whose URL is the downloaded file's local path, then
			// copies the id and title onto the RadioInfo.
			ArrayList<PlayUrlItem> urlList = new ArrayList<PlayUrlItem>();
			PlayUrlItem item = new PlayUrlItem();
			urlList.add(item);
			urlList.get(0).setUrl(itemInfo.getDestUri());
			// Integer.parseInt throws NumberFormatException if the unique id is not a decimal
			// integer, so such a tap fails before play is reached.
			urlList.get(0).setId(Integer.parseInt(itemInfo.getmUniquely_id()));
			transferInfo.setId(Integer.parseInt(itemInfo.getmUniquely_id()));
			transferInfo.setAlbumUrlList(urlList);
			transferInfo.setType("5");
			transferInfo.setName(itemInfo.getTitle());
			FmPlayerManager.play(transferInfo, 0, mContext.getActivity());

		}
	};

	public class ViewHolder {
		public ImageView img_intro;
		public TextView downloaded_fileName;
		public ImageView btn_play;
		public ImageView btn_del;
	}

	/**
	 * Unlike the in-progress list, this deletes the file at destUri itself rather than a ".tmp"
	 * file. The order is manager delete, list removal, file delete, then notifyDataSetChanged so
	 * the row disappears.
	 */
	private void showDeleteDialog(final DownloadRequest dlrequest) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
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
				downloaded_infos.remove(dlrequest);

				File filetodel = new File(dlrequest.getDestUri());
				filetodel.delete();
				notifyDataSetChanged();
			}
		});

		builder.show();

	}
}
