/*
 * Lets the player pick a grid size from 3 to 9 with plus and minus buttons, then shows a 3-2-1
 * countdown overlay before opening SchulteNumberPracticeActivity with that size. onClick handles
 * all four buttons, and confirm calls addCountDownView. That method starts a Timer whose
 * background task sends a message each second to a Handler, which swaps the countdown image and,
 * at zero, launches the practice screen and finishes.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseActivity;
import com.jalvodor.active.classes.R;

import java.util.Timer;
import java.util.TimerTask;

public class SchulteNumberSelectionActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schulte_number_selection);

		init();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer and dropping pending messages keeps the countdown from launching
		// the practice screen after this screen is gone.
		m_Timer.cancel();
		if (m_HanderCountDown != null) {
			m_HanderCountDown.removeMessages(1);
		}
		super.onDestroy();
	}

	/**
	 * 
	 * 功能 : 初始化方法. 参数 : 无. 返回值 : 无. 备注 : 无
	 */
	private void init() {

		m_nColumns = 3;

		String strNum = String.valueOf(m_nColumns);

		// 左侧显示的阶数
		m_tvNumLeft = (TextView) findViewById(R.id.tv_schulte_select_num_left);
		m_tvNumLeft.setText(strNum);

		// 右侧显示的阶数
		m_tvNumRight = (TextView) findViewById(R.id.tv_schulte_select_num_right);
		m_tvNumRight.setText(strNum);

		m_rlSchulteConfig = (RelativeLayout) findViewById(R.id.rlSchulteConfig);

		// 加法按钮，阶数最大为9。
		m_ibIncrease = (ImageButton) findViewById(R.id.ib_schulte_increase);
		m_ibIncrease.setOnClickListener(this);

		// 减法按钮，阶数最小为3。
		m_ibDecrease = (ImageButton) findViewById(R.id.ib_schulte_decrease);
		m_ibDecrease.setOnClickListener(this);

		// 确定按钮，选择加减按钮所设定的阶数
		m_ibComplete = (ImageButton) findViewById(R.id.ib_schulte_complete);
		m_ibComplete.setOnClickListener(this);

		// 取消按钮，关闭当前界面.
		m_ibCancel = (ImageButton) findViewById(R.id.ib_schulte_cancel);
		m_ibCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.ib_schulte_increase) {

			// 加号按钮：增加并显示阶数值。
			if (m_nColumns < 9) {

				m_nColumns = m_nColumns + 1;
			}

			String nNum = String.valueOf(m_nColumns);

			m_tvNumLeft.setText(nNum);
			m_tvNumRight.setText(nNum);

		} else if (v.getId() == R.id.ib_schulte_decrease) {

			// 减号按钮：减少并显示阶数值。
			if (m_nColumns > 3) {

				m_nColumns = m_nColumns - 1;
			}

			String nNum = String.valueOf(m_nColumns);

			m_tvNumLeft.setText(nNum);
			m_tvNumRight.setText(nNum);

		} else if (v.getId() == R.id.ib_schulte_complete) {

			// 显示倒计时，结束后将阶数传给SchulteNumberPracticeActivity练习界面。
			if (m_TimerTask == null) {
				// m_TimerTask is set by the first confirm, so later taps add no second overlay or
				// timer.
				m_rlSchulteConfig.addView(addCountDownView());
			}

		} else if (v.getId() == R.id.ib_schulte_cancel) {

			finish();
		}
	}

	/**
	 * 
	 * 功能 : 添加倒计时 动画View 参数 : 无 返回值 : View 备注 : 无
	 */
	private View addCountDownView() {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

		View schultCountDownView = inflater.inflate(
				R.layout.activity_schulte_number_countdown, null);

		m_ivCountDownTime = (ImageView) schultCountDownView
				.findViewById(R.id.ivSchulteCountDownTime);

		schultCountDownView.setLayoutParams(lp);

		// The Handler is made on the main thread, so messages sent from the Timer's own thread are
		// handled where views may be changed.
		m_HanderCountDown = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 1:

					if (m_nCountDownTimes == 3) {

						m_ivCountDownTime
								.setBackgroundResource(R.drawable.schulte_countdown_03);

					} else if (m_nCountDownTimes == 2) {

						m_ivCountDownTime
								.setBackgroundResource(R.drawable.schulte_countdown_02);

					} else if (m_nCountDownTimes == 1) {

						m_ivCountDownTime
								.setBackgroundResource(R.drawable.schulte_countdown_01);

					} else if (m_nCountDownTimes == 0) {

						// Cancelling here ends the ticks once the last step is reached.
						m_Timer.cancel();

						// 启动舒尔特练习界面并传递数据
						Intent it = new Intent(getApplicationContext(),
								SchulteNumberPracticeActivity.class);

						it.putExtra("schulte_size", m_nColumns);

						startActivity(it);

						finish();
					}

					break;
				}
			}
		};

		// The count starts at 4 and the first run comes at once, so the images show 3, 2 and 1 at
		// 0, 1 and 2 seconds, and the practice screen opens at 3 seconds.
		m_TimerTask = new TimerTask() {

			@Override
			public void run() {

				m_nCountDownTimes--;

				Message msg = new Message();
				msg.what = 1;
				m_HanderCountDown.sendMessage(msg);
			}
		};

		m_Timer.schedule(m_TimerTask, 0, 1000);

		return schultCountDownView;
	}

	private ImageButton m_ibIncrease;
	private ImageButton m_ibDecrease;
	private ImageButton m_ibComplete;
	private ImageButton m_ibCancel;
	private TextView m_tvNumLeft;
	private TextView m_tvNumRight;
	/**
	 * Chosen grid size, kept between 3 and 9 by onClick and passed on as schulte_size.
	 */
	private int m_nColumns;

	private int m_nCountDownTimes = 4;
	/**
	 * Created with the activity so onDestroy can cancel it even when no countdown was started.
	 */
	Timer m_Timer = new Timer();
	private TimerTask m_TimerTask;

	private Handler m_HanderCountDown;

	private ImageView m_ivCountDownTime;
	private RelativeLayout m_rlSchulteConfig;
}
