/*
 * Base for HTTP requests: it holds the target url, an HttpClient built per instance and a
 * parameter list that subclasses create and fill. execute and download follow the same path:
 * reject an empty url, have the subclass's executeObject turn the call's name/value arguments plus
 * the collected parameters into a request, clear the list, send the request, then check the
 * status. execute returns the body as a UTF-8 string, while download returns the raw content
 * stream, which the caller must close.
 */
package cn.jalvodor.http;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 封装Http请求.基于Http POST与Get
 * 
 * url为请求的地址，如果为空字符串，将会抛出Exception
 * 
 * 参数通过键值对的方式传递.
 * 
 * 例子：<br/>
 * 
 * request.append("param0", "value");<br/>
 * request.append("param1", 123);<br/>
 * 
 * //发送到url <br/>
 * request.execute();<br/>
 * 
 * //也可以在执行时成对传入参数 <br/>
 * request.execute("param0", "value", "param1", 123);
 * 
 */
public abstract class Request {
	
	protected static final String TAG = "HttpRequest";
	
	protected static final String clientType = "android";
	protected String url;

	/**
	 * Created in the constructor and used by execute, download and subclasses such as
	 * Post.downloadFile.
	 */
	protected HttpClient httpClient;
	/**
	 * Left null here; a subclass must create it before append is used, and execute and download
	 * clear it after each request is built.
	 */
	protected List<NameValuePair> httpParams;
	
	public static class HttpClientBuilder {

		private final static String CHARSET = HTTP.UTF_8;

		/**
		 * Each call builds a new client with its own thread-safe connection pool, defaulting to
		 * HTTP/1.1 with UTF-8 content.
		 */
		public static HttpClient getHttpClient() {

			HttpParams params = new BasicHttpParams();

			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			// Requests with a body send Expect: 100-continue and wait for the server's go-ahead
			// before sending that body.
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

			// 超时设置
			/* 从连接池中取连接的超时时间 */
			ConnManagerParams.setTimeout(params, 10000);
			/* 连接超时 */
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			/* 请求超时 */
			HttpConnectionParams.setSoTimeout(params, 30000);

			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			// Port 80 for plain http and 443 for https, using the library's default SSL socket
			// factory.
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, params);
			// A retry count of 0 with retry-after-send disabled means a failed request is not
			// resent automatically.
			httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
			return httpClient;
		}
	}

	/**
	 * Every Request instance gets its own client, so no connections are shared between instances.
	 */
	public Request() {
		httpClient = HttpClientBuilder.getHttpClient();
	}

	public Request(String url) {
		this();
		this.url = url;
	}

	/**
	 * 执行http请求
	 * 
	 * @param params
	 *            如果是采用参数获取的方式提供数据. 此参数就是参数列表,通过name,value,name2,value2...的方式提供数据.
	 * 
	 * @throws IOException
	 */
	public String execute(Object... params) throws IOException {
		// Only the empty string is rejected here; a null url is not caught by this check.
		if ("".equals(url)) {
			throw new IllegalArgumentException("Invalid Parameter");
		}
		HttpRequestBase http = executeObject(params);

		// Cleared after executeObject has read the list, so parameters never carry over to the
		// next call.
		if (httpParams != null) {
			httpParams.clear();
		}
		HttpResponse httpResp = httpClient.execute(http);
		int code = httpResp.getStatusLine().getStatusCode();
		// Bodies of 400 and 401 responses are returned just like 200, so callers must inspect the
		// text to tell success from failure.
		if (HttpStatus.SC_OK == code || HttpStatus.SC_BAD_REQUEST == code || HttpStatus.SC_UNAUTHORIZED == code) {
			return EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
		}
		// Any other status logs the body and throws, e.g. a 500 response gives IOException "Http
		// status: 500".
		Log.e("status is not 200", EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8));
		throw new IOException("Http status: " + code);
	}
	
	/**
	 * 执行http请求
	 * 
	 * @param params
	 *            如果是采用参数获取的方式提供数据. 此参数就是参数列表,通过name,value,name2,value2...的方式提供数据.
	 * 
	 * @return InputStream
	 * 
	 * @throws IOException
	 */
	public InputStream download(Object... params) throws IOException {
		if ("".equals(url)) {
			throw new IllegalArgumentException("Invalid Parameter");
		}
		HttpRequestBase http = executeObject(params);

		if (httpParams != null) {
			httpParams.clear();
		}
		HttpResponse httpResp = httpClient.execute(http);
		int code = httpResp.getStatusLine().getStatusCode();
		// Only 200 yields a stream; every other status throws IOException with the code and leaves
		// the body unread.
		if (HttpStatus.SC_OK == code) {
			HttpEntity entity = httpResp.getEntity();
			Log.d("request download", entity.getContentType().getValue());
			// A substring match, so "application/json; charset=utf-8" also counts as an error
			// response and throws RuntimeException.
			if (entity.getContentType().getValue().contains("application/json")) {
				throw new RuntimeException("it is error code");
			}
			// The caller owns this stream and must close it to release the connection back to the
			// pool.
			return entity.getContent();
		}
		throw new IOException("Http status: " + code);
	}
	
	public String getUrl() {
		return this.url;
	}

	/**
	 * 增加一组param,value参数
	 * 
	 * @param name
	 *            参数名称
	 * @param value
	 *            参数值
	 */
	public abstract void append(String name, Object value);
	
	public abstract void setUrl(String url);

	/**
	 * Must return a request that carries the collected parameters plus the name/value pairs given
	 * as arguments; execute and download clear the list right after calling it.
	 */
	protected abstract HttpRequestBase executeObject(Object... params);

}
