/*
 * Converts between density-independent pixels, scaled pixels and raw pixels using the display
 * metrics of the given context.
 */
package com.fennoro.lock.bikini.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DpiUtil
{

	public static float dipToPx(Context context, float dpi)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, displayMetrics);
	}

	public static int pxToDip(Context context, int px)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, at density 2.0, 25 px gives 12 because the cast truncates, and dipToPx(10)
		// gives 20.0.
		return (int) (px / metrics.density);
	}

	public static int pxToSp(Context context, int px)
	{
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / scale);

	}

}
