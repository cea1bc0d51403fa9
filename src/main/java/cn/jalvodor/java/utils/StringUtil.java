package cn.jalvodor.java.utils;

import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.common.Convert;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * UTF-8编码后MD5摘要的小写十六进制串；str为null时返回null
	 */
	public static String toMD5String(String str) {
		return ComFunction.encryptMd5(Convert.getUtf8Bytes(str));
	}
}
