/*
 * Lists favourited RadioInfo entries, each row with a name, a play button and a delete button.
 * Delete informs the owner through the given Handler with a message whose what is 1024 and whose
 * obj is the entry's id as a string. It then removes the entry locally and refreshes the rows.
 * Play calls FmPlayerManager only when the entry has at least one play URL.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.player.FmPlayerManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FavResultAdapter extends BaseAdapter {
	private Context mContext;
	public ArrayList<RadioInfo> infos;
	private Handler mHandler;

	public FavResultAdapter(Context context, ArrayList<RadioInfo> infoList, Handler mHandler) {
		mContext = context;
		infos = infoList;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// A null or empty list returns null, and no view is built.
		if (infos != null && infos.size() > 0) {
			if (convertView == null) {
				FavViewHolder viewHolder = new FavViewHolder();
				convertView = View.inflate(mContext, R.layout.favourites_result_item, null);

				viewHolder.resultName = (TextView) convertView.findViewById(R.id.fav_dt_name);
				viewHolder.resultPlay = (ImageView) convertView.findViewById(R.id.fav_item_play);
				viewHolder.resultDel = (ImageView) convertView.findViewById(R.id.fav_item_del);

				convertView.setTag(viewHolder);
			}
			FavViewHolder viewHolder = (FavViewHolder) convertView.getTag();
			RadioInfo info = infos.get(position);
			viewHolder.resultName.setText(info.getName());

			// position is captured at bind time; notifyDataSetChanged after a removal rebinds the
			// rows so their listeners get the new positions.
			viewHolder.resultDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (infos.size() > 0) {
						// The message is built before the removal, so infos.get(position) still
						// finds the entry being deleted.
						Message message = Message.obtain();
						message.what = 1024;
						message.obj = String.valueOf(infos.get(position).getId());
						mHandler.sendMessage(message);

						infos.remove(position);
						notifyDataSetChanged();
					}

				}
			});

			viewHolder.resultPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RadioInfo info = infos.get(position);
					// Skips playback when the entry is null or its play URL list is null or empty.
					if (info != null && info.getPlayUrlList() != null && info.getPlayUrlList().size() >= 1) {
						FmPlayerManager.play(infos.get(position), 0, mContext);
					}

				}
			});

			view = convertView;
		}

		return view;
	}

	/**
	 * RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and results are cached on disk.
	 */
	private void loadImage(String imgUrl, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoader.getInstance().displayImage(imgUrl, imageView, options);

	}

	public static class FavViewHolder {
		ImageView resultImg;
		TextView resultName;
		TextView resultIntr;
		ImageView resultPlay;
		ImageView resultDel;

	}
}
