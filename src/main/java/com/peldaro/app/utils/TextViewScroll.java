/*
 * A TextView that keeps its text on one line and scrolls it endlessly, because it always reports
 * focus.
 */
package com.peldaro.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line title that scrolls (marquee) without needing focus.
 */
public class TextViewScroll extends TextView {

	public TextViewScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	// The marquee runs only in a focused view.
	@Override
	public boolean isFocused() {
		return true;
	}
}
