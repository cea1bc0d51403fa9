package cn.jalvodor.android.utils;

import android.content.Context;

import com.jalvodor.active.utils.ComFunction;

/**
 * Device and package information; the version name comes from ComFunction.getVesion.
 */
public class DeviceUtil {

	public static String getVesionName(Context context) {
		return ComFunction.getVesion(context);
	}
}
