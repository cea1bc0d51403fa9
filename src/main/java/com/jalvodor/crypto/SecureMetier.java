/*
 * Packs the identity, seal, token, ack and appeal values into JSON and, for most of them, wraps
 * the text with DES under a key string. The two core steps are desEncrypt and desDecrypt: the key
 * string is hashed with MD5 and the 16-byte digest is split into an 8-byte DES key and an 8-byte
 * IV, so the same key string always yields the same cipher setup. Each encode method has a
 * matching decode method that reverses it and returns null instead of throwing when input is
 * missing or unreadable.
 */
package com.jalvodor.crypto;

import com.jalvodor.common.Convert;
import com.jalvodor.common.DateUtility;
import com.jalvodor.common.Encoding;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;
import com.jalvodor.data.JsonResolver;

import java.util.Date;

public class SecureMetier {


	// 加密字符串
	public static String desEncrypt(String key, String proclaim)
	{
		String result = null;

		// A null key or plaintext yields null rather than an exception, and callers rely on this
		// to pass failure through.
		if(key == null || proclaim == null) { }
		else {
			byte[] kbytes = Encoding.UTF8.getBytes(key);
			byte[] pbytes = Encoding.UTF8.getBytes(proclaim);

			if(kbytes == null || pbytes == null) { }
			else {
				byte[] morph = MD5Codex.compute(kbytes);	// 加密对象方法固定为MD5

				if(morph == null) { }
				else {
					byte[] deskey = new byte[8];
					byte[] desiv = new byte[8];

					// The first half of the MD5 digest becomes the DES key and the second half the
					// IV; desDecrypt must split it the same way for round-trips to work.
					System.arraycopy(morph, 0, deskey, 0, 8);
					System.arraycopy(morph, 8, desiv, 0, 8);

					DESCodex des = new DESCodex();
					des.setKey(deskey);
					des.setIV(desiv);

					byte[] cipher = des.encrypt(pbytes);	// 加密方法固定为DES

					result = Base64Codex.encode(cipher);	// 结果编码为Base64
				}
			}
		}

		return result;
	}


	// 解密字符串
	public static String desDecrypt(String key, String ciphertext)
	{
		String result = null;

		if(key == null || ciphertext == null) { }
		else {
			byte[] kbytes = Encoding.UTF8.getBytes(key);

			// The ciphertext must be Base64 text as produced by desEncrypt; a decode failure shows
			// up as a null cipher and a null result.
			byte[] cipher = Base64Codex.decode(ciphertext);		// 密文编码为Base64

			if(kbytes == null || cipher == null) { }
			else {
				byte[] morph = MD5Codex.compute(kbytes);	// 加密对象方法固定为MD5

				if(morph == null) { }
				else {
					byte[] deskey = new byte[8];
					byte[] desiv = new byte[8];

					System.arraycopy(morph, 0, deskey, 0, 8);
					System.arraycopy(morph, 8, desiv, 0, 8);

					DESCodex des = new DESCodex();
					des.setKey(deskey);
					des.setIV(desiv);

					byte[] proclaim = des.decrypt(cipher);	// 加密方法固定为DES

					result = Encoding.UTF8.getString(proclaim);
				}
			}
		}

		return result;
	}


	// 用户凭证编码
	public static String encodeCert(String akey, SecureIdentity identity)
	{
		String result;

		if(akey == null || identity == null) { result = null; }
		else {
			JsonList jl = new JsonList();

			// A leading 1 marks the list layout; decodeCert rejects any list whose first element
			// is not 1 or whose size is not 4.
			jl.addNumber(1);
			jl.addNumber(identity.getType());
			jl.addString(identity.getUser());
			jl.addString(identity.getPassword());

			String json = JsonResolver.encode(jl);

			result = desEncrypt(akey, json);
		}

		return result;
	}


	// 用户凭证解码
	public static SecureIdentity decodeCert(String akey, String cert)
	{
		SecureIdentity identity;

		if(akey == null || cert == null) { identity = null; }
		else{
			String json = desDecrypt(akey, cert);

			if(json == null) { identity = null; }
			else {
				JsonList jl = null;

				// Any exception from parsing or from the cast, such as a JSON object instead of a
				// list, leaves jl null, so the method returns null.
				try { jl = (JsonList)JsonResolver.decode(json); }
				catch (Exception ex) { }

				if(jl == null || jl.size() != 4 || jl.getNumber(0, 0).intValue() != 1) { identity = null; }
				else {
					int type = jl.getNumber(1, 0).intValue();
					String user = jl.getString(2, null);
					String password = jl.getString(3, null);

					identity = new SecureIdentity(type, user, password);
				}
			}
		}

		return identity;
	}


	// 单点凭证编码
	public static String encodeSeal(String tkey, String user, Date expire)
	{
		String seal;
		JsonList jl;

		// 构建列表
		jl = new JsonList();
		jl.addString(user);
		// decodeSeal passes this number to SecureSeal, which treats it as Unix seconds.
		jl.addNumber(DateUtility.getUnixTime(expire));

		// 生成JSON
		String json = JsonResolver.encode(jl);

		// 加信封
		seal = desEncrypt(tkey, json);

		return seal;
	}


	// 单点凭证解码
	public static SecureSeal decodeSeal(String tkey, String seal)
	{
		// If decryption fails, json is null and the decode step below either throws or yields
		// null; both paths leave jl null.
		String json = desDecrypt(tkey, seal);
		JsonList jl = null;

		try { jl = (JsonList)JsonResolver.decode(json); }
		catch (Exception ex) { }

		SecureSeal result;

		if(jl == null || jl.size() < 2) { result = null; }
		else {
			String user = jl.getString(0, null);
			long expire = jl.getNumber(1, 0).longValue();

			result = new SecureSeal(user, expire);
		}

		return result;
	}


	// 授权密钥编码
	public static String encodeToken(String acode, String seal)
	{
		// Unlike the other values, the token is only Base64-encoded, not encrypted, so anyone
		// holding it can read the auth code and seal.
		JsonList jl = new JsonList();

		jl.addString(acode);
		jl.addString(seal);

		String json = JsonResolver.encode(jl);

		byte[] bytes = Encoding.UTF8.getBytes(json);

		return Base64Codex.encode(bytes);
	}


	// 授权密钥解码
	public static SecureToken decodeToken(String token)
	{
		SecureToken result;

		byte[] bytes = Base64Codex.decode(token);

		if(bytes == null){ result = null; }
		else {
			String json = Encoding.UTF8.getString(bytes);
			JsonList jl = null;

			try { jl = (JsonList)JsonResolver.decode(json); }
			catch (Exception ex) { }

			if(jl == null || jl.size() < 2) { result = null; }
			else {
				String acode = jl.getString(0, null);
				String seal = jl.getString(1, null);

				result = new SecureToken(acode, seal);
			}
		}

		return result;
	}


	// 显示密钥编码
	public static String encodeAck(String akey, String token, int seconds)
	{
		String ack;
		JsonList jl;

		// 构建列表
		jl = new JsonList();

		// The first element stores the list length, 3, and decodeAck requires the decoded size to
		// match it.
		jl.addNumber(3);	// 列表长度
		jl.addString(token);
		jl.addNumber(seconds);

		// 组装JSON
		String json = JsonResolver.encode(jl);

		// 加信封
		ack = desEncrypt(akey, json);

		return ack;
	}

	// 显示密钥解码
	public static SecureAck decodeAck(String akey, String ack)
	{
		SecureAck result;

		String json = desDecrypt(akey, ack);

		JsonList jl = null;

		try { jl = (JsonList) JsonResolver.decode(json); }
		catch (Exception ex) { }

		// The default of -1 makes a missing or non-numeric length fail the size check.
		if(jl == null || jl.size() < 3 || jl.size() != jl.getNumber(0, -1).intValue()) { result = null; }
		else {
			String token = jl.getString(1, null);
			int seconds = jl.getNumber(2, 0).intValue();

			// Only the lifetime in seconds is carried, so the expiry is recomputed from decode
			// time; an ack encoded with 600 and decoded 10 s later expires 600 s after decoding.
			result = new SecureAck(token, seconds);
		}

		return result;
	}


	// 请求信息编码
	public static String encodeAppeal(SecureAppeal appeal)
	{
		String result;

		if(appeal == null) { result = null; }
		else {
			JsonMap jm = new JsonMap();

			jm.setString("code", appeal.getCode());
			jm.setString("cert", appeal.getCert());

			// The appeal is stored as plain JSON without encryption; a null code or cert is passed
			// to JsonMap as it stands.
			result = JsonResolver.encode(jm);
		}

		return result;
	}


	// 请求信息解码
	public static SecureAppeal decodeAppeal(String appeal)
	{
		SecureAppeal result;

		if(appeal == null) { result = null; }
		else {
			JsonMap jm = null;

			try { jm = (JsonMap)JsonResolver.decode(appeal); }
			catch (Exception ex) { }

			if(jm == null) { result = null; }
			else {
				String code = jm.getString("code", null);
				String cert = jm.getString("cert", null);

				result = new SecureAppeal(code, cert);
			}
		}

		return result;
	}


	// 重要参数签名
	public static String signature(String akey, String data)
	{
		String result;

		if(akey == null || data == null) { result = null; }
		else {
			byte[] bytes = Encoding.UTF8.getBytes(data);	// 字符集固定为UTF8

			// The data's MD5 digest is turned into hex text and then DES-encrypted under akey, so
			// verifying a signature means recomputing it with the same key.
			String md5str = Convert.bytesToHexstr(MD5Codex.compute(bytes), false); // 摘要算法固定为MD5
			result = desEncrypt(akey, md5str);	// 加密方法固定为DES
		}

		return result;
	}
}
