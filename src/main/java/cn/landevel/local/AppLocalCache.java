/*
 * Persists a few app-wide values, a token string and three boolean flags, in one private
 * SharedPreferences file. Each static getter and setter pair opens that file again and writes with
 * commit, and the class itself holds no state, so a read returns whatever the last commit stored.
 */
package cn.landevel.local;

import android.content.Context;
import android.content.SharedPreferences;

import cn.landevel.config.App;

/**
 * 公共shared存储
 * 
 */
public class AppLocalCache {

	public static final int DEFAULT_POLLING_INTERVAL = 30000;
	public static final String CACHE_KEY_TOKEN = "token";

	public static final String USER_TOKEN = "user_token";
	public static final String SCREEN_WIDTH = "screen_width";
	public static final String IS_GUIDE_READED = "is_guide_readed";
	public static final String IS_SCHOOL = "is_school";
	public static final String NEED_CHANGE_SCHOOL_STATE = "need_change_school_state";

	/**
	 * Every accessor goes through here, so all keys share the single file named by USER_TOKEN. The
	 * cast requires App.getAppContext() to return an App instance; anything else throws
	 * ClassCastException.
	 */
	private static SharedPreferences getSharedPreferences() {// 获取配置内容
		return ((App) App.getAppContext()).getSharedPreferences(USER_TOKEN,
				Context.MODE_PRIVATE);
	}

	public static void saveToken(String token) {
		SharedPreferences pref = AppLocalCache.getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(CACHE_KEY_TOKEN, token);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		editor.commit();
	}

	public static String getToken() {
		SharedPreferences pref = AppLocalCache.getSharedPreferences();
		// When no token has been saved, this returns the literal "nothing" rather than null.
		return pref.getString(CACHE_KEY_TOKEN, "nothing");
	}

	/* 启动页是否已加载过 */
	public static boolean isGuideReaded() {
		SharedPreferences pref = AppLocalCache.getSharedPreferences();
		// All three boolean flags default to false until they are set.
		return pref.getBoolean(IS_GUIDE_READED, false);
	}

	public static void setGuideReaded(boolean isGuideReaded) {
		SharedPreferences pref = AppLocalCache.getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(IS_GUIDE_READED, isGuideReaded);
		editor.commit();
	}

	public static void setIsSchool(boolean isSchool) {
		SharedPreferences pref = AppLocalCache.getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(IS_SCHOOL, isSchool).commit();
	}

	public static boolean getIsSchool() {
		SharedPreferences pref = AppLocalCache.getSharedPreferences();
		return pref.getBoolean(IS_SCHOOL, false);
	}

	public static void setChangeSchoolState(boolean changeState) {
		SharedPreferences pref = AppLocalCache.getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(NEED_CHANGE_SCHOOL_STATE, changeState).commit();
	}

	public static boolean getChangeSchoolState() {
		SharedPreferences pref = AppLocalCache.getSharedPreferences();
		return pref.getBoolean(NEED_CHANGE_SCHOOL_STATE, false);
	}

}
