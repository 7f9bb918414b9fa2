package com.fennoro.lock.bikini.utils;

public class ResourceUtils {

	private ResourceUtils() {
	}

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

	public static int[] images_front = { 2130837597, 2130837598, 2130837599, 2130837600, 2130837593, 2130837601,
			2130837602, 2130837603, 2130837604, 2130837594, 2130837595, 2130837596 };
	public static int[] images_thumbs = { 2130837637, 2130837638, 2130837639, 2130837640, 2130837633, 2130837641,
			2130837642, 2130837643, 2130837644, 2130837634, 2130837635, 2130837636 };

	public static int[] images_back = { 2130837527, 2130837528, 2130837529, 2130837530, 2130837523, 2130837531,
			2130837532, 2130837533, 2130837534, 2130837524, 2130837525, 2130837526 };
}
