package cn.landevel.api.web;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.model.User;

import com.google.gson.JsonElement;

/**
 * OAuth2 password grant; the password is sent as its MD5.
 */
public class Oauth2Web extends BaseWeb {

	public static JsonElement accessToken(User user) throws BizFailure, ZYException {
		return post("/oauth2/token", "grant_type", "password", "username", user.getPhoneNumber(),
				"password", user.getMd5Pwd());
	}
}
