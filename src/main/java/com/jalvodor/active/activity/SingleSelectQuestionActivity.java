/*
 * Shows a single-choice question image with four radio answers, optionally under a countdown, and
 * posts the chosen answer to the teacher connection. init reads the "filename" and "time_limit11"
 * extras. A nonzero limit loads a countdown page into a WebView; once the page has loaded, a Timer
 * sends one message per second to handler, which posts the answer automatically at zero. The
 * answer can also be posted from the confirm dialog's onTime callback and from the collect
 * broadcast in onCallback. m_bPost, m_bPosting and m_bPostCollected decide on each path whether a
 * post is still needed. After a manual post, the waiting view stays up until the statistics
 * broadcast fills DataInformationActivity's static fields and opens that screen.
 */
package com.jalvodor.active.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.jalvodor.android.widget.WaitingView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.dialog.ConfirmDialog;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.weight.ZoomImageView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SingleSelectQuestionActivity extends BaseReceiveActivity implements View.OnClickListener,ConfirmDialog.OnTimeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_single_sel_question);

		mContext = this;

		init();
	}

	/**
	 * The timer is cancelled and pending handler messages, including a delayed finish, are
	 * discarded, so no countdown tick touches the views after the screen closes.
	 */
	@Override
	protected void onDestroy() {
		m_bEnabled = false;
		if (m_Timer != null) {
			m_Timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Context mContext;
	private LinearLayout m_llTime;
	private RelativeLayout m_RelativeLayout;
	private RelativeLayout m_RlGone;
	private RelativeLayout m_RlVisible;
	private ImageButton m_BtnGone;
	private ImageButton m_BtnVisible;
	private Button m_ButtonPost;
	private ZoomImageView m_PaintView;
	private String m_strAnswer;
	private String m_strReviewFileName;
	private Button m_BtnQuestionBack;
	private View m_view;
	/**
	 * With a time limit this holds the starting limit in seconds. Without one it holds the start
	 * time in milliseconds. postAnswer reads it differently in each case.
	 */
	private long m_lTime;
	private boolean m_bEnabled;
	private boolean m_bIsPause;
	private boolean m_bPostCollected;
	private boolean m_bPosting = false;
	private boolean m_bPost;
	private WebView mWebView;
	private ConfirmDialog m_AlertDialogPost;
	private RadioGroup m_RadioGroup;
	private RadioButton m_RadioButtonA,m_RadioButtonB,m_RadioButtonC,m_RadioButtonD;
	private boolean m_bIsTimeHave=false;
	private int m_nTimeLimit;
	private int m_nResponseTime;
	private Timer m_Timer;

	private WaitingView m_WaitingView;
	/**
	 * Makes sure the countdown starts only the first time the page reports 100 percent progress.
	 */
	private boolean m_bStart = true;
	/**
	 * Makes sure the statistics screen opens automatically only on the first statistics broadcast.
	 * After that it is reached through the back-to-question button.
	 */
	private boolean m_bIsBack =true;

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		// If m_bInitSuccessed is false, init returns before any view is looked up or any listener
		// is set.
		if (!m_bInitSuccessed)
			return;

		m_bIsPause = false;
		m_bPostCollected = false;
		m_bPost = false;
		m_bEnabled = true;
		m_AlertDialogPost = new ConfirmDialog();

		// 初始化各组件引用
		m_view = (View) findViewById(R.id.view_Practice);
		mWebView = (WebView) findViewById(R.id.web_time);
		m_llTime = (LinearLayout) findViewById(R.id.ll_time);
		m_llTime.setVisibility(View.VISIBLE);
		m_PaintView = (ZoomImageView) findViewById(R.id.paintView);
		m_RelativeLayout = (RelativeLayout) findViewById(R.id.layoutToolBar);

		m_RlGone = (RelativeLayout) findViewById(R.id.rl_arrow_right);
		m_RlVisible = (RelativeLayout) findViewById(R.id.rl_arrow_left);

		m_RadioGroup = (RadioGroup) findViewById(R.id.radioGroupAnswer);
		m_RadioButtonA = (RadioButton) findViewById(R.id.radioA);
		m_RadioButtonB = (RadioButton) findViewById(R.id.radioB);
		m_RadioButtonC = (RadioButton) findViewById(R.id.radioC);
		m_RadioButtonD = (RadioButton) findViewById(R.id.radioD);

		m_ButtonPost = (Button) findViewById(R.id.btn_post);
		m_BtnQuestionBack = (Button) findViewById(R.id.btn_question_bcak);
		m_BtnVisible = (ImageButton) findViewById(R.id.img_display_start);
		m_BtnGone = (ImageButton) findViewById(R.id.img_display);

		m_WaitingView = (WaitingView) findViewById(R.id.waiting_view);

		m_BtnVisible.setOnClickListener(this);
		m_BtnGone.setOnClickListener(this);
		m_RlGone.setOnClickListener(this);
		m_RlVisible.setOnClickListener(this);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_RelativeLayout.getLayoutParams();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics();
		// The toolbar width is one eighth of the screen width, for example 1280 pixels gives 160.
		params.width = (int) (d.widthPixels * 0.125);

		// 设置控件启用状态
		setControlEnabled(true);

		// 初始化
		Intent intent = getIntent();
		String strFileName = intent.getStringExtra("filename");
		// A missing "time_limit11" extra reads as 0, which means no countdown.
		m_nTimeLimit = intent.getIntExtra("time_limit11", 0);
		m_Timer = new Timer();

		if (m_nTimeLimit==0) {
			m_llTime.setVisibility(View.GONE);
			m_lTime=System.currentTimeMillis();
		}else{
			m_bIsTimeHave=true;
			m_lTime=m_nTimeLimit;
			mWebView.getSettings().setDefaultTextEncodingName("utf-8");
			mWebView.getSettings().setJavaScriptEnabled(true);
			// The Timer starts only after the countdown page has fully loaded, so the page and the
			// ticks begin together.
			mWebView.setWebChromeClient(new WebChromeClient(){
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					if (newProgress == 100 && m_bStart) {
						starttime();
						m_bStart=false;
					}
				}
			});

			mWebView.setBackgroundColor(0);  
			// The limit in seconds is passed to the page as its query string, for example
			// test.html?60.
			mWebView.loadUrl("file:///android_asset/test.html?"+m_nTimeLimit);
		}

		if (strFileName != null) {

			File file=new File(strFileName);

			if (file.exists()) {
				Bitmap image = BitmapFactory.decodeFile(strFileName);
				Matrix matrix = new Matrix();
				int imageWidth = image.getWidth();
				int imageHeight= image.getHeight();
				// An image narrower or shorter than 500 pixels is scaled by three, so 400x600
				// becomes 1200x1800. Larger images keep their size.
				if (imageWidth < 500 || imageHeight < 500) {
					matrix.postScale(3, 3);
				}
				Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

				m_PaintView.setImageBitmap(bitmap);
				// The review file name is kept only when the image file exists; addReviewInfo uses
				// it later.
				m_strReviewFileName = AppFunction.getReviewFileName(strFileName);
			}
		}

		// 记录所选答案
		m_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Until a choice is made m_strAnswer stays null, and that null is what a post
				// passes on.
				if (checkedId == R.id.radioA) {
					m_strAnswer = getResources().getString(R.string.select_a);
				}else if (checkedId == R.id.radioB) {
					m_strAnswer = getResources().getString(R.string.select_b);
				}else if (checkedId == R.id.radioC) {
					m_strAnswer = getResources().getString(R.string.select_c);
				}else if (checkedId == R.id.radioD) {
					m_strAnswer = getResources().getString(R.string.select_d);
				}
			}

		});

		m_BtnQuestionBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button becomes visible only after the statistics broadcast, so before that a
				// click does nothing.
				if (m_BtnQuestionBack.getVisibility()==View.VISIBLE) {
					startActivity(new Intent(SingleSelectQuestionActivity.this, DataInformationActivity.class));
				}else{
					return;
				}

			}
		});
	}

	/**
	 * The handler is created on the thread that builds the activity, so timer ticks sent from the
	 * Timer thread are handled there.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is the count before the decrement. With a limit of 3 the messages carry 3,
			// 2, 1 and 0, and any negative value from a late tick is ignored. Reaching zero posts
			// the answer unless m_bPost shows it was already sent.
			if (msg.what >=0) {
				m_llTime.setBackgroundResource(R.drawable.timer_img);
				Log.e("time", msg.what+"");
				if (msg.what==0 && !m_bPost) {
					m_nTimeLimit = 0;
					m_bPostCollected = true;
					m_view.setVisibility(View.VISIBLE);
					postAnswer(m_strAnswer);
					m_llTime.setVisibility(View.GONE);
					m_Timer.cancel();
				}
			}
		}

	};
	
	private void starttime(){
		
		Log.e("time", "开始了");
		// The first tick comes one second after the start, then one follows every second. The task
		// only decrements the count and hands the value to handler.
		m_Timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = m_nTimeLimit--;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);

	}

	/**
	 * Covers the post button and all four choices together, so the answer cannot change once it is
	 * locked.
	 */
	private void setControlEnabled(boolean bEnabled) {
		m_ButtonPost.setEnabled(bEnabled);
		m_RadioButtonA.setEnabled(bEnabled);
		m_RadioButtonB.setEnabled(bEnabled);
		m_RadioButtonC.setEnabled(bEnabled);
		m_RadioButtonD.setEnabled(bEnabled);
	}

	/**
	 * 添加到回顾库
	 */
	private void addReviewInfo() {

		// 获取回顾目录
		String strPath = AppFunction.getReviewPath(getApplicationContext(), AsApp.Classroom.LessonInfo);
		// The screenshot goes into the lesson's review folder under the name derived in init.
		String strFileName = strPath + m_strReviewFileName;

		// 保存图片到回顾库
		ComFunction.screenSnap(this, strFileName, false);

		// 创建回顾题目
		ReviewQuestion question = new ReviewQuestion();
		question.setImageFileName(m_strReviewFileName);
		question.setMainType(0);
		question.setQuestionType(1);

		// 保存数据到回顾数据库
		try {
			AppFunction.addReviewQuestion(this, question);
		} catch (Exception e) {
			String info = getString(R.string.classroomreview_data_add_failed);
			ComFunction.showError(this, info, e.getMessage());
		}
	}

	private void postAnswer(final String answer) {
		m_bPosting = true;

		// 答案数据
		long lTime = System.currentTimeMillis();
		// With a limit, the response time is the starting limit minus the seconds left, for
		// example 60 - 45 = 15. Without a limit it is the elapsed milliseconds divided by 1000,
		// for example 12500 gives 12.
		if (m_bIsTimeHave==true) {
			m_nResponseTime =(int) (m_lTime - m_nTimeLimit);
		}else{
			m_nResponseTime = (int) (lTime - m_lTime) / 1000;
		}

		new EasyThread<Object>() {

			protected Object doBackground() {
				// The review snapshot is taken before the answer is sent. A non-null return from
				// postAnswer is the failure exception.
				addReviewInfo();

				// 提交答案
				return NarrateTeacherConnect.postAnswer(1, answer, m_nResponseTime);
			}

			protected void onExecuteResult(Object t) {
				// On failure the flags are reset and the post button is re-enabled, so the user
				// can post again.
				if (t != null) {

					m_bEnabled = true;
					m_bPosting = false;
					m_bPostCollected = false;
					m_ButtonPost.setEnabled(true);

					String info = getResources().getString(R.string.common_post_failed);
					String error = ((Exception) t).toString();
					ComFunction.showError(SingleSelectQuestionActivity.this, info, error);
				} else {
					m_bEnabled = false;
					m_bPost = true;
					setControlEnabled(false);

					// An automatic post shows the collected notice and leaves the screen.
					if (m_bPostCollected) {
						String info = getResources().getString(R.string.common_post_collected);
						ComFunction.MsgBox(SingleSelectQuestionActivity.this, info);
						// The screen closes one second later, so the collected notice can be seen.
						handler.postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					}

					// After a manual post, the waiting view stays up until the statistics
					// broadcast hides it.
					if (!m_bPostCollected) {
						m_WaitingView.show();
					}
				}
			}
		};
	}

	protected void onCallback(Intent intent) {
		super.onCallback(intent);
		String action = intent.getAction();
		String prefix = "broadcast";
		// The collect broadcast posts the current answer if nothing is posted or in flight, and
		// otherwise closes the screen.
		if (action.equals(prefix + 517)) {
			if (m_AlertDialogPost != null) {
				// Clearing m_bEnabled makes further presses of the post button do nothing.
				m_bEnabled = false;
			}

			if (!m_bPost && !m_bPosting) {
				m_bPostCollected = true;
				m_view.setVisibility(View.VISIBLE);
				m_AlertDialogPost.close();
				postAnswer(m_strAnswer);
				m_llTime.setVisibility(View.GONE);
				m_Timer.cancel();
			} else
				finish();
		} else if (action.equals(prefix + 576)) {

			// 忽略暂停状态下的广播消息
			if (m_bIsPause || intent.getIntExtra("question_type", 0) != 1)
				return;

			// 获取答案数据
			DataInformationActivity.m_nQuestionType = intent.getIntExtra("question_type", -1);
			DataInformationActivity.m_nTotalStudents = intent.getIntExtra("answers_total_students", -1);
			DataInformationActivity.m_nAverageTIme = intent.getIntExtra("average_time", -1);
			DataInformationActivity.m_nResponseTime = m_nResponseTime;
			int nLongest = intent.getIntExtra("longest_time", -1);
			// The longest time is at least this student's own time. For example, a broadcast 20
			// against an own 25 stores 25.
			if (m_nResponseTime > nLongest)
				nLongest = m_nResponseTime;
			DataInformationActivity.m_nLongestTime = nLongest;
			DataInformationActivity.m_strJsonData = intent.getStringExtra("statistical_data");
			if (m_bIsBack) {
				startActivity(new Intent(SingleSelectQuestionActivity.this, DataInformationActivity.class));
			}
			
			m_bIsBack=false;
			
			m_WaitingView.hide();
			m_BtnQuestionBack.setVisibility(View.VISIBLE);
		} else if (action.equals(prefix + 577)) {
			// "broadcast577" closes any open confirm dialog and the screen; "broadcast3" just
			// closes the screen.
			m_AlertDialogPost.close();
			finish();
		} else if (action.equals(prefix + 3)) {
			finish();
		}
	}

	/**
	 * The post is not sent here. The confirm dialog reports the choice back through onTime.
	 */
	public void onButtonPostClick(View v) {

		// 确定按钮被禁用则不再执行后面逻辑
		if (!m_bEnabled)
			return;

		String title = getString(R.string.app_name);
		String info = getString(R.string.common_post_confirm);
		m_AlertDialogPost.setOnTimeListener(this);
		m_AlertDialogPost.DialogMy(this, info, title);
	}

	@Override
	public void onClick(View v) {
		// Two buttons and two arrow areas toggle the toolbar. Each acts only when the toolbar is
		// in the opposite state, and it swaps which arrow is shown.
		if (v.getId() == R.id.img_display_start) {
			if (m_RelativeLayout.getVisibility() == View.INVISIBLE) {
				m_RlVisible.setVisibility(View.INVISIBLE);
				m_RelativeLayout.setVisibility(View.VISIBLE);
				m_RlGone.setVisibility(View.VISIBLE);
			}else{
				return;
			}
		} else if (v.getId() == R.id.img_display) {
			if (m_RelativeLayout.getVisibility() == View.VISIBLE) {
				m_RelativeLayout.setVisibility(View.INVISIBLE);
				m_RlGone.setVisibility(View.INVISIBLE);
				m_RlVisible.setVisibility(View.VISIBLE);
			}else{
				return;
			}
		}else if (v.getId() == R.id.rl_arrow_right) {
			if (m_RelativeLayout.getVisibility() == View.VISIBLE) {
				m_RelativeLayout.setVisibility(View.INVISIBLE);
				m_RlGone.setVisibility(View.INVISIBLE);
				m_RlVisible.setVisibility(View.VISIBLE);
			}else{
				return;
			}
		}else if (v.getId() == R.id.rl_arrow_left) {
			if (m_RelativeLayout.getVisibility() == View.INVISIBLE) {
				m_RlVisible.setVisibility(View.INVISIBLE);
				m_RelativeLayout.setVisibility(View.VISIBLE);
				m_RlGone.setVisibility(View.VISIBLE);
			}else{
				return;
			}
		}
	}

	protected void onResume() {
		super.onResume();

		// 修改暂停标识
		m_bIsPause = false;
	}

	protected void onPause() {
		super.onPause();

		// 修改暂停标识
		m_bIsPause = true;
	}

	@Override
	public void onTime(int m_time) {
		// Only a value of 1 from the confirm dialog posts, and only if a collect has not already
		// triggered a post.
		if (m_time==1&& !m_bPostCollected) {
			m_view.setVisibility(View.VISIBLE);
			setControlEnabled(false);
			postAnswer(m_strAnswer);
			m_llTime.setVisibility(View.GONE);
			m_Timer.cancel();
		}
	}
}
