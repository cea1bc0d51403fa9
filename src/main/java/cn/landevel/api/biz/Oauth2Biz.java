/*
 * Requests an access token for a user through Oauth2Web and maps the returned JSON onto a Token
 * with Gson.
 */
package cn.landevel.api.biz;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.api.web.Oauth2Web;
import cn.landevel.model.Token;
import cn.landevel.model.User;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public class Oauth2Biz extends BaseBiz {
	
	public static Token accessToken(User user) 
			throws BizFailure, ZYException {		
		JsonElement je = Oauth2Web.accessToken(user);
		
		Gson gson = new GsonBuilder().serializeNulls().create();
		// A JSON null response gives a null Token rather than an exception.
		return gson.fromJson(je, Token.class);
	}

}
