/*
 * Shows a true/false question image, lets the student pick TRUE or FALSE, and sends that answer
 * with a response time in seconds. When the intent gives a time limit, a WebView countdown page
 * loads first. When it finishes loading, a one-second Timer starts whose ticks go to the shared
 * handler, and a tick of zero posts the answer on its own. An answer is also posted by the confirm
 * dialog's onTime callback or by a "broadcast" 517 intent. Posting saves a screen snapshot as a
 * review entry and then reports success or failure in the result callback. A later "broadcast" 576
 * intent fills DataInformationActivity's static fields and opens that screen.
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

public class JudgeQuestionActivity extends BaseReceiveActivity implements
		View.OnClickListener, ConfirmDialog.OnTimeListener {

	private boolean m_bEnabled;// 控件是否可操作
	private boolean m_bPost;// 判断是否已发送
	/**
	 * Set once answers are collected or time runs out; after a successful post it makes the screen
	 * show the collected notice and close instead of waiting.
	 */
	private boolean m_bPostCollected = false;// 判断是否已被收取
	/**
	 * True from the start of postAnswer until its result arrives, so a collect broadcast arriving
	 * meanwhile closes the screen instead of posting a second time.
	 */
	private boolean m_bPosting = false;
	private Button m_ButtonPost;

	private boolean m_bIsTimeHave = false; // 是否有答题时限
	/**
	 * Holds the limit in seconds when one is set, otherwise the start time in milliseconds;
	 * postAnswer reads it differently in each case.
	 */
	private long m_lTime;

	private int m_nResponseTime;

	private ZoomImageView m_PaintView;
	private String m_strAnswer;

	private ConfirmDialog m_AlertDialogPost;

	private Context mContext;
	private RadioGroup m_RadioGroup;
	private RadioButton m_RadioButtonCorrect;
	private RadioButton m_RadioButtonError;
	private ImageButton m_BtnVisible;
	private ImageButton m_BtnGone;
	private Button m_BtnQuestionBack;
	private RelativeLayout m_RlVisible;
	private RelativeLayout m_RlGone;
	private RelativeLayout m_RelativeLayout;

	private String m_strReviewFileName;

	private WaitingView m_WaitingView;

	private View m_view;
	private WebView mWebView;

	private Timer timer;// 计时器
	private int m_nTimeLimit;// 答题时间，从Intent中读取
	private boolean m_bIsPause = false; // Activity是否处于暂停状态中
	private LinearLayout m_llTime;
	private boolean m_bStart = true;// 是否尚未开始计时
	private boolean m_bIsBack = true;// 统计页只自动跳转一次

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_judge_question);

		mContext = this;
		init();
	}

	@Override
	protected void onDestroy() {
		m_bEnabled = false;
		if (timer != null) {
			timer.cancel();
		}
		// Drops pending tick messages so a late one cannot post after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// Everything below depends on the base class having initialised; if it has not, no views
		// are bound and no listeners are set.
		if (m_bInitSuccessed) {
			m_bEnabled = true;
			m_bPost = false;
			m_strAnswer = "";

			m_AlertDialogPost = new ConfirmDialog();

			m_view = (View) findViewById(R.id.view_Practice);
			mWebView = (WebView) findViewById(R.id.web_time);
			m_llTime = (LinearLayout) findViewById(R.id.ll_time);
			m_llTime.setVisibility(View.VISIBLE);
			m_PaintView = (ZoomImageView) findViewById(R.id.paintView);
			m_RelativeLayout = (RelativeLayout) findViewById(R.id.layoutToolBar);
			m_RlGone = (RelativeLayout) findViewById(R.id.rl_arrow_right);
			m_RlVisible = (RelativeLayout) findViewById(R.id.rl_arrow_left);

			m_RadioGroup = (RadioGroup) findViewById(R.id.radioGroupAnswer);
			m_RadioButtonCorrect = (RadioButton) findViewById(R.id.radioCorrect);
			m_RadioButtonError = (RadioButton) findViewById(R.id.radioError);
			m_ButtonPost = (Button) findViewById(R.id.btn_post);
			m_BtnGone = (ImageButton) findViewById(R.id.judge_display);
			m_BtnVisible = (ImageButton) findViewById(R.id.judge_display_start);
			m_BtnQuestionBack = (Button) findViewById(R.id.btn_question_bcak);
			m_WaitingView = (WaitingView) findViewById(R.id.waiting_view);

			m_BtnVisible.setOnClickListener(this);
			m_BtnGone.setOnClickListener(this);
			m_RlGone.setOnClickListener(this);
			m_RlVisible.setOnClickListener(this);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_RelativeLayout
					.getLayoutParams();
			DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕分辨率
			// The toolbar takes one eighth of the screen width, e.g. 1080 px gives 135 px.
			params.width = (int) (d.widthPixels * 0.125); // 设置RelativeLayout的宽度

			setControlEnabled(true);

			Intent intent = getIntent();
			String strFileName = intent.getStringExtra("filename");
			m_nTimeLimit = intent.getIntExtra("time_limit11", 0);// 限定时间（秒）
			timer = new Timer();
			if (m_nTimeLimit != 0) {
				m_bIsTimeHave = true;
				m_lTime = m_nTimeLimit;// 初始化计时
				m_bIsTimeHave = true;
				mWebView.getSettings().setDefaultTextEncodingName("utf-8");
				// WebView加载web资源
				mWebView.getSettings().setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
				mWebView.setWebChromeClient(new WebChromeClient() {

					// Loading can report 100 more than once; m_bStart makes sure only one timer
					// task is scheduled.
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						if (newProgress == 100) {
							if (m_bStart) {
								m_bStart = false;
								// 当WebView结束加载之后，调用计时器
								timer.schedule(new TimerTask() {

									@Override
									public void run() {
										Message msg = new Message();
										// Post-decrement sends the value before subtracting, so a
										// limit of 3 sends 3, 2, 1, 0, and the 0 arrives on the
										// fourth tick, about 4 seconds after scheduling.
										msg.what = m_nTimeLimit--;
										handler.sendMessage(msg);
									}
								}, 1000, 1000);
							}
						}
					}
				});
				mWebView.setBackgroundColor(0x00000000);
				// The limit goes to the page as its query string, so the page can show the same
				// countdown.
				String path = "file:///android_asset/test.html?"
						+ m_nTimeLimit;
				mWebView.loadUrl(path);
			} else {
				m_llTime.setVisibility(View.GONE);
				// With no limit, the start time is kept in milliseconds so postAnswer can measure
				// the elapsed time.
				m_lTime = System.currentTimeMillis();
			}
			if (strFileName != null) {
				File file = new File(strFileName);
				if (file.exists()) {
					// 获取手机sd中的图片
					Bitmap image = BitmapFactory.decodeFile(strFileName);
					Matrix matrix = new Matrix();
					int imageWidth = image.getWidth();
					int imageHeight = image.getHeight();
					// Images under 500 px on either side are tripled, e.g. 400x800 becomes
					// 1200x2400; larger images keep their size.
					if (imageWidth < 500 || imageHeight < 500) {
						matrix.postScale(3, 3);
					}
					Bitmap bitmap = Bitmap.createBitmap(image, 0, 0,
							image.getWidth(), image.getHeight(), matrix, true);
					// 设置ImagView.setImageBitmap
					m_PaintView.setImageBitmap(bitmap);
					m_strReviewFileName = ComFunction
							.getReviewFileName(strFileName);
				}
			}

			m_RadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (checkedId == R.id.radioCorrect) {
								// Until a button is chosen, the answer stays the empty string set
								// at the top of init, and that empty string is what gets posted.
								m_strAnswer = "TRUE";
							} else {
								m_strAnswer = "FALSE";
							}
						}

					});
			m_BtnQuestionBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This button is made visible only when statistics arrive in onCallback.
					if (m_BtnQuestionBack.getVisibility() == View.VISIBLE)
						startActivity(new Intent(JudgeQuestionActivity.this,
								DataInformationActivity.class));
				}
			});
		}

	}

	private void setControlEnabled(boolean bEnabled) {
		m_RadioButtonCorrect.setEnabled(bEnabled);
		m_RadioButtonError.setEnabled(bEnabled);
		m_ButtonPost.setEnabled(bEnabled);
	}

	private void addReviewInfo() {
		// The snapshot is saved in the lesson's review folder under the name derived from the
		// question image.
		String strFileName = AppFunction.getReviewPath(getApplicationContext(),
				AsApp.Classroom.LessonInfo) + m_strReviewFileName;
		ComFunction.screenSnap(this, strFileName, false);

		ReviewQuestion question = new ReviewQuestion();
		question.setImageFileName(m_strReviewFileName);
		question.setMainType(0);
		question.setQuestionType(0);
		try {
			// A failure to record the entry is shown as an error, but postAnswer still goes on to
			// send the answer.
			AppFunction.addReviewQuestion(this, question);
		} catch (Exception e) {
			String strTitle = getString(R.string.classroomreview_data_add_failed);
			ComFunction.showError(this, strTitle, e.getMessage());
		}
	}

	private void postAnswer(final String strAnswer) {
		m_bPosting = true;
		long lTime = System.currentTimeMillis();
		if (m_bIsTimeHave) {
			// With a limit, elapsed seconds are the starting limit minus the remaining count, e.g.
			// 60 minus 45 gives 15; after a timeout zeroes the count, the whole limit is reported.
			m_nResponseTime = (int) (m_lTime - m_nTimeLimit);
		} else {
			// Elapsed milliseconds since init, cut down to whole seconds.
			m_nResponseTime = (int) (lTime - m_lTime) / 1000;
		}

		new EasyThread<Object>() {
			Context context = JudgeQuestionActivity.this;

			@Override
			protected Object doBackground() {
				addReviewInfo();
				return NarrateTeacherConnect.postAnswer(0, strAnswer,
						m_nResponseTime);
			}

			@Override
			protected void onExecuteResult(Object t) {
				// A non-null result is cast to Exception and shown, and the controls are
				// re-enabled so the student can post again.
				if (t != null) {
					m_bEnabled = true;
					m_bPosting = false;
					m_bPostCollected = false;
					m_ButtonPost.setEnabled(true);
					String strTitle = getResources().getString(
							R.string.common_post_failed);
					String strMsg = ((Exception) t).toString();
					ComFunction.showError(context, strTitle, strMsg);
				} else {
					// On success the controls are locked and m_bPost makes later collect
					// broadcasts and timeouts skip posting.
					m_bEnabled = false;
					m_bPost = true;
					setControlEnabled(false);
					if (m_bPostCollected) {
						String strTitle = getResources().getString(
								R.string.common_post_collected);
						ComFunction.MsgBox(JudgeQuestionActivity.this,
								strTitle);
						// The screen closes one second later, so the collected notice can be seen.
						handler.postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					}
					// Otherwise the waiting view stays up until the statistics broadcast hides it.
					if (!m_bPostCollected) {
						m_WaitingView.show();
					}
				}
			}
		};
	}

	@Override
	protected void onCallback(Intent intent) {
		super.onCallback(intent);
		String strIntentAction = intent.getAction();
		// For this action, the current answer is posted at once if nothing has been sent or is in
		// flight; otherwise the screen just closes.
		if (strIntentAction.equals("broadcast" + 517)) {
			m_bEnabled = false;
			if (!m_bPost && !m_bPosting) {
				m_bPostCollected = true;
				m_view.setVisibility(View.VISIBLE);
				m_AlertDialogPost.close();
				// A successful post closes the screen after its notice; a failed one leaves it open
				// to retry.
				postAnswer(m_strAnswer);
				m_llTime.setVisibility(View.GONE);
				timer.cancel();
			} else {
				finish();
			}
		} else if (strIntentAction.equals("broadcast" + 576)) {
			// Statistics are handled only while this screen is in the foreground, and only for
			// question type 0.
			if (!m_bIsPause) {
				int nQuestionType = intent.getIntExtra("question_type", 0);
				if (nQuestionType == 0) {
					DataInformationActivity.m_nQuestionType = intent
							.getIntExtra("question_type", -1);
					DataInformationActivity.m_nTotalStudents = intent
							.getIntExtra("answers_total_students", -1);
					DataInformationActivity.m_nAverageTIme = intent
							.getIntExtra("average_time", -1);
					DataInformationActivity.m_nResponseTime = m_nResponseTime;
					int nLongestTime = intent.getIntExtra("longest_time", -1);
					// The longest time shown is never less than this student's own response time,
					// e.g. 20 s against a reported 15 s gives 20.
					if (m_nResponseTime > nLongestTime) {
						nLongestTime = m_nResponseTime;
					}
					DataInformationActivity.m_nLongestTime = nLongestTime;
					DataInformationActivity.m_strJsonData = intent
							.getStringExtra("statistical_data");
					// Only the first statistics broadcast opens the statistics screen; later ones
					// only refresh the static fields.
					if (m_bIsBack) {
						startActivity(new Intent(JudgeQuestionActivity.this,
								DataInformationActivity.class));
					}
					m_bIsBack = false;
					// 隐藏WaitingView
					m_WaitingView.hide();
					m_BtnQuestionBack.setVisibility(View.VISIBLE);
				}
			}
		} else if (strIntentAction.equals("broadcast" + 577)) {
			m_AlertDialogPost.close();
			finish();
		} else if (strIntentAction.equals("broadcast" + 3)) {
			finish();
		}

	}

	public void onButtonPostClick(View v) {
		// Ignored once answering is locked; the dialog reports the choice back through onTime.
		if (m_bEnabled) {
			String strMsg;
			String strTitle = getString(R.string.app_name);

			strMsg = getString(R.string.common_post_confirm);
			m_AlertDialogPost.setOnTimeListener(this);
			m_AlertDialogPost.DialogMy(this, strMsg, strTitle);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.judge_display_start) {
			// The arrow buttons and their surrounding areas toggle the toolbar in pairs, each
			// swapping which arrow area is visible.
			if (m_RelativeLayout.getVisibility() == View.INVISIBLE) {
				m_RlVisible.setVisibility(View.INVISIBLE);
				m_RelativeLayout.setVisibility(View.VISIBLE);
				m_RlGone.setVisibility(View.VISIBLE);
			}

		}

		else if (v.getId() == R.id.judge_display) {
			if (m_RelativeLayout.getVisibility() == View.VISIBLE) {
				m_RelativeLayout.setVisibility(View.INVISIBLE);
				m_RlGone.setVisibility(View.INVISIBLE);
				m_RlVisible.setVisibility(View.VISIBLE);
			}

		}

		else if (v.getId() == R.id.rl_arrow_right) {
			if (m_RelativeLayout.getVisibility() == View.VISIBLE) {
				m_RelativeLayout.setVisibility(View.INVISIBLE);
				m_RlGone.setVisibility(View.INVISIBLE);
				m_RlVisible.setVisibility(View.VISIBLE);
			}
		}

		else if (v.getId() == R.id.rl_arrow_left) {
			if (m_RelativeLayout.getVisibility() == View.INVISIBLE) {
				m_RlVisible.setVisibility(View.INVISIBLE);
				m_RelativeLayout.setVisibility(View.VISIBLE);
				m_RlGone.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	public void onTime(int m_time) {
		// Only a value of 1 posts, and not after a collect or timeout has already started a post.
		if (m_time == 1) {
			if (!m_bPostCollected) {
				m_view.setVisibility(View.VISIBLE);
				setControlEnabled(false);
				postAnswer(m_strAnswer);
				timer.cancel();
				m_llTime.setVisibility(View.GONE);

			}
		}
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every non-negative tick sets the timer background; at zero, an answer not yet posted
			// is sent and the countdown stops.
			if (msg.what >= 0) {
				m_llTime.setBackgroundResource(R.drawable.timer_img);
				if (msg.what == 0) {
					if (!m_bPost) {
						// Zeroing the count makes postAnswer report the whole limit as the
						// response time.
						m_nTimeLimit = 0;
						m_bPostCollected = true;
						m_view.setVisibility(View.VISIBLE);
						postAnswer(m_strAnswer);
						m_llTime.setVisibility(View.GONE);
						timer.cancel();

					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// m_bIsPause decides whether onCallback handles the statistics broadcast.
		m_bIsPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_bIsPause = true;
	}

}
