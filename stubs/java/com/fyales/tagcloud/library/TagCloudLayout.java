/*
 * Stand-in for the tag cloud library's TagCloudLayout (com.fyales.tagcloud.library, not
 * served): a ViewGroup that shows its adapter's views in rows, left to right, wrapping to a new
 * row when one is full; tagSpacing apart in a row, lineSpacing between rows. It rebuilds its
 * children whenever the adapter's data changes, and reports a tap on a tag by its position.
 * The library's attributes are merged into the app's resources, so they are read through
 * com.peldaro.live.R.
 */
package com.fyales.tagcloud.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peldaro.live.R;

public class TagCloudLayout extends ViewGroup {

	public interface TagItemClickListener {
		void itemClick(int position);
	}

	private int lineSpacing;
	private int tagSpacing;
	private BaseAdapter adapter;
	private TagItemClickListener itemClickListener;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			drawLayout();
		}

		@Override
		public void onInvalidated() {
			drawLayout();
		}
	};

	public TagCloudLayout(Context context) {
		this(context, null);
	}

	public TagCloudLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagCloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int defaultSpacing = Math.round(5 * context.getResources().getDisplayMetrics().density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLayout,
				defStyleAttr, 0);
		lineSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_lineSpacing, defaultSpacing);
		tagSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_tagSpacing, defaultSpacing);
		a.recycle();
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		drawLayout();
	}

	public void setItemClickListener(TagItemClickListener listener) {
		itemClickListener = listener;
	}

	/** Replaces the children with a fresh view of every item. */
	private void drawLayout() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View view = adapter.getView(i, null, null);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.itemClick(position);
					}
				}
			});
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxRight = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int widest = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + lineSpacing;
				rowHeight = 0;
			}
			widest = Math.max(widest, x + w);
			x += w + tagSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
		setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + lineSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + tagSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
