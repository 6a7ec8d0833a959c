/*
 * Draws an arc spinning over a full rim circle, moving the arc on each draw by the time elapsed
 * since the previous draw. The constructor reads sizes and colours, using density-based defaults,
 * and sets up two stroke paints. onMeasure asks for the circle's diameter plus padding, and
 * onSizeChanged fits the circle bounds to the size actually given. onDraw rotates the arc and
 * schedules the next frame. onVisibilityChanged clears lastTimeAnimated so the arc does not jump
 * after the view has been hidden.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.peldaro.live.R;

/**
 * Indeterminate spinner: an arc turning round a rim circle while the view is visible (the player
 * shows it while a stream is being prepared). Colours and sizes come from the matProg_* attrs.
 */
public class ProgressWheel extends View {

	/** Length of the turning arc, in degrees. */
	private static final float BAR_LENGTH = 90f;

	private int circleRadius;
	private int barWidth;
	private int rimWidth;
	/**
	 * Defaults are a translucent black arc and a fully transparent rim, so only the arc shows
	 * unless matProg_rimColor is set.
	 */
	private int barColor = 0xAA000000;
	private int rimColor = 0x00FFFFFF;
	private boolean fillRadius;
	/** Degrees per second. */
	private float spinSpeed = 230f;

	private Paint barPaint = new Paint();
	private Paint rimPaint = new Paint();
	private RectF circleBounds = new RectF();

	private float angle;
	private long lastTimeAnimated;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The 28 dp and 4 dp defaults in pixels, for example 56 px and 8 px at density 2; they
		// apply when the attributes are absent.
		circleRadius = (int) (28 * density);
		barWidth = (int) (4 * density);
		rimWidth = (int) (4 * density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		circleRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_circleRadius,
				circleRadius);
		fillRadius = a.getBoolean(R.styleable.ProgressWheel_matProg_fillRadius, false);
		barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_barWidth, barWidth);
		rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_rimWidth, rimWidth);
		// Given in turns per second, as in the attribute's library.
		spinSpeed = a.getFloat(R.styleable.ProgressWheel_matProg_spinSpeed, spinSpeed / 360f) * 360f;
		barColor = a.getColor(R.styleable.ProgressWheel_matProg_barColor, barColor);
		rimColor = a.getColor(R.styleable.ProgressWheel_matProg_rimColor, rimColor);
		a.recycle();
		setupPaints();
	}

	private void setupPaints() {
		barPaint.setColor(barColor);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);

		rimPaint.setColor(rimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = circleRadius * 2 + getPaddingLeft() + getPaddingRight();
		int viewHeight = circleRadius * 2 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(viewWidth, widthMeasureSpec),
				resolveSize(viewHeight, heightMeasureSpec));
	}

	/**
	 * The circle is centred in the content area: circleRadius wide, or as large as the area when
	 * fillRadius is set. Strokes are kept inside it.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int contentWidth = w - getPaddingLeft() - getPaddingRight();
		int contentHeight = h - getPaddingTop() - getPaddingBottom();
		// Example: 100x80 content with radius 28 and 4 px strokes gives min(50, 40) = 40, capped
		// at 28, minus 2 leaves 26, so the stroke's outer edge lands on 28.
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		if (!fillRadius) {
			radius = Math.min(radius, circleRadius);
		}
		radius -= Math.max(barWidth, rimWidth) / 2f;
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 360-degree sweep draws the whole rim, whatever the start angle.
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);

		long now = SystemClock.uptimeMillis();
		// The first draw after creation or a visibility change only records the time, so time
		// spent hidden is not added to the angle.
		if (lastTimeAnimated != 0) {
			// The angle grows by speed times elapsed seconds and stays below 360; at 230 degrees
			// per second, a 16 ms frame adds about 3.7 degrees.
			angle = (angle + spinSpeed * (now - lastTimeAnimated) / 1000f) % 360f;
		}
		lastTimeAnimated = now;
		// The -90 places angle 0 at the top of the circle.
		canvas.drawArc(circleBounds, angle - 90, BAR_LENGTH, false, barPaint);
		// Asks for a draw on every display frame for as long as the view keeps being drawn.
		postInvalidateOnAnimation();
	}

	/**
	 * A hidden wheel draws no frames; it restarts from its angle when shown again.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		lastTimeAnimated = 0;
	}
}
