/*
 * Shows a five-second countdown on the submit button and then lets the user send an answer. A
 * handler reposts a runnable every second that lowers m_nTimeFlag and swaps the button's image,
 * and at 0 the button shows the start image and becomes enabled. Tapping it calls postAnswer and
 * greys out the controls, and a callback intent with the matching action closes the screen.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.socket.connect.NarrateTeacherConnect;

public class GrabAnswerActivity extends BaseReceiveActivity {

	private TextView m_TxtTimes;
	private TextView m_TxtSubmit;

	private int m_nTimeFlag;
	private Runnable m_Runnable;
	private Handler m_Handler;
	private Boolean m_bIsPost = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grab_timer);
		init();
	}

	protected void init() {
		m_TxtTimes = (TextView) findViewById(R.id.txtTimes);

		m_TxtSubmit = (TextView) findViewById(R.id.tv_post);
		// Starts disabled, because m_bIsPost stays false until the countdown reaches 0.
		m_TxtSubmit.setEnabled(m_bIsPost);
		m_TxtSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				postAnswer();
				setControlEnabled(false);
				m_TxtSubmit.setBackgroundResource(R.drawable.race_dli);
				m_TxtTimes.setTextColor(getResources().getColor(R.color.gray));
			}
		});

		// 控制更新时间
		m_nTimeFlag = 5;
		m_Runnable = new Runnable() {

			@Override
			public void run() {
				// Decremented before the check, so from 5 the ticks show the 4, 3, 2 and 1 images.
				// The fifth tick enables the button and stops reposting.
				m_nTimeFlag--;
				if (m_nTimeFlag > 0) {
					switch (m_nTimeFlag) {
					case 5:
						m_TxtSubmit.setBackgroundResource(R.drawable.race5);
						break;
					case 4:
						m_TxtSubmit.setBackgroundResource(R.drawable.race4);
						break;
					case 3:
						m_TxtSubmit.setBackgroundResource(R.drawable.race3);
						break;
					case 2:
						m_TxtSubmit.setBackgroundResource(R.drawable.race2);
						break;
					case 1:
						m_TxtSubmit.setBackgroundResource(R.drawable.race1);
						break;
					case 0:
						break;
					}
					m_Handler.postDelayed(m_Runnable, 1000);

				} else {
					m_TxtSubmit.setBackgroundResource(R.drawable.race_star);
					m_bIsPost = true;
					m_TxtSubmit.setEnabled(m_bIsPost);
					m_Handler.removeCallbacks(m_Runnable);
				}
			}
		};
		m_Handler = new Handler();
		m_Handler.postDelayed(m_Runnable, 1000);
		if (m_nTimeFlag == 0) {
			m_bIsPost = true;
		}
	}

	private void postAnswer() {
		// doBackground sends the answer through NarrateTeacherConnect, and onExecuteResult repeats
		// the disabling and greying done in the click handler.
		new EasyThread<Object>() {

			@Override
			protected Object doBackground() {
				return NarrateTeacherConnect.postAnswer();
			}

			@Override
			protected void onExecuteResult(Object result) {
				setControlEnabled(false);
				m_TxtSubmit.setBackgroundResource(R.drawable.race_dli);
				m_TxtTimes.setTextColor(getResources().getColor(R.color.gray));
			}
		};
	}

	private void setControlEnabled(boolean enabled) {
		// The time view is disabled whatever the argument, and only the submit button follows it.
		m_TxtTimes.setEnabled(false);
		m_TxtSubmit.setEnabled(enabled);
	}

	// 接收回调
	@Override
	protected void onCallback(Intent intent) {
		super.onCallback(intent);
		String action = intent.getAction();
		String prefix = "broadcast";
		// Closes the screen when the action is "broadcast" followed by 517, that is
		// "broadcast517".
		if (action.equals(prefix + 517)) {
			finish();
		}
	}

}
