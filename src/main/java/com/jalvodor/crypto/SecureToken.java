/*
 * Pairs an auth code with a seal string; SecureMetier.encodeToken and decodeToken carry the pair
 * as a Base64-encoded JSON list with the auth code first.
 */
package com.jalvodor.crypto;

public class SecureToken {

	private String m_Authcode;
	private String m_Seal;

	public SecureToken(String authcode, String seal)
	{
		m_Authcode = authcode;
		m_Seal = seal;
	}

	public SecureToken()
	{
		this(null, null);
	}

	public String getAuthcode()
	{
		return m_Authcode;
	}

	public void setAuthcode(String authcode)
	{
		m_Authcode = authcode;
	}

	public String getSeal()
	{
		return m_Seal;
	}

	public void setSeal(String seal)
	{
		m_Seal = seal;
	}

}
