/*
 * Binds a list of RadioInfo entries to rows that show a name, a recommendation line and an icon.
 * The caller assigns the public categoryInfos list directly, and getCount reads it on every call,
 * so the list can be swapped and the adapter then notified. getView inflates a row once, keeps its
 * views in a ViewHolder stored as the row's tag, and on each bind sets both texts and hands the
 * icon URL to Universal Image Loader through loadImage.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @comment 分类列表适配器
 */
public class CategoryCommLiveAdapter extends BaseAdapter {
	Context context;
	/**
	 * Stays null until the caller assigns it. getCount then reports 0 rows, but getItem indexes it
	 * without a check.
	 */
	public ArrayList<RadioInfo> categoryInfos;

	public CategoryCommLiveAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return categoryInfos == null ? 0 : categoryInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (categoryInfos != null || categoryInfos.size() > 0) {

			RadioInfo info = categoryInfos.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = View
						.inflate(context, R.layout.category_com_live_adapter,
								null);
				holder = new ViewHolder();
				holder.liveFav = (ImageView) convertView
						.findViewById(R.id.live_item_fav);
				holder.liveIcon = (ImageView) convertView
						.findViewById(R.id.live_item_icon);
				holder.liveName = (TextView) convertView
						.findViewById(R.id.live_item_name);
				holder.liveRecommend = (TextView) convertView
						.findViewById(R.id.live_item_recommend);
				convertView.setTag(holder);
			}
			// The holder is read back from the tag on both paths, so a newly inflated row and a
			// recycled one are bound the same way below.
			holder = (ViewHolder) convertView.getTag();
			holder.liveName.setText(info.getName());
			holder.liveRecommend.setText(info.getRecommed());
			loadImage(info.getImgUrl(), holder.liveIcon);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView liveIcon;
		ImageView liveFav;
		TextView liveName;
		TextView liveRecommend;
	}

	/**
	 * 加载图片
	 */

	private void loadImage(String url, ImageView imageView) {
		DisplayImageOptions options;
		ImageLoader imageLoader;
		BitmapDisplayer bitmapDisplayer;
		AnimateFirstDisplayListener animateFirstDiplayListener = new AnimateFirstDisplayListener();
		imageLoader = ImageLoader.getInstance();
		bitmapDisplayer = new SimpleBitmapDisplayer();
		// Images are cached on disc only, decoded at a power-of-two subsample of their size and
		// stored as RGB_565, which takes 2 bytes per pixel instead of the 4 that ARGB_8888 uses.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.considerExifParams(true).displayer(bitmapDisplayer)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The load runs asynchronously. The ImageLoader singleton must already be initialised with
		// a configuration before displayImage is called.
		imageLoader.displayImage(url, imageView, options);
	}

	

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. A static synchronized
	 * list records URIs already shown; it is shared by every instance and lives as long as the
	 * class, so later loads of the same URI appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
