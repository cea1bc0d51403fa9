/*
 * Holds an integer type, a user and a password; SecureMetier.encodeCert packs them into a
 * DES-encrypted JSON list, and decodeCert rebuilds an instance from one.
 */
package com.jalvodor.crypto;

// 用户身份信息
public class SecureIdentity {

	private int m_Type;
	private String m_User;
	private String m_Password;

	public SecureIdentity(int type, String user, String password)
	{
		m_Type = type;
		m_User = user;
		m_Password = password;
	}

	public SecureIdentity()
	{
		this(0, null, null);
	}

	public int getType()
	{
		return m_Type;
	}

	public void setType(int type)
	{
		m_Type = type;
	}

	public String getUser()
	{
		return m_User;
	}

	public void setUser(String user)
	{
		m_User = user;
	}

	public String getPassword()
	{
		return m_Password;
	}

	public void setPassword(String password)
	{
		m_Password = password;
	}
}
