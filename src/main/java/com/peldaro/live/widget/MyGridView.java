/*
 * Makes a GridView report the height of all its rows by replacing the height spec in onMeasure, so
 * it can sit inside another scrolling container.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that measures all its rows, so it can sit inside a ScrollView or a list without a
 * scroll bar of its own.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size an AT_MOST spec can carry: the grid takes the height of all its rows.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		// The width spec passes through unchanged, so the number of columns still follows the
		// parent's width.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
