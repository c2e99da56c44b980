/*
 * Decodes an image file twice: once for its size only, then at a reduced sample size chosen from
 * that size.
 */
package com.renvinor.magazine.cover.creator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil
{
	/**
	 * Decodes the file at a power-of-two sample size that keeps both sides at least the size
	 * asked for; null when the file is not an image.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = 1;
		// Doubles while one more halving still meets both minimums: 240x320 asked for 80x80 gives
		// 2 (120x160), since 4 would leave a width of 60; an unreadable file reports sides of -1,
		// so the size stays 1.
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight)
		{
			options.inSampleSize *= 2;
		}
		// Without this reset the second decode would also return no pixels.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
