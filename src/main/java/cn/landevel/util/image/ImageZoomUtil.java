package cn.landevel.util.image;

import android.graphics.Bitmap;

/**
 * 图片裁剪缩放
 */
public class ImageZoomUtil {

	/**
	 * 从中间裁出最大的正方形，如头像显示；bitmap为null时返回null
	 */
	public static Bitmap clipImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// Example: 800x600 gives size 600 and offsets (100, 0).
		return Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size);
	}
}
