package com.jalvodor.crypto;

import java.util.Base64;

/**
 * Base64编解码（标准字母表，带填充，不换行）
 */
public class Base64Codex {

	public static String encode(byte[] data)
	{
		return (data == null ? null : Base64.getEncoder().encodeToString(data));
	}

	/**
	 * 解码；text为null或不是合法的Base64时返回null
	 */
	public static byte[] decode(String text)
	{
		if(text == null) return null;
		try {
			// The basic decoder rejects line breaks and URL-safe '-' and '_', and those inputs
			// return null.
			return Base64.getDecoder().decode(text);
		}
		catch(IllegalArgumentException e) {
			return null;
		}
	}

}
