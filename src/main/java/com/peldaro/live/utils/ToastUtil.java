/*
 * Passes every toast through to the app-level ToastUtil unchanged.
 */
package com.peldaro.live.utils;

import android.content.Context;

/**
 * Same toast as com.peldaro.app.utils.ToastUtil, under the name DetailPlayerActivity uses.
 */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		com.peldaro.app.utils.ToastUtil.showToast(context, msg);
	}
}
