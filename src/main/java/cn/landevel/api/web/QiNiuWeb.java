package cn.landevel.api.web;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;

/**
 * 七牛上传凭证
 */
public class QiNiuWeb extends BaseWeb {

	public static String getUploadToken() throws BizFailure, ZYException {
		return post("/api/qiniu/token", KEY_TOKEN, token()).getAsString();
	}

	/**
	 * 上传凭证，scope=all
	 */
	public static String getUploadTokenAll() throws BizFailure, ZYException {
		return post("/api/qiniu/token", KEY_TOKEN, token(), "scope", "all").getAsString();
	}
}
