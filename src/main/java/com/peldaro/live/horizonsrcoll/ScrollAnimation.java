/*
 * Animates an integer from a start value to a target value over 300 ms and reports each step to a
 * ScrollListener. It works by re-posting itself on a Handler about every 50 ms until the value
 * reaches the target or stopScroll is called, and then it calls onComplete.
 */
package com.peldaro.live.horizonsrcoll;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class ScrollAnimation implements Runnable {
	
	private final ScrollListener mScrollListener;
	private final int mFromValue;
	
	private final int mToValue;
	
	private long mDuration;
	
	private static int mDelayMillis = 50;
	
	/**
	 * Created with the no-argument constructor, so it uses the Looper of the thread that builds
	 * this object, and every frame runs on that thread.
	 */
	private final Handler mHandler = new Handler();
	
	private boolean mScrollFlag = true;
	
	private long mStartTime = -1;
	
	private int mCurrentValue = -1;
	
	private Interpolator mInterpolator;
	
	public ScrollAnimation(int fromValue, int toValue, ScrollListener listener) {
		if (listener == null) {
			throw new NullPointerException("the listener should not be null");
		}
		this.mFromValue = fromValue;
		this.mToValue = toValue;
		this.mDuration = 300;
		this.mScrollListener = listener;
	}
	
	/**
	 * Removes pending frames from the queue. Because of this, onComplete is not called for a
	 * stopped animation unless a frame is already running.
	 */
	public final void stopScroll() {
		this.mScrollFlag = false;
		this.mHandler.removeCallbacks(this);
	}
	
	public final void setInterpolator(Interpolator interpolator) {
		this.mInterpolator = interpolator;
	}
	
	public final boolean getScrollFlag() {
		return this.mScrollFlag;
	}
	
	public final void run() {
		// The first run only records the start time and reports fromValue, in the order onUpdate
		// then onStart. mCurrentValue is still -1 here, so the check below decides whether to post
		// the next frame.
		if (mStartTime == -1) {
			mStartTime = System.currentTimeMillis();
			mScrollListener.onUpdate(mFromValue);
			mScrollListener.onStart(mFromValue, mToValue);
			mScrollFlag = true;
			if (null == mInterpolator) {
				mInterpolator = new AccelerateDecelerateInterpolator();
			}
		} else {
			// Elapsed time is scaled to thousandths of the duration and clamped to 0..1000. For
			// example, 150 ms of 300 gives 500, then 0.5, which the default interpolator maps to
			// 0.5; going from 0 to 200 gives deltaY = round(-200 * 0.5) = -100 and a current value
			// of 100.
			long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
			normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
			final int deltaY = Math.round((mFromValue - mToValue)
					* mInterpolator.getInterpolation(normalizedTime / 1000f));
			mCurrentValue = mFromValue - deltaY;
			mScrollListener.onUpdate(mCurrentValue);
		}
		
		// If we're not at the target value, keep going...
		if (mScrollFlag && mToValue != mCurrentValue) {
			mHandler.postDelayed(this, mDelayMillis);
		} else {
			mScrollFlag = false;
			mScrollListener.onComplete();
		}
	}
}
