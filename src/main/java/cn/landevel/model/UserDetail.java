/*
 * Holds one User, which Gson maps from the JSON key "user", with plain accessors.
 */
package cn.landevel.model;

import cn.jalvodor.model.BaseModel;

import com.google.gson.annotations.SerializedName;

public class UserDetail extends BaseModel {
	@SerializedName("user")
	private User m_User;

	public User getUser() {
		return m_User;
	}

	public void setUser(User user) {
		this.m_User = user;
	}
}
