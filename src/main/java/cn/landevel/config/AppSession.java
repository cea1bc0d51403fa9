package cn.landevel.config;

import android.content.Context;

import cn.landevel.local.AppLocalCache;
import cn.landevel.local.data.UserSqlHelper;
import cn.landevel.model.Auth;
import cn.landevel.model.User;

/**
 * 登录会话：token存于AppLocalCache，用户存于数据库并在内存中保留一份
 */
public class AppSession {

	private static AppSession m_Instance;

	private Context m_Context;

	private User m_CurrentUser;

	private AppSession(Context context) {
		m_Context = context.getApplicationContext();
	}

	public static synchronized AppSession getInstance(Context context) {
		if (m_Instance == null) {
			m_Instance = new AppSession(context);
		}
		return m_Instance;
	}

	/**
	 * Saves the token and keeps the user; with persistence the user also replaces the stored one,
	 * so the next start finds it.
	 */
	public synchronized void cacheAuthInfo(Auth auth, boolean persistence) {
		AppLocalCache.saveToken(auth.getToken());
		User user = auth.getUser();
		// 设置默认机构和默认学生
		user.loadData(user.getDefaultOrgId());
		m_CurrentUser = user;
		if (persistence) {
			UserSqlHelper userHelper = UserSqlHelper.getInstance(m_Context);
			userHelper.clearUser();
			userHelper.addUser(user);
		}
	}

	/**
	 * 当前用户，内存中没有时从数据库读取；未登录时返回null
	 */
	public synchronized User getCurrentUser() {
		if (m_CurrentUser == null) {
			m_CurrentUser = UserSqlHelper.getInstance(m_Context).getLoginedUser();
		}
		return m_CurrentUser;
	}

	public synchronized void updateCacheUser(User user) {
		m_CurrentUser = user;
		UserSqlHelper.getInstance(m_Context).updateUser(user);
	}

	/**
	 * 注销：清除token、数据库中的用户和内存中的用户
	 */
	public synchronized void clearAuthInfo() {
		AppLocalCache.saveToken("");
		UserSqlHelper.getInstance(m_Context).clearUser();
		m_CurrentUser = null;
	}
}
