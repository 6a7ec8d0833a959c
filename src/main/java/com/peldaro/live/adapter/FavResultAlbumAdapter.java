/*
 * Shows favourited albums as rows with a cover image, name, introduction and delete button. The
 * cover and its frame are sized to a square computed from the screen. Deleting goes through a
 * confirm CommonDialog that sends a what-1024 message carrying the RadioInfo itself to mHandler,
 * then removes the entry and refreshes. mHandler is public and never assigned inside this class,
 * so the owner must set it before any delete is confirmed. lstPositon also comes from outside and
 * decides which row keeps its current text colour.
 */
package com.peldaro.live.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.dialog.CommonDialog;
import com.peldaro.live.fragment.FavActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FavResultAlbumAdapter extends BaseAdapter {
	public ArrayList<RadioInfo> infos;
	private FavActivity favactivity;
	public Handler mHandler;
	/**
	 * -1 matches no position, so by default every row's name is reset to the common black colour.
	 */
	public int lstPositon = -1;

	public FavResultAlbumAdapter(FavActivity favactivity, ArrayList<RadioInfo> infoList) {
		this.favactivity = favactivity;
		infos = infoList;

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
				FavAlbumViewHolder viewHolder = new FavAlbumViewHolder();
				convertView = View.inflate(favactivity, R.layout.favourites_album_item, null);

				viewHolder.resultImg = (ImageView) convertView.findViewById(R.id.fav_album_item_img);
				viewHolder.resultName = (TextView) convertView.findViewById(R.id.fav_album_item_name);
				viewHolder.resultIntr = (TextView) convertView.findViewById(R.id.fav_album_item_intr);
				viewHolder.resultDel = (ImageView) convertView.findViewById(R.id.fav_album_item_del);
				viewHolder.favFrameLayout = (FrameLayout) convertView.findViewById(R.id.fl_fav_albums_icon);

				convertView.setTag(viewHolder);
			}
			FavAlbumViewHolder viewHolder = (FavAlbumViewHolder) convertView.getTag();

			RadioInfo info = infos.get(position);
			viewHolder.resultName.setText(info.getName());
			Log.d("TAG", "getView: " + info.getName());

			viewHolder.resultIntr.setText(info.getIntroduction());

			// The cover image and its frame get the same square side from createTopicWidth, set
			// before the image starts loading.
			int topicWidth = createTopicWidth();
			viewHolder.resultImg.getLayoutParams().width = topicWidth;
			viewHolder.resultImg.getLayoutParams().height = topicWidth;
			loadImage(info.getImgUrl(), viewHolder.resultImg);
			// Tagging these views with the bound RadioInfo lets code holding only a view read its
			// entry back through getTag.
			viewHolder.resultImg.setTag(info);
			viewHolder.resultIntr.setTag(info);
			viewHolder.resultName.setTag(info);


			int width = createTopicWidth();
			viewHolder.favFrameLayout.getLayoutParams().height = width;
			viewHolder.favFrameLayout.getLayoutParams().width = width;

			viewHolder.resultDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (infos.size() > 0) {
						showDeleteDialog(position);
					}

				}
			});

			// The row at lstPositon keeps whatever colour it already has. Every other row is reset
			// to black, which also clears any colour a recycled view carried over.
			if (lstPositon != position) {
				viewHolder.resultName.setTextColor(convertView.getResources().getColor(R.color.common_black_text_color));
			}

			view = convertView;
		}

		return view;
	}

	private void showDeleteDialog(final int position) {
		CommonDialog deleteDialog = new CommonDialog.Builder(this.favactivity).setTitle("提示").setMessage("确定要删除?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Message message = Message.obtain();
						message.what = 1024;
						// Carries the RadioInfo object, taken before the removal so it is the
						// entry being deleted.
						message.obj = infos.get(position);
						mHandler.sendMessage(message);

						infos.remove(position);
						notifyDataSetChanged();

						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).creat();
		deleteDialog.show();
	}

	private void loadImage(String imgUrl, ImageView imageView) {
		// The same placeholder drawable shows while loading, for an empty URI and on failure;
		// memory and disk caching are both on.
		int fakeImageId = R.drawable.home_recommed_index_live_bg;
		AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(fakeImageId)
				.showImageForEmptyUri(fakeImageId).showImageOnFail(fakeImageId).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
	}

	/**
	 * Uses the shorter screen side so the size does not change with orientation. It subtracts five
	 * item margins, divides by 4.5 and adds the remainder of that division. For example, a shorter
	 * side of 1080 and a 10 px margin leave 1030; 1030 / 4.5 is about 228.89 and 1030 % 4.5 is
	 * 4.0, so the result truncates to 232.
	 */
	private int createTopicWidth() {
		int width = Math.min(CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
		int margin = 5 * favactivity.getResources().getDimensionPixelSize(R.dimen.category_topic_item_margin);
		return (int) ((width - margin) / 4.5 + ((width - margin) % 4.5));
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so all listener instances share one record of URIs already
		 * shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		/**
		 * Fades an image in over 500 ms only the first time its URI finishes loading. Later loads
		 * of the same URI appear without animation, and loads that return a null bitmap are not
		 * recorded.
		 */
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

	public static class FavAlbumViewHolder {
		ImageView resultImg;
		TextView resultName;
		TextView resultIntr;
		ImageView resultDel;
		FrameLayout favFrameLayout;

	}
}
