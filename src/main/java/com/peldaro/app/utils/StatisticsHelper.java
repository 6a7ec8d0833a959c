/*
 * Holds an on flag set to true and a splash-data method with an empty body.
 */
package com.peldaro.app.utils;

import android.content.Context;

public class StatisticsHelper
{
	/** 是否开启 */
	static boolean isOpen = true;

	public static void setSplashData(Context context)
	{
	}
}
