/*
 * Shows the lock-screen layout until the base class delivers an intent whose action is "broadcast"
 * followed by 546, which closes it; any other action goes only to the base class.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;

public class LockScreenActivity extends BaseReceiveActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockscreen);
	}
	
	@Override
	protected void onCallback(Intent intent) {
		super.onCallback(intent);
		String strIntentAction = intent.getAction();
		if (strIntentAction.equals("broadcast" + 546)){
			finish();
		}
		
	}

}
