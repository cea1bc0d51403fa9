/*
 * Static helpers that start camera and gallery intents for photos and videos and read the results.
 * The camera helpers build a timestamp-named target file in DCIM, pass it as EXTRA_OUTPUT, start
 * the activity with a request code and return the file. The caller must keep that file until
 * onActivityResult to know where the capture went. After a gallery pick, getPicRealPathFromURI
 * turns the returned URI into a file path. notifySystemScanOneFile asks the media scanner to index
 * one file.
 */
package cn.landevel.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.landevel.R;

import java.io.File;

/**
 * 拍照、录像、本地图片获取,返回图片、视频文件
 * 
 */
public abstract class SelectPictureUtil {

	/**
	 * Request codes with distinct values, so onActivityResult can tell which helper started the
	 * activity.
	 */
	public static final int SELECTED_IMAGE_OK = 83921;
	public static final int SELECT_PIC_FROM_CAMERA = 4765;
	public static final int SELECT_PIC_FROM_SD_CARD = 4766;
	public static final int SELECT_PIC_FROM_SD_CARD_MULTIPLE = 4767;

	public static final int SELECT_VIDEO_FROM_CAMERA = 5765;
	public static final int SELECT_VIDEO_FROM_SD_CARD_MULTIPLE = 5767;

	/**
	 * 拍照上次多选选中的图片key
	 */
	public static final String MULTIPLE_SELECT_PIC_KEY = "selected_image_list";

	/**
	 * 拍视频上次多选选中的图片key
	 */
	public static final String MULTIPLE_SELECT_VIDEO_KEY = "selected_video_list";

	/**
	 * 拍照储存的文件夹
	 */
	public static final File CAMERA_FOLDER = new File(
			Environment.getExternalStorageDirectory(), "DCIM/");

	/**
	 * 从相机选择照片，并返回拍照照片文件。用于非多选图片拍照选择
	 * 
	 * @param act
	 */
	public static File selectPicFromCamera(Activity act) {
		Intent startCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Only a path is built here; the camera app writes the file.
		File tempCameraImageFile = new File(CAMERA_FOLDER,
				System.currentTimeMillis() + ".jpg");
		Uri tempCameraImageUri = Uri.fromFile(tempCameraImageFile);
		startCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCameraImageUri);
		act.startActivityForResult(startCameraIntent, SELECT_PIC_FROM_CAMERA);
		return tempCameraImageFile;
	}

	/**
	 * 从相机摄像，并返回视频文件
	 * 
	 * @param act
	 */
	@SuppressLint("InlinedApi")
	public static File selectVideoFromCamera(Activity act) {		
		Intent startCameraIntent = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);
		// EXTRA_DURATION_LIMIT is in seconds, so recording stops after 10 seconds.
		final int durationLimit = 10;
		startCameraIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
				durationLimit);
		final int videoQuality = 1; // 1代表高质量
		startCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
				videoQuality);
		// 16 * 1024 * 1024 = 16,777,216 bytes.
		final int sizeLimit = 16 * 1024 * 1024; // 16M
		startCameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);
		// This file is passed to the camera as the output location of the recording.
		File tempCameraImageFile = new File(CAMERA_FOLDER,
				System.currentTimeMillis() + ".mp4");
		startCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempCameraImageFile));
		act.startActivityForResult(startCameraIntent, SELECT_VIDEO_FROM_CAMERA);
		return tempCameraImageFile;
	}

	/**
	 * 必须在Activity的onActivityResult回调中，调用getPicRealPathFromURI获取真正的图片地址
	 * 
	 * @param act
	 */
	public static void selectPicFromSdCard(Activity act) {
		Intent pickImage = new Intent();
		pickImage.setType("image/*");
		pickImage.setAction(Intent.ACTION_PICK);
		try {
			// If no app can handle the pick, an explanatory dialog is shown instead of the
			// exception spreading.
			act.startActivityForResult(pickImage, SELECT_PIC_FROM_SD_CARD);
		} catch (ActivityNotFoundException e) {
			AlertDialog.Builder b = new AlertDialog.Builder(act);
			b.setTitle(R.string.prompt);
			b.setMessage(R.string.no_watch_pic_app);
			b.setPositiveButton(R.string.i_see, null);
			b.create().show();
		}
	}

	/**
	 * 从文件地址URI获取真正地址<br>
	 * 获取图片的真正地址必须在Activity的onActivityResult回调中，否则获取不到
	 * 
	 * @param act
	 * @param data
	 * @return
	 */
	public static String getPicRealPathFromURI(Activity act, Intent data) {
		String result;
		Uri contentUri = data.getData();
		result = contentUri.toString();
		if (result.startsWith("file:")) {
			result = result.substring("file://".length(), result.length());
		} else if (result.startsWith("content:")) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = act.managedQuery(contentUri, proj, null, null,
					null);
			// A null cursor is reported as a NullPointerException.
			if (null == cursor) {
				throw new NullPointerException("reader file field");
			}
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				result = cursor.getString(column_index);
				try {
					// Closed by hand only below API 14; a parse failure of the version string is
					// ignored.
					if (Integer.parseInt(Build.VERSION.SDK) < 14) {
						cursor.close();
					}
				} catch (Exception e) {

				}
			}
		}
		return result;
	}

	/**
	 * 通知系统去扫描一个新加的文件。
	 * 注意：拍照后图片，系统相册中不会立即显示，需要刷新，需要调用该方法
	 * 
	 * @param scannedFile
	 *            路径名
	 */
	@SuppressLint("ShowToast")
	public static void notifySystemScanOneFile(final Context context,
			File scannedFile) {
		// A null file does nothing.
		if (scannedFile != null) {
			Uri uri = Uri.fromFile(scannedFile);
			if (null != uri) {
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			} else {
				Toast.makeText(context, "相机出错请重新拍照",
						3).show();
			}
		}
	}
}
