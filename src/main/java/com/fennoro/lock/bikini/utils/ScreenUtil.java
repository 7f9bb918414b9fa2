package com.fennoro.lock.bikini.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

	/**
	 * @return width and height of the screen in pixels
	 */
	public static int[] getScreenVisibleSize(Context context) {
		// Width first, then height, in pixels.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
