package com.jalvodor.crypto;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Codex {

	/**
	 * 计算16字节MD5摘要；算法不可用或data为null时返回null
	 */
	public static byte[] compute(byte[] data)
	{
		if(data == null) return null;
		try {
			// Always 16 bytes when it succeeds; an empty array still gets a digest.
			return MessageDigest.getInstance("MD5").digest(data);
		}
		catch(Exception e) {
			return null;
		}
	}

}
