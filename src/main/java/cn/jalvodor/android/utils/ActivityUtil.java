package cn.jalvodor.android.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities, by default with a fade transition.
 */
public class ActivityUtil {

	public static void startActivity(Activity activity, Intent intent) {
		startActivity(activity, intent, true);
	}

	/**
	 * @param anim false starts the activity with the system's default transition
	 */
	public static void startActivity(Activity activity, Intent intent, boolean anim) {
		activity.startActivity(intent);
		if (anim) {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
