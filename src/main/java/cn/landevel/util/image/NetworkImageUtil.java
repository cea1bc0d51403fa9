package cn.landevel.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络图片下载
 */
public class NetworkImageUtil {

	/**
	 * Downloads and decodes the picture; returns null when it cannot be read.
	 * 
	 * @param original true decodes at full size, false at half the width and height
	 */
	public static Bitmap getBitmap(String url, boolean original) throws MalformedURLException {
		// Built outside the try: MalformedURLException is an IOException and would otherwise
		// become a null return.
		URL address = new URL(url);
		try {
			HttpURLConnection connection = (HttpURLConnection) address.openConnection();
			// 10 s to connect, 30 s between reads.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			try {
				// Any other status, redirects and 304 included, gives null.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// 2 halves each side, a quarter of the pixels: 800x600 decodes as 400x300.
					options.inSampleSize = original ? 1 : 2;
					return BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
