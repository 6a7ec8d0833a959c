/*
 * Shows adapter views in a horizontally scrolling row and builds only those that fall within the
 * view's width. Scroll gestures change mNextX, and flings start the Scroller; both then request a
 * layout. onLayout turns the gap between mCurrentX and mNextX into dx. It recycles children that
 * dx pushes out of view into mRemovedViewQueue, fills new ones from the adapter at both ends, and
 * places them from mDisplayOffset. mLeftViewIndex, mRightViewIndex and mDisplayOffset must always
 * match the children present, and a data change rebuilds all of them at the current scroll
 * position.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.peldaro.live.R;

import java.util.LinkedList;
import java.util.Queue;

/**
 * ListView laid out left to right: only the visible items are built, scrolled out ones are
 * recycled, and the row scrolls and flings with the finger. Items are dividerWidth apart, with
 * android:divider drawn in the gaps. A tap goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter positions just outside the built items, on the left and on the right. */
	private int mLeftViewIndex = -1;
	/**
	 * With no items built these are -1 and 0, so the first fill starts at adapter position 0.
	 */
	private int mRightViewIndex = 0;
	/** Scroll position now and the one the next layout moves to. */
	private int mCurrentX;
	private int mNextX;
	/**
	 * Right scroll limit. It is unknown until the last item has been built, so it stays at
	 * MAX_VALUE until then.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/** Left edge of the first built item, relative to this view. */
	private int mDisplayOffset = 0;
	/**
	 * Set by the data observer and consumed by the next onLayout.
	 */
	private boolean mDataChanged = false;

	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Views scrolled out of sight, handed back to the adapter as convertView.
	 */
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();

	private Drawable mDivider;
	private int mDividerWidth;
	private Rect mDividerRect = new Rect();

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
		// Without dividerWidth, the divider's intrinsic width sets the gap; a negative intrinsic
		// width, meaning no size, becomes 0.
		if (mDivider != null && mDividerWidth == 0) {
			mDividerWidth = Math.max(mDivider.getIntrinsicWidth(), 0);
		}
		a.recycle();
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
	}

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only flags the change; onLayout does the rebuild and keeps the scroll position.
			synchronized (HorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data drops all children and goes back to the start of the row.
			reset();
			invalidate();
			requestLayout();
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		// Items are tapped, never selected.
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its changes no longer trigger layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
		// Items are tapped, never selected.
	}

	/**
	 * Without an exact height the row is as high as its first item.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// Measures position 0 with no limits, reusing a recycled view and queueing it again
			// afterwards so a later fill can reuse it.
			View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mRemovedViewQueue.offer(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
		}
	}

	private void addAndMeasureChild(final View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Adds without requesting another layout, since this runs inside onLayout. A view without
		// params gets WRAP_CONTENT width and MATCH_PARENT height, and is measured to at most the
		// row's size.
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// Rebuild every item from the new data at the same scroll position.
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// During a fling the Scroller's position replaces mNextX.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamps to the range 0 to mMaxX and stops any fling at either end.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// Scrolling right by 30 px (mNextX = mCurrentX + 30) gives dx = -30, which moves every
		// child 30 px left.
		int dx = mCurrentX - mNextX;
		// Removal comes first so the fills see the real edge children, and positionItems adds dx
		// only after fillListLeft has adjusted mDisplayOffset.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		if (!mScroller.isFinished()) {
			// A running fling needs another layout each frame, so the request is posted rather
			// than made from inside layout.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			// New items go one gap after the last child; with no children, both fills start at
			// edge 0.
			edge = child.getRight() + mDividerWidth;
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft() - mDividerWidth;
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		// Keeps adding items while the next left edge, after the dx shift, is still inside the
		// width.
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth() + mDividerWidth;
			// Example: mCurrentX 0, width 500, and the last item bringing rightEdge to 810 with
			// dividerWidth 10 give mMaxX = 0 + 810 - 10 - 500 = 300.
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// The last item is built: the row cannot scroll past its right edge.
				mMaxX = Math.max(mCurrentX + rightEdge - mDividerWidth - getWidth(), 0);
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		// mLeftViewIndex -1 means position 0 is already built, which ends the loop.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth() + mDividerWidth;
			mLeftViewIndex--;
			// The first child now starts one item width plus one gap further left.
			mDisplayOffset -= child.getMeasuredWidth() + mDividerWidth;
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		// A child whose shifted right edge is at or left of 0 is recycled. mDisplayOffset moves
		// past it so the remaining children keep their places.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth() + mDividerWidth;
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		// Likewise, a last child whose shifted left edge is at or beyond the width is recycled,
		// and the right index steps back.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			// Children are laid out in order from the shifted offset, dividerWidth apart, with
			// their tops at paddingTop.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			int top = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
				left += childWidth + mDividerWidth;
			}
		}
	}

	/**
	 * Draws the divider in the gap after every item but the adapter's last.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider == null || mDividerWidth == 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			// Child i is adapter position mLeftViewIndex + 1 + i; the loop stops at the adapter's
			// last item so no divider follows it.
			if (mLeftViewIndex + 1 + i == mAdapter.getCount() - 1) {
				break;
			}
			View child = getChildAt(i);
			mDividerRect.set(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth,
					getHeight() - getPaddingBottom());
			mDivider.setBounds(mDividerRect);
			mDivider.draw(canvas);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The gesture detector sees every event even when children handle it, so scrolls and
		// flings still work over clickable items.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any running fling; returning true lets the detector receive the rest
			// of the gesture.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListView.this) {
				// Velocity is negated because a leftward finger fling moves the scroll position
				// right; the fling stays within 0 to mMaxX.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				// distanceX is the previous x minus the current x, so dragging left increases the
				// scroll position.
				mNextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				viewRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					// Same position rule as dispatchDraw: the first child sits at mLeftViewIndex +
					// 1.
					int position = mLeftViewIndex + 1 + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					break;
				}
			}
			return true;
		}
	};
}
