/*
 * Resolves the app's cache folder tree and creates each folder on demand. The root folder
 * "landevel" lives on external storage when it is mounted and otherwise under the app's internal
 * cache dir. Subfolders hang under it: docs, audios and pics, with avatar, thumb_pic, original_pic
 * and saved_pic under pics. Each getter calls its parent's getter first. Because mkdir creates
 * only one level, this builds the chain from the top down on every call.
 */
package cn.landevel.util;

import android.content.Context;
import android.os.Environment;

import cn.landevel.config.App;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 * 
 */
public class FileUtil {

	/**
	 * Read once when the class loads, so App must already hold a context before the first use of
	 * FileUtil.
	 */
	public static final Context context = App.getAppContext();

	/**
	 * 检查是否存在SDCard
	 */
	public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取应用程序的根目录
	 */
	public static File getAppRootCacheDir() {
		File f;
		// Checked on every call, so the root can switch between external and internal storage
		// between calls.
		if (checkSDCard()) {
			f = new File(Environment.getExternalStorageDirectory(),
					"landevel");
		} else {
			f = new File(context.getCacheDir(), "landevel");
		}
		if (!f.exists() || !f.isDirectory()) {
			// mkdir's result is ignored; the path is returned even if it could not be created.
			f.mkdir();
		}

		return f;
	}

	
	/**
	 * 获得文档缓存目录
	 */
	public static File getDocCacheDir() {
		File f = new File(getAppRootCacheDir(), "docs");
		if (!f.exists() || !f.isDirectory()) {
			f.mkdir();
		}

		return f;
	}

	/**
	 * 获得音频缓存目录
	 */
	public static File getAudioCacheDir() {
		File f = new File(getAppRootCacheDir(), "audios");
		if (!f.exists() || !f.isDirectory()) {
			f.mkdir();
		}

		return f;
	}

	public static File getRecordTempFile() {
		// Named by the current time in milliseconds, so two calls in the same millisecond get the
		// same file.
		File temp_audioFile = new File(getAudioCacheDir(),
				String.valueOf(System.currentTimeMillis()) +".amr");
		try {
			if (!temp_audioFile.exists() || temp_audioFile.isDirectory()) {
				temp_audioFile.createNewFile();
			}
		} catch (IOException e) {
			// The IOException is turned into an unchecked exception, so callers need no try block.
			throw new RuntimeException("create temp_audio_file for record failure!");
		}
		return temp_audioFile;
	}

	/**
	 * 获得图片缓存目录
	 */
	public static File getPicCacheDir() {
		File f = new File(getAppRootCacheDir(), "pics");
		if (!f.exists() || !f.isDirectory()) {
			f.mkdir();
		}

		return f;
	}

	/**
	 * 获取头像图片缓存目录
	 */
	public static File getAvatarPicCacheDir() {
		File f = new File(getPicCacheDir(), "avatar");
		if (!f.exists() || !f.isDirectory()) {
			f.mkdir();
		}

		return f;
	}
	
	/**
	 * 获取缩略图缓存目录
	 */
	public static File getThumbPicCacheDir() {
		File f = new File(getPicCacheDir(), "thumb_pic");
		if (!f.exists() || !f.isDirectory()) {
			f.mkdir();
		}

		return f;
	}
	
	public static File getOriginalPicCacheDir(){
		File f = new File(getPicCacheDir(), "original_pic");
		if (!f.exists() || !f.isDirectory()) {
			f.mkdir();
		}

		return f;
	}
	
	public static File getSavedPicCacheDir(){
		File f = new File(getPicCacheDir(), "saved_pic");
		if (!f.exists() || !f.isDirectory()) {
			f.mkdir();
		}

		return f;
	}
}
