/*
 * Lists the five fastest saved times for the grid size passed in the intent, each row paired with
 * a rank icon. init reads the extras and wires the close button. It then binds getData's rows to
 * the list through a SimpleAdapter whose keys match the map keys getData writes.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalvodor.active.baseclass.BaseActivity;
import com.jalvodor.active.classes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchulteNumberRankingActivity extends BaseActivity {

	public SchulteNumberRankingActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schulte_number_ranking);

		init();
	}

	/**
	 * 
	 * 功能 : 初始化ListView的属性 参数 : 无 返回值 : 无 备注 : 无
	 */
	private void init() {

		Intent intent = getIntent();

		m_nCompleteTime = intent.getIntExtra(
				"schulte_complete_time", 0);

		m_nSchulteSize = intent.getIntExtra(
				"schulte_size", 0);
		
		m_strCurrentDate = intent.getStringExtra(
				"schulte_complete_current_date");
		
		m_strCompleteTime = String.valueOf(m_nCompleteTime);

		m_ibSchulteRankingListClose = (ImageButton) findViewById(R.id.ibSchulteRankingListClose);
		
		m_ibSchulteRankingListClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});

		m_lvSchulteRanking = (ListView) findViewById(R.id.lvSchulteRanking);

		SimpleAdapter simepAdapter = new SimpleAdapter(getApplicationContext(),
				getData(), R.layout.activity_schulte_number_ranking_item_01,
				new String[] { "Grds_Date", "Grds_when", "icon" },
				new int[] { R.id.tvSchulteRankingCurrentDate,
						R.id.tvSchulteRankingCompleteTime,
						R.id.ivSchulteRankingImage });

		m_lvSchulteRanking.setAdapter(simepAdapter);
	}

	/**
	 * Rows come sorted ascending by seconds and capped at five, so the loop counter m_nicon
	 * doubles as the rank and never passes the last index of img. Fewer saved rounds give fewer
	 * rows.
	 */
	private List<Map<String, Object>> getData() {

		// The five best times of this size, fastest first.
		m_List = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = openOrCreateDatabase(SchulteNumberPracticeActivity.RANKING_DATABASE, MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery("select Grds_Date, Grds_when from GameRanking_DigitalSchulte where Grds_Tyoe = ? order by Grds_when limit 5",
				new String[] { String.valueOf(m_nSchulteSize) });
		for (m_nicon = 0; cursor.moveToNext(); m_nicon++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Grds_Date", cursor.getString(0));
			// Seconds are read as text and shown with the 秒 suffix, without the minute formatting
			// the practice timer uses.
			map.put("Grds_when", cursor.getString(1) + "秒");
			map.put("icon", img[m_nicon]);
			m_List.add(map);
		}
		cursor.close();
		db.close();
		return m_List;
	}

	private ListView m_lvSchulteRanking;

	private List<Map<String, Object>> m_List;

	private int m_nicon = 0;

	/**
	 * Rank icons from first to fifth, indexed by row position.
	 */
	private int[] img = { R.drawable.schulte_ranking_first,
			R.drawable.schulte_ranking_second, R.drawable.schulte_ranking_third,
			R.drawable.schulte_ranking_fourth, R.drawable.schulte_ranking_fifth };

	private ImageButton m_ibSchulteRankingListClose;
	
	/**
	 * Completion time, size and date all come from the intent, but only the size is used, to
	 * filter the query.
	 */
	private int m_nCompleteTime;
	
	private int m_nSchulteSize;
	
	private String m_strCompleteTime;
	
	private String m_strCurrentDate;
}
