/*
 * Binds search-result programs (RadioInfo) into list rows and wires each row's download button to
 * DownloadManager. getView reuses rows through a ViewHolder kept in the view's tag. It asks
 * DownloadManager.isHasFile whether the program may be downloaded, and from that answer either
 * attaches a ProgramItemDownListener or greys the button. The pos field, set from outside, picks
 * the one row whose title is drawn in red. createTopicWidth sizes each cover frame as a square,
 * using the smaller screen dimension.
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
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.download.DatabaseHelper;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.utils.FileUtils;
import com.peldaro.live.utils.ImageUtils;
import com.peldaro.live.widget.SearchResultProgramPageLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchResultProgramAdapter extends BaseAdapter {

	/**
	 * Host page layout; it supplies the Context used for inflation, resources and the listener's
	 * toasts.
	 */
	private SearchResultProgramPageLayout mContext;
	/**
	 * Backing list, held by reference to the same object the caller passed in.
	 */
	public ArrayList<RadioInfo> infos;
	/**
	 * Index of the highlighted row; -1 matches no position, so by default no title is red.
	 */
	public int pos = -1;

	public SearchResultProgramAdapter(
			SearchResultProgramPageLayout searchResultProgramPageLayout,
			ArrayList<RadioInfo> playInfos) {
		this.mContext = searchResultProgramPageLayout;
		this.infos = playInfos;
		mDownloadManager = DownloadManager.getInstance();
	}

	/**
	 * A null or empty list counts as zero rows.
	 */
	public int getCount() {
		return this.infos != null && this.infos.size() > 0 ? this.infos.size()
				: 0;
	}

	/**
	 * Returns null when the list is null or empty; otherwise position is passed straight to the
	 * list.
	 */
	public Object getItem(int position) {
		return this.infos != null && this.infos.size() > 0 ? this.infos
				.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null when the list is null or empty or the item at position is null.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (this.infos != null && this.infos.size() > 0) {
			RadioInfo info = this.infos.get(position);
			if (info != null) {
				ViewHolder viewHolder = null;
				new DatabaseHelper(mContext.getContext());
				// A row is inflated and its child views cached in a ViewHolder only when there is
				// nothing to recycle; a recycled row takes its holder back from the tag.
				if (convertView == null) {
					view = View.inflate(mContext.getContext(),
							R.layout.search_result_program_new_item, null);
					viewHolder = new ViewHolder();
					viewHolder.searchProgramLayout = (FrameLayout) view
							.findViewById(R.id.fl_search_result_program_icon);
					viewHolder.searchImage = (ImageView) view
							.findViewById(R.id.search_result_program_img);
					viewHolder.searchProName = (TextView) view
							.findViewById(R.id.search_program_name);
					viewHolder.searchProInteo = (TextView) view
							.findViewById(R.id.search_program_inteo);
					viewHolder.llSearchProDown = (LinearLayout) view
							.findViewById(R.id.ll_search_res_pro_down_img);
					viewHolder.searchProPlayLenth = (TextView) view
							.findViewById(R.id.search_pro_playlenth);
					viewHolder.searchProDown = (ImageView) view
							.findViewById(R.id.search_res_pro_down_img);
					view.setTag(viewHolder);
				} else {
					view = convertView;
					viewHolder = (ViewHolder) view.getTag();
				}
				int program_id = info.getId();
				// isHasFile is queried only for a nonzero program id; otherwise the flag keeps the
				// value it already had.
				if (program_id != 0) {
					isHasFileFlag = mDownloadManager.isHasFile(program_id);
				}
				CnrfmApplication application = (CnrfmApplication) CnrfmApplication
						.getContext();
				// isHasFile returning true is what enables the download button here; false shows
				// the greyed icon and takes off the listener a recycled row had.
				if (!isHasFileFlag) {
					viewHolder.searchProDown
							.setImageResource(R.drawable.common_down_img_nor);
					viewHolder.llSearchProDown.setOnClickListener(null);
				} else {
					viewHolder.llSearchProDown
							.setOnClickListener(new ProgramItemDownListener(
									info, mContext.getContext(), viewHolder));
					viewHolder.searchProDown
							.setImageResource(R.drawable.common_down_img);
				}

				// A missing or empty download URL greys the icon regardless of the check above,
				// but the listener chosen above is left in place; the listener's own URL check
				// then blocks any download.
				if (info.getDownloadUrl() == null
						|| info.getDownloadUrl().equals("")) {
					viewHolder.searchProDown
							.setImageResource(R.drawable.common_down_img_nor);
				}
				// Both branches set a colour, so a recycled row never keeps the red title it had
				// at an earlier position.
				if (pos == position) {
					viewHolder.searchProName.setTextColor(mContext
							.getContext().getResources()
							.getColor(R.color.common_red_bg));

				} else {
					viewHolder.searchProName.setTextColor(mContext
							.getContext().getResources()
							.getColor(R.color.common_black_text_color));
				}
				viewHolder.searchProName.setText(info.getRecommed());
				viewHolder.searchProPlayLenth.setText(info.getPlayLength());
				if (!TextUtils.isEmpty(info.getPlayLength())) {
					viewHolder.searchProPlayLenth.setText(info
							.getPlayLength());
				}

				// The album text is cleared when empty or when the server sent the literal string
				// "null".
				if (!TextUtils.isEmpty(info.getAlbum_name())
						&& !info.getAlbum_name().equals("null")) {
					viewHolder.searchProInteo.setText(info.getAlbum_name());
				} else {
					viewHolder.searchProInteo.setText("");
				}
				// The cover frame gets the same computed value for width and height, so it is
				// square; ImageUtils then loads the cover with the album placeholder drawable.
				int width = createTopicWidth();
				ViewGroup.LayoutParams coverParams = viewHolder.searchProgramLayout
						.getLayoutParams();
				coverParams.width = width;
				coverParams.height = width;
				ImageUtils.loadImg(CnrfmApplication.getApp(), info.getImgUrl(),
                    R.drawable.home_recommend_album_bg, viewHolder.searchImage);
				// The name view carries its RadioInfo, so code holding that view can read back the
				// row's data.
				viewHolder.searchProName.setTag(info);
			}
		}
		return view;
	}

	/**
	 * Builds display options that show the album placeholder while loading, for an empty URI and
	 * on failure, caching in memory and on disk as RGB_565. It then initialises the ImageLoader
	 * singleton with a default configuration before displaying.
	 */
	private void loadImage(String imgUrl, ImageView imageView) {
		new AnimateFirstDisplayListener();
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_recommend_album_bg) // resource
				.showImageForEmptyUri(R.drawable.home_recommend_album_bg) // resource
				.showImageOnFail(R.drawable.home_recommend_album_bg)// resource
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 初始化Universal
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(mContext.getContext());
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
	}

	private DownloadManager mDownloadManager;
	/**
	 * Holds the latest isHasFile answer; getView writes and reads it within the same call.
	 */
	private boolean isHasFileFlag;

	/** * 图片加载第一次显示监听器 * */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so every listener instance shares one record of URIs that have
		 * already faded in; entries are only ever added.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A bitmap fades in over 500 ms only the first time its URI completes, so images
				// shown again appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Gives a cover width of roughly one 4.5th of the usable width, after five item margins are
	 * taken off. Example: screen 1080, margin dimension 10 px, so 1080 - 50 = 1030. Then 1030 /
	 * 4.5 = 228.89 and 1030 % 4.5 = 4.0, which sum to 232.89 and truncate to 232.
	 */
	private int createTopicWidth() {
		int screenWidth = Math.min(CnrfmApplication.mScreenWidth,
				CnrfmApplication.mScreenHeight);
		int margin = 5 * mContext.getResources().getDimensionPixelSize(
				R.dimen.category_topic_item_margin);
		return (int) ((screenWidth - margin) / 4.5 + (screenWidth - margin) % 4.5);
	}

	/**
	 * Click handler made fresh for each bind, holding the row's RadioInfo and ViewHolder.
	 */
	class ProgramItemDownListener implements View.OnClickListener {

		private int count = 0;
		private RadioInfo itemInfo;
		private Context context;
		private ViewHolder viewHolder;

		public ProgramItemDownListener(RadioInfo itemInfo, Context context,
				ViewHolder viewHolder) {
			super();
			this.itemInfo = itemInfo;
			this.context = context;
			this.viewHolder = viewHolder;
		}
		@Override
		public void onClick(View v) {
			viewHolder.searchProDown.setClickable(false);
			// The counter lets only the first click on this listener do anything; later clicks
			// only raise the count.
			count++;
			if (count == 1) {
				// isHasFile is checked again at click time; a false answer shows the toast saying
				// the program was already downloaded.
				if (mDownloadManager.isHasFile(itemInfo.getId())) {
					viewHolder.searchProDown
							.setImageResource(R.drawable.common_down_img_nor);
					// The nanoTime suffix gives each download its own target name, which also
					// names its directory through FileUtils.
					String target = "xUtils_" + System.nanoTime();
					String path = FileUtils.getDiskCacheDirDownload(
							context,target).getPath();
					// A download starts only with a non-empty URL, an album id other than "0" and a
					// program id other than 0.
					if (!TextUtils.isEmpty(itemInfo.getDownloadUrl())
							&&!itemInfo.getAlbum_id().equals("0")
                            && !(itemInfo.getId()==0)) {
						// Any exception from startDownload is printed and swallowed, so the
						// success toast is skipped.
						try {
							mDownloadManager
									.startDownload(
											itemInfo.getDownloadUrl(), // downloadUrl
											itemInfo.getName(), // fileName
											target, // target
											itemInfo.getId(), // programId
											itemInfo.getAlbum_name(), // albumName
											itemInfo.getAlbumId() + "", // albumId
											path, // path
											itemInfo.getImgUrl(),// imgUrl
											itemInfo.getAlbumDetailImgUrl(), // albumDetailImgUrl
											itemInfo.getAlbumListUrl(),	//albumListUrl
											true,
											false,
											itemInfo.getAlbumIntroductionUrl(), //albumIntroductionUrl
                                            null
                            );
							ToastUtil.showToast(context, "已添加到下载列表");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					ToastUtil.showToast(context, "已下载过");
				}

			}

		}
	}

	/**
	 * Cached child views of one row, stored in the row view's tag.
	 */
	class ViewHolder {
		FrameLayout searchProgramLayout;
		ImageView searchImage;
		TextView searchProName;
		TextView searchProInteo;
		LinearLayout llSearchProDown;
		TextView searchProPlayLenth;
		ImageView searchProDown;
	}
}
