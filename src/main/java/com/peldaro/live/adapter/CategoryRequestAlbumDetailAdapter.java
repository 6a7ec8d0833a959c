/*
 * Lists the programs of one album with name, play length and a download button, and marks one
 * program in red. getView binds each row through a cached ViewHolder and asks DownloadManager per
 * program whether to enable the download button. A tap on that button checks the network and the
 * album's pay status before handing the file to DownloadManager. The album used for the pay check
 * is set through setPayStatus, and the highlighted program through notifyData, which also redraws.
 */
package com.peldaro.live.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.live.Font;
import com.peldaro.live.R;
import com.peldaro.live.fragment.CategoryRequestMoreDetailActivity;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class CategoryRequestAlbumDetailAdapter extends BaseAdapter {
	public ArrayList<RadioInfo> infos;
	private CategoryRequestMoreDetailActivity mContext;
	public int pos = -1;
	private DownloadManager mDownloadManager;
	/**
	 * Result of DownloadManager.isHasFile for the row being bound; true enables the download
	 * click.
	 */
	private boolean isHasFileFlag;
	/**
	 * Album whose pay status gates downloads; it starts as an empty RadioInfo so the click
	 * handler's null check passes until setPayStatus replaces it.
	 */
	public RadioInfo albumIntro;
	/**
	 * Program id drawn in red, compared with each row's getId; with the initial 0 no row with a
	 * nonzero id is highlighted.
	 */
	public int selectId = 0;

	public CategoryRequestAlbumDetailAdapter(
			CategoryRequestMoreDetailActivity content,
			ArrayList<RadioInfo> infoList) {
		mContext = content;
		infos = infoList;
		albumIntro=new RadioInfo();
		mDownloadManager = DownloadManager.getInstance();
	}

	@Override
	public int getCount() {
		// Returns zero for both a null and an empty list.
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
		View view = null;
		ViewHolder viewHolder;
		if (infos != null && infos.size() > 0) {
			// New rows look up their child views once and store them as the tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.category_request_album_detail_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.program_name);
				viewHolder.downld = (ImageView) convertView
						.findViewById(R.id.program_down_img);
				viewHolder.llDownLd = (LinearLayout) convertView
						.findViewById(R.id.ll_program_down_img);
				viewHolder.mTime = (TextView) convertView
						.findViewById(R.id.pro_playlenth);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setTypeface(Font.getFont());
			viewHolder.mTime.setTypeface(Font.getFont());
			final RadioInfo info = infos.get(position);
			viewHolder.name.setText(info.getRecommed());
			viewHolder.mTime.setText(info.getPlayLength());
			int program_id = info.getId();
			if (program_id != 0) {
				isHasFileFlag = mDownloadManager.isHasFile(program_id);
			}
			// A false result greys the button and turns off clicks; in the other branch
			// setOnClickListener makes the layout clickable again, so a recycled row switches back
			// correctly.
			if (isHasFileFlag == false) {
				viewHolder.downld.setImageResource(R.drawable.player_down_btn_nor);
				viewHolder.llDownLd.setClickable(false);
			} else {
				viewHolder.llDownLd.setOnClickListener(new MyOnClickListener(
						info, viewHolder.llDownLd, position, viewHolder.downld));
				viewHolder.downld.setImageResource(R.drawable.common_down_img);
			}
			// Matching rows get red and every other row black, which also resets colors left on
			// recycled rows.
			if(selectId==infos.get(position).getId())
			{
				viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.common_red_bg));
			}
			else
			{
				viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.common_black_text_color));
			}
			view = convertView;
		}
		return view;
	}

	class ViewHolder {
		TextView name;
		ImageView downld;
		TextView mTime;
		LinearLayout llDownLd;
	}

	class PlayOnClickListener implements View.OnClickListener {
		RadioInfo itemInfo;
		ImageView img_play;

		public PlayOnClickListener(RadioInfo info, ImageView imgPlay) {
			img_play = imgPlay;
			itemInfo = info;
		}

		@Override
		public void onClick(View v) {

			FmPlayerManager.play(itemInfo, 0, mContext);
		}
	}

	/**
	 * Starts a download for one program after checking the network and the album's pay status; the
	 * stored position goes to showFeeDialog so the dialog knows which row was tapped.
	 */
	class MyOnClickListener implements View.OnClickListener {

		LinearLayout imgDownld;
		RadioInfo itemInfo;
		int position;
		ImageView mImage;
		public int count=0;

		public MyOnClickListener(RadioInfo info, LinearLayout img_download,
				int position, ImageView mImage) {

			imgDownld = img_download;
			itemInfo = info;
			this.position = position;
			this.mImage = mImage;
		}

		@Override
		public void onClick(View arg0) {
			if (albumIntro != null) {
				if (!Helpers.isNetworkAvailable(mContext)) {
					ToastUtil.showToast(mContext, "当前网络中断，请检测您的网络");
				} else {
					int pay_status = albumIntro.getPay_status();
					// Pay statuses 1001 and 1003 open the activity's fee dialog instead of
					// downloading.
					if (pay_status == 1001 || pay_status == 1003) {
							mContext.showFeeDialog(position);
					} else {
						if (Helpers.isNetworkAvailable(mContext)) {
							// isHasFile is asked again at tap time since the state may have
							// changed after the row was bound; true starts the download, false
							// shows the already-downloaded toast.
							if (mDownloadManager.isHasFile(itemInfo.getId()) ) {
								mImage.setImageResource(R.drawable.player_down_btn_nor);
								// nanoTime makes the label differ per tap; it names both the
								// download task and its cache directory from FileUtils.
								String label = "xUtils_" + System.nanoTime();
								File targetDir = FileUtils.getDiskCacheDirDownload(mContext, label);
								String filePath = targetDir.getPath();
								// A download needs a URL, an album id and a nonzero program id;
								// without them the tap only swaps the icon.
								if (itemInfo.getDownloadUrl() != null && itemInfo.getAlbum_id()!=null&&itemInfo.getId()!=0) {
									try {
										Log.d("TAG", "onClick: "+ itemInfo.getDownloadUrl());
										mDownloadManager.startDownload(itemInfo.getDownloadUrl(),itemInfo.getName(),label,
												itemInfo.getId(),itemInfo.getAlbum_name(),itemInfo.getAlbum_id(),filePath,
												itemInfo.getImgUrl(),itemInfo.getAlbumDetailImgUrl(),
												itemInfo.getAlbumListUrl(),true,false,itemInfo.getAlbumIntroductionUrl(),null);
										ToastUtil.showToast(mContext, "已添加到下载列表");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								ToastUtil.showToast(mContext, "已下载过");
							}
						}
					}
				}
			} 
		}
	}

	/**
	 * Replaces the album used for pay checks; with null, download taps do nothing.
	 */
	public void setPayStatus(RadioInfo albumIntro) {
		this.albumIntro = albumIntro;
	}
	/**
	 * Sets the highlighted program id and redraws every row so the old highlight is cleared.
	 */
	public void notifyData(int id)
	{
		selectId=id;
		this.notifyDataSetChanged();
	}
}
