/*
 * Binds a list of RadioInfo entries to grid cells that show recommendation text, the album's
 * anchor names and a rounded cover loaded through Glide. getCount and getItem tolerate a null
 * list. getView looks up its child views on every call instead of caching a holder, because the
 * cell's tag carries the RadioInfo itself. Cells are sized for two columns by createTopicWidth. A
 * Universal Image Loader listener class that fades in each URI's first load is also declared here.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldaro.app.entity.AlbumanChorInfo;
import com.peldaro.app.entity.CategoryRadioInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.GlideRoundTransform;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.utils.StringTool;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomePageGVAdapter extends BaseAdapter {

	public ArrayList<RadioInfo> radioInfos;
	private CategoryRadioInfo categoryRadioInfo;
	private Context context;

	public HomePageGVAdapter(ArrayList<RadioInfo> radioInfos, Context context) {
		this.context = context;
		this.radioInfos = radioInfos;
	}

	@Override
	public int getCount() {
		return radioInfos == null ? 0 : radioInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed Integer 0, not a RadioInfo. In that case
		// getCount is 0 as well.
		return radioInfos == null ? 0 : radioInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// A null or empty list yields a null view.
		if (radioInfos != null && radioInfos.size() > 0) {
			RadioInfo info = radioInfos.get(position);
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.category_radio_item,
						null);
			}
			// No holder is cached, so every bind repeats these findViewById lookups. The tag slot
			// is used for the RadioInfo instead.
			TextView radioDes = (TextView) convertView
					.findViewById(R.id.gv_radio_des);
			ImageView radioImage = (ImageView) convertView
					.findViewById(R.id.gv_radio_img);
			ImageView coverImage = (ImageView) convertView
					.findViewById(R.id.cover);
			RelativeLayout rLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_img);
			GridView liveGridView = (GridView) convertView
					.findViewById(R.id.live);
			TextView anchorText = (TextView) convertView
					.findViewById(R.id.tv_anchor);
			ArrayList<AlbumanChorInfo> album_anchor = info.getAlbum_anchor();

			// A null anchor list counts as zero entries, so the check below falls through to
			// clearing the text.
			int albumSize = album_anchor == null ? 0 : album_anchor.size();
			String anchorNames = "";
			// Names are joined with "&", so anchors A, B and C give "A&B&C", and a single anchor
			// is shown as is. With no anchors the text is cleared.
			if (StringTool.isListValidate(album_anchor)) {
				if (albumSize != 1) {
					for (int i = 0; i < albumSize; i++) {
						AlbumanChorInfo albumanChorInfo = album_anchor.get(i);
						if (i == albumSize - 1) {
							anchorNames += albumanChorInfo.getName();
						} else {
							anchorNames += albumanChorInfo.getName() + "&";
						}
					}
					anchorText.setText(anchorNames);
				} else {
					anchorText.setText(album_anchor.get(0).getName());
				}
			} else {
				anchorText.setText("");
			}

			// The image container is square and the description label matches its width.
			int w = createTopicWidth();
			rLayout.getLayoutParams().width = w;
			rLayout.getLayoutParams().height = w;
			radioDes.getLayoutParams().width = w;

			// Code holding the cell can read its RadioInfo back with getTag().
			convertView.setTag(info);
			radioDes.setText(info.getRecommed());
			loadImage(info.getImgUrl(), radioImage);

			view = convertView;
		}

		return view;
	}

	private void loadImage(String pictureUrl, ImageView picView) {
		// Only a null URL skips loading (the previous item's load is dropped and the placeholder
		// shown); any other string is handed to Glide with the rounded transform.
		if (pictureUrl != null) {
			Glide.with(context).load(pictureUrl)
					.transform(new GlideRoundTransform(context))
					.placeholder(R.drawable.common_round_bg_img).crossFade()
					.into(picView);
		} else {
			Glide.clear(picView);
			picView.setImageResource(R.drawable.common_round_bg_img);
		}
	}

	class ViewHolder {
		ImageView radioImage;
		TextView radioDes;
	}

	/**
	 * Example: side 1080 and margin 10 px give 1080 − 50 = 1030, then 1030/2 = 515 plus 1030 % 2 =
	 * 0 gives 515.
	 */
	private int createTopicWidth() {
		int mScreenWiden = Math.min(CnrfmApplication.mScreenWidth,
				CnrfmApplication.mScreenHeight);
		int tmpWidth = context.getResources().getDimensionPixelSize(
				R.dimen.topic_item_margin) * 5;
		int mTopicWidth = (int) ((mScreenWiden - tmpWidth) / 2.0
				+ (mScreenWiden - tmpWidth) % 2.0); // 两列

		return mTopicWidth;
	}

	/**
	 * Fades an image in only the first time a given URI finishes loading. Later loads of the same
	 * URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every instance and thread, which is why it is wrapped as
		 * synchronized. URIs are added and never removed in this code.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 500 ms fade-in, applied only when a bitmap was actually loaded.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
