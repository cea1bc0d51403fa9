/*
 * Runs a timed spot-the-changed-word game for one level: a 3-second start countdown, then a
 * 64-second game clock, and a 16-tile grid where each tile shows a word above a copy of it. On
 * each board five copies are altered by a changed letter, a deleted letter or an appended letter.
 * Tapping an altered tile scores 10, and tapping an unchanged one costs 4 seconds. Once all five
 * are found, a new board is drawn from the same level's word list. Pausing, running out of time,
 * Continue, Exit and Back share the pause panel, the IsPruse flag and the handler, and leaving
 * clears the handler's callbacks.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.WordQuestionData;

import java.util.ArrayList;
import java.util.List;

public class FirstLevelActivity extends Activity {
	/**
	 * Intent extra keys: CLASS_ID is read in onCreate to pick this level's word list, and both
	 * keys are written when Continue opens SecondLevelActivity.
	 */
	private static final String CLASS_ID = "class_id";
	private static final String SCORE = "score";
	// 显示背景图
	private RelativeLayout m_RelativeBackgroud;
	private LinearLayout m_linearGameStarBG;
	// 开始倒计时，显示时间，显示分数
	private TextView m_tvstartime,m_txetview_time,m_txetview_score;
	private int m__nCountDownTimes = 3,m_nScore;
	/**
	 * Game clock in seconds. It drops once a second while not paused and by 4 on a wrong tap, and
	 * at 0 the pause panel's Continue advances a level instead of resuming.
	 */
	private int m__nCountDownGameTimes = 64;
	// 暂停lyout,继续按钮，退出按钮
	private LinearLayout Linear_pruse;
	private TextView textview_Continue, textview_Exit;
	// 选中个数
	private int isfish = 0;
	// 关卡
	private int class_id;
	// 文字类
	private WordQuestionData m_wData = new WordQuestionData();
	// 选中正确文字
	private String[] word = new String[16];
	// 选中换后的文字
	private String[] wordError = new String[16];
	// 显示数量
	private int[] random = new int[17];
	// 错误数量
	private int[] randomError = new int[6];
	// 暂停
	private TextView m_tv_pruse;
	private View view_pruse;
	// 是否暂停
	private Boolean IsPruse = false;

	// 选择correct
	private String selectword;
	// 选择错的文字
	private String selectError, sub;
	private GridView m_Grid;
	private GridAdapter myAdapter;
	// 各错误项是否已选中
	private Boolean IsThouch=false,IsThouch2=false, IsThouch3=false,IsThouch4=false,IsThouch5=false;
	/**
	 * Created on the main thread, and both countdown runnables repost themselves through it, so
	 * removeCallbacksAndMessages(null) on it stops them both.
	 */
	Handler handler = new Handler();
	// 开始倒计时
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Decremented before the switch, so starting from 3 the first tick shows the 2 image,
			// then 1, and at 0 the board is revealed. The runnable keeps reposting itself each
			// second until the handler is cleared.
			m__nCountDownTimes--;

			switch (m__nCountDownTimes) {
			case 3:
				// 3
				m_tvstartime.setBackgroundResource(R.drawable.countdown_3);
				break;
			case 2:
				m_tvstartime.setBackgroundResource(R.drawable.countdown_2);
				break;
			case 1:
				m_tvstartime.setBackgroundResource(R.drawable.countdown_1);
				break;

			case 0:// 时间到
				m_tvstartime.setVisibility(View.GONE);
				//背景变换
				m_RelativeBackgroud.setBackgroundResource(R.drawable.bestmoved_backgroud);
				//暂停显示
				m_tv_pruse.setVisibility(View.VISIBLE);
				m_linearGameStarBG.setVisibility(View.VISIBLE);
				break;

			}			
			handler.postDelayed(this, 1000);
		}
	};
	// 游戏倒计时
	Runnable runnableGame = new Runnable() {
		@Override
		public void run() {
			// While paused the value is redrawn but not lowered. Once it reaches 0 the pause flag
			// is set, so it stays at 0 while the runnable keeps reposting.
			if (!IsPruse)
				m__nCountDownGameTimes--;
				
			m_txetview_time.setText("" + m__nCountDownGameTimes);
			handler.postDelayed(this, 1000);	
			if(m__nCountDownGameTimes==0){
				Linear_pruse.setVisibility(View.VISIBLE);
				view_pruse.setVisibility(View.VISIBLE);
				IsPruse = true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_level);
		//初始化
		into();
		// AsyncTask.execute(Runnable) is the static form that runs the runnable on AsyncTask's
		// serial executor. Its first run happens there, and every later run arrives through the
		// handler's repost on the main thread.
		CounTask.execute(runnableGame);
		// 继续
		textview_Continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A nonzero clock means the panel came from the pause button, so Continue only
				// resumes. At 0 it opens SecondLevelActivity carrying the level and the score.
				if (m__nCountDownGameTimes != 0) {
					Linear_pruse.setVisibility(View.GONE);
					view_pruse.setVisibility(View.GONE);
					IsPruse = false;

				} else {
					// 进入下一关
					Intent intent = new Intent(getApplicationContext(),
							SecondLevelActivity.class);
					intent.putExtra(CLASS_ID, class_id);
					intent.putExtra(SCORE, m_nScore);
					startActivity(intent);
					finish();
					// Clearing the handler stops both runnables from touching this activity's
					// views after finish.
					handler.removeCallbacksAndMessages(null);
				}

			}
		});
		// 退出
		textview_Exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CounTask().cancel(true);
				// 退出,返回主功能界面
				Intent intent = new Intent(getApplicationContext(),
						MostbrainActivity.class);
				startActivity(intent);
				// 结束
				finish();
				handler.removeCallbacksAndMessages(null);

			}
		});
		// 拦截暂停背景的点击
		view_pruse.setOnClickListener(new View.OnClickListener() {

			// Having a click listener makes the overlay clickable, so taps on it stop there
			// instead of reaching views beneath it.
			@Override
			public void onClick(View v) {
			}
		});
		// 暂停
		m_tv_pruse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Linear_pruse.setVisibility(View.VISIBLE);
				view_pruse.setVisibility(View.VISIBLE);
				IsPruse = true;
			}
		});
		// 获得关卡
		class_id = getIntent().getIntExtra(CLASS_ID, 0);
		handler.postDelayed(runnable, 1000);

		// Order matters: class_id must already be read, random must be filled before Selcet uses
		// it as word indexes, and randomError must be filled before Selcet picks which words to
		// alter. A missing extra gives level 0, which matches none of Selcet's cases.
		creatRandom();
		creatRandomError();
		Selcet(class_id);
		// 填充适配器
		myAdapter = new GridAdapter();
		m_Grid.setAdapter(myAdapter);

	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 创建数字
	private int[] creatRandom() {
		// Draws 17 distinct values from 1 to 90. The list holds 1 to 100, but the pick index stays
		// below n, which starts at 90 and shrinks by one with each removal, so only the first 90
		// values are reachable. For example, an index of 0 on the first pass stores 1 and shifts 2
		// to the front. Selcet uses the first 16 as indexes, so each level's word array needs more
		// than 90 entries.
		List<Integer> arr = new ArrayList<Integer>();
		int index = 0;
		int n = 90;
		for (int i = 0; i < 100; i++) {
			arr.add(i + 1);
		}
		for (int i = 0; i < random.length; i++) {
			index = (int) (Math.random() * n);
			random[i] = arr.get(index);
			arr.remove(index);
			n--;
		}
		return random;
	}

	// 创建错误数字
	private int[] creatRandomError() {
		// Draws 6 distinct tile positions from 1 to 15 the same way (list 1 to 16, n starting at
		// 15). Position 0 is never chosen, and Selcet and the tile click handler read only the
		// first five.
		List<Integer> arr = new ArrayList<Integer>();
		int index = 0;
		int n = 15;
		for (int i = 0; i < 16; i++) {
			arr.add(i + 1);
		}
		for (int i = 0; i < randomError.length; i++) {
			index = (int) (Math.random() * n);
			randomError[i] = arr.get(index);
			arr.remove(index);
			n--;
		}
		return random;
	}

	// 选择
	private void Selcet(int i) {
		// Copies 16 entries from the level's list (levels 1 to 9) into both word and wordError, so
		// every tile starts with matching texts. Any other level matches no case and leaves both
		// arrays unchanged.
		for (int j = 0; j < random.length - 1; j++) {
			switch (i) {
			case 1:
				selectword = m_wData.class_one[random[j]];
				word[j] = selectword;
				wordError[j] = selectword;
				break;
			case 2:
				selectword = m_wData.class_two[random[j]];
				word[j] = selectword;
				wordError[j] = selectword;
				break;
			case 3:
				selectword = m_wData.class_three[random[j]];
				word[j] = selectword;
				wordError[j] = selectword;
				break;
			case 4:
				selectword = m_wData.class_four[random[j]];
				word[j] = selectword;
				wordError[j] = selectword;
				break;
			case 5:
				selectword = m_wData.class_five[random[j]];
				word[j] = selectword;
				wordError[j] = selectword;
				break;
			case 6:
				selectword = m_wData.class_six[random[j]];
				word[j] = selectword;
				wordError[j] = selectword;
				break;
			case 7:
				selectword = m_wData.class_seven[random[j]];
				word[j] = selectword;
				wordError[j] = selectword;
				break;
			case 8:
				selectword = m_wData.class_eight[random[j]];
				word[j] = selectword;
				wordError[j] = selectword;
				break;
			case 9:
				selectword = m_wData.class_nine[random[j]];
				word[j] = selectword;
				wordError[j] = selectword;
				break;
			}
		}
		// 设置错误
		for (int j = 0; j < randomError.length - 1; j++) {
			// Alters the copy at five distinct positions so each of those tiles shows two
			// different texts, which is how the click handler recognises them. One of three edits
			// is chosen at random, and select_abc must have at least 26 entries.
			selectError = word[randomError[j]];
			int curKey = (int) (Math.random() * 3);

			switch (curKey) {
			case 0:
				// sele falls between 1 and length minus 2, so the first and last letters keep
				// their place. For "apple", sele 2 gives sub "ple", and a letter such as "x"
				// yields "apxle". The loop redraws the letter until it differs from the one it
				// replaces.
				int sele = (int) (Math.random() * (selectError.length() - 2) + 1);
				sub = selectError.substring(sele);
				String abc = m_wData.select_abc[(int) (Math.random() * 26)];
				while (abc.equals(selectError.substring(sele, sele + 1)))
					abc = m_wData.select_abc[(int) (Math.random() * 26)];
				selectError = selectError.replace(sub, abc + selectError.substring(sele + 1));
				wordError[randomError[j]] = selectError;
				break;
			case 1:
				// Drops the letter at sele, so "apple" with sele 2 becomes "aple".
				sele = (int) (Math.random() * (selectError.length() - 2) + 1);
				sub = selectError.substring(sele);
				selectError = selectError.replace(sub,
						selectError.substring(sele + 1));
				wordError[randomError[j]] = selectError;
				break;
			case 2:
				// Appends one random letter, making the copy one character longer.
				selectError += m_wData.select_abc[(int) (Math.random() * 26)];
				wordError[randomError[j]] = selectError;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Binds the 16 words to grid tiles, each showing a word and its possibly altered copy. Each
	 * tile's click listener applies the scoring and time-penalty rules.
	 */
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;

			// The tile is inflated once and its views are cached in the tag, so recycled views
			// reuse the holder. The listener below is attached again on every bind so that it
			// reads the current position.
			if (convertView == null) {
				// 将自定义布局文件转换为View对象
				LayoutInflater _inflater = getLayoutInflater();
				convertView = _inflater.inflate(R.layout.frist_level_itme,
						parent, false);
				// 设置holder
				holder = new ViewHolder();
				holder.TextViewCorrect = (TextView) convertView
						.findViewById(R.id.textview_correct);
				holder.TextViewContrast = (TextView) convertView
						.findViewById(R.id.textview_contrast);
				holder.Linearitme_bg = (LinearLayout) convertView
						.findViewById(R.id.itme_bg);
				holder.itmeLyout = (LinearLayout) convertView
						.findViewById(R.id.itmeLyout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置内容
			holder.TextViewCorrect.setText(word[position]);
			holder.TextViewContrast.setText(wordError[position]);

			holder.Linearitme_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String Correct = holder.TextViewCorrect.getText()
							.toString();
					String Contrast = holder.TextViewContrast.getText()
							.toString();
					if (Correct.equals(Contrast)) {
						// Equal texts mean an unaltered tile. The tile shakes and 4 seconds are
						// taken, or with fewer than 5 left the clock goes to 0 and the panel is
						// shown. For example, 10 becomes 6, but 4 becomes 0.
						Animation shake = AnimationUtils.loadAnimation(
								getBaseContext(), R.anim.shake);
						// 选错扣时间
						if (m__nCountDownGameTimes < 5) {
							m__nCountDownGameTimes = 0;
							Linear_pruse.setVisibility(View.VISIBLE);
							view_pruse.setVisibility(View.VISIBLE);
							IsPruse = true;
						} else {
							m__nCountDownGameTimes -= 4;
						}

						holder.itmeLyout.startAnimation(shake);

					} else {
						// Each of the five altered positions has its own flag, so a tile scores 10
						// only on its first tap. isfish counts how many distinct altered tiles
						// have been found.
						if (position == randomError[0]) {
							if (!IsThouch) {
								holder.itmeLyout
										.setBackgroundResource(R.drawable.diyiguan_03);
								m_nScore +=10;
								m_txetview_score.setText(""+m_nScore);
								isfish++;
								IsThouch = true;
							}
						} else if (position == randomError[1]) {
							if (!IsThouch2) {
								holder.itmeLyout
										.setBackgroundResource(R.drawable.diyiguan_03);
								m_nScore +=10;
								m_txetview_score.setText(""+m_nScore);
								isfish++;
								IsThouch2 = true;
							}
						} else if (position == randomError[2]) {
							if (!IsThouch3) {
								holder.itmeLyout
										.setBackgroundResource(R.drawable.diyiguan_03);
								m_nScore +=10;
								m_txetview_score.setText(""+m_nScore);
								isfish++;
								IsThouch3 = true;
							}
						} else if (position == randomError[3]) {
							if (!IsThouch4) {
								holder.itmeLyout
										.setBackgroundResource(R.drawable.diyiguan_03);
								m_nScore +=10;
								m_txetview_score.setText(""+m_nScore);
								isfish++;
								IsThouch4 = true;
							}
						} else if (position == randomError[4]) {
							if (!IsThouch5) {
								holder.itmeLyout
										.setBackgroundResource(R.drawable.diyiguan_03);
								m_nScore +=10;
								m_txetview_score.setText(""+m_nScore);
								isfish++;
								IsThouch5 = true;
							}
						}

					}

					// After the fifth find, the flags and the counter are reset and a fresh board
					// is drawn from the same level. The score and the clock carry over.
					if (isfish == 5) {
						// 清空
						isfish = 0;
						IsThouch = false;
						IsThouch2 = false;
						IsThouch3 = false;
						IsThouch4 = false;
						IsThouch5 = false;
						// 创建数字
						creatRandom();
						creatRandomError();
						Selcet(class_id);
						// 填充适配器
						myAdapter = new GridAdapter();
						m_Grid.setAdapter(myAdapter);
					}
				}
			});
			return convertView;
		}

		// Viewholder
		class ViewHolder {
			TextView TextViewCorrect;
			TextView TextViewContrast;
			LinearLayout Linearitme_bg;
			LinearLayout itmeLyout;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press returns to MostbrainActivity and clears the handler, just as Exit
		// does. Repeated presses and other keys are not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			
			Intent intent = new Intent(getApplicationContext(),
					MostbrainActivity.class);
			startActivity(intent);
			// 结束
			finish();
			handler.removeCallbacksAndMessages(null);
			return true;
		}
		return false;
	}

	// 初始化
	private void into() {
		// Looks up views in the layout set by setContentView, so it must run after that call and
		// before any listener or runnable uses these fields.
		m_tvstartime = (TextView) findViewById(R.id.startime);
		m_txetview_time = (TextView) findViewById(R.id.txetview_time);
		m_txetview_score = (TextView) findViewById(R.id.txetview_score);

		m_tv_pruse = (TextView) findViewById(R.id.tv_pruse);
		view_pruse = findViewById(R.id.view_pruse);
		Linear_pruse = (LinearLayout) findViewById(R.id.Linear_pruse);
		textview_Continue = (TextView) findViewById(R.id.textview_Continue);
		textview_Exit = (TextView) findViewById(R.id.textview_Exit);
		m_RelativeBackgroud = (RelativeLayout) findViewById(R.id.layout_frist);
		m_linearGameStarBG = (LinearLayout) findViewById(R.id.linearGameStarBG);
		m_Grid = (GridView) findViewById(R.id.GridFrist);
	}

	/**
	 * AsyncTask form of the game clock. doInBackground lowers the value once a second unless
	 * paused and publishes it. onProgressUpdate, on the main thread, shows the time, or at 0 shows
	 * the panel and sets the pause flag.
	 */
	class CounTask extends AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 后台执行
		@Override
		protected Boolean doInBackground(Integer... params) {
			while (m__nCountDownGameTimes > 0) {
				if (!IsPruse)
					m__nCountDownGameTimes--;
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
			if(m__nCountDownGameTimes==0){
				Linear_pruse.setVisibility(View.VISIBLE);
				view_pruse.setVisibility(View.VISIBLE);
				IsPruse = true;
			}
			else
				m_txetview_time.setText(m__nCountDownGameTimes+"");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

		}

	}
}
