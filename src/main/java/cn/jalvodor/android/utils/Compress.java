package cn.jalvodor.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes pictures at a reduced size.
 */
public class Compress {
	private static final int MAX_SIDE = 1000;

	/**
	 * Decodes the file, halving its size until neither side exceeds MAX_SIDE pixels; null if it
	 * cannot be decoded.
	 */
	public static Bitmap compressPicToBitmap(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int sample = 1;
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}
}
