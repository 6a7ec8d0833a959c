/*
 * Shows PlayHistory entries, each with a cover, the program name and, for most types, the last
 * playback position. Deletion is not done here: tapping the delete icon sends the caller's Handler
 * a message with what = 1001, the entry as obj and its position as arg1. The cover frame is sized
 * square from createTopicWidth. The static formatTime turns a millisecond position into
 * day/hour/minute/second text.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.db.PlayHistory;
import com.peldaro.live.utils.ImageUtils;
import com.peldaro.live.utils.StringTool;

import java.util.List;

public class PlayHistoryAdapter extends BaseAdapter {
	private List<PlayHistory> mPlayHistories;
	private LayoutInflater mInflate;
	private Context mContext;
	/**
	 * Receives delete requests from the row buttons. It must be non-null, because onClick calls
	 * sendMessage on it directly.
	 */
	private Handler mHanler;

	public PlayHistoryAdapter(Context context,
			List<PlayHistory> favouritesPrograms, Handler mHandler) {
		this.mPlayHistories = favouritesPrograms;
		this.mContext = context;
		this.mInflate = LayoutInflater.from(context);
		this.mHanler = mHandler;
	}

	@Override
	public int getCount() {
		return StringTool.isListValidate(mPlayHistories) ? mPlayHistories
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPlayHistories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PlayHistory mPlayHistory = mPlayHistories.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against the parent without attaching keeps the layout's params. The sizing
			// below reads and changes those params through getLayoutParams().
			convertView = mInflate.inflate(R.layout.favourites_album_item,
					parent, false);
			viewHolder.albumImg = (ImageView) convertView
					.findViewById(R.id.fav_album_item_img);
			viewHolder.albumName = (TextView) convertView
					.findViewById(R.id.fav_album_item_name);
			viewHolder.programName = (TextView) convertView
					.findViewById(R.id.fav_album_item_intr);
			viewHolder.resultDel = (ImageView) convertView
					.findViewById(R.id.fav_album_item_del);
			viewHolder.favIconFrameLayout = (FrameLayout) convertView
					.findViewById(R.id.fl_fav_albums_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int w = createTopicWidth();
		viewHolder.favIconFrameLayout.getLayoutParams().height = w;
		viewHolder.favIconFrameLayout.getLayoutParams().width = w;

		// Play type 6 shows only the name. Every other type also shows "上次播放至 ：" followed by
		// formatTime of the stored play time.
		if (mPlayHistory.getPlayType() == Integer.parseInt("6")) {
			viewHolder.albumName.setText(mPlayHistory.getProgamName());
			viewHolder.programName.setVisibility(View.GONE);
		} else {
			viewHolder.programName.setVisibility(View.VISIBLE);
			viewHolder.albumName.setText(mPlayHistory.getProgamName());
			viewHolder.programName.setText("上次播放至 ："
					+ formatTime(Long.valueOf(mPlayHistory.getPlayTime())));
		}

		// Rebound on every bind, so a recycled row reports its current entry and position, not
		// those of an earlier one.
		viewHolder.resultDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message mg = new Message();
				mg.obj = mPlayHistory;
				mg.what = 1001;
				mg.arg1 = position;
				mHanler.sendMessage(mg);
			}
		});

		// One exact program name gets icon_default as its fallback image; all others get
		// default_name.
		if (mPlayHistory.getProgamName().equals("CNR音乐之声")) {
			ImageUtils.loadImg(mContext, mPlayHistory.getAlbumUrl(),
					R.drawable.icon_default, viewHolder.albumImg);
		} else {
			ImageUtils.loadImg(mContext, mPlayHistory.getAlbumUrl(),
					R.drawable.default_name, viewHolder.albumImg);
		}

		return convertView;
	}

	/**
	 * Example: side 1080 and margin 10 px give 1030, then 1030/4.5 = 228.89 plus 1030 % 4.5 = 4
	 * gives 232 after truncation.
	 */
	private int createTopicWidth() {
		int mScreenWiden = Math.min(CnrfmApplication.mScreenWidth,
				CnrfmApplication.mScreenHeight);
		int tmpWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.category_topic_item_margin) * 5;// 去掉边界
		int mTopicWidth = (int) ((mScreenWiden - tmpWidth) / 4.5
				+ (mScreenWiden - tmpWidth) % 4.5);

		return mTopicWidth;
	}

	/**
	 * 格式化时间显示
	 * 
	 * @param ms
	 *            单位毫秒
	 * @return 例如: 2天16小时43分05秒 或: 43分05秒; -1 时为 已播完
	 */
	public static String formatTime(Long ms) {
		// Each unit is peeled off the remainder left by the larger ones. Example: 3,725,000 ms
		// gives 0 days, 1 hour, 2 minutes, 5 seconds, shown as "1小时02分05秒". Zero days or hours are
		// omitted, but minutes and seconds always appear, so 5000 ms gives "00分05秒".
		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		// 86,400,000 ms per day still fits in an int.
		Integer dd = hh * 24;

		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		Long milliSecond = ms - day * dd - hour * hh - minute * mi - second
				* ss;

		StringBuffer sb = new StringBuffer();
		String str;
		// Only exactly −1 produces "已播完". The parts computed above are then ignored.
		if (ms == -1) {
			str = "已播完";
		} else {

			if (day > 0) {
				sb.append(day + "天");
			}
			if (hour > 0) {
				sb.append(hour + "小时");
			}
			if (minute > 0) {
				if (minute > 0 && minute < 10) {
					sb.append("0" + minute + "分");
				} else if(minute >= 10){
					sb.append(minute + "分");
				}
				
			} else {
				sb.append("00" + "分");
			}
			if (second > 0) {
				if (second > 0 && second < 10) {
					sb.append("0" + second + "秒");
				} else {
					sb.append(second + "秒");
				}
			} else {
				sb.append("00" + "秒");
			}
			str = sb.toString();
		}
		return str;
	}

	public static class ViewHolder {
		ImageView albumImg;
		TextView albumName;
		TextView programName;
		ImageView resultDel;
		FrameLayout favIconFrameLayout;
	}

}
