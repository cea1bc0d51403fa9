package cn.landevel.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.landevel.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 原图本地缓存，位于FileUtil.getOriginalPicCacheDir()
 */
public class LocalImageCacheUtil {

	/**
	 * 读取缓存的原图，没有时返回null
	 */
	public static Bitmap getOriginalPic(String name) {
		File file = new File(FileUtil.getOriginalPicCacheDir(), name);
		// False for a missing file and for a directory; an undecodable file still yields null from
		// decodeFile.
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static void putOriginalPic(Bitmap bitmap, String name) {
		File file = new File(FileUtil.getOriginalPicCacheDir(), name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Re-encoded as JPEG at quality 100, whatever format was downloaded.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A picture that cannot be cached is downloaded again next time.
			file.delete();
		}
	}
}
