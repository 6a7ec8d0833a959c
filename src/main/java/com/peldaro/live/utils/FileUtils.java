/*
 * Resolves a target file inside the app cache's download folder, creating the folder on the way.
 */
package com.peldaro.live.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

	/**
	 * The file "name" in the download folder of the app cache (external when there is one). Only
	 * the folder is created; the file itself is the download target.
	 */
	public static File getDiskCacheDirDownload(Context context, String name) {
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		File dir = new File(cacheDir, "download");
		// mkdirs does nothing when the folder already exists. Example: name "a.mp3" gives
		// download/a.mp3 under the chosen cache dir.
		dir.mkdirs();
		return new File(dir, name);
	}
}
