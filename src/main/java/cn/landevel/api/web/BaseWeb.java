package cn.landevel.api.web;

import android.util.Base64;

import cn.jalvodor.android.utils.NetworkDetector;
import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.NetWorkNotAvailableException;
import cn.jalvodor.exception.OperationTimeOutException;
import cn.jalvodor.exception.TokenAuthExpire;
import cn.jalvodor.exception.TokenAuthFailure;
import cn.jalvodor.exception.ZYException;
import cn.jalvodor.http.Post;
import cn.landevel.config.App;
import cn.landevel.config.AppConfig;
import cn.landevel.local.AppLocalCache;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * 服务器接口的公共部分。
 * 
 * Every call is a form POST to AppConfig.getServerUrl() + route, and every reply is JSON: the value
 * itself on success, or {"error": code, "error_description": text} (HTTP 400/401) on failure. The
 * error "invalid_token" becomes TokenAuthFailure, "expired_token" TokenAuthExpire, any other
 * BizFailure with the code; no network, timeouts and other I/O errors become ZYException types.
 */
public class BaseWeb {

	/**
	 * 需要登录的接口用此参数传递token
	 */
	protected static final String KEY_TOKEN = "access_token";

	protected static String token() {
		return AppLocalCache.getToken();
	}

	/**
	 * params are name, value pairs; a pair with a null value is left out.
	 */
	protected static JsonElement post(String route, Object... params) throws ZYException, BizFailure {
		return parse(postForString(route, params));
	}

	/**
	 * Like post, but returns the reply text once it is known not to be an error.
	 */
	protected static String postForString(String route, Object... params) throws ZYException, BizFailure {
		if (!NetworkDetector.isNetworkAvailable(App.getAppContext())) {
			throw new NetWorkNotAvailableException();
		}
		Post post = new Post(AppConfig.getServerUrl() + route);
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				post.append((String) params[i], params[i + 1]);
			}
		}
		String body;
		try {
			body = post.execute();
		} catch (InterruptedIOException e) {
			throw new OperationTimeOutException(e);
		} catch (IOException e) {
			throw new ZYException(e);
		}

		JsonElement je = parse(body);
		if (je.isJsonObject() && je.getAsJsonObject().has("error")) {
			JsonObject error = je.getAsJsonObject();
			String code = error.get("error").getAsString();
			String description = error.has("error_description") ? error.get("error_description").getAsString() : code;
			if ("invalid_token".equals(code)) {
				throw new TokenAuthFailure(description);
			} else if ("expired_token".equals(code)) {
				throw new TokenAuthExpire(description);
			}
			throw new BizFailure(code, description);
		}
		return body;
	}

	private static JsonElement parse(String body) throws ZYException {
		try {
			return JsonParser.parseString(body);
		} catch (JsonParseException e) {
			throw new ZYException(e);
		}
	}

	/**
	 * 文件内容以Base64文本上传
	 */
	protected static String encodeFile(File file) throws ZYException {
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new ZYException(e);
		}
	}
}
