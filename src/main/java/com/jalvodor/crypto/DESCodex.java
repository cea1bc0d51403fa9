package com.jalvodor.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密（CBC模式，PKCS5填充）
 */
public class DESCodex {

	private byte[] m_Key;
	private byte[] m_IV;

	public void setKey(byte[] key)
	{
		m_Key = key;
	}

	public void setIV(byte[] iv)
	{
		m_IV = iv;
	}

	/**
	 * 加密；失败时返回null
	 */
	public byte[] encrypt(byte[] data)
	{
		return transform(Cipher.ENCRYPT_MODE, data);
	}

	/**
	 * 解密；密钥不符或数据损坏时返回null
	 */
	public byte[] decrypt(byte[] data)
	{
		return transform(Cipher.DECRYPT_MODE, data);
	}

	private byte[] transform(int mode, byte[] data)
	{
		if(data == null) return null;
		try {
			// Output is padded to a multiple of 8 bytes: 5 bytes encrypt to 8, and 8 bytes to 16.
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// Needs an 8-byte DES key and an 8-byte IV. If either is unset or the wrong length,
			// init throws and the result is null.
			cipher.init(mode, new SecretKeySpec(m_Key, "DES"), new IvParameterSpec(m_IV));
			return cipher.doFinal(data);
		}
		catch(Exception e) {
			return null;
		}
	}

}
