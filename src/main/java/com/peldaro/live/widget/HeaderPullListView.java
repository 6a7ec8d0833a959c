/*
 * Adds a pull-to-refresh header to a ListView, with the header's height following the finger while
 * the list is at its top. onTouchEvent turns drag distance into height through updateHeaderHeight,
 * which also switches between the normal and ready states. On release, a ready header with a
 * listener becomes refreshing and the listener is called. resetHeaderHeight then animates the
 * height with a Scroller, and computeScroll applies that animation frame by frame. setState swaps
 * the arrow, spinner and hint text, and the header's layout height is the state every method reads
 * and writes.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.peldaro.live.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down header (xlistview_header). Pulled at the top, the header opens; let go
 * beyond its full height it shows "loading" and calls the OnRefreshListener until stopRefresh().
 * Without a listener the header only springs back.
 */
public class HeaderPullListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * NORMAL while pulled no further than the content height, READY beyond it, and REFRESHING from
	 * release until stopRefresh.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	/** The header opens by a part of the finger's travel, so the pull feels elastic. */
	private static final float OFFSET_RATIO = 1.8f;
	private static final int SCROLL_DURATION = 400;
	private static final int ROTATE_DURATION = 180;

	private View headerView;
	private View headerContent;
	private ImageView arrowView;
	private ImageView loadingView;
	private TextView hintView;
	private TextView timeView;
	private int headerContentHeight;

	private Animation rotateUp;
	private Animation rotateDown;
	private Animation loadingAnimation;

	private OnRefreshListener refreshListener;
	private Scroller scroller;
	/**
	 * -1 means no finger position is known; it is set back to -1 when each gesture ends.
	 */
	private float lastY = -1;
	private int state = STATE_NORMAL;

	public HeaderPullListView(Context context) {
		super(context);
		init(context);
	}

	public HeaderPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeaderPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		headerView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// A list measures a header of height 0 as wrap_content, so the height is set on the
		// header inside a holder that the list measures as it is.
		LinearLayout holder = new LinearLayout(context);
		// Starts at height 0, so the header stays closed until it is pulled.
		holder.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		arrowView = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		loadingView = (ImageView) headerView.findViewById(R.id.xlistview_header_imageview);
		hintView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		timeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// The content's height is fixed in the layout; the header shows its lower part while opening.
		headerContentHeight = headerContent.getLayoutParams().height;
		addHeaderView(holder);

		// The arrow turns up when release would refresh and back down when the pull drops below
		// the threshold. fillAfter holds each final angle between animations.
		rotateUp = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(ROTATE_DURATION);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(ROTATE_DURATION);
		rotateDown.setFillAfter(true);
		// Spins the loading image continuously for as long as a refresh runs.
		loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setDuration(800);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setInterpolator(new LinearInterpolator());
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Ends a refresh: the header closes and shows the time of this update.
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so a repeated or unmatched call changes
		// nothing.
		if (state == STATE_REFRESHING) {
			setState(STATE_NORMAL);
			// Current time as hours and minutes in the default locale, for example 14:05.
			timeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
			resetHeaderHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When a move arrives with no recorded position, that move becomes the start, so the first
		// delta is 0 instead of a jump measured from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only at the top of the list, and only when the header is already open (so
			// pushing up closes it) or the finger moves down. A 90 px drag opens it by 90 / 1.8 =
			// 50 px.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			}
			break;
		// UP, CANCEL and every other action end the drag.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Without a listener a READY release does not refresh; resetHeaderHeight then
				// closes the header.
				if (refreshListener != null && state == STATE_READY) {
					setState(STATE_REFRESHING);
					refreshListener.onRefresh();
				}
				resetHeaderHeight();
			}
			break;
		}
		// The list still receives every event, so it scrolls normally when the header is not
		// involved.
		return super.onTouchEvent(ev);
	}

	private int getVisibleHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		// The height never goes below 0, even when the finger pushes up past closed.
		params.height = Math.max(height, 0);
		headerView.setLayoutParams(params);
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight((int) delta + getVisibleHeight());
		if (state != STATE_REFRESHING) {
			// Crossing headerContentHeight switches the hint and arrow; during a refresh the state
			// is left unchanged.
			setState(getVisibleHeight() > headerContentHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the header's holder at the top of the list while its height changes.
		setSelection(0);
	}

	/**
	 * Closes the header, or while refreshing brings it back to its full height.
	 */
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		// While refreshing at or below full height nothing moves, so an open refresh header is not
		// pulled shut.
		if (state == STATE_REFRESHING && height <= headerContentHeight) {
			return;
		}
		// Released at 150 px with content 100: a refresh scrolls by -50 to 100, anything else
		// scrolls by -150 to 0.
		int target = state == STATE_REFRESHING ? headerContentHeight : 0;
		scroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Applies one step of the height animation per frame and asks for another frame until the
		// Scroller finishes.
		if (scroller.computeScrollOffset()) {
			setVisibleHeight(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	private void setState(int newState) {
		// Returning early on the same state stops the animations from restarting on every move
		// event.
		if (newState == state) {
			return;
		}
		if (newState == STATE_REFRESHING) {
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(loadingAnimation);
			hintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.INVISIBLE);
			arrowView.setVisibility(View.VISIBLE);
			if (newState == STATE_READY) {
				arrowView.startAnimation(rotateUp);
				hintView.setText(R.string.xlistview_header_hint_ready);
			} else {
				// rotateDown plays only when coming from READY, where the arrow was left pointing
				// up; otherwise the arrow is reset without animating.
				if (state == STATE_READY) {
					arrowView.startAnimation(rotateDown);
				} else {
					arrowView.clearAnimation();
				}
				hintView.setText(R.string.xlistview_header_hint_normal);
			}
		}
		state = newState;
	}
}
