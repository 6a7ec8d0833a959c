/*
 * Draws a horizontal bar split at the current progress, with the percentage text at the split
 * point and each bar stopped an offset short of it. The constructor reads colours, sizes, text
 * visibility, max and starting progress from the styled attributes, with built-in defaults.
 * onMeasure sizes the view from the text size and bar heights plus padding. onDraw lays out the
 * text first and then the bars from mCurrentProgress and mMaxProgress. After construction,
 * setProgress is the only way to change progress.
 */
package com.peldaro.download.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.peldaro.live.R;

/**
 * A flat progress bar with the percentage drawn inside it: reached bar, "NN%", unreached bar.
 * After daimajia's NumberProgressBar (MIT); styled by the NumberProgressBar attributes.
 */
public class NumberProgressBar extends View {

	/**
	 * This is the visibility attribute value meaning "show"; any other value clears mIfDrawText in
	 * the constructor.
	 */
	private static final int PROGRESS_TEXT_VISIBLE = 0;

	private int mMaxProgress;
	private int mCurrentProgress;
	private float mTextSize;
	private float mReachedBarHeight;
	private float mUnreachedBarHeight;
	// Gap between the bars and the text.
	private float mOffset;
	private boolean mIfDrawText = true;

	private Paint mReachedBarPaint;
	private Paint mUnreachedBarPaint;
	private Paint mTextPaint;
	/**
	 * Both rectangles are reused by every onDraw, so drawing allocates none.
	 */
	private final RectF mReachedRectF = new RectF(0, 0, 0, 0);
	private final RectF mUnreachedRectF = new RectF(0, 0, 0, 0);

	/**
	 * Only setProgress notifies it, so progress read from the attributes in the constructor is
	 * never reported.
	 */
	private OnProgressBarListener mListener;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.numberProgressBarStyle);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.NumberProgressBar, defStyleAttr, 0);
		int reachedBarColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color,
				Color.rgb(66, 145, 241));
		int unreachedBarColor = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color,
				Color.rgb(204, 204, 204));
		int textColor = a.getColor(R.styleable.NumberProgressBar_progress_text_color,
				Color.rgb(66, 145, 241));
		mTextSize = a.getDimension(R.styleable.NumberProgressBar_progress_text_size, sp2px(10));
		mReachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height,
				dp2px(1.5f));
		mUnreachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height,
				dp2px(1.0f));
		mOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, dp2px(3.0f));
		if (a.getInt(R.styleable.NumberProgressBar_progress_text_visibility,
				PROGRESS_TEXT_VISIBLE) != PROGRESS_TEXT_VISIBLE) {
			mIfDrawText = false;
		}
		// onDraw divides by mMaxProgress, so the max attribute is expected to be positive.
		mMaxProgress = a.getInt(R.styleable.NumberProgressBar_progress_max, 100);
		mCurrentProgress = a.getInt(R.styleable.NumberProgressBar_progress_current, 0);
		// Recycle only after every attribute has been read, because the TypedArray can't be used
		// afterwards.
		a.recycle();

		mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mReachedBarPaint.setColor(reachedBarColor);
		mUnreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mUnreachedBarPaint.setColor(unreachedBarColor);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(textColor);
		mTextPaint.setTextSize(mTextSize);
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return (int) mTextSize;
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		// Tall enough for the text or the thicker bar, whichever is larger.
		return Math.max((int) mTextSize,
				Math.max((int) mReachedBarHeight, (int) mUnreachedBarHeight));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measure(widthMeasureSpec, true), measure(heightMeasureSpec, false));
	}

	/**
	 * EXACTLY returns the given size unchanged. Otherwise the result starts from the suggested
	 * minimum plus the padding on that axis, and UNSPECIFIED keeps that value. Example: height
	 * AT_MOST 200 with 20px text, bars of 3px and 2px and no padding gives min(20, 200) = 20.
	 */
	private int measure(int measureSpec, boolean isWidth) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			return size;
		}
		int result = isWidth
				? getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight()
				: getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
		if (mode == MeasureSpec.AT_MOST) {
			// A bar takes all the width it may, but no more height than it needs.
			result = isWidth ? Math.max(result, size) : Math.min(result, size);
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2.0f;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		// Example: with no padding, a width of 200 and progress 50 of 100, the split falls at 100.
		float reachedEnd = left + (right - left) * mCurrentProgress / mMaxProgress;
		float unreachedStart = reachedEnd;
		boolean drawReached = mCurrentProgress > 0;

		if (mIfDrawText) {
			// Integer division truncates, so 1 of 3 shows "33%".
			String text = (mCurrentProgress * 100 / mMaxProgress) + "%";
			float textWidth = mTextPaint.measureText(text);
			// With no progress the text starts at the left edge and no reached bar is drawn.
			float textStart = drawReached ? reachedEnd : left;
			// Near the end the text is pinned to the right edge. Example: a split at 190 with 30px
			// of text on a 200px bar starts the text at 170.
			if (textStart + textWidth >= right) {
				textStart = right - textWidth;
			}
			// Continuing the 50% example with "50%" 30px wide and an offset of 6: the reached bar
			// ends at 94 and the unreached bar starts at 136.
			reachedEnd = textStart - mOffset;
			unreachedStart = textStart + textWidth + mOffset;
			// This centres the text on centerY. With ascent -15 and descent 5, (5 - 15) / 2 = -5,
			// so the baseline sits 5px below centerY; the int cast drops the fraction.
			float textBaseline = (int) (centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f);
			canvas.drawText(text, textStart, textBaseline, mTextPaint);
		}
		if (drawReached) {
			mReachedRectF.set(left, centerY - mReachedBarHeight / 2.0f,
					reachedEnd, centerY + mReachedBarHeight / 2.0f);
			canvas.drawRect(mReachedRectF, mReachedBarPaint);
		}
		// Skipped when the text already reaches the right edge, as at 100%, where unreachedStart
		// lands past right.
		if (unreachedStart < right) {
			mUnreachedRectF.set(unreachedStart, centerY - mUnreachedBarHeight / 2.0f,
					right, centerY + mUnreachedBarHeight / 2.0f);
			canvas.drawRect(mUnreachedRectF, mUnreachedBarPaint);
		}
	}

	/**
	 * Values outside 0..max are ignored. A change is told to the OnProgressBarListener.
	 */
	public void setProgress(int progress) {
		// An unchanged value also does nothing, so no redraw is requested and the listener hears
		// only real changes.
		if (progress <= mMaxProgress && progress >= 0 && progress != mCurrentProgress) {
			mCurrentProgress = progress;
			invalidate();
			if (mListener != null) {
				mListener.onProgressChange(mCurrentProgress, mMaxProgress);
			}
		}
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		mListener = listener;
	}

	/**
	 * The added 0.5 makes the later (int) casts in measuring round rather than truncate. Example:
	 * 1.5dp at density 2 gives 3.5, which is measured as 3.
	 */
	private float dp2px(float dp) {
		return dp * getResources().getDisplayMetrics().density + 0.5f;
	}

	/**
	 * scaledDensity makes the default text size follow the user's font-size setting.
	 */
	private float sp2px(float sp) {
		return sp * getResources().getDisplayMetrics().scaledDensity;
	}
}
