/*
 * Backs the live search result list: each RadioInfo becomes a row with a name, the current
 * programme, a square icon and a favourite toggle. getView builds each row and keeps a ViewHolder
 * in the view's tag. Images come from ImageUtils.loadImg with the album background drawable as
 * placeholder, and the icon frame side comes from createTopicWidth. A tap on the favourite
 * container runs IndexFavOnClickListener, which flips the row's collect flag and icon, then calls
 * Tools.collect with the flag from before the tap. The public pos marks the row whose name is
 * coloured red.
 */
package com.peldaro.live.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Tools;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.utils.ImageUtils;
import com.peldaro.live.widget.SearchResultIndexLivePageLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchResultCommonAdapter extends BaseAdapter {

	/** 正在播放的item的位置 */
	public int pos = -1;

	/**
	 * Host layout; its context inflates rows, gives the name colours and is passed to
	 * Tools.collect, and its resources give the margin dimension.
	 */
	private SearchResultIndexLivePageLayout mContext;
	public ArrayList<RadioInfo> infos;

	public SearchResultCommonAdapter(SearchResultIndexLivePageLayout context, ArrayList<RadioInfo> infos) {
		this.mContext = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// Null and empty lists both report zero rows.
		return (infos != null && infos.size() > 0) ? infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Null for a null or empty list; otherwise ArrayList.get, which throws for a position
		// outside 0..size-1.
		return (infos != null && infos.size() > 0) ? infos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = null;
		if (infos != null && infos.size() > 0) {
			ViewHolder viewHolder = null;
			// Only a fresh view gets a new holder; the tag is read after both branches, so a
			// recycled view yields its stored holder as well.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				mView = View.inflate(mContext.getContext(), R.layout.search_result_item, null);
				viewHolder.searchIndexName = (TextView) mView.findViewById(R.id.search_index_name);
				viewHolder.flSearchIndexIcon = (FrameLayout) mView.findViewById(R.id.fl_search_index_icon);
				viewHolder.searchIndexIcon = (ImageView) mView.findViewById(R.id.search_index_icon);
				viewHolder.searchIndexFav = (ImageView) mView.findViewById(R.id.search_index_fav_img);
				viewHolder.searchIndexCurrentPlayName = (TextView) mView
						.findViewById(R.id.search_index_currentplay_name);
				viewHolder.llSearchIndexFav = (LinearLayout) mView.findViewById(R.id.ll_search_index_fav_img);
				mView.setTag(viewHolder);
			} else {
				mView = convertView;
			}
			viewHolder = (ViewHolder) mView.getTag();
			// Each field is set on every bind, so a recycled view keeps nothing from the row it
			// showed before.
			RadioInfo info = infos.get(position);
			viewHolder.searchIndexName.setText(info.getRecommed());
			viewHolder.searchIndexCurrentPlayName.setText(info.getCurrentPlay());
			ImageUtils.loadImg(CnrfmApplication.getApp(), info.getImgUrl(), R.drawable.home_recommend_album_bg,
					viewHolder.searchIndexIcon);
			int width = createTopicWidth();
			viewHolder.flSearchIndexIcon.getLayoutParams().width = width;
			viewHolder.flSearchIndexIcon.getLayoutParams().height = width;
			if (info.isCollect()) {
				viewHolder.searchIndexFav.setImageResource(R.drawable.common_fav);
			} else {
				viewHolder.searchIndexFav.setImageResource(R.drawable.common_nor_fav);
			}
			// Both colours are set explicitly, so a recycled view loses an earlier highlight.
			if (pos == position) {
				viewHolder.searchIndexName.setTextColor(mContext.getContext().getResources()
						.getColor(R.color.common_red_bg));
			} else {
				viewHolder.searchIndexName.setTextColor(mContext.getContext().getResources()
						.getColor(R.color.common_black_text_color));
			}
			// A new listener per bind ties the favourite tap to this row's RadioInfo and holder.
			IndexFavOnClickListener indexFavOnClickListener = new IndexFavOnClickListener(viewHolder, info);
			viewHolder.llSearchIndexFav.setOnClickListener(indexFavOnClickListener);
			viewHolder.searchIndexName.setTag(info);
		}
		return mView;
	}

	class IndexFavOnClickListener implements View.OnClickListener {

		private ViewHolder holder;
		/** 频率信息 */
		private RadioInfo info;

		public IndexFavOnClickListener(ViewHolder holder, RadioInfo info) {
			this.holder = holder;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// For an item already collected, the icon becomes the empty one, collect becomes false
			// and Tools.collect receives true.
			boolean collectFlag = info.isCollect();
			if (collectFlag) {
				holder.searchIndexFav.setImageResource(R.drawable.common_nor_fav);
				info.setCollect(false);
			} else {
				holder.searchIndexFav.setImageResource(R.drawable.common_fav);
				info.setCollect(true);
			}
			Tools.collect(v, collectFlag, info, mContext.getContext());
		}
	}

	class ViewHolder {
		/** 直播、频率、位置图片 */
		ImageView searchIndexIcon;
		/** 直播、频率、位置名称 */
		TextView searchIndexName;
		/** 当前播放节目 */
		TextView searchIndexCurrentPlayName;
		/** 直播、频率、位置收藏图片 */
		ImageView searchIndexFav;
		/** 直播、频率、位置图片父控件 */
		FrameLayout flSearchIndexIcon;
		/** 直播收藏 */
		LinearLayout llSearchIndexFav;
	}

	/**
	 * Icon side: the shorter screen side less five item margins, divided by 4.5, plus that
	 * division's remainder, then truncated; 1080 with a 10 px margin gives 228.89 + 4.0, so 232.
	 */
	private int createTopicWidth() {
		int screenWidth = Math.min(CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
		int topicMargin = 5 * mContext.getResources().getDimensionPixelSize(R.dimen.category_topic_item_margin);
		double topicWidth = (screenWidth - topicMargin) / 4.5;
		// 取平均值得余数
		double remainderWidth = (screenWidth - topicMargin) % 4.5;
		return (int) (topicWidth + remainderWidth);
	}

	/**
	 * Uses the album background for loading, an empty URI and failure, caches in memory and on
	 * disk, and decodes as RGB_565; the loader gets a default configuration before displaying.
	 */
	private void loadImage(String imgUrl, ImageView ivIcon) {
		new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_recommend_album_bg).showImageForEmptyUri(R.drawable.home_recommend_album_bg)
				.showImageOnFail(R.drawable.home_recommend_album_bg).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext.getContext()));
		ImageLoader.getInstance().displayImage(imgUrl, ivIcon, options);
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading with a bitmap, and
	 * records URIs in a static list shared across instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
