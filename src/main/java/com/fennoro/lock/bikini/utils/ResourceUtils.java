/*
 * Holds fixed tables of drawable ids and coordinates. The three image arrays list the same
 * numbered images in the same order, as front, thumbnail and back variants. A static initialiser
 * fills the two coordinate arrays once, when the class loads.
 */
package com.fennoro.lock.bikini.utils;

import com.fennoro.lock.bikini.R;

public class ResourceUtils {

	private ResourceUtils() {
	}

	/**
	 * Both coordinate arrays hold 12 entries, the same count as each image array, and both are
	 * public and mutable.
	 */
	public static int[] pos_y = new int[12];
	public static int[] pos_x = new int[12];
	static {
		prepareZipperPositions();
	}

	private static void prepareZipperPositions() {
		pos_y[0] = 580;
		pos_y[1] = 422;
		pos_y[2] = 581;
		pos_y[3] = 530;
		pos_y[4] = 558;
		pos_y[5] = 555;
		pos_y[6] = 522;
		pos_y[7] = 444;
		pos_y[8] = 530;
		pos_y[9] = 530;
		pos_y[10] = 544;
		pos_y[11] = 593;

		pos_x[0] = 302;
		pos_x[1] = 317;
		pos_x[2] = 293;
		pos_x[3] = 311;
		pos_x[4] = 305;
		pos_x[5] = 305;
		pos_x[6] = 308;
		pos_x[7] = 308;
		pos_x[8] = 323;
		pos_x[9] = 330;
		pos_x[10] = 308;
		pos_x[11] = 350;

	}

	/**
	 * The order is neither numeric nor contiguous, and the same index in any of the three arrays
	 * gives the same numbered image.
	 */
	public static int[] images_front = { R.drawable.front_15, R.drawable.front_16, R.drawable.front_17, R.drawable.front_18,
			R.drawable.front_1, R.drawable.front_4, R.drawable.front_5, R.drawable.front_6,
			R.drawable.front_9, R.drawable.front_11, R.drawable.front_13, R.drawable.front_14 };
	public static int[] images_thumbs = { R.drawable.thumb_15, R.drawable.thumb_16, R.drawable.thumb_17, R.drawable.thumb_18,
			R.drawable.thumb_1, R.drawable.thumb_4, R.drawable.thumb_5, R.drawable.thumb_6,
			R.drawable.thumb_9, R.drawable.thumb_11, R.drawable.thumb_13, R.drawable.thumb_14 };

	public static int[] images_back = { R.drawable.back_15, R.drawable.back_16, R.drawable.back_17, R.drawable.back_18,
			R.drawable.back_1, R.drawable.back_4, R.drawable.back_5, R.drawable.back_6,
			R.drawable.back_9, R.drawable.back_11, R.drawable.back_13, R.drawable.back_14 };
}
