/*
 * A Gallery that steps one item at a time, both on its own every few seconds and on a fling.
 * startAutoSlide schedules MyTask on a Timer, first after delay and then every PERIOD
 * milliseconds, both 5000. Each run sends message 1 to mHandler, which calls autoMove on the
 * handler's thread. onFling replaces the normal fling with a single key-driven step and restarts
 * the timer. After each step, if a GalleryHandle is set, a GalleryFlingThread is posted 250 ms
 * later to report the selected position.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.peldaro.app.utils.Helpers;
import com.peldaro.live.R;

import java.util.Timer;
import java.util.TimerTask;

public class HeaderGallery extends Gallery {
	Handler mHandler;
	private Timer mTimer = new Timer();
	TimerTask task;
	private int mSpacing;
	private final long PERIOD = 5000;
	private int spacing;
	private final int SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT = 250;
	private final long delay = 5000;
	/**
	 * True while a timer task is scheduled. It stops startAutoSlide from scheduling twice and lets
	 * cancelAutoSlide act only when something is running.
	 */
	private boolean isAutoMode = false;
	private boolean isEnableAutoSlide = true;
	private boolean isIgnoreFLing = false;

	public HeaderGallery(Context context) {
		super(context);
		init(context);
	}

	public HeaderGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	class MyTask extends TimerTask {

		public void run() {
			Message message = Message.obtain();
			message.what = 1;
			HeaderGallery.this.mHandler.sendMessage(message);
		}
	}

	public void startAutoSlide()  // 简单实现自动滑动
	{
		if ((!isEnableAutoSlide) || (isAutoMode) || (isIgnoreFLing)) {
			return;
		}
		isAutoMode = true;
		// cancelAutoSlide nulls the timer because a cancelled java.util.Timer cannot schedule
		// again, so a fresh one is made here.
		if(mTimer == null){
			mTimer = new Timer();			
		}
		if(task != null){
			task.cancel();
		}
		task = new MyTask();
		// The first step comes delay (5000 ms) after this call and then repeats every PERIOD (5000
		// ms).
		mTimer.schedule(task, delay, PERIOD);
	}

	public void cancelAutoSlide() {
		if (isEnableAutoSlide && isAutoMode) {
			isAutoMode = false;
			if (this.task != null) {
				task.cancel();
			}
			if (this.mTimer != null) {
				// Cancelling the Timer also ends its background thread. startAutoSlide builds a
				// new Timer next time.
				mTimer.cancel();
				mTimer = null;
			}
		}
	}

	private void init(Context context) {
		Resources resources = context.getResources();
		// spacing is twice the value Helpers.dip2px returns for the wizard_picture_width
		// dimension. onFling scrolls by this distance before stepping.
		this.spacing = (2 * Helpers
				.dip2px(
						context,
						Float.valueOf(resources
								.getDimension(R.dimen.wizard_picture_width))));
	}
	
	private void moveToLeft(){
		onScroll(null, null, -1.0F, 0.0F);
		// Moves the selection one item forward.
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		if(galleryHandle != null){
			// The report is delayed by SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT so it reads the
			// selection after the key step.
			postDelayed(new GalleryFlingThread(), SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);
		}
	}
	private void moveToRight(){
		setSelection(0);
		if(galleryHandle != null){
			postDelayed(new GalleryFlingThread(), SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);
		}
	}

	private void autoMove() {
		moveToLeft();
	}
	
	public void setGalleryHandle(GalleryHandle galleryHandle){
		this.galleryHandle = galleryHandle;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Finger moved right means going back, so the gallery scrolls by -spacing and selects the
		// previous item with DPAD_LEFT. Otherwise it goes forward.
		if (e2.getX() > e1.getX()) {
			onScroll(null, null, -this.spacing, 0.0F);
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			if(galleryHandle != null){
				postDelayed(new GalleryFlingThread(), SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);
			}
		} else {
			onScroll(null, null, spacing, 0.0F);
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			if(galleryHandle != null){
				postDelayed(new GalleryFlingThread(), SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);
			}
		}
		// Cancel then start resets the timer, so the next automatic step comes a full 5000 ms
		// after the fling.
		cancelAutoSlide();
		startAutoSlide();

		// Returning false reports that the fling was not consumed here.
		return false;
	}

	{
		// This instance initializer runs before either constructor body. The Handler binds to the
		// constructing thread's Looper, so timer messages move the gallery on that thread, not on
		// the Timer thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					autoMove();
					break;
				}

			}
		};
	}
	
	GalleryHandle galleryHandle;
	
	public interface GalleryHandle{
		public void onGalleryFling(int selectID);
	}
	private void postDelayedHandle(){
		if(galleryHandle != null){
			postDelayed(new GalleryFlingThread(), SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);
		}
	}
	
	/**
	 * Despite its name, it is a Runnable run through postDelayed on the view's thread. It calls
	 * galleryHandle without a check, because every place that posts it checks first.
	 */
	class GalleryFlingThread implements Runnable{
		@Override
		public void run() {
			galleryHandle.onGalleryFling(getSelectedItemPosition());
		}
	}
}
