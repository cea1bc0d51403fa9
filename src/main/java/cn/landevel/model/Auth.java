/*
 * Pairs an authorization token with its User, which Gson maps from the JSON keys "AUTHORIZATION"
 * and "user". The empty constructor lets Gson create an instance before it fills the fields.
 */
package cn.landevel.model;

import com.google.gson.annotations.SerializedName;

public class Auth {

	@SerializedName("AUTHORIZATION")
	private String m_strToken;

	@SerializedName("user")
	private User m_User;

	public Auth() {
	}

	public Auth(String strToken, User mUser) {
		super();
		this.m_strToken = strToken;
		this.m_User = mUser;
	}

	public String getToken() {
		return m_strToken;
	}

	public void setToken(String strToken) {
		this.m_strToken = strToken;
	}

	public User getUser() {
		return m_User;
	}

	public void setUser(User mUser) {
		this.m_User = mUser;
	}

}
