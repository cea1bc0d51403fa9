/*
 * Builds form-encoded POST requests for the Request base class and can also stream a POST response
 * into a file. Parameters collect in the inherited httpParams list, either through append
 * beforehand or as name/value pairs passed to execute, which executeObject appends before encoding
 * the whole list as UTF-8. Request.execute, Request.download and downloadFile then clear the list,
 * so each request sends only what was gathered since the previous one.
 */
package cn.jalvodor.http;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * Post方法封装
 * 
 * 继承自Request类,它是以POST方式执行.<br/>
 * 
 * 使用方法:<br/>
 * 
 * Post post = new Post("http://www.example.com/index.php");<br/>
 * post.append("param0", "this is a param for post");<br/>
 * post.append("param1", 123);<br/>
 * 
 * post.execute();
 * 方法参数是可变参数,所以一次执行的param和value可以由execute执行.但是这些参数必须成对出现,否者无法提交<br/>
 * 
 * post.execute("param0", "this is a param for post", "param1", 123);<br/>
 * 
 * 还提供下载文件方法.<br/>
 * 当一些URL是提供文件下载的时候,可以使用此方法:<br/>
 * 
 * post.downloadFile(new File("download.jpg"));<br/>
 * 
 * 如果是"数组"或集合类型的参数, Post类会自动转为JSON提交
 * 
 */
public class Post extends Request {

	/**
	 * Copy chunk size for downloadFile; each read moves at most this many bytes to the file.
	 */
	private static final int BUFFER_SIZE = 4096;

	public Post() {
		super();
		// Both constructors create the list, so httpParams is never null for a Post unless a
		// subclass replaces it.
		super.httpParams = new ArrayList<NameValuePair>();
	}

	public Post(String Url) {
		super(Url);
		super.httpParams = new ArrayList<NameValuePair>();
	}

	/**
	 * A null value throws NullPointerException at value.getClass(), before anything is logged as a
	 * parameter or added.
	 */
	public void append(String name, Object value) {
		Log.d("request param", name + "：" + value);

		// Values that JSONHelper reports as an array or a collection are sent as JSONHelper.toJSON
		// text; any other value is sent as its string form, e.g. 123 becomes "123".
		if (JSONHelper.isArray(value.getClass())
				|| JSONHelper.isCollection(value.getClass())) {
			httpParams.add(new BasicNameValuePair(name, JSONHelper
					.toJSON(value)));
		} else {
			httpParams.add(new BasicNameValuePair(name, value + ""));
		}
	}

	protected HttpRequestBase executeObject(Object... params) {
		HttpPost httpPost = new HttpPost(url);

		HttpEntity entity;
		try {
			if (httpParams != null) {
				String paramName = null;
				// Arguments are read as alternating name and value: ("a", 1, "b", 2) appends a=1
				// and b=2. A trailing name without a value is dropped, and a null in a name
				// position throws NullPointerException.
				for (Object param : params) {
					if (paramName == null) {
						paramName = param.toString();
						continue;
					} else {
						append(paramName, param);
						paramName = null;
					}
				}

				// The entity holds every parameter in the list, earlier append calls included, not
				// just the pairs passed to this call.
				entity = new UrlEncodedFormEntity(httpParams, "UTF-8");
				httpPost.setEntity(entity);
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return httpPost;
	}

	/**
	 * 下载文件
	 * 
	 * @param file
	 *            用于生成保存文件的File对象
	 * @throws IOException
	 */
	public void downloadFile(File file) throws IOException {
		// No arguments are passed, so only parameters added through append beforehand are sent.
		HttpRequestBase http = executeObject();
		Log.d("REQUEST: ", http.getURI().toString());
		// The list is cleared only after the entity has been built, so the next request starts
		// with no parameters.
		if (httpParams != null) {
			httpParams.clear();
		}

		HttpResponse httpResp = httpClient.execute(http);
		int code = httpResp.getStatusLine().getStatusCode();
		// Any status other than 200, or a 200 with no entity, returns without error and without
		// creating or changing the file.
		if (HttpStatus.SC_OK == code) {
			HttpEntity entity = httpResp.getEntity();
			if (entity != null) {
				// An existing regular file is deleted before being rewritten; if the path is a
				// directory it is left alone and opening the output stream fails.
				if (file.exists()) {
					if (file.isFile()) {
						file.delete();
					}
				}

				InputStream inputStream = null;
				FlushedInputStream flushedStream = null;
				boolean flag = false;
				// Opened before the try block, so if opening fails there is nothing to close and
				// the response content is never read.
				FileOutputStream fos = new FileOutputStream(file);
				try {
					inputStream = entity.getContent();
					byte[] buf = new byte[BUFFER_SIZE];

					int len;
					while (true) {
						len = inputStream.read(buf);

						if (len == -1) {
							break;
						}
						fos.write(buf, 0, len);
					}
					fos.flush();

				} finally {
					// The file is closed first; the input stream is closed and the entity consumed
					// only if getContent succeeded.
					fos.close();
					if (inputStream != null) {
						inputStream.close();
						entity.consumeContent();
					}
					if (flag) {
						flushedStream.close();
					}
				}
			}
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
