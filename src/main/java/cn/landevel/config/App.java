package cn.landevel.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.landevel.model.User;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序入口：保存全局Context、已打开的Activity列表和屏幕宽度
 */
public class App extends Application {

	private static App m_Instance;

	private static List<Activity> m_ListActivities = new LinkedList<Activity>();

	/**
	 * 屏幕宽度（像素），在onCreate中取得
	 */
	public static int m_nScreenWidth;

	@Override
	public void onCreate() {
		super.onCreate();
		m_Instance = this;
		m_nScreenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	public static Context getAppContext() {
		return m_Instance;
	}

	/**
	 * 加入到activity列表，方便退出时统一关闭
	 */
	public static void addActivity(Activity activity) {
		if (!m_ListActivities.contains(activity)) {
			m_ListActivities.add(activity);
		}
	}

	/**
	 * Finishes every listed activity but keeps the process alive, so a caller may start another
	 * screen right after (WebAct starts LoginAct).
	 */
	public static void exit() {
		for (Activity activity : m_ListActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		m_ListActivities.clear();
	}

	/**
	 * 当前登录用户，未登录时为null
	 */
	public static User getCurrentUser() {
		return AppSession.getInstance(m_Instance).getCurrentUser();
	}

	/**
	 * 日志与提示
	 */
	public static class Logger {

		public static void t(Context context, int resId) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}

		public static void e(String tag, String msg) {
			Log.e(tag, msg);
		}

		public static void e(String tag, String msg, Throwable tr) {
			Log.e(tag, msg, tr);
		}

		public static void d(String tag, String msg) {
			Log.d(tag, msg);
		}
	}
}
