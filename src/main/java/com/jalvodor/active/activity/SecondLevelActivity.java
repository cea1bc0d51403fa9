/*
 * Runs one timed round of a word-search game: a 240-cell grid (12 rows of 20) is filled with
 * random letter images, three words from the question bank chosen by the class_id extra are
 * written into it, and the player taps the cells of each word. onCreate starts a 3-second intro
 * countdown and a game countdown on the shared handler, then calls creatRandom, Selcet and
 * insertWord in that order, because each reads what the previous one wrote. The grid's click
 * handler scores hits, deducts time for misses and re-runs insertWord; once all three words are
 * found, getView draws a fresh set. When time reaches 0 the pause panel's continue button moves to
 * ThridLevelActivity with the score.
 */
package com.jalvodor.active.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.ArrayList;
import java.util.List;

public class SecondLevelActivity extends Activity {
	private TextView m_tvstartime, m_tvTopic1, m_tvTopic2, m_tvTopic3;
	private TextView m_txetview_time, m_txetview_score;
	private TextView textview_Continue, textview_Exit;
	private TextView m_tv_pruse;
	private View view_topic2, view_topic3;// 分隔線
	private View view_pruse;
	private GridView m_Grid;
	private RelativeLayout m_RelativeBackgroud;// 背景圖
	private LinearLayout Linear_pruse;
	private LinearLayout m_linearGameStarBG;// 遊戲開始後的畫面
	private static final String SCORE = "score";// 分數的 extra 名稱
	private static final String CLASS_ID = "class_id";// 題目等級的 extra 名稱
	/**
	 * Three distinct question indices in 1..90, written by creatRandom and used by Selcet to index
	 * the chosen class table.
	 */
	private int[] random = new int[3]; // 題目的亂數索引

	private String m_strSelectABC;
	private String StrWord1, StrWord2, StrWord3;
	private String[] wordSelect = new String[3];
	private GridAdapter myAdapter;// 自定義的工人
	private WordQuestionData m_wData = new WordQuestionData(); // 宣告物件
	/**
	 * One drawable resource id per grid cell; the 240 cells form 12 rows of 20, so cell n is row n
	 * / 20, column n % 20.
	 */
	private int[] word = new int[240];
	/**
	 * Start cell of each word in word; reassigned by Selcet and possibly moved by insertWord, and
	 * the click handler treats cells from the start to start plus word length as hits.
	 */
	private int random1, random2, random3;// 亂數的文字位置
	private int m_nScore;// 分數的設置
	/**
	 * Decremented at the start of each tick of runnable; when it reaches 0 the game view is shown.
	 */
	private int m__nCountDownTimes = 3;// 開始的倒數 3秒
	/**
	 * Game time in seconds, shared by runnableGame, the grid click handler (which deducts 4 per
	 * miss) and the continue button, which treats 0 as the end of the round.
	 */
	private int m__nCountDownGameTimes = 64;// 遊戲開始時的倒數時間
	private int class_id;// 題目的等級

	/**
	 * Set when word n has been found; insertWord then draws that word with letter_pic_slector
	 * images, and all three being true makes getView build a new set.
	 */
	private Boolean IsRight = false;// 是否答對
	private Boolean IsRight2 = false;
	private Boolean IsRight3 = false;
	/**
	 * While true the game countdown does not decrease; set by the pause button and when time
	 * reaches 0, cleared by continue.
	 */
	private Boolean IsPruse = false;// 用來暫停時間 確定有無按 暫停鍵
	/**
	 * Keeps each word from scoring more than once; reset together with IsRight when a new set is
	 * built.
	 */
	private Boolean IsTouch = false;// 設定要排除一秒點兩或以上
	private Boolean IsTouch2 = false;
	private Boolean IsTouch3 = false;
	private Boolean IsGone = false;// 第一題是否已消失（決定隱藏哪條分隔線）

	Handler handler = new Handler();

	/*************************************************/
	Runnable runnable = new Runnable() {
		@Override
		public void run() { // 開始時 3.2.1 後遊戲開始， 暫停的背景出現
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
				m_RelativeBackgroud
						.setBackgroundResource(R.drawable.bestmoved_backgroud);
				m_tv_pruse.setVisibility(View.VISIBLE);
				m_linearGameStarBG.setVisibility(View.VISIBLE);
			}

			// Reposts itself every 1000 ms after every tick, including after 0, so it stops only
			// when the handler's callbacks are removed on exit, back, Intent or onDestroy.
			handler.postDelayed(this, 1000);
		}
	};
	/***************************************************/
	// 遊戲倒數計時，倒數到 0 時結束
	Runnable runnableGame = new Runnable() {
		public void run() {

			// A paused tick still reschedules and redraws the same number.
			if (!IsPruse) {
				m__nCountDownGameTimes--;
			}

			m_txetview_time.setText("" + (m__nCountDownGameTimes));
			handler.postDelayed(this, 1000);

			// Once at 0, setting IsPruse freezes the value, so later ticks keep showing 0 and the
			// continue button reads 0 as finished.
			if (m__nCountDownGameTimes == 0) {
				Linear_pruse.setVisibility(View.VISIBLE);
				view_pruse.setVisibility(View.VISIBLE);
				IsPruse = true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_level);
		into();

		/**
		 * 繼續（再一次）
		 */
		textview_Continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0 means the round is over (timer ran out or a miss with under 5 seconds left),
				// so continue goes to the next level; otherwise it only hides the pause panel and
				// resumes.
				if (m__nCountDownGameTimes == 0) {
					Intent();
				} else {
					Linear_pruse.setVisibility(View.GONE);
					view_pruse.setVisibility(View.GONE);
					IsPruse = false;
				}

			}
		});

		/**
		 * 離開
		 */
		textview_Exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new CounTask().cancel(true);
				Intent intent = new Intent(getApplicationContext(),
						MostbrainActivity.class);
				startActivity(intent);// 打開指定的首頁活動畫面（mostbrain）
				finish();// 把目前活動畫面關閉
				handler.removeCallbacksAndMessages(null);// 使用Handler停止Runnable
															// 物件
			}
		});

		/**
		 * 暫停畫面：攔下點擊
		 */
		view_pruse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		/**
		 * 暫停
		 */
		m_tv_pruse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Linear_pruse.setVisibility(View.VISIBLE);
				view_pruse.setVisibility(View.VISIBLE);
				IsPruse = true;
			}
		});

		Intent intent = getIntent();
		// These three values are replaced inside Selcet before insertWord uses them.
		random1 = (int) (Math.random() * 240);// 亂數的文字（1）
		random2 = (int) (Math.random() * 240);// 亂數的文字（2）
		random3 = (int) (Math.random() * 240);// 亂數的文字（3）
		// Defaults to 0 when the extra is absent; Selcet fills wordSelect only for values 1 to 9.
		class_id = intent.getIntExtra(CLASS_ID, 0);// 帶過來的class_id
		m_nScore = intent.getIntExtra(SCORE, 0);// 帶過來的score 並顯示m_nScore
		m_txetview_score.setText(m_nScore + "");
		// The intro countdown's first tick runs after 1000 ms.
		handler.postDelayed(runnable, 1000);// 開始前的倒數
		// This is the static AsyncTask.execute(Runnable), which runs runnableGame itself on
		// AsyncTask's serial executor; no CounTask instance is created, so doInBackground is not
		// involved here.
		CounTask.execute(runnableGame);// 以非同步執行緒啟動遊戲倒數

		m_Grid = (GridView) findViewById(R.id.GridSecond);

		/**
		 * 設定題目
		 */
		creatRandom();// 把陣列的亂數塞進去
		Selcet(class_id);
		m_tvTopic1.setText(wordSelect[0]);
		m_tvTopic2.setText(wordSelect[1]);
		m_tvTopic3.setText(wordSelect[2]);
		/**
		 * 初始畫面
		 */
		myAdapter = new GridAdapter();
		// The adapter reads word only when drawing, so cells written by insertWord after
		// setAdapter still appear.
		m_Grid.setAdapter(myAdapter);
		/**
		 * 把文字選取的亂數題目塞進GridView的dab裡
		 */
		insertWord();
	}// oncreat

	@Override
	protected void onDestroy() {
		// Removes both pending runnables so neither touches views after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 挑選題目，並以亂數字母填滿word陣列。
	 * 
	 * @param id 題目的等級
	 */
	private void Selcet(int id) {

		// Every cell first gets a random letter image (index 0..25 into letter_pic); insertWord
		// then overwrites the cells of the three words.
		for (int i = 0; i < word.length; i++) {
			word[i] = m_wData.letter_pic[(int) (Math.random() * 26)];
		}

		// New start cells in 0..239 for the three words; insertWord pulls them back into a row
		// when a word would run past column 19.
		random1 = (int) (Math.random() * 240);// 亂數的文字（1）
		random2 = (int) (Math.random() * 240);// 亂數的文字（2）
		random3 = (int) (Math.random() * 240);// 亂數的文字（3）
		for (int i = 0; i < 3; i++) {

			// Ids other than 1 to 9 leave wordSelect as it was.
			switch (id) {// 在題庫中選擇題目
			case 1:
				m_strSelectABC = m_wData.class_one[random[i]];// 幫題目id給隨機亂數
				wordSelect[i] = m_strSelectABC;
				break;
			case 2:
				m_strSelectABC = m_wData.class_two[random[i]];// 幫題目id給隨機亂數
				wordSelect[i] = m_strSelectABC;
				break;
			case 3:
				m_strSelectABC = m_wData.class_three[random[i]];// 幫題目id給隨機亂數
				wordSelect[i] = m_strSelectABC;
				break;
			case 4:
				m_strSelectABC = m_wData.class_four[random[i]];// 幫題目id給隨機亂數
				wordSelect[i] = m_strSelectABC;
				break;
			case 5:
				m_strSelectABC = m_wData.class_five[random[i]];// 幫題目id給隨機亂數
				wordSelect[i] = m_strSelectABC;
				break;
			case 6:
				m_strSelectABC = m_wData.class_six[random[i]];// 幫題目id給隨機亂數
				wordSelect[i] = m_strSelectABC;
				break;
			case 7:

				m_strSelectABC = m_wData.class_seven[random[i]];// 幫題目id給隨機亂數
				wordSelect[i] = m_strSelectABC;
				break;
			case 8:
				m_strSelectABC = m_wData.class_eight[random[i]];// 幫題目id給隨機亂數
				wordSelect[i] = m_strSelectABC;
				break;
			case 9:
				m_strSelectABC = m_wData.class_nine[random[i]];// 幫題目id給隨機亂數
				wordSelect[i] = m_strSelectABC;
				break;
			}
		}
	}

	/**
	 * 產生三個不重複的亂數題目索引
	 * 
	 * @return random陣列
	 */
	private int[] creatRandom() {
		// Initially positions 0..89 hold 1..90; removing the drawn value leaves the other 89
		// values of 1..90 in positions 0..88, and number shrinks to match, so the result is three
		// distinct values in 1..90. Example: index 5 gives 6, then index 5 again gives 7.
		int number = 90;// 陣列範圍
		List list = new ArrayList();// 使用List集合來放產生的陣列的空間
		for (int i = 0; i < 100; i++) {// 迴圈執行 放進1～100
			list.add(i + 1);
		}

		for (int j = 0; j < random.length; j++) {// 逐一放進random[j]
			int index = (int) (Math.random() * number);// 透過index取得 數在放進.add（）方法中
			random[j] = (Integer) list.get(index);
			list.remove(index);// 刪除list中已選過的數
			number--;
		}
		return random;
	}

	/**
	 * 產生基本word長的陣列 去設定位置 把不同的文字設定各自的位置 在設定隨機變動的Word陣列
	 */
	private void insertWord() {// 全部word陣列好了 設隨機亂數
		// The words are read back from the topic TextViews, so callers must set those first.
		StrWord1 = m_tvTopic1.getText().toString();
		StrWord2 = m_tvTopic2.getText().toString();
		StrWord3 = m_tvTopic3.getText().toString();

		// 分割文字 把文字單一取出來
		// The leading space fills element 0, which the copies below skip.
		String[] StrToc1 = (" " + StrWord1).split("");
		String[] StrToc2 = (" " + StrWord2).split("");
		String[] StrToc3 = (" " + StrWord3).split("");

		// 單一文字放進陣列
		String[] StrToc1_new = new String[StrToc1.length - 1];
		String[] StrToc2_new = new String[StrToc2.length - 1];
		String[] StrToc3_new = new String[StrToc3.length - 1];

		for (int i = 1; i < StrToc1.length; i++) {// 每個大寫字母都個別圖示
			StrToc1_new[i - 1] = StrToc1[i];
		}
		for (int i = 1; i < StrToc2.length; i++) {
			StrToc2_new[i - 1] = StrToc2[i];
		}
		for (int i = 1; i < StrToc3.length; i++) {
			StrToc3_new[i - 1] = StrToc3[i];
		}

		int[] wordTop1 = new int[StrToc1.length - 1];// 選到自訂的文字
		int[] wordTop2 = new int[StrToc2.length - 1];
		int[] wordTop3 = new int[StrToc3.length - 1];

		// Each character is compared with every select_abc entry; a match at j picks image j,
		// using the selector image once the word is found, and a character matching no entry
		// leaves 0 in wordTop.
		for (int i = 0; i < StrToc1_new.length; i++) {
			for (int j = 0; j < m_wData.select_abc.length; j++) {
				if (StrToc1_new[i].equals(m_wData.select_abc[j])) {
					if (!IsRight) {
						wordTop1[i] = m_wData.letter_pic[j];// 顯示原圖（a～z）
					} else {
						wordTop1[i] = m_wData.letter_pic_slector[j];// 顯示逆圖（a～z）
																	// 打勾
					}
				}
			}
		}
		for (int i = 0; i < StrToc2_new.length; i++) {
			for (int j = 0; j < m_wData.select_abc.length; j++) {
				if (StrToc2_new[i].equals(m_wData.select_abc[j])) {
					if (!IsRight2) {
						wordTop2[i] = m_wData.letter_pic[j];// 顯示原圖（a～z）
					} else {
						wordTop2[i] = m_wData.letter_pic_slector[j];// 顯示逆圖（a～z）
																	// 打勾
					}
				}
			}
		}
		for (int i = 0; i < StrToc3_new.length; i++) {
			for (int j = 0; j < m_wData.select_abc.length; j++) {
				if (StrToc3_new[i].equals(m_wData.select_abc[j])) {
					if (!IsRight3) {
						wordTop3[i] = m_wData.letter_pic[j];// 顯示原圖（A～Z）
					} else {
						wordTop3[i] = m_wData.letter_pic_slector[j];// 顯示逆圖（A～Z）
																	// 打勾
					}
				}
			}
		}

		// 每列 20 格，超出該列時把位置移回列內
		if ((random1 % 20) > (20 - (StrToc1_new.length))) {
			random1 = (random1 / 20) * 20 + wordTop1.length;
			for (int i = 0; i < StrToc1_new.length; i++) {
				word[random1 + i] = wordTop1[i];
			}
		} else {
			for (int i = 0; i < StrToc1_new.length; i++) {
				word[random1 + i] = wordTop1[i];
			}
		}

		// 第二個字與第一個字重疊時換到別列
		if ((random2 % 20) > (20 - (StrToc2_new.length))) {
			random2 = (random2 / 20) * 20 + wordTop2.length;
			for (int i = 0; i < StrToc2_new.length; i++) {
				word[random2 + i] = wordTop2[i];
			}
		} else {
			// This branch handles a second word whose span overlaps the first word's span.
			// Here the second word is moved to another row, keeping its column.
			if (random2 <= random1 + wordTop1.length && random1 <= random2 + wordTop2.length) {
				int greatnum = (int) (Math.random() * 8);
				if ((random2 % 20) > (20 - (StrToc2_new.length))) {
					random2 = (random2 / 20) * 20 + wordTop2.length;
					for (int i = 0; i < StrToc2_new.length; i++) {
						word[random2 + i] = wordTop2[i];
					}
				} else {
					// Example: random1 = 65 (row 3), random2 = 67: if greatnum is 5, random2
					// becomes 100 + 7 = 107; if greatnum is 3 (same row), the row-7 test below
					// fails and random2 becomes 4 * 20 + 7 = 87.
					if ((random1 / 20) != greatnum) {
						random2 = (greatnum * 20) + (random2 % 20);
						for (int i = 0; i < StrToc2_new.length; i++) {
							word[random2 + i] = wordTop2[i];
						}
					} else {

						// When the first word is on row 7, the second word moves one row up from
						// its own row; otherwise one row down.
						if ((random1 / 20) == 7) {
							random2 = (random2 / 20 - 1) * 20 + random2 % 20;
							for (int i = 0; i < StrToc2_new.length; i++) {
								word[random2 + i] = wordTop2[i];
							}
						} else {
							random2 = (random2 / 20 + 1) * 20 + random2 % 20;
							for (int i = 0; i < StrToc2_new.length; i++) {
								word[random2 + i] = wordTop2[i];
							}
						}
					}
				}

			} else {
				for (int i = 0; i < StrToc2_new.length; i++) {
					word[random2 + i] = wordTop2[i];
				}
			}
		}

		// The third word is tested against the first word; only if it does not overlap the first
		// is it tested against the second, with the same row moves.
		if ((random3 % 20) > (20 - (StrToc3_new.length))) {
			random3 = (random3 / 20) * 20 + wordTop3.length;
			for (int i = 0; i < StrToc3_new.length; i++) {
				word[random3 + i] = wordTop3[i];
			}
		} else {
			if (random3 <= random1 + wordTop1.length && random1 <= random3 + wordTop3.length) {
				int greatnum = (int) (Math.random() * 8);
				if ((random3 % 20) > (20 - (StrToc3_new.length))) {
					random3 = (random3 / 20) * 20 + wordTop3.length;
					for (int i = 0; i < StrToc3_new.length; i++) {
						word[random3 + i] = wordTop3[i];
					}
				} else {
					if ((random1 / 20) != greatnum) {
						random3 = (greatnum * 20) + (random3 % 20);
						for (int i = 0; i < StrToc3_new.length; i++) {
							word[random3 + i] = wordTop3[i];
						}
					} else {
						if ((random1 / 20) == 7) {
							random3 = (random3 / 20 - 1) * 20 + random3 % 20;
							for (int i = 0; i < StrToc3_new.length; i++) {
								word[random3 + i] = wordTop3[i];
							}
						} else {
							random3 = (random3 / 20 + 1) * 20 + random3 % 20;
							for (int i = 0; i < StrToc3_new.length; i++) {
								word[random3 + i] = wordTop3[i];
							}
						}
					}
				}
			} else {
				if (random3 <= random2 + wordTop2.length && random2 <= random3 + wordTop3.length) {
					int greatnum = (int) (Math.random() * 8);
					if ((random3 % 20) > (20 - (StrToc3_new.length))) {
						random3 = (random3 / 20) * 20 + wordTop3.length;
						for (int i = 0; i < StrToc3_new.length; i++) {
							word[random3 + i] = wordTop3[i];
						}
					} else {
						if ((random2 / 20) != greatnum) {
							random3 = (greatnum * 20) + (random3 % 20);
							for (int i = 0; i < StrToc3_new.length; i++) {
								word[random3 + i] = wordTop3[i];
							}
						} else {
							if ((random2 / 20) == 7) {
								random3 = (random3 / 20 - 1) * 20 + random3
										% 20;
								for (int i = 0; i < StrToc3_new.length; i++) {
									word[random3 + i] = wordTop3[i];
								}
							} else {
								random3 = (random3 / 20 + 1) * 20 + random3 % 20;
								for (int i = 0; i < StrToc3_new.length; i++) {
									word[random3 + i] = wordTop3[i];
								}
							}
						}
					}
				} else {
					for (int i = 0; i < StrToc3_new.length; i++) {
						word[random3 + i] = wordTop3[i];
					}
				}
			}
		}
	}

	/*
	 * 點返回鍵，退回主選單
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so it is handled only here; every other key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(getApplicationContext(),
					MostbrainActivity.class);
			startActivity(intent);// 打開指定的首頁活動畫面（mostbrain）
			finish();// 把目前活動畫面關閉
			handler.removeCallbacksAndMessages(null);
			return true;
		} else {
			return false;
		}

	}// onKeyDown

	/**
	 * 宣告
	 */
	private void into() {
		m_tvstartime = (TextView) findViewById(R.id.startime_Second);// 開始前的倒數
		m_tvTopic1 = (TextView) findViewById(R.id.textview_topic1);
		m_tvTopic2 = (TextView) findViewById(R.id.textview_topic2);
		view_topic2 = (View) findViewById(R.id.view_topic2);
		view_topic3 = (View) findViewById(R.id.view_topic3);
		m_txetview_time = (TextView) findViewById(R.id.txetview_time);
		m_txetview_score = (TextView) findViewById(R.id.txetview_score);
		m_tv_pruse = (TextView) findViewById(R.id.tv_pruse);
		view_pruse = (View) findViewById(R.id.view_pruse);
		Linear_pruse = (LinearLayout) findViewById(R.id.Linear_pruse);
		textview_Continue = (TextView) findViewById(R.id.textview_Continue);
		textview_Exit = (TextView) findViewById(R.id.textview_Exit);
		m_tvTopic3 = (TextView) findViewById(R.id.textview_topic3);
		m_RelativeBackgroud = (RelativeLayout) findViewById(R.id.layout_Second);
		m_linearGameStarBG=(LinearLayout)findViewById(R.id.linearGameStarBG_Second);
	}// set

	/**
	 * 切換activity
	 */
	private void Intent() {
		Intent intent = new Intent(getApplicationContext(),
				ThridLevelActivity.class);
		// The key "score" matches SCORE; class_id is not passed on.
		intent.putExtra("score", m_nScore);
		startActivity(intent);// 打開下一關的活動畫面
		finish();// 把目前活動畫面關閉
		handler.removeCallbacksAndMessages(null);// 使用Handler停止Runnable 物件
	}

	/**
	 * 遊戲倒數的非同步任務
	 * 
	 */
	class CounTask extends AsyncTask<Integer, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... arg0) {
			// Shares m__nCountDownGameTimes and IsPruse with the UI thread: the loop decrements
			// once per second unless paused and publishes each value to onProgressUpdate, which
			// runs on the UI thread.
			while (m__nCountDownGameTimes > 0) {
				if (!IsPruse) {
					m__nCountDownGameTimes--;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress(m__nCountDownGameTimes);// 傳到onProgressUpdate()
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			// Reads the shared field rather than values[0]; at 0 it opens the pause panel and
			// freezes the count like runnableGame does.
			if (m__nCountDownGameTimes == 0) {
				Linear_pruse.setVisibility(View.VISIBLE);
				view_pruse.setVisibility(View.VISIBLE);
				IsPruse = true;
			} else {
				m_txetview_time.setText("" + m__nCountDownGameTimes);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * class GridAdapter(設定GridView的內容)(關係到按鈕的設定)
	 */

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One item per grid cell, 240 in all.
			return word.length;// word檔的長度
		}

		@Override
		public Object getItem(int position) {
			// Returns the cell's drawable resource id, boxed.
			return word[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView TextView_abc;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			// A recycled view already carries its ViewHolder in its tag, so only new views are
			// inflated and looked up.
			if (convertView == null) {
				LayoutInflater layoutInflater = getLayoutInflater();//解析layout檔案會用到
				convertView = layoutInflater.inflate(R.layout.second_itme,
						parent, false);
				vh = new ViewHolder();
				vh.TextView_abc = (TextView) convertView
						.findViewById(R.id.textview_abc);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.TextView_abc.setBackgroundResource(word[position]);

			// A new listener is set on each bind so it captures this cell's position.
			vh.TextView_abc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ranges are tested in order first, second, third, so a cell inside two spans
					// counts for the earlier word; the end is start plus length inclusive, so the
					// cell right after a word also counts.
					if (random1 <= position
							&& position <= random1 + StrWord1.length()) {// letter1
						if (!IsTouch) {
							m_tvTopic1.setVisibility(View.GONE);
							view_topic2.setVisibility(View.GONE);
							m_nScore = m_nScore + 10;
							m_txetview_score.setText(m_nScore + "");
							IsRight = true;
							IsTouch = true;
							IsGone = true;
						}
					} else {

						if (random2 <= position
								&& position <= random2 + StrWord2.length()) {// letter2
							if (!IsTouch2) {
								m_tvTopic2.setVisibility(View.GONE);
								// IsGone records that view_topic2 is already hidden with the first
								// word, so this find hides view_topic3 instead.
								if (IsGone) {
									view_topic3.setVisibility(View.GONE);
								} else {
									view_topic2.setVisibility(View.GONE);
								}
								m_nScore = m_nScore + 10;
								m_txetview_score.setText(m_nScore + "");
								IsRight2 = true;
								IsTouch2 = true;
							}

						} else {
							if (random3 <= position
									&& position <= random3 + StrWord3.length()) {// letter3
								if (!IsTouch3) {
									m_tvTopic3.setVisibility(View.GONE);
									view_topic3.setVisibility(View.GONE);
									m_nScore = m_nScore + 10;
									m_txetview_score.setText(m_nScore + "");
									IsTouch3 = true;
									IsRight3 = true;
								}
								
							} else {
								// 點錯扣 4 秒，不足 5 秒時直接結束
								if (m__nCountDownGameTimes < 5) {
									m__nCountDownGameTimes = 0;
									Linear_pruse.setVisibility(View.VISIBLE);
									view_pruse.setVisibility(View.VISIBLE);
									IsPruse = true;
								} else {

									m__nCountDownGameTimes = m__nCountDownGameTimes - 4;
								}
							}
						}

					}

					// Redraws found words with selector images; the refresh calls getView again,
					// which is where the all-found check below runs.
					insertWord();// 原本word格子的順序
					notifyDataSetChanged();//修改data後立即執行

				}
			});

			// 重新產生出題畫面
			if (IsRight && IsRight2&& IsRight3) {
				IsRight = IsRight2= IsRight3= IsTouch = IsTouch2 = IsTouch3 = IsGone = false;
				creatRandom();
				Selcet(class_id);
				m_tvTopic1.setText(wordSelect[0]);
				m_tvTopic2.setText(wordSelect[1]);
				m_tvTopic3.setText(wordSelect[2]);
				 m_tvTopic1.setVisibility(View.VISIBLE);
				 m_tvTopic2.setVisibility(View.VISIBLE);
				 m_tvTopic3.setVisibility(View.VISIBLE);
				 view_topic2.setVisibility(View.VISIBLE);
				 view_topic3.setVisibility(View.VISIBLE);	 
				myAdapter = new GridAdapter();
				m_Grid.setAdapter(myAdapter);
				insertWord();
			}

			return convertView;
		}

	}

}
