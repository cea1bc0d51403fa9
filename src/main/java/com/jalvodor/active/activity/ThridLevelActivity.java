/*
 * Runs a timed letter-search round on a grid of 240 random letter images, where the player taps
 * the tiles that match two target letters shown above the grid. onCreate binds the views and
 * starts an intro countdown and a game clock on one Handler. It then picks the targets with
 * Selcet, shows them, installs GridAdapter and counts the matching tiles with allWord. Tap
 * handling in the adapter adds score, changes the tile image or takes time off, and starts a new
 * round once all matches are found. When the clock hits zero, Intent() sends the score and a
 * timestamp to ScoresActivity. The shared IsPruse flag freezes the clock while the pause panel is
 * shown.
 */
package com.jalvodor.active.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.WordQuestionData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ThridLevelActivity extends Activity {
	private TextView m_tvstartime, m_txetview_time, m_txetview_score ,m_tvTopic1,
	m_tvTopic3,m_tv_pruse,textview_Continue,textview_Exit;
	private RelativeLayout m_RelativeBackgroud;
	private LinearLayout m_linearGameStarBG,Linear_pruse;
	private View view_pruse;
	/**
	 * m__nCountDownGameTimes starts at 63 and ticks down in parallel with the 3-second intro,
	 * which leaves 60 seconds of actual play once the board appears.
	 */
	private int m__nCountDownTimes = 3, m__nCountDownGameTimes = 63,onClick,
			m_nScore ,tag,tag2,allWord1,allWord2,allWord;

	private String[] wordSelect = new String[2];
	private String m_strSelectABC,Strdata, StrWord1, StrWord3;;
	/**
	 * Holds drawable resource ids, not letters, and the adapter uses each one directly as a tile
	 * background, so a tile matches a target when its id equals the target's letter_pic entry.
	 */
	private int word[] = new int[240];
	private GridView m_Grid;
	private GridAdapter myAdapter;
	private WordQuestionData m_wData = new WordQuestionData();
	private static final String SCORE = "score";
	private static final String DATA = "data";

	private Boolean IsPruse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thrid_level);
		into();
		
		textview_Continue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hiding the panel and clearing IsPruse lets runnableGame resume decrementing on
				// its next tick.
				Linear_pruse.setVisibility(View.GONE);
				view_pruse.setVisibility(View.GONE);
				IsPruse=false;
			}
		});
		
		textview_Exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new CounTask().cancel(true);
				Intent intent=new Intent(getApplicationContext(),MostbrainActivity.class);
				startActivity(intent);
				ThridLevelActivity.this.finish();
				// Removing every pending callback stops both timer runnables, so neither can keep
				// posting after the activity finishes.
				handler.removeCallbacksAndMessages(null);
			}
		});
		
		// 拦截暂停遮罩上的点击
		view_pruse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		m_tv_pruse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Showing view_pruse over the grid swallows taps on tiles, because its own click
				// listener is empty.
				Linear_pruse.setVisibility(View.VISIBLE);
				view_pruse.setVisibility(View.VISIBLE);
			
				IsPruse=true;
			}
		});
		// Both runnables are posted together on the same Handler, so the intro countdown and the
		// game clock advance in step, once per second.
		handler.postDelayed(runnable, 1000);
		handler.postDelayed(runnableGame, 1000);
		m_Grid =(GridView) findViewById(R.id.GridThr);
		Selcet();
		m_tvTopic1.setText(wordSelect[0].toUpperCase());
		m_tvTopic3.setText(wordSelect[1].toUpperCase());
	
		// The round starts from the score passed in the SCORE extra, or 0 if the extra is absent.
		m_nScore = getIntent().getIntExtra(SCORE, 0);
		m_txetview_score.setText("" + m_nScore);
		myAdapter = new GridAdapter();
		m_Grid.setAdapter(myAdapter);
		// This must run after the topic TextViews are filled, because allWord reads the target
		// letters back from them.
		allWord();
	}
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Decrements before the switch, so from the start value of 3 the ticks show image 2,
			// then image 1, and at 0 hide the countdown and reveal the board and the pause button.
			m__nCountDownTimes--;
			switch (m__nCountDownTimes) {
			case 3:
				m_tvstartime.setBackgroundResource(R.drawable.countdown_3);
				break;
			case 2:
				m_tvstartime.setBackgroundResource(R.drawable.countdown_2);
				break;
			case 1:
				m_tvstartime.setBackgroundResource(R.drawable.countdown_1);
				break;
			case 0:
				m_tvstartime.setVisibility(View.GONE);
				m_RelativeBackgroud.setBackgroundResource(R.drawable.bestmoved_backgroud);
				m_tv_pruse.setVisibility(View.VISIBLE);
				m_linearGameStarBG.setVisibility(View.VISIBLE);
				break;
			}
			handler.postDelayed(this, 1000);
		}
	};
	Runnable runnableGame = new Runnable() {

		@Override
		public void run() {
			// While paused the value is still written to the screen each second, but it does not
			// drop.
			if(!IsPruse){
				m__nCountDownGameTimes--;	
			}
			m_txetview_time.setText("" + m__nCountDownGameTimes);
			handler.postDelayed(this, 1000);
			// Checked after rescheduling, but Intent() clears the Handler, so that pending tick is
			// removed too.
			if (m__nCountDownGameTimes == 0) {
				Intent();
			}
		}
	};
	// 选择要找的字母
	private void Selcet() {

		//生成240个随机字母
		for (int i = 0; i < word.length; i++) {
			word[i] = m_wData.letter_pic[(int) (Math.random() * 26)];
		}
		//任意产生两个数
		int word1=(int) (Math.random()*26);
		int word2=(int) (Math.random()*26);
		//将word1，word2对应的字母添加到要搜寻的字母列表中
		m_strSelectABC = m_wData.select_abc[word1];
		wordSelect[0] = m_strSelectABC;
		//防止两个相同的字母被选中，如果word1与word2相同，则在其基础上加一或减二
		if (word1 == word2) {
			if (word1 == 25) {
				word2 = word1 - 2;
			} else {
				word2 = word1 + 1;
			}
		}
		m_strSelectABC = m_wData.select_abc[word2];
		wordSelect[1] = m_strSelectABC;

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean bResult = false;

		// Only the first press is handled, not auto-repeats; any other key returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent=new Intent(getApplicationContext(),MostbrainActivity.class);
			startActivity(intent);
			ThridLevelActivity.this.finish();
			handler.removeCallbacksAndMessages(null);
			bResult = true;
		}
		return bResult;

		}
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	//初始化
	private void into(){
		m_tvstartime = (TextView) findViewById(R.id.startime_Thr);
		m_txetview_time = (TextView) findViewById(R.id.txetview_time);
		m_txetview_score = (TextView) findViewById(R.id.txetview_score);
		m_tvTopic1 = (TextView) findViewById(R.id.textview_topic1);
		m_tvTopic3 = (TextView) findViewById(R.id.textview_topic3);
		m_tv_pruse = (TextView) findViewById(R.id.tv_pruse);
		view_pruse=findViewById(R.id.view_pruse);
		Linear_pruse = (LinearLayout) findViewById(R.id.Linear_pruse);
		textview_Continue = (TextView) findViewById(R.id.textview_Continue);
		textview_Exit = (TextView) findViewById(R.id.textview_Exit);
		m_RelativeBackgroud = (RelativeLayout) findViewById(R.id.layout_Thr);
		m_linearGameStarBG = (LinearLayout) findViewById(R.id.linearGameStarBG_Thr);
	}
	/**
	 * Would count the game clock down on a worker thread, once a second unless paused, and publish
	 * each value to the UI thread.
	 */
	class CounTask extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... arg0) {
			while (m__nCountDownGameTimes > 0) {
				if(!IsPruse){
					m__nCountDownGameTimes--;	
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress(m__nCountDownGameTimes);
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		
			// onProgressUpdate runs on the UI thread, which is why it can end the game or update
			// the label here.
			if (m__nCountDownGameTimes== 0) {

				Intent();
			
			} else
				m_txetview_time.setText(new StringBuilder(String.valueOf(m__nCountDownGameTimes))
						.toString());

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

		}

	}
	// gridview
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return word.length;
		}

		@Override
		public Object getItem(int position) {
			return word[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup group) {

			ViewHolder viewHold;
			if (convertView == null) {
				LayoutInflater layoutInflater = getLayoutInflater();
				convertView = layoutInflater.inflate(R.layout.second_itme,
						group, false);
				viewHold = new ViewHolder();
				viewHold.TextView_abc = (TextView) convertView
						.findViewById(R.id.textview_abc);

				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHolder) convertView.getTag();
			}
			StrWord1 = m_tvTopic1.getText().toString();
			StrWord3 = m_tvTopic3.getText().toString();
			// The tile shows whatever drawable id is currently stored for this position, so after
			// a correct tap the swapped letter_pic_slector image appears on the next redraw.
			viewHold.TextView_abc.setBackgroundResource(word[position]);
			viewHold.TextView_abc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// A correct tile is replaced by its letter_pic_slector image, so it no longer
					// matches letter_pic and cannot score twice.
					if (word[position] == m_wData.letter_pic[tag]) {
						word[position] = m_wData.letter_pic_slector[tag];
						m_nScore = m_nScore + 10;
						m_txetview_score.setText("" + m_nScore);
						onClick++;
					}else if (word[position] == m_wData.letter_pic[tag2]) {
						word[position] = m_wData.letter_pic_slector[tag2];
						m_nScore = m_nScore + 10;
						m_txetview_score.setText("" + m_nScore);
						onClick++;
					}
					else if(word[position] != m_wData.letter_pic_slector[tag] && word[position] != m_wData.letter_pic_slector[tag2]){
						// Example: at 12 seconds a wrong tap leaves 8; at 4 seconds it ends the
						// game at once instead of going negative.
						if (m__nCountDownGameTimes < 5) {
							m__nCountDownGameTimes=0;
							Intent();
							
						}else{
							m__nCountDownGameTimes=m__nCountDownGameTimes-4;
						}
					}
					//当点中的次数等于allWord时，刷新gride里的字母
					if(onClick==allWord){
						// New targets and topic text must be set before allWord(), since allWord
						// reads the targets from the TextViews to recount.
						Selcet();
						m_tvTopic1.setText(wordSelect[0]
								.toUpperCase());
						m_tvTopic3.setText(wordSelect[1]
								.toUpperCase());
						
						myAdapter = new GridAdapter();
						onClick=0;
						allWord=0;
						m_Grid.setAdapter(myAdapter);
						allWord();
					}
					
					// Redraws the grid so the changed tile image shows.
					notifyDataSetChanged();

				}
			});

			//找出要搜寻的字母对应到letter_pic数组中的位置
			for (int s = 0; s < m_wData.select_abc.length; s++) {
				if (StrWord1.toLowerCase().equals(m_wData.select_abc[s])) {
					tag = s;
				}else if(StrWord3.toLowerCase().equals(m_wData.select_abc[s])){
					tag2=s;
				}
			}
			
			return convertView;
		}

		class ViewHolder {
			TextView TextView_abc;

		}
	}
	//统计出gride出现相同搜寻字母的次数
	private void allWord(){
		StrWord1 = m_tvTopic1.getText().toString();
		StrWord3 = m_tvTopic3.getText().toString();
		allWord1 = 0;
		allWord2 = 0;
		for(int j=0;j<m_wData.select_abc.length;j++){
			// The topics are shown upper-cased, so they are lower-cased here before being compared
			// with the select_abc entries; the two targets always differ, so the else-if never
			// skips tag2.
			if (StrWord1.toLowerCase().equals(m_wData.select_abc[j])) {
				tag = j;
			}else if(StrWord3.toLowerCase().equals(m_wData.select_abc[j])){
				tag2=j;
			}
		}
		for (int k = 0; k < word.length; k++) {
			if (word[k] == m_wData.letter_pic[tag])
				allWord1++;
		}
		
		for (int g = 0; g < word.length; g++) {
			if (word[g] == m_wData.letter_pic[tag2])
				allWord2++;
			
			
		}
		// The total number of grid tiles that show either target letter, which is the count the
		// click handler waits for before starting a new round.
		allWord=allWord1+allWord2;
		Log.e("all1===", ""+allWord1);
		Log.e("all2===", ""+allWord2);
		Log.e("all===", ""+allWord);
	
	}
	//跳转到ScoresActivity，将成绩和时间传过去
		private void Intent() {
			// The formatted local time is sent as the DATA extra next to the score.
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日   HH:mm:ss     ");
			Date curDate =  new Date(System.currentTimeMillis());
			Strdata = formatter.format(curDate);//时间
			Intent intent = new Intent(getApplicationContext(),
					ScoresActivity.class);
			intent.putExtra(SCORE, m_nScore);
			intent.putExtra(DATA, Strdata);
			startActivity(intent);
			ThridLevelActivity.this.finish();
			// Clearing the Handler here stops the game clock from calling Intent() again after the
			// switch to ScoresActivity.
			handler.removeCallbacksAndMessages(null);
		}

}
