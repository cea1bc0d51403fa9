package cn.landevel.api.web;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;

import com.google.gson.JsonElement;

/**
 * 每日一语，无需登录
 */
public class DailyTalkWeb extends BaseWeb {

	public static JsonElement getDailyTalk() throws BizFailure, ZYException {
		return post("/api/dailytalk");
	}
}
