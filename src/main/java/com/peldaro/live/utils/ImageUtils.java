/*
 * Wraps a single Glide call; Glide.with ties the load to the given context's lifecycle.
 */
package com.peldaro.live.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageUtils {

	/**
	 * Loads url into the view, showing defaultRes while loading and when it fails.
	 */
	public static void loadImg(Context context, String url, int defaultRes, ImageView imageView) {
		Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
	}
}
