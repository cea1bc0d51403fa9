/*
 * Shows the score of the game just finished, saves it with its time text to a local SQLite table,
 * and lists the five highest scores kept on the device. onCreate binds the views through into and
 * reads the intent extras, then calls insert. insert needs m_nScore and Strdata set before it
 * runs.
 */
package com.jalvodor.active.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvodor.active.classes.R;

public class ScoresActivity extends Activity {
	/**
	 * 得分 分数
	 */
	private static final String SCORE = "score";
	/**
	 * This is the intent key for the text read into Strdata, the game's time kept and shown beside its score.
	 */
	private static final String DATA = "data";
	private int m_nScore;

	/**
	 * Stays null when the intent carries no data extra.
	 */
	private String Strdata = null;
	/**
	 * 本次得分
	 */
	private TextView m_textview_this;
	/**
	 * 最高分
	 */
	private TextView m_textview_best;
	/**
	 * 最高分时间
	 */
	private TextView m_textview_time;
	/**
	 * 退出
	 */
	private TextView m_textviewexit;
	/**
	 * 第1分数
	 */
	private TextView m_textview_scores;
	/**
	 * 第2时间
	 */
	private TextView m_textview_time2;
	/**
	 * 第2分数
	 */
	private TextView m_textview_scores2;
	/**
	 * 第3时间
	 */
	private TextView m_textview_time3;
	/**
	 * 第3分数
	 */
	private TextView m_textview_scores3;
	/**
	 * 第4分数
	 */
	private TextView m_textview_scores4;
	/**
	 * 第4时间
	 */
	private TextView m_textview_time4;
	/**
	 * 第5时间
	 */
	private TextView m_textview_time5;
	/**
	 * 第5分数
	 */
	private TextView m_textview_scores5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scores);
		into();/* 初始化控件 */
		Intent mIntent = getIntent();
		// A missing score extra counts as 0.
		m_nScore = mIntent.getIntExtra(SCORE, 0);
		Strdata = mIntent.getStringExtra(DATA);
		m_textview_this.setText(new StringBuilder(String.valueOf(m_nScore))
				.toString());

		insert();

		m_textviewexit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void into() {

		m_textview_this = (TextView) findViewById(R.id.textview_this);
		m_textview_best = (TextView) findViewById(R.id.textview_best);
		m_textview_time = (TextView) findViewById(R.id.textview_time);
		m_textviewexit = (TextView) findViewById(R.id.tv_exit);

		m_textview_scores = (TextView) findViewById(R.id.textview_scores);
		m_textview_time2 = (TextView) findViewById(R.id.textview_time2);
		m_textview_scores2 = (TextView) findViewById(R.id.textview_scores2);
		m_textview_time3 = (TextView) findViewById(R.id.textview_time3);
		m_textview_scores3 = (TextView) findViewById(R.id.textview_scores3);

		m_textview_scores4 = (TextView) findViewById(R.id.textview_scores4);
		m_textview_time4 = (TextView) findViewById(R.id.textview_time4);
		m_textview_time5 = (TextView) findViewById(R.id.textview_time5);
		m_textview_scores5 = (TextView) findViewById(R.id.textview_scores5);

	}

	private void insert() {
		// Keeps every game on this device and shows the five highest scores, the first being the best.
		SQLiteDatabase db = openOrCreateDatabase("mostbrain_scores.db", MODE_PRIVATE, null);
		// Creating the table on demand lets the first game on a fresh install save. Inserting
		// before the query means the new game can appear in the list.
		db.execSQL("create table if not exists Scores (score integer, data text)");
		// Bound arguments pass the values as given rather than pasting them into the SQL text.
		db.execSQL("insert into Scores (score, data) values (?, ?)", new Object[] { m_nScore, Strdata });
		Cursor cursor = db.rawQuery("select score, data from Scores order by score desc limit 5", null);
		TextView[] scores = { m_textview_scores, m_textview_scores2, m_textview_scores3, m_textview_scores4, m_textview_scores5 };
		TextView[] times = { m_textview_time, m_textview_time2, m_textview_time3, m_textview_time4, m_textview_time5 };
		// With the limit of five, i stays within both arrays, and with fewer rows the remaining
		// fields keep their layout text. The first row, the highest score, also fills the best
		// field: for example, scores 40, 90 and 70 show 90 as best, then 70 and 40.
		for (int i = 0; cursor.moveToNext(); i++) {
			if (i == 0)
				m_textview_best.setText(cursor.getString(0));
			scores[i].setText(cursor.getString(0));
			times[i].setText(cursor.getString(1));
		}
		cursor.close();
		db.close();
	}

}
