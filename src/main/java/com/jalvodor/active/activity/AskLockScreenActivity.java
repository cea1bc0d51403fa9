/*
 * Shows a notice that begins with the "user_name" extra followed by a string resource, and closes
 * itself when the action "broadcast" + 522 arrives.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;

public class AskLockScreenActivity extends BaseReceiveActivity
{
	private TextView m_TvRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asklockscreen);
		
		m_TvRemark = (TextView) findViewById(R.id.tvRemark);
		// If the extra is absent, getStringExtra returns null and the notice begins with the text
		// "null".
		String strUserName = getIntent().getStringExtra("user_name");
		m_TvRemark.setText(strUserName + getString(R.string.main_ask_lock_screen));
	}
	
	@Override
	protected void onCallback(Intent intent)
	{
		super.onCallback(intent);
		
		String action = intent.getAction();
		String prefix = "broadcast";
		if (action.equals(prefix + 522))
		{
			finish();
		}
	}
}
