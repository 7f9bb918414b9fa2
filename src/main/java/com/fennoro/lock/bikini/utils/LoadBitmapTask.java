/*
 * Loads and shapes bitmaps: it picks a front image by index and crops it to a thumbnail, rescales
 * after turning landscape images upright, and prefetches a file into Picasso's cache.
 */
package com.fennoro.lock.bikini.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import com.squareup.picasso.Picasso;
import com.fennoro.lock.bikini.R;

import java.io.File;

public class LoadBitmapTask
{

	public static Bitmap loadBitmapResource(Context context, int imagePos, int width, int height)
	{
		int src = R.drawable.front_1;
		// An index outside images_front falls back to front_1, so index 12 or -1 loads the same
		// image as index 4.
		if (imagePos >= 0 && imagePos < ResourceUtils.images_front.length)
		{
			src = ResourceUtils.images_front[imagePos];
		}

		// extractThumbnail scales and centre-crops to exactly width by height, and it recycles the
		// decoded full bitmap.
		return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(context.getResources(),
				src), width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static Bitmap resize(Bitmap source, int maxWidth, int maxHeight)
	{
		if (source == null || maxHeight <= 0 || maxWidth <= 0)
		{
			return source;
		}

		if (source.getWidth() > source.getHeight())
		{
			source = rotateBitmap(source, 90);
		}

		int width = source.getWidth();
		int height = source.getHeight();
		float aspectRatio = (float) width / height;
		float maxAspectRatio = (float) maxWidth / maxHeight;

		int finalWidth = maxWidth;
		int finalHeight = maxHeight;
		// Only one side is derived from the aspect ratio. For example, a 600x1200 image (ratio
		// 0.5) with max 720x1280 keeps width 720 and gets height 1440; with max 1280x720 it keeps
		// height 720 and gets width 360.
		if (maxAspectRatio > 1)
		{
			finalWidth = (int) (maxHeight * aspectRatio);
		}
		else
		{
			finalHeight = (int) (maxWidth / aspectRatio);
		}

		return Bitmap.createScaledBitmap(source, finalWidth, finalHeight, true);
	}

	private static Bitmap rotateBitmap(Bitmap source, float angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	public static void loadCache(Context context, String path)
	{

		if (path != null)
		{
			File f = new File(path);
			if (f.exists())
			{
				// fetch loads the file into Picasso's cache with no target; a null path or a
				// missing file is skipped.
				Picasso.with(context.getApplicationContext()).load(f).noPlaceholder().fetch();
			}
		}
	}

}
