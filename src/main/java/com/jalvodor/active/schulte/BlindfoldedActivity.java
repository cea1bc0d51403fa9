/*
 * Runs a blindfolded Schulte-table round: a 5x5 grid shows the numbers 1 to 25 in shuffled order,
 * and they must be tapped in ascending order while a clock runs. A Timer thread bumps n_Time every
 * 10 ms, and a Handler redraws the clock from it. The inner adapter builds the buttons and tracks
 * progress; one second after the first correct tap it swaps the numbered backgrounds for a plain
 * one. A wrong tap shows the numbers again for about a second. Finishing the round, or receiving
 * the "broadcast568" action, calls postAnswer, which sends the time or -1 and, on success, locks
 * the grid.
 */
package com.jalvodor.active.schulte;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.socket.connect.NarrateTeacherConnect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 舒尔特蒙眼
 */
public class BlindfoldedActivity extends BaseReceiveActivity {

	// 覆盖层
	private View mView;
	// 表格
	private GridView mMyGridView;
	// 游戏名称
	private TextView tv_Name;
	// 游戏时间
	private TextView tv_Time;
	// 显示下一个要点击的数字
	private TextView textView;

	/**
	 * Shared by getView, the click handlers and postAnswer, all of which call notifyDataSetChanged
	 * on it to redraw every cell.
	 */
	private JingDianAdapter adapter;

	private Timer m_Timer;

	/**
	 * Set only after a successful postAnswer. onCallback then finishes the activity instead of
	 * posting again.
	 */
	private boolean m_bPost;

	/**
	 * Set when the broadcast forces the submit. After a successful post it selects the "collected"
	 * message and the delayed finish.
	 */
	private boolean m_bPostCollected;

	/**
	 * Set only when all 25 numbers are tapped; it makes doBackground send the elapsed time instead
	 * of -1.
	 */
	private boolean m_bPostActive;

	/**
	 * Tick count, incremented on the Timer thread and read by the Handler and by postAnswer.
	 */
	private int n_Time;

	/**
	 * True while each cell draws its own numbered background; false while cells use the plain
	 * btn_schulte_normal background.
	 */
	private boolean isGon = true;

	/**
	 * Cleared together with isGon when the numbers are hidden, and set with it after a wrong tap.
	 * A click schedules a re-hide only while this is true.
	 */
	private boolean isBGon = true;

	/**
	 * Fades the grid from full to 0.1 opacity over one second; it is attached just before the
	 * numbers are hidden again.
	 */
	private Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schulte_game);
		init();
	}

	@Override
	protected void onDestroy() {
		// Stops the tick thread so no further ticks are posted to the handler once the activity is
		// gone.
		m_Timer.cancel();
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void init() {
		tv_Name = (TextView) findViewById(R.id.txt_name);
		mMyGridView = (GridView) findViewById(R.id.gridview);
		textView = (TextView) findViewById(R.id.txt_number);
		tv_Time = (TextView) findViewById(R.id.txt_time);
		mView = findViewById(R.id.view_schulte);
		
		// 去掉点击效果
		mMyGridView.setSelector(new ColorDrawable(0));

		// 拦截点击，不做任何处理
		mView.setOnClickListener(new View.OnClickListener() {
			// An empty listener still consumes taps, so while the overlay is visible the grid
			// underneath receives none.
			@Override
			public void onClick(View arg0) {
			}
		});

		tv_Name.setText("舒尔特·蒙眼");

		mMyGridView.setAlpha(255);

		//设置渐变动画
		animation = new AlphaAnimation(1.0f, 0.1f);
		animation.setDuration(1000); 
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, handed to the adapter so it can size each cell.
		int width = wm.getDefaultDisplay().getWidth();

		adapter = new JingDianAdapter(getApplicationContext(), width);
		mMyGridView.setAdapter(adapter);
		
		m_Timer = new Timer();
		// First tick after 10 ms, then one every 10 ms, so nominally 100 ticks make one second.
		m_Timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// 发送消息
						Message msg = new Message();
						msg.what = n_Time++;
						// 发送
						handler.sendMessage(msg);
					}

				}, 10, 10);
	}

	@Override
	protected void onCallback(Intent data) {
		super.onCallback(data);

		String strAction = data.getAction();
		// Only this action is handled. Either way the overlay is shown so no further taps count.
		// On the first arrival the round is marked collected and submitted; once a post has
		// succeeded, the activity closes instead.
		if (strAction.equals("broadcast" + 568)) {
			this.mView.setVisibility(View.VISIBLE);
			if (m_bPost == false) {
				m_bPostCollected = true;
				postAnswer();
			} else {
				finish();
			}
		}
	}
	
	/**
	 * Ignores msg.what and formats the current n_Time into tv_Time through
	 * MainActivity.CustomTimer, so the display may be a tick ahead of the message that triggered
	 * it.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		// 时间内容
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 把 n_Time 转化成 时间
			MainActivity.CustomTimer(tv_Time, n_Time);
		}
	};

	/**
	 * 适配器实现类
	 *
	 */
	class JingDianAdapter extends BaseAdapter {
		
		/**
		 * The shuffled numbers in grid order: position p shows indexList.get(p).
		 */
		private ArrayList<Integer> indexList;

		/**
		 * Expected tap order. SchulteList[i] is i + 1, so TureIndex doubles as the index of the
		 * next number to tap.
		 */
		private int[] SchulteList = new int[]{ 1,
											   2, 
											   3, 
											   4, 
											   5,
											   6, 
											   7, 
											   8, 
											   9, 
											   10, 
											   11, 
											   12,
											   13,
											   14,
											   15,
											   16,
											   17,
											   18,
											   19,
											   20, 
											   21, 
											   22, 
											   23, 
											   24, 
											   25};
		/**
		 * Numbered backgrounds, where value v uses index v - 1; for example, 7 maps to
		 * schulte_btn_7.
		 */
		private int[] SchulteImgList = new int[]{ R.drawable.schulte_btn_1, 
											   R.drawable.schulte_btn_2, 
											   R.drawable.schulte_btn_3, 
											   R.drawable.schulte_btn_4,
											   R.drawable.schulte_btn_5, 
											   R.drawable.schulte_btn_6, 
											   R.drawable.schulte_btn_7, 
											   R.drawable.schulte_btn_8, 
											   R.drawable.schulte_btn_9, 
											   R.drawable.schulte_btn_10, 
											   R.drawable.schulte_btn_11, 
											   R.drawable.schulte_btn_12, 
											   R.drawable.schulte_btn_13, 
											   R.drawable.schulte_btn_14, 
											   R.drawable.schulte_btn_15, 
											   R.drawable.schulte_btn_16, 
											   R.drawable.schulte_btn_17, 
											   R.drawable.schulte_btn_18, 
											   R.drawable.schulte_btn_19, 
											   R.drawable.schulte_btn_20, 
											   R.drawable.schulte_btn_21, 
											   R.drawable.schulte_btn_22, 
											   R.drawable.schulte_btn_23, 
											   R.drawable.schulte_btn_24, 
											   R.drawable.schulte_btn_25};
		
		// 已按顺序点中的个数
		private int TureIndex = 0;
		// 0：显示数字背景，1：隐藏数字背景
		private int hideState;
		private Context ccontext;
		private LayoutInflater inflater;
		// 布局宽度
		private int m_width;

		@Override
		public int getCount() {
			return indexList.size();
		}

		@Override
		public Object getItem(int position) {
			return indexList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams")
		public JingDianAdapter(Context context, int width) {
			super();
			
			indexList = new ArrayList<Integer>();

			// A new adapter starts with TureIndex 0, so the list is filled with 1 to 25 and the
			// numbers start visible.
			if (TureIndex == 0) {// 重新开始时进行初始化
				for (int i = 0; i < SchulteList.length; i++) {
					indexList.add(SchulteList[i]);
				}
				isGon = true;// 显示
			}

			// Each new adapter gets a different layout, e.g. [17, 3, 25, ...].
			Collections.shuffle(indexList);// 随机排列
			// 传入的值
			m_width = width;
			ccontext = context;
			
			inflater = LayoutInflater.from(ccontext);
		}

		// listitem
		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 自定义容器
			final ViewHolder holder;
			if(convertView == null){
				inflater.inflate(R.layout.game_gridview_item, null);
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.game_gridview_item, null);
				
				holder.btn_schulte = ((Button) convertView.findViewById(R.id.item_btn));
				//设置布局
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.btn_schulte.getLayoutParams();

				// Five equal columns after 180 px of margin: a width of 1080 gives (1080 - 180) /
				// 5 = 180 px per side.
				params.height = (m_width-180) / 5;
				params.width = (m_width-180) / 5;
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}		
			
			
			// hideState is a single adapter field, so after a redraw it holds the state of the
			// last cell drawn. That matches every cell, because isGon is shared.
			if (indexList != null && indexList.size() > 0) {
				holder.btn_schulte.setText(""+ indexList.get(position));
				if (isGon) {
					hideState = 0;
					holder.btn_schulte.setBackgroundResource(SchulteImgList[indexList.get(position)-1]);
				} else {
					hideState = 1;
					holder.btn_schulte.setBackgroundResource(R.drawable.btn_schulte_normal);
				}
			}
			
			holder.btn_schulte.setOnClickListener(new View.OnClickListener() {
				
				/**
				 * 当点中的个数到达25时
				 * 执行操作（提交用时数据）
				 */
				@Override
				public void onClick(View arg0) {
					
					if (TureIndex < SchulteList.length) {						
						if (TureIndex != 25) {
							// A tap counts only if the button's text equals the next expected
							// number; at TureIndex 4, only "5" matches.
							if (holder.btn_schulte.getText().toString().equals(SchulteList[TureIndex] + "")) {
								// 将点击的位置隐藏（只显示背景）
								holder.btn_schulte.setVisibility(View.INVISIBLE);
								TureIndex++;

								// After the last tap the label keeps showing 25 instead of moving
								// on to 26.
								if (TureIndex == 25) {
									textView.setText(TureIndex + "");
								} else {
									textView.setText(TureIndex + 1 + "");
								}

								// Hiding the button does not change its text, so this check is
								// true only on the first correct tap. The numbers then hide one
								// second later.
								if (holder.btn_schulte.getText().toString().equals("1")) {
									new Handler().postDelayed(new Runnable() {

										public void run() {
											isGon = false;
											isBGon = false;
											adapter.notifyDataSetChanged();
										}
									}, 1000);
								}
							} else {
								// A wrong tap keeps TureIndex and restores every numbered
								// background.
								mMyGridView.setAlpha(255);
								// 点错后重新显示
								isGon = true;
								isBGon = true;
								adapter.notifyDataSetChanged();

							}
						}

						// 隐藏数字
						if (isBGon && hideState == 1) {
							// hideState still reflects the last finished redraw, because
							// notifyDataSetChanged only requests one. So a wrong tap during the
							// hidden phase shows the numbers for about a second, then the grid
							// gets the fade and they hide again.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									mMyGridView.setAnimation(animation);
									isGon = false;
									isBGon = false;
									adapter.notifyDataSetChanged();
								}
							}, 1000);
						}

						// 当点中的个数到达25时
						// 执行操作（提交用时数据！）
						if (TureIndex == 25) {
							// Marks a completed round so postAnswer sends the time rather than -1.
							m_bPostActive = true;
							postAnswer();
						}
					}
				}
			});
			
			
			return convertView;
		}

		
		//为了使数据滚动的时候不跳动（GridView简单的优化）
		public class ViewHolder{
			private Button btn_schulte;
		}
	}
	
	private void postAnswer()
	{
		final Context context = this;
		new EasyThread<Object>()
		{

			@Override
			protected Object doBackground()
			{
				Object result = null;

				// n_Time / 100 turns ticks into whole seconds by integer division, so 4,567 ticks
				// become 45. The value -1 stands for a round that was not completed.
				if (m_bPostActive)
					result = NarrateTeacherConnect.qwpostSchulteAnswer(n_Time/100);
				else
					result = NarrateTeacherConnect.qwpostSchulteAnswer(-1);

				return result;
			}

			@Override
			protected void onExecuteResult(Object result)
			{
				// A non-null result is cast to Exception and shown. The flags stay unchanged, so a
				// later broadcast posts again.
				if (result != null)
				{
					String message = getResources().getString(R.string.common_post_failed);
					String failureMessage = ((Exception) result).toString();
					ComFunction.showError(context, message, failureMessage);
				}
				else
				{
					// On success the round is locked: the overlay blocks taps, the clock stops,
					// and the grid redraws.
					m_bPost = true;
					
					mView.setVisibility(View.VISIBLE);
					m_Timer.cancel();
					adapter.notifyDataSetChanged();
					
					//如果已经采集则提示
					if (m_bPostCollected) {
						String message = getResources().getString(R.string.common_post_collected);
						ComFunction.MsgBox(context, message);
					} else {
						String message = getResources().getString(R.string.common_post_successed);
						ComFunction.MsgBox(context, message);
					}
					
					// Only a broadcast-forced submit closes the activity here. A completed round
					// stays open until the next broadcast finds m_bPost set and finishes it.
					if (m_bPostCollected){
						//等待1秒
						// The finish is posted to run one second later without blocking the UI
						// thread.
						handler.postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					}
				}
			}
		};
	}
	
	
}
