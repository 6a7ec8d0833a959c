/*
 * Shows or hides the soft keyboard. Both helpers post their work to run later on a looper instead
 * of doing it at once.
 */
package com.peldaro.live.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CommonUtil {

	/**
	 * Opens the soft keyboard on the edit box once it is laid out.
	 */
	public static void showKeyboard(Context context, final EditText editText) {
		final InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Posting waits until the view's queued layout has run. showSoftInput acts only on a
		// focused view, which is why requestFocus comes first.
		editText.post(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * Hides the soft keyboard of the activity after delay ms.
	 */
	public static void invisibleKeyboard(Context context, long delay) {
		// The context must be an Activity, because the window token comes from its decor view.
		final Activity activity = (Activity) context;
		final InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// new Handler() binds to the calling thread's looper, so this must be called from a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
			}
		}, delay);
	}
}
