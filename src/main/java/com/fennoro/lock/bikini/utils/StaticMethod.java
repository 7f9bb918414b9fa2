package com.fennoro.lock.bikini.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * static methods
 */
public class StaticMethod {

	/**
	 * SDK version of the device
	 */
	public static int API = Build.VERSION.SDK_INT;

	/**
	 * Method to get soft key height
	 * 
	 * @see sSoftKeyHeight
	 * @return sSoftKeyHeight
	 */
	public static int getSoftKeyHeight() {
		// Stays 0 until hasSoftKeys has run on API 17 or 18.
		return sSoftKeyHeight;
	}

	/**
	 * Method to get the status bar height; if the device has no status bar
	 * height resource it will return the default value
	 * 
	 * @param context
	 *            from which the call is made
	 * @return status bar height
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = 0;
		try {
			resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		} catch (Exception e) {
			resourceId = 0;
		}
		// in case the device has no status bar height resource, use the default height
		if (0 == resourceId || resourceId < 0) {
			// The fallback is a fixed 24, not scaled by density, while the resource path returns
			// pixels.
			return 24;
		}
		return context.getResources().getDimensionPixelSize(resourceId);
	}

	/** static variable to hold sSoftKeyHeight */
	static int sSoftKeyHeight = 0;

	/**
	 * Check is the software keys are supported or there are physical keys
	 * returns true if its soft key
	 * 
	 * @param context
	 *            from which the call is made
	 * @param windowManager
	 * @return
	 */
	@SuppressLint("NewApi")
	public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
		boolean hasSoftwareKeys = false;
		// only checked on API 17 and 18

		if (API < Build.VERSION_CODES.KITKAT) {
			// getRealMetrics exists from API 17; from KitKat on the check is skipped and false is
			// returned.
			if (API >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Display display = windowManager.getDefaultDisplay();

				DisplayMetrics realDisplayMetrics = new DisplayMetrics();
				display.getRealMetrics(realDisplayMetrics);

				int realHeight = realDisplayMetrics.heightPixels;
				int realWidth = realDisplayMetrics.widthPixels;

				DisplayMetrics displayMetrics = new DisplayMetrics();
				display.getMetrics(displayMetrics);

				int displayHeight = displayMetrics.heightPixels;
				int displayWidth = displayMetrics.widthPixels;

				// Real height minus usable height, e.g. 1920 - 1776 = 144.
				sSoftKeyHeight = realHeight - displayHeight;
				// A width difference counts too, for a bar placed at the side.
				hasSoftwareKeys = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
			}
		}

		return hasSoftwareKeys;
	}
}
