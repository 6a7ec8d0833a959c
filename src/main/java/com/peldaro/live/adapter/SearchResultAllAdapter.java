/*
 * Backs a search result list with rows built from an ArrayList of RadioInfo, and reuses row views
 * through holder objects stored in each view's tag. getView hands every position of a non-empty
 * list to getAlbumView. That method fills the album layout, makes the icon frame square with
 * createTopicWidth and loads the picture through loadImage. It also wires a favourite listener
 * that flips RadioInfo's collect flag and passes the old flag to Tools.collect. The program and
 * live row builders use the same holder pattern with their own layouts, and they read the public
 * pos field to colour the playing row.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Tools;
import com.peldaro.download.DatabaseHelper;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchResultAllAdapter extends BaseAdapter {

	public static final  int VIEW_TYPE_1 = 0;
	public static final  int VIEW_TYPE_2 = 1;
	public static final  int VIEW_TYPE_3 = 2;

	/** 正在播放的item的位置 */
	public int pos = -1;

	/** 专辑和节目分割线 */
	private String dividerStr;

	/**
	 * Host view; its getContext() supplies layout inflation, colours, the image loader
	 * configuration and the favourite call, and its getResources() gives the margin dimension.
	 */
	private View mContext;
	/**
	 * Public and held by reference, so changes made through it show on the next bind; null and
	 * empty both count as no rows.
	 */
	public ArrayList<RadioInfo> infos;

	public SearchResultAllAdapter(View context, ArrayList<RadioInfo> infos) {
		this.mContext = context;
		this.infos = infos;
	}

	/**
	 * 设置专辑和节目分隔
	 * 
	 * @param divider
	 */
	public void setViewTypeDivider(String divider) {
		dividerStr = divider;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, the same as an empty one, so the list view asks getView
		// for no row.
		return (infos != null && infos.size() > 0) ? infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Null only when the list is null or empty; any other position goes straight to
		// ArrayList.get, which throws for an index outside 0..size-1.
		return (infos != null && infos.size() > 0) ? infos.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null when there are no rows; with getCount at zero the list view does not request
		// views in that case.
		View mView = null;
		if (infos != null && infos.size() > 0) {
			// Every row, whatever its type, is built from the album layout.
			mView = getAlbumView(position, convertView);
		}
		return mView;
	}

	/**
	 * 专辑item UI
	 * 
	 * @param position
	 * @param convertView
	 * @return
	 */
	private View getAlbumView(int position, View convertView) {
		View mView = null;

		AlbumViewHolder albumViewHolder = null;
		// A fresh view is inflated and its children are looked up once into the holder; a recycled
		// view is cast to carry an AlbumViewHolder in its tag, so it must come from this same
		// method.
		if (convertView == null) {
			albumViewHolder = new AlbumViewHolder();
			mView = View.inflate(mContext.getContext(),
					R.layout.search_result_album_item, null);
			albumViewHolder.searchAlbumImg = (ImageView) mView
					.findViewById(R.id.search_result_album_img);
			albumViewHolder.searchAlbumName = (TextView) mView
					.findViewById(R.id.search_album_name);
			albumViewHolder.searchAlbumInteo = (TextView) mView
					.findViewById(R.id.search_album_inteo);
			albumViewHolder.searchAlbumDuration = (TextView) mView
					.findViewById(R.id.search_album_duration);
			albumViewHolder.flSearchAlbumImg = (FrameLayout) mView
					.findViewById(R.id.fl_search_result_album_icon);
			albumViewHolder.llSearchAlbumFav = (LinearLayout) mView
					.findViewById(R.id.ll_albums_fav);
			albumViewHolder.searchAlbumFav = (ImageView) mView
					.findViewById(R.id.search_res_album_fav_img);
			albumViewHolder.timeImage = (ImageView) mView
					.findViewById(R.id.iv_time_img);
			mView.setTag(albumViewHolder);
		} else {
			mView = convertView;
			albumViewHolder = (AlbumViewHolder) mView.getTag();
		}
		// Each field below is set on every path, so a recycled view never shows the previous row's
		// text, image or visibility.
		RadioInfo info = infos.get(position);
		// The literal text "null" is treated as missing, the same as an empty value: the text is
		// cleared.
		if (!TextUtils.isEmpty(info.getRecommed()) && !info.getRecommed().equals("null")) {
			albumViewHolder.searchAlbumName.setText(info.getRecommed());
		} else {
			albumViewHolder.searchAlbumName.setText("");
		}
		if(!TextUtils.isEmpty(info.getIntroduction()) && !info.getIntroduction().equals("null")){
			albumViewHolder.searchAlbumInteo.setText(info.getIntroduction());
		} else {
			albumViewHolder.searchAlbumInteo.setText("");
		}
		String type = info.getType();
		// Type "5" rows show the play length and the time icon, other rows neither. The album name
		// takes the place of the introduction on the second line, and the favourite icon is hidden
		// further down.
		if (!TextUtils.isEmpty(type) && type.equals("5")) {
			if (!TextUtils.isEmpty(info.getPlayLength())) {
				albumViewHolder.searchAlbumDuration.setText(info.getPlayLength());
			} else {
				albumViewHolder.searchAlbumDuration.setText("");
			}
			// Only a usable album name replaces the introduction; otherwise the introduction set
			// above stays.
			if(!TextUtils.isEmpty(info.getAlbum_name()) && !info.getAlbum_name().equals("null")){
				albumViewHolder.searchAlbumInteo.setText(info.getAlbum_name());
			}
			albumViewHolder.timeImage.setVisibility(View.VISIBLE);
		} else {
			albumViewHolder.searchAlbumDuration.setText("");
			albumViewHolder.timeImage.setVisibility(View.GONE);
		}
		// The icon frame gets equal width and height from createTopicWidth.
		int width = createTopicWidth();
		albumViewHolder.flSearchAlbumImg.getLayoutParams().width = width;
		albumViewHolder.flSearchAlbumImg.getLayoutParams().height = width;

		loadImage(info.getImgUrl(), albumViewHolder.searchAlbumImg);
		// The collect flag picks the filled or empty favourite image; the listener below flips it
		// on click.
		if(info.isCollect()){
			albumViewHolder.searchAlbumFav.setImageResource(R.drawable.common_fav);
		}else{
			albumViewHolder.searchAlbumFav.setImageResource(R.drawable.common_nor_fav);
		}
		
		if("5".equals(type)){
			albumViewHolder.searchAlbumFav.setVisibility(View.GONE);
		} else {
			albumViewHolder.searchAlbumFav.setVisibility(View.VISIBLE);
		}
		// A new listener is made on each bind, so it holds this row's RadioInfo and holder rather
		// than those of the row the view showed before; the container and the icon share it.
		AlbumPlayAndFavOnClickListener listener = new AlbumPlayAndFavOnClickListener(
				albumViewHolder, info,mContext.getContext());
		albumViewHolder.llSearchAlbumFav.setOnClickListener(listener);
		albumViewHolder.searchAlbumFav.setOnClickListener(listener);
		// The bound RadioInfo is attached to the name view so it can be read back from that view.
		albumViewHolder.searchAlbumName.setTag(info);
		return mView;
	}

	/**
	 * 节目item UI
	 * 
	 * @param position
	 * @param convertView
	 * @return
	 */
	private View getAlbumProgramView(int position, View convertView) {
		View mView = null;
		RadioInfo info = infos.get(position);
		// A null entry leaves mView null, and null is returned for that position.
		if (info != null) {
			new DatabaseHelper(mContext.getContext());
			AlbumProgramViewHolder albumProgramViewHolder = null;
			if (convertView == null) {
				albumProgramViewHolder = new AlbumProgramViewHolder();
				mView = View.inflate(mContext.getContext(),
						R.layout.search_result_program_item, null);
				albumProgramViewHolder.searchProName = (TextView) mView
						.findViewById(R.id.search_program_name);
				albumProgramViewHolder.llSearchProDown = (LinearLayout) mView
						.findViewById(R.id.ll_search_res_pro_down_img);
				albumProgramViewHolder.searchProPlayLenth = (TextView) mView
						.findViewById(R.id.search_pro_playlenth);
				albumProgramViewHolder.searchProDown = (ImageView) mView
						.findViewById(R.id.search_res_pro_down_img);
				mView.setTag(albumProgramViewHolder);
			} else {
				mView = convertView;
				albumProgramViewHolder = (AlbumProgramViewHolder) mView.getTag();
			}
			CnrfmApplication app = (CnrfmApplication) CnrfmApplication.getContext();
			DatabaseHelper databaseHelper = app.getDatabaseHelper();
			// When the database helper reports a file for this id, a download listener is attached
			// and the active image is shown; otherwise the grey image is shown and any listener
			// left from a recycled view is removed.
			boolean isDown = databaseHelper.isHasFile(String.valueOf(info.getId()));
			if(!isDown){
				albumProgramViewHolder.searchProDown.setImageResource(R.drawable.common_down_img_nor);
				albumProgramViewHolder.llSearchProDown.setOnClickListener(null);
			}else{
				albumProgramViewHolder.llSearchProDown.setOnClickListener(new ProgramItemDownListener(info,
						mContext.getContext(), albumProgramViewHolder));
				albumProgramViewHolder.searchProDown.setImageResource(R.drawable.common_down_img);
			}
			// 没有下载地址时显示不可下载
			if(info.getDownloadUrl() == null || info.getDownloadUrl().equals("")){
				albumProgramViewHolder.searchProDown.setImageResource(R.drawable.common_down_img_nor);
			}
			// Both colours are set explicitly, so a recycled view loses an earlier highlight.
			if (pos == position) {
				albumProgramViewHolder.searchProName.setTextColor(mContext.getContext().getResources()
						.getColor(R.color.common_red_bg));
			} else {
				albumProgramViewHolder.searchProName.setTextColor(mContext.getContext().getResources()
						.getColor(R.color.common_black_text_color));
			}
			albumProgramViewHolder.searchProName.setText(info.getRecommed());
			albumProgramViewHolder.searchProPlayLenth.setText(info.getPlayLength());
			albumProgramViewHolder.searchProName.setTag(info);
		}
		return mView;
	}

	/**
	 * Shared by the favourite container and its icon; both ids lead to the same toggle, and any
	 * other id does nothing.
	 */
	class AlbumPlayAndFavOnClickListener implements View.OnClickListener {

		private AlbumViewHolder holder;
		/** 电台信息 */
		private RadioInfo info;
		private Context context;

		public AlbumPlayAndFavOnClickListener(AlbumViewHolder holder,
				RadioInfo info,Context context) {
			this.holder = holder;
			this.info = info;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// 专辑收藏
			case R.id.ll_albums_fav:
			case R.id.search_res_album_fav_img:
				// The flag is read before it is flipped, so Tools.collect gets the state from
				// before the click: for an item already collected the icon turns empty, collect
				// becomes false and true is passed.
				boolean collectFlag = info.isCollect();
				if(collectFlag){
					holder.searchAlbumFav.setImageResource(R.drawable.common_nor_fav);
					info.setCollect(false);
				}else{
					holder.searchAlbumFav.setImageResource(R.drawable.common_fav);
					info.setCollect(true);
				}
				Tools.collect(v,collectFlag,info,mContext.getContext());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Starts a download for one program row; count keeps repeat clicks on the same listener
	 * instance from starting it again.
	 */
	class ProgramItemDownListener implements View.OnClickListener {

		/**
		 * <p>
		 * 增加多点击;保证不添加多次
		 */
		private int count = 0;
		/** 电台信息 */
		private RadioInfo info;
		private Context context;
		private AlbumProgramViewHolder albumProgramViewHolder;

		public ProgramItemDownListener(RadioInfo info,Context context,AlbumProgramViewHolder holder) {
			this.info = info;
			this.context = context;
			this.albumProgramViewHolder = holder;
		}

		@Override
		public void onClick(View v) {
			albumProgramViewHolder.searchProDown.setClickable(false);
			// Only the first click, when count reaches 1, changes the icon and calls
			// Tools.downloadFile, and later clicks only raise the count. A rebind makes a new
			// listener whose count starts at 0.
			count++;
			if(count == 1){
				albumProgramViewHolder.searchProDown.setImageResource(R.drawable.common_down_img_nor);
				Tools.downloadFile(info,context);
			}
		}
	}

	/**
	 * Caches the child views of a live row so they are looked up once per inflated view.
	 */
	class LiveViewHolder {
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
	 * 直播列表 item ui
	 * 
	 * @param position
	 * @param convertView
	 * @return
	 */
	private View getLiveView(int position, View convertView) {
		View mView = null;
		LiveViewHolder liveViewHolder = null;
		// Fills the live layout like the album rows: holder in the tag, square icon from
		// createTopicWidth, image through loadImage, favourite image from the collect flag and
		// name colour from pos.
		if (convertView == null) {
			liveViewHolder = new LiveViewHolder();
			mView = View.inflate(mContext.getContext(),
					R.layout.search_result_item, null);
			liveViewHolder.searchIndexName = (TextView) mView
					.findViewById(R.id.search_index_name);
			liveViewHolder.flSearchIndexIcon = (FrameLayout) mView
					.findViewById(R.id.fl_search_index_icon);
			liveViewHolder.searchIndexIcon = (ImageView) mView
					.findViewById(R.id.search_index_icon);
			liveViewHolder.searchIndexFav = (ImageView) mView
					.findViewById(R.id.search_index_fav_img);
			liveViewHolder.searchIndexCurrentPlayName = (TextView) mView
					.findViewById(R.id.search_index_currentplay_name);
			liveViewHolder.llSearchIndexFav = (LinearLayout) mView
					.findViewById(R.id.ll_search_index_fav_img);
			mView.setTag(liveViewHolder);
		} else {
			mView = convertView;
			liveViewHolder = (LiveViewHolder) mView.getTag();
		}
		RadioInfo info = infos.get(position);
		liveViewHolder.searchIndexName.setText(info.getRecommed());
		liveViewHolder.searchIndexCurrentPlayName.setText(info.getCurrentPlay());
		loadImage(info.getImgUrl(), liveViewHolder.searchIndexIcon);
		int width = createTopicWidth();
		liveViewHolder.flSearchIndexIcon.getLayoutParams().width = width;
		liveViewHolder.flSearchIndexIcon.getLayoutParams().height = width;
		if(info.isCollect()){
			liveViewHolder.searchIndexFav.setImageResource(R.drawable.common_fav);
		}else{
			liveViewHolder.searchIndexFav.setImageResource(R.drawable.common_nor_fav);
		}
		if (pos == position) {
			liveViewHolder.searchIndexName.setTextColor(mContext.getContext().getResources()
					.getColor(R.color.common_red_bg));
		} else {
			liveViewHolder.searchIndexName.setTextColor(mContext.getContext().getResources()
					.getColor(R.color.common_black_text_color));
		}
		// Only the favourite container gets the listener; a new one per bind keeps it tied to this
		// row's RadioInfo.
		IndexFavOnClickListener indexFavOnClickListener = new IndexFavOnClickListener(
				liveViewHolder, info);
		liveViewHolder.llSearchIndexFav.setOnClickListener(indexFavOnClickListener);
		liveViewHolder.searchIndexName.setTag(info);
		return mView;
	}

	/**
	 * Same toggle as the album favourite: flips the icon and the collect flag first, then passes
	 * the flag from before the click to Tools.collect.
	 */
	class IndexFavOnClickListener implements View.OnClickListener {

		private LiveViewHolder holder;
		/** 频率信息 */
		private RadioInfo info;

		public IndexFavOnClickListener(LiveViewHolder holder, RadioInfo info) {
			this.holder = holder;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			boolean collectFlag = info.isCollect();
			if(collectFlag){
				holder.searchIndexFav.setImageResource(R.drawable.common_nor_fav);
				info.setCollect(false);
			}else{
				holder.searchIndexFav.setImageResource(R.drawable.common_fav);
				info.setCollect(true);
			}
			Tools.collect(v,collectFlag,info,mContext.getContext());
		}
	}

	/**
	 * Uses the shorter screen side, so the icon size is the same in either orientation.
	 */
	private int createTopicWidth() {
		int screenWidth = Math
				.min(CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
		int topicMargin = 5 * mContext.getResources()
				.getDimensionPixelSize(R.dimen.category_topic_item_margin);
		// The int difference is divided by 4.5 in floating point, and the remainder of the same
		// division is added before truncation. Example: a shorter side of 1080 and a 10 px margin
		// give 1080 - 50 = 1030; 1030 / 4.5 = 228.89 and 1030 % 4.5 = 4.0, so the result is (int)
		// 232.89 = 232.
		double topicWidth = (screenWidth - topicMargin) / 4.5;
		// 取平均值得余数
		double remainderWidth = (screenWidth - topicMargin) % 4.5;
		return (int) (topicWidth + remainderWidth);
	}

	/**
	 * Shows the album background drawable while loading, for an empty URI and on failure, caches
	 * in memory and on disk, and decodes as RGB_565, which uses two bytes per pixel instead of
	 * ARGB_8888's four.
	 */
	private void loadImage(String imgUrl, ImageView ivIcon) {
		new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_recommend_album_bg)
				.showImageForEmptyUri(R.drawable.home_recommend_album_bg)
				.showImageOnFail(R.drawable.home_recommend_album_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
		// The loader gets a default configuration before displayImage, which needs one.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(mContext.getContext()));
		ImageLoader.getInstance().displayImage(imgUrl, ivIcon, options);
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; the static
	 * synchronized list of URIs already shown is shared by every instance in the process.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is neither animated nor recorded.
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
	 * Caches the child views of a program row for getAlbumProgramView.
	 */
	class AlbumProgramViewHolder{
		/** 节目名称 */
		TextView searchProName;
		/** 节目下载父控件 */
		LinearLayout llSearchProDown;
		/** 专辑、节目时长 */
		TextView searchProPlayLenth;
		/** 节目下载图片 */
		ImageView searchProDown;
	}

	/**
	 * Caches the child views of an album row so getAlbumView looks them up once per inflated view.
	 */
	class AlbumViewHolder {
		/** 专辑、节目图片 */
		ImageView searchAlbumImg;
		/** 专辑、节目、频率、位置名称 */
		TextView searchAlbumName;
		/** 专辑、频率简单信息 */
		TextView searchAlbumInteo;
		/** 音时长图标 */
		ImageView timeImage;
		/** 专辑时长 */
		TextView searchAlbumDuration;
		/** 专辑、节目、频率、位置图片父控件 */
		FrameLayout flSearchAlbumImg;
		/** 专辑、节目收藏 */
		LinearLayout llSearchAlbumFav;
		/** 专辑收藏switch */
		ImageView searchAlbumFav;
	}
}
