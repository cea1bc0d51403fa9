/*
 * Fetches the daily talk from DailyTalkWeb and returns the JSON element's text.
 */
package cn.landevel.api.biz;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.api.web.DailyTalkWeb;

import com.google.gson.JsonElement;

public class DailyTalkBiz {
	
	
	public static String getDailyTalk() throws BizFailure, ZYException {
		
		JsonElement je = DailyTalkWeb.getDailyTalk();
		// getAsString throws if the element is a JSON object or JSON null.
		return je.getAsString();
		
	}

}
