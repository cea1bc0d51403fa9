/*
 * Runs one round of a Schulte table: an n-by-n grid of buttons holding 1 to n squared in random
 * order, which the player taps in ascending order while a timer counts up once a second. init
 * builds the grid and starts the timer. Each correct tap advances m_nSelectCount, and the last one
 * calls postAnswer, which stops the timer, stores the round through recordRankings and opens
 * SchulteNumberRankingActivity with the time, size and start date. The Handler and its
 * self-reposting Runnable are shared state that both postAnswer and onDestroy cancel.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseActivity;
import com.jalvodor.active.classes.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class SchulteNumberPracticeActivity extends BaseActivity {

	public SchulteNumberPracticeActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schulte_number_practice);

		init();

	}

	@Override
	protected void onDestroy() {
		// Removing the callback stops the self-reposting tick, which would otherwise keep firing
		// and updating the timer view after the activity is gone.
		if (m_Handler != null) {
			m_Handler.removeCallbacks(m_Runnable);
		}
		super.onDestroy();
	}

	protected void init() {

		m_nTimes = 0;

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The date is captured once at start, so the saved and passed record shows when the round
		// began, not when it ended.
		m_strCurrentDate = simpleDateFormat.format(new Date());

		// 初始化计时器的TextView
		m_tvTimer = (TextView) findViewById(R.id.tvTimer);

		// 初始化用于存放Button的GridLayout
		m_GridControls = (GridLayout) findViewById(R.id.glControls);

		m_rlSchultePractice = (RelativeLayout) findViewById(R.id.rlSchultePractice);
		m_ibSchultePracticeClose = (ImageButton) findViewById(R.id.ibSchultePracticeClose);

		m_ibSchultePracticeClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// 设置背景
		m_rlSchultePractice.setBackgroundResource(R.drawable.schulte_practice_bg);

		// 添加默认计时

		m_tvTimer.setText(String.valueOf(String.valueOf(m_nTimes)) + "秒");

		// Each tick adds one second and shows it. Only past 60 seconds does it switch to minutes
		// and seconds, so 60 shows 60秒 but 125 shows 2分5秒.
		m_Runnable = new Runnable() {

			@Override
			public void run() {

				String strTimer = "";

				m_nTimes++;

				if (m_nTimes > 60) {

					strTimer = String.valueOf(m_nTimes / 60) + "分"
							+ String.valueOf(m_nTimes % 60) + "秒";

				} else {

					strTimer = String.valueOf(String.valueOf(m_nTimes)) + "秒";
				}

				m_tvTimer.setText(strTimer);

				// The runnable reposts itself every second until postAnswer or onDestroy removes
				// it.
				m_Handler.postDelayed(m_Runnable, 1000);
			}
		};

		m_Handler = new Handler();
		m_Handler.postDelayed(m_Runnable, 1000);

		// 接收到的舒尔特练习个数
		m_nSchulteSize = getIntent().getIntExtra("schulte_size", 0);

		// 设置列行
		m_GridControls.setColumnCount(m_nSchulteSize);
		m_GridControls.setRowCount(m_nSchulteSize);

		// The pool holds 1 to n squared once each, and getRandomNumber removes one entry per
		// button, so the n*n buttons below use it up exactly with no repeats. With a size of 0
		// both loops do nothing and the grid stays empty.
		m_Numbers = new ArrayList<Integer>();

		// 填充ArrayList
		for (int i = 0; i < (m_nSchulteSize * m_nSchulteSize); i++) {

			m_Numbers.add(i + 1);
		}

		for (int i = 0; i < (m_nSchulteSize * m_nSchulteSize); i++) {

			m_GridControls.addView(getButton());
		}
	}

	/**
	 * Button sides are the screen height divided by a factor that grows faster than the size, so
	 * the grid fits. For example, a 1920-pixel-high screen at size 3 gives 384-pixel buttons,
	 * while sizes outside 3 to 9 keep 50 pixels and font 50.
	 */
	private Button getButton() {

		Button btn = null;

		int nScreenHeight = 0;
		int nbtnsize = 50;
		int nbtnfont = 50;

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		nScreenHeight = dm.heightPixels;

		switch (m_nSchulteSize) {

		case 3:

			nbtnsize = nScreenHeight / 5;
			nbtnfont = 60;

			break;

		case 4:

			nbtnsize = nScreenHeight / 6;
			nbtnfont = 45;

			break;

		case 5:

			nbtnsize = nScreenHeight / 7;
			nbtnfont = 35;

			break;

		case 6:

			nbtnsize = nScreenHeight / 8;
			nbtnfont = 30;

			break;

		case 7:

			nbtnsize = nScreenHeight / 10;
			nbtnfont = 25;

			break;

		case 8:

			nbtnsize = nScreenHeight / 13;
			nbtnfont = 22;

			break;

		case 9:

			nbtnsize = nScreenHeight / 15;
			nbtnfont = 19;

			break;
		}

		btn = new Button(this);

		btn.setText(String.valueOf(getRandomNumber()));
		btn.setTextSize(nbtnfont);
		btn.setWidth(nbtnsize);
		btn.setHeight(nbtnsize);

		Drawable dNomol = getResources().getDrawable(R.color.schulte_button_color);

		btn.setBackgroundDrawable(dNomol);
		
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Button btn  = (Button) v;
				
				// A tap counts only when its label is the next expected number, so wrong taps do
				// nothing. Disabling the button keeps it from being counted twice.
				if (btn.getText().equals(String.valueOf(m_nSelectCount + 1))) {
					
					m_nSelectCount++; 
					
					btn.setEnabled(false);

					Drawable dNomol = getResources().getDrawable(R.drawable.sky_click);

					btn.setBackgroundDrawable(dNomol);
					
					// Reaching n squared correct taps means every number was hit in order, which
					// ends the round.
					if (m_nSelectCount == (m_nSchulteSize * m_nSchulteSize )) {
						
						postAnswer();
					}
				}

			}
		});

		return btn;
	}

	/**
	 * Picks a random element and removes it so it is never returned again. With one element left
	 * the index stays 0, and an empty pool would throw from get.
	 */
	private int getRandomNumber() {

		Random random = new Random();

		Integer nRetNumber = 0;

		int nPostion = 0;

		if (m_Numbers.size() > 1) {

			nPostion = random.nextInt(m_Numbers.size());
		}

		nRetNumber = m_Numbers.get(nPostion);

		m_Numbers.remove(nPostion);

		return nRetNumber;
	}

	/**
	 * 
	 * 功能 : 提交答案 参数 : 无 返回值 : 无 备注 : 无
	 */
	private void postAnswer() {

		// 设置舒尔特控件改成不可用
		setControlEnabled(false);

		// 舒尔特练习完成，停止计时
		m_Handler.removeCallbacks(m_Runnable);

		// Saving before starting the ranking screen lets that screen's query include this round.
		recordRankings(m_strCurrentDate, m_nTimes, m_nSchulteSize); // 保存排行的SQL语句

		Intent i = new Intent(getApplicationContext(),
				SchulteNumberRankingActivity.class);

		i.putExtra("schulte_complete_time", m_nTimes);
		i.putExtra("schulte_size", m_nSchulteSize);
		i.putExtra("schulte_complete_current_date", m_strCurrentDate);
		
		startActivity(i);

		finish();
	}

	/**
	 * 
	 * 功能 : 记录成绩排行 参数 : strCurrentDate:完成的时间，nComplateTime：完成的秒数， nComplateScale：舒尔特级别 ：阶
	 * 返回值 : 无 备注 : 保存至本地
	 */
	private void recordRankings(String strCurrentDate, int nComplateTime,
			int nComplateScale) {

		String sql = "insert into GameRanking_DigitalSchulte (Grds_Date, Grds_when, Grds_Tyoe)"
				+ " VALUES " + "('" + strCurrentDate + "','" + nComplateTime + "','" + nComplateScale + "')";

		// The table is created on demand so the first save works on a fresh install. The quoted
		// time is stored as an integer through the column's integer affinity, which keeps sorting
		// in the ranking query numeric.
		m_Database = openOrCreateDatabase(RANKING_DATABASE, MODE_PRIVATE, null);
		m_Database.execSQL("create table if not exists GameRanking_DigitalSchulte (Grds_Date text, Grds_when integer, Grds_Tyoe integer)");
		m_Database.execSQL(sql);
		m_Database.close();

	}

	private void setControlEnabled(boolean isEnable) {

		Button btn;

		// Expects the grid to hold exactly n squared children, as built in init.
		for (int i = 0; i < (m_nSchulteSize * m_nSchulteSize); i++) {

			btn = (Button) m_GridControls.getChildAt(i);

			btn.setEnabled(isEnable);
		}
	}

	private ImageButton m_ibSchultePracticeClose;

	private TextView m_tvTimer;

	private Handler m_Handler;
	private Runnable m_Runnable;

	private int m_nTimes;

	private int m_nSchulteSize;

	private GridLayout m_GridControls;

	private ArrayList<Integer> m_Numbers;

	/**
	 * Correct taps so far, which also equals the highest number tapped.
	 */
	private int m_nSelectCount;

	private RelativeLayout m_rlSchultePractice;

	private SQLiteDatabase m_Database;

	/**
	 * Package-visible so SchulteNumberRankingActivity opens the same database file.
	 */
	static final String RANKING_DATABASE = "schulte_ranking.db";

	private String m_strCurrentDate;
}
