/*
 * Animates an image flying between two screen points inside its own overlay window. sendMessage
 * posts MSG_START to a Handler on the main looper. start adds this layout to the WindowManager as
 * a full-screen window that takes no focus or touches, then runs a TranslateAnimation on flyImage.
 * MSG_FINISH, posted with the same delay as the animation's duration, removes the window again.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldaro.live.R;

/**
 * Fly-to-player effect: a small image moves in screen coordinates from (startX, startY) to
 * (endX, endY) in a full-screen, untouchable overlay window, which is removed when it arrives.
 * Built with the application context, so it does not depend on the screen that started it.
 * sendMessage() starts it on the main thread.
 */
public class OtherGuideLayout extends FrameLayout {

	private static final int MSG_START = 1;
	private static final int MSG_FINISH = 2;
	private static final long DURATION = 600;

	private float startX, startY, endX, endY;
	private ImageView flyImage;
	private WindowManager windowManager;

	/**
	 * Bound to the main looper, so sendMessage can be called from any thread and the window work
	 * still runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START:
				start();
				break;
			case MSG_FINISH:
				// Removes the overlay once the flight has ended.
				windowManager.removeView(OtherGuideLayout.this);
				break;
			}
		}
	};

	public OtherGuideLayout(Context context, float startX, float startY, float endX, float endY) {
		super(context);
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		flyImage = new ImageView(context);
		flyImage.setImageResource(R.drawable.anim_img);
		addView(flyImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
	}

	public void sendMessage() {
		mHandler.sendEmptyMessage(MSG_START);
	}

	private void start() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A toast window needs no permission for this app's target SDK.
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		windowManager.addView(this, params);

		// ABSOLUTE values are pixel offsets from the image's laid-out position at the window's
		// top-left, so in a full-screen window they act as screen coordinates.
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, startX,
				Animation.ABSOLUTE, endX, Animation.ABSOLUTE, startY, Animation.ABSOLUTE, endY);
		animation.setDuration(DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		// fillAfter keeps the image at the end point until the window is removed, instead of
		// jumping back to the start.
		animation.setFillAfter(true);
		flyImage.startAnimation(animation);
		// The window goes once the flight is over.
		mHandler.sendEmptyMessageDelayed(MSG_FINISH, DURATION);
	}
}
