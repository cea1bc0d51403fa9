/*
 * Plain holder of a code and a cert string, which SecureMetier.encodeAppeal and decodeAppeal map
 * to and from a JSON object under the keys "code" and "cert".
 */
package com.jalvodor.crypto;

// 请求信息
public class SecureAppeal {

	private String m_Code;
	private String m_Cert;

	public SecureAppeal(String code, String cert)
	{
		m_Code = code;
		m_Cert = cert;
	}

	public SecureAppeal()
	{
		this(null, null);
	}

	public String getCode()
	{
		return m_Code;
	}

	public void setCode(String code)
	{
		m_Code = code;
	}

	public String getCert()
	{
		return m_Cert;
	}

	public void setCert(String cert)
	{
		m_Cert = cert;
	}
}
