/*
 * Static helpers that start camera and gallery activities for a result under fixed request codes,
 * turn a returned image Uri into a file path, and ask the media scanner to index a file. The
 * camera methods create a millisecond-timestamp file name under DCIM on external storage, pass its
 * Uri as EXTRA_OUTPUT and return the File, so the caller keeps the path until onActivityResult
 * arrives with the matching request code. The class is abstract and every member is static.
 */
package com.jalvodor.active.utils;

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
import android.provider.MediaStore.Images;

import com.jalvodor.homework.lib.R;

import java.io.File;

public abstract class CameraUtils {

	public static final int SELECTED_IMAGE_OK = 0x147D1;
	/**
	 * DCIM at the root of external storage; the folder is not created here.
	 */
	public static final File CAMERA_FOLDER = new File(Environment
			.getExternalStorageDirectory(), "DCIM/");

	// DCIM文件夹用于存放拍摄的照片和视频
	// Download文件夹用于存放下载的文件
	// Alarms文件夹用于电子闹钟，另外还有ringtones、music等文件夹也是存放音频文件。
	// Notifications文件夹用于存放消息通知的音频文件。
	// Pictures文件夹用于存放与图片相关的内容。
	// Podcasts文件夹用于存放podcast。

	/**
	 * 从摄像头取照片
	 * 
	 * @param act
	 *            调用activity
	 * @return 照片文件
	 */
	public static final int SELECT_PIC_FROM_CAMERA = 0x129D;
	public static File selectPicFromCamera(Activity act) {
		File ImageFile = null;
		String strFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
		ImageFile = new File(CAMERA_FOLDER, strFileName);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		// 调用摄像头
		Uri uri = Uri.fromFile(ImageFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The photo arrives in act's onActivityResult under SELECT_PIC_FROM_CAMERA; the returned
		// file exists only if the camera app saved an image.
		act.startActivityForResult(intent, SELECT_PIC_FROM_CAMERA);

		return ImageFile;
	}

	/**
	 * 从摄像取小视频
	 * 
	 * @param act
	 *            调用activity
	 * @return 视频文件
	 */
	public static final int SELECT_VIDEO_FROM_CAMERA = 0x1685;
	@SuppressLint("InlinedApi")
	public static File selectVideoFromCamera(Activity act) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);// 调用摄像头

		// Ten-second limit, quality 1 for high, and a size cap of 16 MiB, 16777216 bytes.
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);// 限制时间
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 高质量
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (1024*1024*16));// 限制大小

		// This path is given to the camera intent as the location where the video is written.
		String strFileName = String.valueOf(System.currentTimeMillis()) + ".mp4";
		File videoFile = new File(CAMERA_FOLDER, strFileName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
		act.startActivityForResult(intent, SELECT_VIDEO_FROM_CAMERA);

		return videoFile;
	}

	/**
	 * 从SD卡上选取照片
	 * 
	 * @param act
	 *            调用activity
	 */
	public static final int SELECT_PIC_FROM_SD_CARD = 0x129E;
	public static void selectPicFromSdCard(Activity act) {
		Intent intent = new Intent();
		// 限定选择哪一种类型的内容..
		intent.setType("image/*");// 设定类型，至此只过滤了image
		intent.setAction(Intent.ACTION_PICK);

		try {
			act.startActivityForResult(intent, SELECT_PIC_FROM_SD_CARD);
		} catch (ActivityNotFoundException e) {
			// When no installed app handles the pick intent, a dialog is shown instead and nothing
			// is returned.
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setTitle(R.string.alertdialog_title).setMessage(R.string.alertdialog_msg_no_image)
					.setPositiveButton(R.string.alertdialog_btn_ok, null).show();
		}
	}

	// 从SD卡上选取多张照片的请求码
	public static final int SELECT_PIC_FROM_SD_CARD_MULTIPLE = 0x129F;

	// 从SD卡上选取多个视频的请求码
	public static final int SELECT_VIDEO_FROM_SD_CARD_MULTIPLE = 0x1687;

	/**
	 * 从Uri中取照片文件路径
	 * 
	 * @param act
	 *            调用activity
	 * @return 照片文件路径
	 */
	public static String getPicRealPathFromURI(Activity act, Intent data) {
		Uri contentUri = data.getData();
		String result = contentUri.toString();
		if (result.startsWith("file:")) {
			result = result.substring(7, result.length());
		} else if (result.startsWith("content:")) {
			String[] proj = { Images.Media.DATA };
			// For content Uris the DATA column of the media store holds the file path.
			Cursor cursor = act.managedQuery(contentUri, proj, null, null, null);
			
			if(cursor == null){
				throw new NullPointerException("reader file field");
			}
			if (cursor != null) {  
				// 获得用户选择的图片的列索引值
				int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();		
				// 最后根据索引值获取图片路径
				result = cursor.getString(column_index);	

				try {
	                    // Any exception while parsing the SDK string is swallowed, leaving the
	                    // cursor open.
	                    if (Integer.parseInt(Build.VERSION.SDK) < 14) {	// 仅在SDK低于14时关闭游标
	                        cursor.close();									
	                    }
	               } catch (Exception e) { }
			}
			
		}

		// A Uri with any other scheme comes back as its full string.
		return result;
	}

	/**
	 * 更新媒体文件
	 * 
	 * @param context
	 *            调用者Context
	 * @param imageFile
	 *            需要扫描的媒体文件
	 */
	public static void updateFile(Context context, File imageFile) {
		Uri uri = Uri.fromFile(imageFile);
		// The scan broadcast asks the media scanner to add the file to the media store so gallery
		// apps can list it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}
}
