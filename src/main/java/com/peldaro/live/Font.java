/*
 * Holds one shared Typeface in a static field; getFont returns null until setFont has been called.
 */
package com.peldaro.live;

import android.graphics.Typeface;

/**
 * The typeface every text view uses; CnrfmApplication sets it at start.
 */
public class Font {

	private static Typeface font;

	public static Typeface getFont() {
		return font;
	}

	public static void setFont(Typeface typeface) {
		font = typeface;
	}
}
