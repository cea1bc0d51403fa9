/*
 * Base activity for the app's screens: it keeps the screen on, hides the soft keyboard and
 * registers a home-key receiver for CLOSE_SYSTEM_DIALOGS broadcasts while the activity lives.
 * exitPrompt and exit give subclasses a press-twice-to-leave check and a finish that can also end
 * the process.
 */
package com.jalvodor.active.baseclass;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.active.utils.HomeKeyEventBroadCastReceiver;
import com.jalvodor.homework.lib.R;

public class BaseClassActivity extends Activity {
	protected long m_lExitTime = 0;
	protected Context m_Context;
	protected HomeKeyEventBroadCastReceiver m_HomeKeyReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		m_Context = this;
		Window DialogMsg = getWindow();
		ComFunction.keepScreenOn(DialogMsg);
		DialogMsg.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		m_HomeKeyReceiver = new HomeKeyEventBroadCastReceiver(getApplicationContext());
		registerReceiver(m_HomeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only if init registered it.
		if (m_HomeKeyReceiver != null) {
			unregisterReceiver(m_HomeKeyReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected boolean exitPrompt() {
		boolean bResult = true;
		// Because m_lExitTime starts at 0, the first press always shows the hint; a press at 0 ms
		// then one at 1500 ms exits, but one at 2500 ms shows the hint again.
		if ((System.currentTimeMillis() - m_lExitTime) > 2000) {
			String strExit = getResources().getString(R.string.common_exit_hint);
			Toast.makeText(BaseClassActivity.this, strExit, Toast.LENGTH_SHORT).show();
			m_lExitTime = System.currentTimeMillis();
			bResult = false;
		}
		return bResult;
	}

	protected void exit(boolean bExitApp) {
		finish();
		if (bExitApp) {
			// The process ends only when bExitApp is true; otherwise only this screen finishes.
			System.exit(0);
		}
	}
}
