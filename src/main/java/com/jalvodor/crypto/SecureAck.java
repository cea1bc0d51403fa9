/*
 * Holds a token string with an absolute expiry time and answers whether it has lapsed, optionally
 * counting a safety margin in seconds; SecureMetier.decodeAck builds one from a lifetime in
 * seconds.
 */
package com.jalvodor.crypto;

import java.util.Calendar;
import java.util.Date;

// 安全凭证
public class SecureAck {

	private String m_Token;
	private Date m_Expire;

	public SecureAck(String token, Date expire)
	{
		m_Token = token;
		m_Expire = expire;
	}

	public SecureAck()
	{
		this(null, new Date());
	}

	/**
	 * The expiry is counted from the moment of construction, so a seconds value of 600 gives a
	 * token that lapses ten minutes after this call; negative values give an expiry in the past.
	 */
	public SecureAck(String token, int seconds)
	{
		Calendar cal = Calendar.getInstance();

		cal.setTime(new Date());
		cal.add(Calendar.SECOND, seconds);

		m_Token = token;
		m_Expire = cal.getTime();
	}

	public String getToken()
	{
		return m_Token;
	}

	public void setToken(String token)
	{
		m_Token = token;
	}

	public Date getExpire()
	{
		return m_Expire;
	}

	public void setExpire(Date expire)
	{
		m_Expire = expire;
	}

	// 判断凭证是否失效
	// 条件：(Now + Allowance) >= Expire
	public boolean expired(int allowance)
	{
		boolean result = true;
		Date now = new Date();

		// With no allowance, the token is still valid only while now is strictly before the
		// expiry.
		if(allowance == 0) {
			if (now.compareTo(m_Expire) < 0) {
				result = false;
			}
		}
		else {
			// The allowance shifts now forward in milliseconds; for example, with 20 s left and an
			// allowance of 30, now + 30000 reaches past the expiry, so the result stays true.
			if(now.getTime() + allowance * 1000 < m_Expire.getTime()) {
				result = false;
			}
		}

		return result;
	}

	// 判断凭证是否失效
	// 条件：Now >= Expire
	public boolean expired()
	{
		return this.expired(0);
	}
}
