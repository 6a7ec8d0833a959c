/*
 * Plays an animated GIF from a raw resource by decoding it into a Movie and drawing one frame on
 * each draw pass; if decoding gives nothing, the view works as an ordinary ImageView. The movie is
 * loaded in the constructor from the gif attribute, or later by setMovieResource. onMeasure sizes
 * the view to the movie plus padding. onDraw advances mCurrentAnimationTime from the uptime clock,
 * draws that frame scaled and centred, and schedules the next frame unless paused. mMovieStart and
 * mCurrentAnimationTime form the shared clock: a zero mMovieStart restarts the loop, and setPaused
 * shifts it so playback resumes where it stopped.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.peldaro.live.R;

/**
 * ImageView that plays a GIF from res/raw with android.graphics.Movie ("gif" and "paused" attrs,
 * or setMovieResource / setPaused). A resource Movie cannot decode is shown as a plain image.
 * Screens that only need an ImageView can cast it to one.
 */
public class GifView extends ImageView {

	/** Frame length used for a GIF that reports no duration. */
	private static final int DEFAULT_MOVIE_DURATION = 1000;

	/**
	 * Raw resource id, or -1 when the gif attribute was not set, in which case no decode is
	 * attempted.
	 */
	private int mMovieResourceId;
	/**
	 * Null when nothing was loaded or the resource could not be decoded; every override checks it
	 * and falls back to ImageView behaviour.
	 */
	private Movie mMovie;

	/** Wall-clock start of the current loop. */
	private long mMovieStart;
	/** Position in the loop, kept while paused so playback resumes from the same frame. */
	private int mCurrentAnimationTime;

	private boolean mPaused;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		// Passes the theme attribute gifViewStyle, so a theme can supply the gif and paused
		// values; R.style.Widget_GifView applies when the theme sets none.
		this(context, attrs, R.attr.gifViewStyle);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle,
				R.style.Widget_GifView);
		mMovieResourceId = array.getResourceId(R.styleable.GifView_gif, -1);
		mPaused = array.getBoolean(R.styleable.GifView_paused, false);
		array.recycle();
		if (mMovieResourceId != -1) {
			loadMovie();
		}
	}

	/**
	 * Shows the GIF in res/raw with this id and starts playing it from its first frame.
	 */
	public void setMovieResource(int movieResId) {
		mMovieResourceId = movieResId;
		mPaused = false;
		// Zero makes the next updateAnimationTime take the current time as the loop start, so the
		// new GIF begins at frame 0.
		mMovieStart = 0;
		loadMovie();
		// The new movie may have a different size, so onMeasure has to run again.
		requestLayout();
		invalidate();
	}

	/**
	 * Stops the animation on the current frame, or resumes it from there.
	 */
	public void setPaused(boolean paused) {
		mPaused = paused;
		// Example: paused at 300 ms and resumed at uptime 10 000 gives mMovieStart 9 700, so the
		// next frame computes 10 000 - 9 700 = 300. Pausing leaves mMovieStart alone, because
		// onDraw simply stops advancing the time.
		if (!paused) {
			// Shift the start so the loop goes on from the frame shown while paused.
			mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
		}
		invalidate();
	}

	private void loadMovie() {
		// decodeStream returns null for data it cannot read as a movie; the same resource is then
		// given to ImageView as an ordinary drawable.
		mMovie = Movie.decodeStream(getResources().openRawResource(mMovieResourceId));
		if (mMovie == null) {
			setImageResource(mMovieResourceId);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// resolveSize keeps this size under UNSPECIFIED, caps it under AT_MOST and replaces it
		// under EXACTLY; drawMovieFrame then scales to whatever size results.
		int movieWidth = mMovie.width() + getPaddingLeft() + getPaddingRight();
		int movieHeight = mMovie.height() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(movieWidth, widthMeasureSpec),
				resolveSize(movieHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		// While paused the frame stays at mCurrentAnimationTime and no next frame is scheduled, so
		// the view redraws only when something invalidates it.
		if (!mPaused) {
			updateAnimationTime();
		}
		drawMovieFrame(canvas);
		if (!mPaused) {
			postInvalidateOnAnimation();
		}
	}

	private void updateAnimationTime() {
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// A duration of 0 would make the modulo below divide by zero, so such movies loop over
		// DEFAULT_MOVIE_DURATION instead.
		if (duration == 0) {
			duration = DEFAULT_MOVIE_DURATION;
		}
		// Elapsed time wrapped into one loop: with a 1 000 ms GIF, 2 350 ms after the start gives
		// frame time 350. The result is always below duration, so it fits an int.
		mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
	}

	/**
	 * Draws the frame at mCurrentAnimationTime, scaled to fit the content area and centred in it.
	 */
	private void drawMovieFrame(Canvas canvas) {
		mMovie.setTime(mCurrentAnimationTime);
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = 1f;
		// Uniform fit scale: a 100x50 movie in 300x300 content gives min(3, 6) = 3. A zero-sized
		// movie keeps scale 1, which avoids dividing by zero.
		if (mMovie.width() > 0 && mMovie.height() > 0) {
			scale = Math.min((float) contentWidth / mMovie.width(),
					(float) contentHeight / mMovie.height());
		}
		// In that example the scaled frame is 300x150, so left is paddingLeft + 0 and top is
		// paddingTop + 75.
		float left = getPaddingLeft() + (contentWidth - mMovie.width() * scale) / 2f;
		float top = getPaddingTop() + (contentHeight - mMovie.height() * scale) / 2f;
		// save and restore keep the translate and scale from affecting anything drawn after the
		// movie.
		canvas.save();
		canvas.translate(left, top);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
	}
}
