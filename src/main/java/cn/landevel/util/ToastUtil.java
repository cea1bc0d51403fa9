/*
 * Shows short toasts through one shared Toast, so a new call reuses and retexts the existing toast
 * instead of creating another.
 */
package cn.landevel.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * A no-argument Handler binds to the looper of the thread that first loads this class.
	 */
	private static Handler m_Handler = new Handler();
	private static Toast m_Toast;
	private static Runnable m_Runnable = new Runnable() {
		@Override
		public void run() {
			m_Toast.cancel();
			m_Toast = null;
		}
	};

	public static void showShortToast(Context context, int resId) {
		// Any pending cancel is dropped before the toast is reused.
		m_Handler.removeCallbacks(m_Runnable);
		if (m_Toast == null) {
			m_Toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		} else {
			m_Toast.setText(context.getText(resId));
			m_Toast.setDuration(Toast.LENGTH_SHORT);
		}
		m_Toast.show();
	}
}
