/*
 * Lists a category page's albums with a square cover, name, intro, play count and play and
 * favorite buttons. getView binds rows through FavViewHolder, sizes the cover with
 * createTopicWidth and loads it with Universal Image Loader. A play tap starts playback and moves
 * the red highlight to that row. A favorite tap flips the item's collect flag at once, copies it
 * into the matching album of the classic or hot list held by CategoryRequestPageLayout, refreshes
 * that page's adapter and then posts a collect or cancel request whose result goes to mHandler as
 * message 1020 or 1021.
 */
package com.peldaro.live.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.widget.CategoryRequestMoreCommonPageLayout;
import com.peldaro.live.widget.CategoryRequestPageLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CategoryRequestMoreResultCommonAdapter extends BaseAdapter {
	public ArrayList<RadioInfo> infos;
	private CategoryRequestMoreCommonPageLayout mContext;
	/**
	 * Position of the row drawn in red; -1 highlights none. Set by the play listener.
	 */
	public int curPos = -1;
	/**
	 * Chooses which list of pageL_context the favorite listener keeps in step: 0 means
	 * infos_classic, any other value infos_hot.
	 */
	private int current_page;
	private CategoryRequestPageLayout pageL_context;
	public CategoryRequestMoreResultCommonAdapter(
			CategoryRequestMoreCommonPageLayout context, CategoryRequestPageLayout layout_context,ArrayList<RadioInfo> infoList, int page) {
		mContext = context;
		infos = infoList;
		current_page = page;
		pageL_context=layout_context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		FavViewHolder viewHolder;
		if (infos != null && infos.size() > 0) {
			if (convertView == null) {
				viewHolder = new  FavViewHolder();
				convertView = View.inflate(mContext.getContext(),
						R.layout.category_request_more_list_item, null);
				viewHolder.detailImg = (ImageView)convertView.findViewById(R.id.album_img);
				viewHolder.imgPlay = (ImageView)convertView.findViewById(R.id.res_album_play_img);
				viewHolder.imgFav = (ImageView)convertView.findViewById(R.id.res_album_fav_img);
				viewHolder.albumName= (TextView)convertView.findViewById(R.id.album_name);
				viewHolder.albumInfo= (TextView)convertView.findViewById(R.id.album_inteo);
				viewHolder.albumCount= (TextView)convertView.findViewById(R.id.album_clickcount);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FavViewHolder) convertView.getTag();
			}
			final RadioInfo info = infos.get(position);
			// The cover is forced square at the computed width before loading, so every row has
			// the same size whatever the image.
			int topicWidth=createTopicWidth();
			viewHolder.detailImg.getLayoutParams().width=topicWidth;
			viewHolder.detailImg.getLayoutParams().height=topicWidth;
			loadImage(info.getAlbumDetailImgUrl(), viewHolder.detailImg);
			viewHolder.albumName.setText(info.getRecommed());
			viewHolder.albumInfo.setText(info.getIntroduction());
			viewHolder.albumCount.setText(info.getPlayCount());
			if (info.isCollect()) {
				viewHolder.imgFav.setImageResource(R.drawable.common_fav);
			} else {
				viewHolder.imgFav.setImageResource(R.drawable.common_nor_fav);
			}
			// curPos holds a list position, not an id, so the highlight stays on the same index if
			// infos changes.
			if(curPos==position)
			{
				viewHolder.albumName.setTextColor(mContext.getResources().getColor(R.color.common_red_bg));
			}
			else
			{
				viewHolder.albumName.setTextColor(mContext.getResources().getColor(R.color.common_black_text_color));
			}
			// Listeners are rebuilt on every bind because a recycled row's holder still refers to
			// the previous item.
			viewHolder.imgFav.setOnClickListener(new FavbtnOnClickListener(info, viewHolder.imgFav));
			viewHolder.imgPlay.setOnClickListener(new PlaybtnOnClickListener(info,viewHolder.imgPlay,position));
			viewHolder.detailImg.setTag(info);
			view = convertView;
		}
		return view;
	}

	public static class FavViewHolder {
		ImageView detailImg;
		ImageView imgFav;
		ImageView imgPlay;
		TextView albumName;
		TextView albumInfo;
		TextView albumCount;
	}

	class PlaybtnOnClickListener implements View.OnClickListener {
		RadioInfo itemInfo;
		ImageView imgPlay;
		int position;
		public PlaybtnOnClickListener(RadioInfo info, ImageView img_play,int posi) {
			imgPlay = img_play;
			itemInfo = info;
			position=posi;
		}
		@Override
		public void onClick(View view) {
			// After playback starts, this row becomes the highlighted one, all rows are redrawn,
			// and the layout's dActivity runs its animation from the tapped button.
			FmPlayerManager.play(itemInfo, 0, mContext.getContext());
			curPos=position;
			notifyDataSetChanged();
			mContext.dActivity.startAnimation(view);
		}
	}

	class FavbtnOnClickListener implements View.OnClickListener {
		ImageView favImage;
		RadioInfo FavItem;

		public FavbtnOnClickListener(RadioInfo item, ImageView fav) {
			FavItem = item;
			favImage = fav;
		}

		@Override
		public void onClick(View v) {
			// The icon and flag flip before any server reply; the request is sent only after the
			// page list is updated.
			if (FavItem.isCollect() == false) {
				favImage.setImageResource(R.drawable.common_fav);
				FavItem.setCollect(true);
				if (current_page == 0) {
					// Only the first album with the same id in the page list is updated, and that
					// page's list adapter is redrawn to show the new state.
					for (int i = 0; i < pageL_context.infos_classic.size(); i++) {
						if (pageL_context.infos_classic.get(i).getId() == FavItem
								.getId()) {
							pageL_context.infos_classic.get(i).setCollect(true);
							pageL_context.pageLayout_classic.categoryReqMoreListAdapter
									.notifyDataSetChanged();
							break;
						}

					}
				} else {
					for (int i = 0; i < pageL_context.infos_hot.size(); i++) {
						if (pageL_context.infos_hot.get(i).getId() == FavItem
								.getId()) {
							pageL_context.infos_hot.get(i).setCollect(true);
							pageL_context.pageLayout_hot.categoryReqMoreListAdapter
									.notifyDataSetChanged();
							break;
						}

					}
				}
				addFavReques(FavItem);
			} else {
				favImage.setImageResource(R.drawable.common_nor_fav);
				FavItem.setCollect(false);

				if (current_page == 0) {
					for (int i = 0; i < pageL_context.infos_classic.size(); i++) {
						if (pageL_context.infos_classic.get(i).getId() == FavItem
								.getId()) {
							pageL_context.infos_classic.get(i)
									.setCollect(false);
							pageL_context.pageLayout_classic.categoryReqMoreListAdapter
									.notifyDataSetChanged();
							break;
						}

					}
				} else {
					for (int i = 0; i < pageL_context.infos_hot.size(); i++) {
						if (pageL_context.infos_hot.get(i).getId() == FavItem
								.getId()) {
							pageL_context.infos_hot.get(i).setCollect(false);
							pageL_context.pageLayout_hot.categoryReqMoreListAdapter
									.notifyDataSetChanged();
							break;
						}

					}
				}
				cancelFavReques(FavItem);
			}
		}
	}

	/**
	 * Receives messages 1020 and 1021 carrying the favorite response; handleMessage only passes
	 * them to Handler's default handling.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts the item's type as type_id, its id as value_id and an MD5-based device id as sn to the
	 * collect endpoint with request code 1020.
	 */
	private void addFavReques(RadioInfo FavItem) {
		DataProvider.DataListener dataListener = new FavAddRequestListener(mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id", Integer.toString(FavItem.getId()));
		dataMap.put("sn", SystemUtils.getMd5UniqueID(mContext.getContext()));
		DataProvider.getInstance().postDataWithContext(mContext.getContext(),
				"http://api.music.example/favorite/collect",
				dataListener, 1020, dataMap);
	}

	public class FavAddRequestListener implements DataProvider.DataListener {

		Handler mHandler;

		public FavAddRequestListener(Handler mHandler) {
			this.mHandler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {

			// Forwards the response's favRespond to the handler under 1020, the same code the
			// request used.
			Message message = Message.obtain();
			message.what = 1020;
			message.obj = dataHolder.favRespond;
			mHandler.sendMessage(message);

		}

		@Override
		public void onNoData(int type) {

		}
	}

	/**
	 * Same fields as addFavReques, posted to the cancel endpoint with request code 1021.
	 */
	private void cancelFavReques(RadioInfo FavItem) {
		DataProvider.DataListener dataListener = new FavCancelRequestListener(mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id", Integer.toString(FavItem.getId()));
		dataMap.put("sn", SystemUtils.getMd5UniqueID(mContext.getContext()));
		DataProvider.getInstance().postDataWithContext(mContext.getContext(),
				"http://api.music.example/favorite/cancel",
				dataListener, 1021, dataMap);
	}

	public class FavCancelRequestListener implements DataProvider.DataListener {

		Handler mHandler;

		public FavCancelRequestListener(Handler mHandler) {
			this.mHandler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			Message message = Message.obtain();
			message.what = 1021;
			message.obj = dataHolder.favRespond;
			mHandler.sendMessage(message);
		}

		@Override
		public void onNoData(int type) {

		}
	}

	/**
	 * Caches on disk, applies EXIF orientation and decodes as RGB_565, which takes two bytes per
	 * pixel instead of four.
	 */
	private void loadImage(String imgUrl, ImageView imageView) {
		new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
		
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; the URI list is
	 * static and synchronized, so all instances and threads share it and it grows with each new
	 * URI.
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
	/**
	 * Shorter screen side minus five item margins, divided by five, plus the remainder mod 3. E.g.
	 * shorter side 1080 px and margin 10 px: 1080 - 50 = 1030, 1030 / 5.0 = 206.0, 1030 % 3.0 =
	 * 1.0, so 207.
	 */
	private int createTopicWidth() {
			int width = Math.min(CnrfmApplication.mScreenWidth,
					CnrfmApplication.mScreenHeight);
			int margin = (int) (mContext.getResources()
					.getDimensionPixelSize(R.dimen.category_topic_item_margin) * 5.0);
			return (int) ((width - margin) / 5.0 + (width - margin) % 3.0);
		}

}
