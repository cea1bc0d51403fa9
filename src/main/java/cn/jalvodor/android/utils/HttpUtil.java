package cn.jalvodor.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files over HTTP GET.
 */
public class HttpUtil {
	private static final int TIMEOUT = 30000;
	private static final int BUFFER_SIZE = 4096;

	public interface IDownloadCallback {
		void onProgress(long current, long total);
	}

	public static void downloadFile(String url, File file) throws IOException {
		downloadFile(url, file, null);
	}

	/**
	 * Saves the body of url into file, replacing it. Any status but 200 throws. The callback gets
	 * the bytes written so far and the Content-Length (-1 if the server sends none).
	 */
	public static void downloadFile(String url, File file, IDownloadCallback callback) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			long total = conn.getContentLength();
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[BUFFER_SIZE];
				long current = 0;
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					current += len;
					if (callback != null) {
						callback.onProgress(current, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
