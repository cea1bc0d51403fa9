package cn.landevel.util.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.jalvodor.java.utils.StringUtil;
import cn.landevel.R;

import java.net.MalformedURLException;

/**
 * 图片显示：头像异步加载并缓存
 */
public class ImageHolder {

	/**
	 * Bound to the main looper, so posted work runs on the UI thread.
	 */
	private static Handler m_Handler = new Handler(Looper.getMainLooper());

	/**
	 * Shows the cached picture, or the default avatar until the picture has been downloaded and
	 * cached.
	 */
	public static void setAvatar(final ImageView imageView, final String url) {
		final String name = getAttachImageName(url);
		// The cached file is decoded on the calling thread.
		Bitmap cached = LocalImageCacheUtil.getOriginalPic(name);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.default_avatar);
		// Each call without a cached picture starts its own download, even for the same URL.
		new Thread() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = NetworkImageUtil.getBitmap(url, true);
					// A failed download leaves the default avatar in place.
					if (bitmap != null) {
						LocalImageCacheUtil.putOriginalPic(bitmap, name);
						m_Handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 图片在本地缓存中的文件名，由URL的MD5得出
	 */
	public static String getAttachImageName(String url) {
		// The same URL always maps to the same cache name.
		return StringUtil.toMD5String(url) + ".jpg";
	}
}
