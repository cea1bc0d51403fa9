package cn.jalvodor.android.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the context's display.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
