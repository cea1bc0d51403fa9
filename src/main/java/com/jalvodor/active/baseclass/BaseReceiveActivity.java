/*
 * A base activity that admits a screen only when a classroom identity exists (or when the screen
 * is the first-class, login or setting activity). It then registers one receiver for app
 * broadcasts and the screen on, off and user-present system actions, and routes each one through
 * onCallback. The static m_ContextLast and m_ClassLast are shared by every subclass instance and
 * record the last activity that passed init. Close-type actions clear that record, and actions 1
 * and 2 bring it, or the classroom screen, back to the front while m_bCheckLeaveApp is true.
 * Screen-off schedules a delayed exit that screen-on or onDestroy cancels.
 */
package com.jalvodor.active.baseclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.jalvodor.active.activity.FirstClassActivity;
import com.jalvodor.active.activity.InteractClassroomActivity;
import com.jalvodor.active.activity.LoginActivity;
import com.jalvodor.active.activity.SettingActivity;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.service.LockScreenService;

public class BaseReceiveActivity extends BaseActivity {

	/**
	 * When true, onCallback shows each received action as a toast.
	 */
	public static boolean m_bIsDebug = false;
	private BroadcastReceiver m_BroadcastReceiver;
	/**
	 * Holds the pending 30-second screen-off exit so that SCREEN_ON and onDestroy can drop it with
	 * removeCallbacksAndMessages(null).
	 */
	private final Handler m_ScreenOffHandler = new Handler();

	protected static boolean m_bCheckLeaveApp = true;	//检查是不是离开app

	/**
	 * Written by init on every admitted activity and cleared by close-type actions; onCallback
	 * reads it to decide which screen to raise.
	 */
	protected static Context m_ContextLast = null;
	protected static Class<?> m_ClassLast = null;

	/**
	 * Stays true unless init exited because no identity was set.
	 */
	protected boolean m_bInitSuccessed = true;
	protected boolean m_bIsPractice = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	/**
	 * When init exits early, m_BroadcastReceiver stays null and the shared record is left
	 * untouched.
	 */
	private void init() {
		Class<?> thisClass = this.getClass();

		if (AsApp.Classroom.Identity == null
			&& thisClass != FirstClassActivity.class
			&& thisClass != LoginActivity.class
			&& thisClass != SettingActivity.class) {
			exit(false);
			m_bInitSuccessed = false;
		}
		else {
			m_ContextLast = this;
			m_ClassLast = thisClass;

			// onCallback is protected, so a subclass override receives every intent that this
			// filter matches.
			m_BroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onCallback(intent);
				}
			};
	
			// Broadcast actions are the prefix followed by a message code or name
			final String prefix = "broadcast";
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(prefix + 258);
			intentFilter.addAction(prefix + 264);
			intentFilter.addAction(prefix + 265);
			intentFilter.addAction(prefix + 266);
			intentFilter.addAction(prefix + 514);
			intentFilter.addAction(prefix + 515);
			intentFilter.addAction(prefix + 563);
			intentFilter.addAction(prefix + 516);
			intentFilter.addAction(prefix + 517);
			intentFilter.addAction(prefix + 518);
			intentFilter.addAction(prefix + 521);
			intentFilter.addAction(prefix + 522);
			intentFilter.addAction(prefix + 528);
			intentFilter.addAction(prefix + 529);
			intentFilter.addAction(prefix + 533);
			intentFilter.addAction(prefix + 535);
			intentFilter.addAction(prefix + 536);
			intentFilter.addAction(prefix + 537);
			intentFilter.addAction(prefix + 539);
			intentFilter.addAction(prefix + 542);
			intentFilter.addAction(prefix + 543);
			intentFilter.addAction(prefix + 541);
			intentFilter.addAction(prefix + 545);
			intentFilter.addAction(prefix + 546);
			intentFilter.addAction(prefix + 547);
			intentFilter.addAction(prefix + 548);
			intentFilter.addAction(prefix + 567);
			intentFilter.addAction(prefix + 568);
			intentFilter.addAction(prefix + 564);
			intentFilter.addAction(prefix + 565);
			intentFilter.addAction(prefix + 550);
			intentFilter.addAction(prefix + 551);
			intentFilter.addAction(prefix + 556);
			intentFilter.addAction(prefix + 558);
			intentFilter.addAction(prefix + 561);
			intentFilter.addAction(prefix + 576);
			intentFilter.addAction(prefix + "close_answer");
			intentFilter.addAction(prefix + 769);
			intentFilter.addAction(prefix + 771);
			intentFilter.addAction(prefix + 770);
			intentFilter.addAction(prefix + 800);
			intentFilter.addAction(prefix + 802);
			intentFilter.addAction(prefix + 801);
			intentFilter.addAction(prefix + 1);
			intentFilter.addAction(prefix + 2);
			intentFilter.addAction(prefix + 4);
			
			intentFilter.addAction("android.intent.action.SCREEN_OFF");
			intentFilter.addAction("android.intent.action.SCREEN_ON");
			intentFilter.addAction("android.intent.action.USER_PRESENT");
			intentFilter.addAction(prefix + "drawpic_down");
			intentFilter.addAction(prefix + "insert_text");
			intentFilter.addAction(prefix + "drawpic_up");
			intentFilter.addAction(prefix + "drawline_up");
			intentFilter.addAction(prefix + "drawline_down");
			intentFilter.addAction(prefix + "drawline_point");
			intentFilter.addAction(prefix + "add_newview");
			intentFilter.addAction(prefix + "remove_view");
			intentFilter.addAction(prefix + "remove_textview");
			intentFilter.addAction(prefix + 579);
			intentFilter.addAction(prefix + 576);
			intentFilter.addAction(prefix + 577);
			intentFilter.addAction(prefix + 3);
					
			// From API 33 the not-exported flag shuts out broadcasts from other apps, while
			// protected system actions such as SCREEN_OFF still arrive.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(m_BroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			}
			else {
				// Below API 33 the app's signature permission keeps other apps' broadcasts out.
				this.registerReceiver(m_BroadcastReceiver, intentFilter, getPackageName() + ".permission.BROADCAST", null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels a queued screen-off exit so it cannot call exit on an activity that is already
		// destroyed.
		m_ScreenOffHandler.removeCallbacksAndMessages(null);

		// The null check covers activities whose init exited before registering.
		if (m_BroadcastReceiver != null) {
			this.unregisterReceiver(m_BroadcastReceiver);
		}
	}

	protected void onCallback(Intent intent) {

		final Class<?> thisClass = this.getClass();
		String action = intent.getAction();
		final String prefix = "broadcast";

		if(m_bIsDebug){
			showTextToast(action);
		}

		// For these actions, every screen except the classroom, first-class and login screens
		// clears the record and finishes. For example, a SettingActivity that receives
		// broadcast515 nulls m_ClassLast, so a later broadcast1 brings the classroom screen
		// forward instead.
		if (action.equals(prefix + 515)
			|| action.equals(prefix + 516)
			|| action.equals(prefix + 521)
			|| action.equals(prefix + 528)
			|| action.equals(prefix + 536)
			|| action.equals(prefix + 801)
			|| action.equals(prefix + 547)
			|| action.equals(prefix + 567)
			|| action.equals(prefix + 550)
			|| action.equals(prefix + 564)) {
			if (thisClass != InteractClassroomActivity.class
				&& thisClass != FirstClassActivity.class
				&& thisClass != LoginActivity.class) {
				m_ContextLast = null;
				m_ClassLast = null;
				finish();
			}
		}
		else if (action.equals(prefix + 1)
			|| action.equals(prefix + 2)) {
			// With no record, the classroom screen is raised from this activity. If
			// AsApp.inActivities reports the recorded class as absent, or the check throws, the
			// classroom screen is raised from m_Context. Otherwise the recorded activity is
			// raised.
			if (m_bCheckLeaveApp) {
				if(m_ContextLast == null){
					ComFunction.setForeground(this, InteractClassroomActivity.class);
				}
				else{
					try {
						if (AsApp.inActivities(m_ClassLast.getName()) == false) {
							ComFunction.setForeground(m_Context, InteractClassroomActivity.class);
						}
						else {
							ComFunction.setForeground(m_ContextLast, m_ClassLast);
						}
					}
					catch(Exception e){
						ComFunction.setForeground(m_Context, InteractClassroomActivity.class);
					}
				}
			}
		}
		else if (action.equals("android.intent.action.SCREEN_OFF")) {
			// 熄屏30秒后解除锁屏并退出
			m_ScreenOffHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The first-class screen is exempt from this exit. Each SCREEN_OFF posts
					// another runnable, and a single SCREEN_ON removes all of them.
					if (thisClass != FirstClassActivity.class) {
						ComFunction.unlockScreen(m_Context, LockScreenService.class);
						exit(false);
					}
				}
			}, 30000L);
		}
		else if (action.equals(prefix + 577)
			|| action.equals(prefix + 517)
			|| action.equals(prefix + 548)
			|| action.equals(prefix + 568)
			|| action.equals(prefix + 522)) {
			// Clears the record without finishing, so the next broadcast1 or broadcast2 raises the
			// classroom screen.
			m_ContextLast = null;
			m_ClassLast = null;
		}
		else {
			// USER_PRESENT and any other registered action not matched above land here and do
			// nothing in this class.
			if (action.equals("android.intent.action.SCREEN_ON")) {
				m_ScreenOffHandler.removeCallbacksAndMessages(null);
			}
		}
	}
	
	private Toast m_Toast;

	public void hideKeyboard(){
	
	}
	
	/**
	 * One Toast is reused, so rapid debug messages replace its text instead of queueing separate
	 * toasts.
	 */
	private void showTextToast(String strText){
		
		if(m_Toast==null){
			m_Toast = Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT);
		} 		
	    else {
	    	m_Toast.setText(strText);
	    }
		m_Toast.show();
	}
	
}
