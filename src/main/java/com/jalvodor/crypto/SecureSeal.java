/*
 * Carries a user name with an absolute expiry time; SecureMetier.decodeSeal builds one from an
 * expiry stored as Unix seconds, which the long-based setters turn into milliseconds.
 */
package com.jalvodor.crypto;

import java.util.Date;

public class SecureSeal {

	private String m_User;
	private Date m_Expire;

	public SecureSeal(String user, Date expire)
	{
		m_User = user;
		m_Expire = expire;
	}

	/**
	 * The long is Unix seconds, so 1000 becomes 1,000,000 ms after the epoch.
	 */
	public SecureSeal(String user, long expire)
	{
		this(user, new Date(expire * 1000));
	}

	public SecureSeal()
	{
		this(null, new Date());
	}

	public String getUser()
	{
		return m_User;
	}

	public void setUser(String user)
	{
		m_User = user;
	}

	public Date getExpire()
	{
		return m_Expire;
	}

	public void setExpire(Date expire)
	{
		m_Expire = expire;
	}

	public void setExpire(long expire)
	{
		m_Expire = new Date(expire * 1000);
	}

	public boolean expired()
	{
		// A seal whose expiry equals the current instant still counts as valid, since only a
		// strictly earlier expiry is reported as expired.
		return m_Expire.before(new Date());
	}
}
