/*
 * Reports the display size in pixels, taken from the display metrics of the given context's
 * resources.
 */
package com.almezo.utils;

import android.content.Context;

public class ScreenUtils {

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
