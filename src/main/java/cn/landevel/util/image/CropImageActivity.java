package cn.landevel.util.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.landevel.R;
import cn.landevel.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：显示源图中间的正方形，保存后以结果码46返回裁剪后的文件
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	private static final String KEY_SOURCE_IMAGE_PATH = "key_source_image_path";
	private static final String KEY_CROPED_IMAGE_PATH = "key_croped_image_path";
	/**
	 * Callers must check for 46; it is neither RESULT_OK nor RESULT_CANCELED.
	 */
	private static final int RESULT_CROPED = 46;

	/**
	 * The source is decoded at most this many pixels wide and high.
	 */
	private static final int MAX_SIZE = 1024;

	private Bitmap m_Bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);

		// With no path or an unreadable file, decode and clipImage both give null, and saving then
		// returns RESULT_CANCELED.
		m_Bitmap = ImageZoomUtil.clipImage(decode(getIntent().getStringExtra(KEY_SOURCE_IMAGE_PATH)));
		((ImageView) findViewById(R.id.gl_modify_avatar_image)).setImageBitmap(m_Bitmap);
		((Button) findViewById(R.id.gl_modify_avatar_cancel)).setOnClickListener(this);
		((Button) findViewById(R.id.gl_modify_avatar_save)).setOnClickListener(this);
	}

	private static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Sample size doubles until both sides fit: 4000x3000 needs 4, giving 1000x750. If the
		// bounds decode fails, outWidth is -1 and the size stays 1.
		while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gl_modify_avatar_save && m_Bitmap != null) {
			// The timestamp gives each save a new file name.
			File file = new File(FileUtil.getAvatarPicCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					m_Bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
				Intent data = new Intent();
				// The extra is the File object itself, not a path string.
				data.putExtra(KEY_CROPED_IMAGE_PATH, file);
				setResult(RESULT_CROPED, data);
			} catch (IOException e) {
				// Removes a partly written file.
				file.delete();
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
