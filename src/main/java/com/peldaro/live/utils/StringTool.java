/*
 * Forwards list and screen checks to SystemUtils. It also cleans reply text of raw line breaks,
 * tabs and a leading byte order mark.
 */
package com.peldaro.live.utils;

import android.content.Context;

import com.peldaro.app.utils.SystemUtils;

import java.util.List;

public class StringTool {

	public static boolean isListValidate(List<?> list) {
		return SystemUtils.isListValidate(list);
	}

	public static int getScreenHeight(Context context) {
		return SystemUtils.getScreenHeight(context);
	}

	/**
	 * Drops raw line breaks and tabs from a reply body before it is parsed.
	 */
	public static String replaceEscapeSeq(String str) {
		// Removes the characters themselves, not backslash escapes, and also inside string values:
		// "a\r\nb" becomes "ab".
		return str.replace("\r", "").replace("\n", "").replace("\t", "");
	}

	/** Strips a leading UTF-8 byte order mark. */
	public static String removeBom(String str) {
		// Only the first character is checked, so at most one mark is removed.
		if (str.startsWith("\uFEFF")) {
			return str.substring(1);
		}
		return str;
	}
}
