package cn.landevel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;

/**
 * 应用配置：服务器地址、上传地址、固定编号，以及保存的登录手机号和密码
 */
public class AppConfig {

	/**
	 * System property naming the API server, e.g. "http://127.0.0.1:8080"; without it the
	 * default server is used.
	 */
	public static final String KEY_SERVER_URL = "landevel.server.url";

	/**
	 * System property naming the Qiniu upload host, e.g. "http://127.0.0.1:8080/upload";
	 * without it the SDK's own upload host is used.
	 */
	public static final String KEY_UPLOAD_HOST = "landevel.upload.host";

	public static final String DEFAULT_SERVER_URL = "http://load.service.example";

	/**
	 * 官方机构编号
	 */
	public static final int OFFICIAL_ORG_ID = 1;

	/**
	 * 外部存储根目录
	 */
	public static final String EXT_STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * 我的空间页面路径，后接用户编号
	 */
	public static final String ROOT_WEBVIEW_FUNCTION = "/space/index?uid=";

	/**
	 * The URLs below are built from the server setting once, when this class is first used.
	 */
	public static final String VERSION_DETECTION_URL = getServerUrl() + "/version.json";

	// 门户页面；需要token的页面以"token="结尾，WebAct在其后追加token
	public static final String WEB_COURSE_ESSENCE_URL = getServerUrl() + "/web/course_essence";

	public static final String WEB_CLASS_SPACE_URL = getServerUrl() + "/web/class_space";

	public static final String WEB_DISCOVERY_KINGDOM_URL = getServerUrl() + "/web/discovery_kingdom";

	public static final String WEB_FEED_BACK_URL = getServerUrl() + "/web/feed_back";

	public static final String WEB_CLASS_CIRCLE_URL = getServerUrl() + "/web/class_circle?token=";

	public static final String WEB_GAME_URL = getServerUrl() + "/web/magic_school?token=";

	public static final String WEB_HABIT_URL = getServerUrl() + "/web/good_habit?token=";

	private static final String PREFS_NAME = "app_config";
	private static final String KEY_PHONE_NUMBER = "phone_number";
	private static final String KEY_PASSWORD = "password";

	/**
	 * API服务器地址，读取时生效
	 */
	public static String getServerUrl() {
		return System.getProperty(KEY_SERVER_URL, DEFAULT_SERVER_URL);
	}

	/**
	 * 七牛上传配置：设置了上传地址时上传到该地址
	 */
	public static Configuration getUploadConfiguration() {
		Configuration.Builder builder = new Configuration.Builder();
		String host = System.getProperty(KEY_UPLOAD_HOST);
		if (host != null) {
			ServiceAddress address = new ServiceAddress(host);
			builder.zone(new Zone(address, address));
		}
		return builder.build();
	}

	private static SharedPreferences getSharedPreferences() {
		return App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when no number was saved, never null.
	 */
	public static String getPhoneNumber() {
		return getSharedPreferences().getString(KEY_PHONE_NUMBER, "");
	}

	public static void savePhoneNumber(String phoneNumber) {
		getSharedPreferences().edit().putString(KEY_PHONE_NUMBER, phoneNumber).commit();
	}

	public static void savePassword(String password) {
		getSharedPreferences().edit().putString(KEY_PASSWORD, password).commit();
	}
}
