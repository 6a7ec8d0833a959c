/*
 * Static actions for the search screens. They store a search word through the content provider,
 * load an image with a single placeholder, post a favourite change to the server, and hand a
 * program to the download package's DownloadManager. Each call stands alone; any shared state
 * lives in those singletons and in the provider.
 */
package com.peldaro.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.live.R;
import com.peldaro.live.database.RadioEntity;
import com.peldaro.live.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Actions shared by the search screens: history, favourites, downloads, images.
 */
public class Tools {

	/**
	 * Stores a search word with the current time; VideoProvider keeps one row per word.
	 */
	public static void saveSearchHistory(String name, Context context) {
		ContentValues values = new ContentValues();
		values.put(RadioEntity.SearchHistory.NAME, name);
		// The time text is year first with zero-padded fields, so sorting it as text also sorts it
		// by time.
		values.put(RadioEntity.SearchHistory.TIME,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		context.getContentResolver().insert(RadioEntity.SearchHistory.SEARCH_HISTORY_URI, values);
	}

	public static void loadImage(String imgUrl, ImageView imageView, Context context) {
		// One drawable stands in while loading, for an empty URL and on failure. RGB_565 uses two
		// bytes per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_recommed_index_live_bg)
				.showImageForEmptyUri(R.drawable.home_recommed_index_live_bg)
				.showImageOnFail(R.drawable.home_recommed_index_live_bg)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
	}

	/**
	 * Cancels the favourite when iscollect (the state before the click), else adds it. Albums
	 * (type "4") are keyed by album id, everything else by item id.
	 */
	public static void collect(View view, boolean iscollect, RadioInfo info, Context context) {
		String url;
		if (iscollect) {
			url = "http://api.radio.example/favorite/cancel";
		} else {
			url = "http://api.radio.example/favorite/collect";
		}
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", info.getType());
		if (info.getType().equals("4")) {
			dataMap.put("value_id", Integer.toString(info.getAlbumId()));
		} else {
			dataMap.put("value_id", Integer.toString(info.getId()));
		}
		// Both results are ignored, so the caller never learns whether the change reached the
		// server.
		DataProvider.DataListener dataListener = new DataProvider.DataListener() {

			@Override
			public void onNoData(int errorCode) {
			}

			@Override
			public void onDataReady(DataHolder dataHolder) {
			}
		};
		DataProvider.getInstance().postDataWithContext(context, url, dataListener, 85, dataMap);
	}

	/**
	 * Queues the program for download unless it is already there.
	 */
	public static void downloadFile(RadioInfo info, Context context) {
		DownloadManager downloadManager = DownloadManager.getInstance();
		// isHasFile is true when no row for this program exists, so this branch is the new
		// download.
		if (downloadManager.isHasFile(info.getId())) {
			// A fresh label on every call, also used to build the path. The manager finds rows by
			// label and path, so this gives a new row.
			String target = "xUtils_" + System.nanoTime();
			String path = FileUtils.getDiskCacheDirDownload(context, target).getPath();
			// If the URL is empty, the album id is "0" or the id is 0, nothing is queued and no
			// toast appears.
			if (!TextUtils.isEmpty(info.getDownloadUrl()) && !info.getAlbum_id().equals("0")
					&& !(info.getId() == 0)) {
				try {
					// No view holder is passed, so only the row and the in-progress list record
					// progress. autoResume is on and autoRename is off.
					downloadManager.startDownload(info.getDownloadUrl(), info.getName(), target,
							info.getId(), info.getAlbum_name(), info.getAlbumId() + "", path,
							info.getImgUrl(), info.getAlbumDetailImgUrl(), info.getAlbumListUrl(),
							true, false, info.getAlbumIntroductionUrl(), null);
					ToastUtil.showToast(context, "已添加到下载列表");
				} catch (Exception e) {
					// A database failure is only logged; the user sees no toast.
					e.printStackTrace();
				}
			}
		} else {
			ToastUtil.showToast(context, "已下载过");
		}
	}
}
