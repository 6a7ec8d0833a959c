/*
 * Binds a caller-filled list of RadioInfo entries to cells that each show a name and an image
 * loaded through Universal Image Loader. Callers write straight into the public radioInfos list,
 * and getCount and getView read it on every call. getView reuses inflated cells through
 * HitShowHolder stored as the view tag, alternates dark and light backgrounds by position, and
 * sizes each cell's container from createTopicWidth. That width comes from the screen size held on
 * CnrfmApplication.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HitShowViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public and filled by callers rather than passed in. The adapter reads it live, so changes
	 * show at the next getCount/getView call.
	 */
	public ArrayList<RadioInfo> radioInfos = new ArrayList<RadioInfo>();

	public HitShowViewAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return radioInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return radioInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With an empty list no view is built and null is returned.
		if (radioInfos.size() > 0) {
			HitShowHolder viewHolder;

			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.hitshow_item,
						null);
				viewHolder = new HitShowHolder();
				viewHolder.hitShowItemBg = (LinearLayout) convertView
						.findViewById(R.id.hitshow_item_bg);
				viewHolder.hitRadioName = (TextView) convertView
						.findViewById(R.id.hitshow_grid_item_tv);
				viewHolder.hitRadioImg = (ImageView) convertView
						.findViewById(R.id.hitshow_grid_item_iv);
				viewHolder.linearLayout=(RelativeLayout)convertView.findViewById(R.id.ll_item);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HitShowHolder) convertView.getTag();
			}

			// The background is set on every bind because a recycled cell keeps the one from its
			// last position. Position 0 is dark, 1 is light, 2 is dark, and so on.
			if (position % 2 == 0) {
				viewHolder.hitShowItemBg
						.setBackgroundResource(R.drawable.hit_show_item_dark);
			} else {
				viewHolder.hitShowItemBg
						.setBackgroundResource(R.drawable.hit_show_item_light);
			}

			RadioInfo info = radioInfos.get(position);

			viewHolder.hitRadioName.setText(info.getName());
			
			int w = createTopicWidth();
			viewHolder.linearLayout.getLayoutParams().width=w;
			// Height is width × 1.2. For w = 300 the int product 900 divided by 2.5 gives 360.
			viewHolder.linearLayout.getLayoutParams().height=(int)(w*3/2.5);
			
			loadImage(info.getImgUrl(), viewHolder.hitRadioImg);

			// Stores the RadioInfo on the image view, so code holding that view can read the item
			// back with getTag().
			viewHolder.hitRadioImg.setTag(info);

			view = convertView;
		}
		return view;
	}

	private void loadImage(String pictureUrl, ImageView picView) {
		// The same drawable stands in while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_recommed_index_live_bg) // resource
																			// or
																			// drawable
				.showImageForEmptyUri(R.drawable.home_recommed_index_live_bg) // resource
																				// or
																				// drawable
				.showImageOnFail(R.drawable.home_recommed_index_live_bg) // resource
																			// or
																			// drawable
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoader.getInstance().displayImage(pictureUrl, picView, options);
	}
	
	public static class HitShowHolder {
		LinearLayout hitShowItemBg;
		public TextView hitRadioName;
		ImageView hitRadioImg;
		RelativeLayout linearLayout;
	}
	
	 /**
	  * Uses the shorter screen side, so the width is the same in either orientation. Example: side
	  * 1080 and margin 10 px give 1080 − 50 = 1030, then 1030/3 = 343.33 plus 1030 % 3 = 1 gives
	  * 344 after truncation.
	  */
	 private int createTopicWidth() {
			int mScreenWiden = Math.min(CnrfmApplication.mScreenWidth,
					CnrfmApplication.mScreenHeight);
			int tmpWidth = mContext.getResources().getDimensionPixelSize(
					R.dimen.category_topic_item_margin) * 5;// 去掉边界
			int mTopicWidth = (int) ((mScreenWiden - tmpWidth) / 3.0
					+ (mScreenWiden - tmpWidth) % 3.0);

			return mTopicWidth;
		}

}
