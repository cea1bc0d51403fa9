/*
 * Turns the system's close-system-dialogs broadcast into one of two app broadcasts, one when the
 * Home key caused it and one for the recent-apps key. Both are sent through the context given at
 * construction. Other reasons and other actions are ignored.
 */
package com.jalvodor.active.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";//home key
    private static final String SYSTEM_RECENT_APPS = "recentapps";//recent apps key

    /**
     * The context used to send the follow-up broadcasts, not the one passed to onReceive.
     */
    private Context m_Context;

    public HomeKeyEventBroadCastReceiver(Context context) {
        m_Context = context;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // The reason extra tells what closed the dialogs; a missing reason sends nothing.
            String reason = intent.getStringExtra(SYSTEM_REASON);
            if (reason != null) {
                if (reason.equals(SYSTEM_HOME_KEY)) {
                    // home event
                    Intent intentAction = new Intent("broadcast" + 1);
                    m_Context.sendBroadcast(intentAction);
                } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                    // recent apps event
                    Intent intentAction = new Intent("broadcast" + 2);
                    m_Context.sendBroadcast(intentAction);
                }
            }
        }
    }
}
