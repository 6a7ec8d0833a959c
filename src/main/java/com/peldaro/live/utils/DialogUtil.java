/*
 * Builds a loading dialog from the dialog_loading layout, with a turning image and a caption, and
 * returns it without showing it.
 */
package com.peldaro.live.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.live.R;

public class DialogUtil {

	/**
	 * A non-cancelable dialog with a turning image and the given text; the caller shows and
	 * dismisses it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_view);
		ImageView loadingImg = (ImageView) v.findViewById(R.id.loading_img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// The animation starts before the dialog exists, so it is already running when the caller
		// shows the dialog.
		loadingImg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.tip));
		tipTextView.setText(msg);

		Dialog loadingDialog = new Dialog(context, R.style.dialog1);
		// Since it cannot be cancelled, the back key does not close it; only the caller's dismiss
		// does, as both HttpManger callbacks do.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
}
