/*
 * Thin pass-throughs to QiNiuWeb for upload tokens: one returns a single token, the other returns
 * getUploadTokenAll's result as one string.
 */
package cn.landevel.api.biz;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.api.web.QiNiuWeb;

public class QINiuBiz extends BaseBiz {
	
	public static String getUploadToken() throws BizFailure, ZYException {
		return QiNiuWeb.getUploadToken();
	}
	
	public static String getUploadTokens() throws BizFailure, ZYException {
		return QiNiuWeb.getUploadTokenAll();
	}
	
}
