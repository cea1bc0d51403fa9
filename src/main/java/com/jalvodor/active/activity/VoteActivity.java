/*
 * Shows a question image with four answer choices (A to D) and an optional countdown, and sends
 * the chosen answer once through NarrateTeacherConnect. A post starts in three ways: the confirm
 * dialog reports 1 through onTime, the timer's countdown reaches 0 in the handler, or a broadcast
 * with action "broadcast517" arrives in onCallback. postAnswer hands the work to an EasyThread:
 * doBackground saves a screen snapshot and review record, then posts, and onExecuteResult treats a
 * null result as success. The flags m_bEnabled, m_bPost, m_bPosting and m_bPostCollected are
 * shared by these paths to stop a second post and to decide whether the screen closes after
 * success.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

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

public class VoteActivity extends BaseReceiveActivity implements View.OnClickListener, ConfirmDialog.OnTimeListener {
	private Context mContext;
	private ZoomImageView m_PaintView;
	private RadioGroup m_RadioGroup;
	private RadioButton m_RadioButtonA;
	private RadioButton m_RadioButtonB;
	private RadioButton m_RadioButtonC;
	private RadioButton m_RadioButtonD;
	private ImageButton m_BtnGone;
	private ImageButton m_BtnVisible;
	private Button m_ButtonPost;
	private RelativeLayout m_RelativeLayout;
	private RelativeLayout m_RlGone, m_RlVisible;
	private ConfirmDialog m_AlertDialogPost;
	private String m_strAnswer;
	private String m_strReviewFileName;
	/**
	 * Gates onButtonPostClick: true after init, cleared on a successful post, on either broadcast
	 * path and in onDestroy, and set back to true after a failed post.
	 */
	private boolean m_bEnabled;
	/**
	 * Set only after a successful post; it stops the countdown from posting again and makes the
	 * first broadcast close the screen instead of posting.
	 */
	private boolean m_bPost;
	/**
	 * Marks a post forced by the broadcast or by the countdown; on success it makes the screen
	 * close a second later, and it stops onTime from posting.
	 */
	private boolean m_bPostCollected = false;
	/**
	 * True from the start of postAnswer until a failure result, so a broadcast that arrives while
	 * a post is in flight finishes the screen instead of posting twice.
	 */
	private boolean m_bPosting = false;
	private WebView m_WebView;
	/**
	 * Seconds left, decremented on the Timer thread and read back as each message's what value.
	 */
	private int m_nTimeLimit;
	private Timer m_Timer;
	private LinearLayout m_llTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_single_sel_question);
		mContext = this;
		init();
	}

	@Override
	protected void onDestroy() {
		m_bEnabled = false;
		if (m_Timer != null) {
			m_Timer.cancel();
		}
		// Passing null removes every pending countdown message and the delayed finish runnable, so
		// neither runs after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// When the inherited m_bInitSuccessed flag is false, all setup is skipped and no views or
		// listeners are bound.
		if (!m_bInitSuccessed) {
			return;
		}
		m_bPost = false;
		m_bEnabled = true;
		m_AlertDialogPost = new ConfirmDialog();
		m_WebView = (WebView) findViewById(R.id.web_time);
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
		m_BtnVisible = (ImageButton) findViewById(R.id.img_display_start);
		m_BtnGone = (ImageButton) findViewById(R.id.img_display);

		m_BtnVisible.setOnClickListener(this);
		m_BtnGone.setOnClickListener(this);
		m_RlGone.setOnClickListener(this);
		m_RlVisible.setOnClickListener(this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_RelativeLayout
				.getLayoutParams();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics();
		// The toolbar takes one eighth of the screen width, e.g. 1280 px wide gives 160 px.
		params.width = (int) (d.widthPixels * 0.125);

		setControlEnabled(true);

		Intent intent = getIntent();
		String strFileName = intent.getStringExtra("filename");
		// A missing extra gives 0, which hides the timer row and schedules no ticks.
		m_nTimeLimit = intent.getIntExtra("time_limit11", 0);
		m_WebView.getSettings().setDefaultTextEncodingName("utf-8");
		m_WebView.getSettings().setJavaScriptEnabled(true);
		m_WebView.setBackgroundColor(0);
		// The limit is passed to the page as its query string, e.g. a limit of 30 loads
		// "test.html?30".
		m_WebView.loadUrl("file:///android_asset/test.html?" + m_nTimeLimit);
		m_Timer = new Timer();// 定时器启动
		if (m_nTimeLimit != 0) {
			// Each tick sends the current value and then decrements it, so a limit of 3 sends 3,
			// 2, 1, 0; at 0 the handler posts and cancels the timer unless a post already
			// succeeded.
			m_Timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = m_nTimeLimit--;// 执行一次减1，相当于计时器
					handler.sendMessage(msg);
				}
			}, 1000, 1000);// 1秒后开始，每秒执行一次
		} else {
			m_llTime.setVisibility(View.GONE);
		}

		if (strFileName != null) {
			File file = new File(strFileName);
			if (file.exists()) {
				Bitmap image = BitmapFactory.decodeFile(strFileName);
				Matrix matrix = new Matrix();
				int imageWidth = image.getWidth();
				int imageHeight = image.getHeight();
				// 如果图片小于500×500,放大3倍
				if (imageWidth < 500
						|| imageHeight < 500) {
					matrix.postScale(3, 3);
				}
				Bitmap bitmap = Bitmap.createBitmap(image, 0, 0,
						image.getWidth(), image.getHeight(), matrix, true);
				m_PaintView.setImageBitmap(bitmap);
				// The derived name is also the snapshot file name that addReviewInfo writes under
				// the lesson's review path.
				m_strReviewFileName = AppFunction.getReviewFileName(strFileName);
			}
		}

		// m_strAnswer holds the localized letter of the checked choice and keeps its previous
		// value until a choice is made.
		m_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioA) {
					m_strAnswer = getResources().getString(R.string.select_a);
				} else if (checkedId == R.id.radioB) {
					m_strAnswer = getResources().getString(R.string.select_b);
				} else if (checkedId == R.id.radioC) {
					m_strAnswer = getResources().getString(R.string.select_c);
				} else if (checkedId == R.id.radioD) {
					m_strAnswer = getResources().getString(R.string.select_d);
				}
			}
		});
	}

	/**
	 * Only the post button and the four choices change; the RadioGroup itself stays as it is.
	 */
	private void setControlEnabled(boolean bEnabled) {
		m_ButtonPost.setEnabled(bEnabled);
		m_RadioButtonA.setEnabled(bEnabled);
		m_RadioButtonB.setEnabled(bEnabled);
		m_RadioButtonC.setEnabled(bEnabled);
		m_RadioButtonD.setEnabled(bEnabled);
	}

	/**
	 * Runs inside postAnswer's background step, before the answer is sent. A failure to add the
	 * record is shown as an error, and the post still goes ahead.
	 */
	private void addReviewInfo() {
		String strPath = AppFunction.getReviewPath(getApplicationContext(),
				AsApp.Classroom.LessonInfo) + m_strReviewFileName;
		ComFunction.screenSnap(this, strPath, false);
		ReviewQuestion reviewInfo = new ReviewQuestion();
		reviewInfo.setImageFileName(m_strReviewFileName);
		reviewInfo.setMainType(0);
		reviewInfo.setQuestionType(1);
		try {
			AppFunction.addReviewQuestion(this, reviewInfo);
		} catch (Exception ex) {
			String strMsg = getString(R.string.classroomreview_data_add_failed);
			ComFunction.showError(VoteActivity.this, strMsg, ex.getMessage());
		}
	}

	private void postAnswer(String answer) {
		// Set before the thread starts so that a broadcast arriving during the post sees it.
		m_bPosting = true;
		final String strAnswer = answer;
		new EasyThread<Object>() {
			@Override
			protected Object doBackground() {
				addReviewInfo();
				return NarrateTeacherConnect
						.postAnswer(8, strAnswer, 0);
			}

			@Override
			protected void onExecuteResult(Object result) {
				// A non-null result is cast to Exception. The flags are reset and the post button
				// is enabled again so that the user can retry.
				if (result != null) {
					m_bEnabled = true;
					m_bPosting = false;
					m_bPostCollected = false;
					m_ButtonPost.setEnabled(true);
					String strMsg = getResources().getString(
							R.string.common_post_failed);
					String strError = ((Exception) result).toString();
					ComFunction.showError(VoteActivity.this, strMsg, strError);
				} else {
					// On success, m_bEnabled and the controls are shut off and m_bPost is set, so
					// the countdown and the confirm dialog cannot send the answer again.
					m_bEnabled = false;
					m_bPost = true;
					setControlEnabled(false);
					// When the answer was sent because answers were collected, the screen closes
					// a second after the message; otherwise it stays open with controls disabled.
					if (m_bPostCollected) {
						String strMsg = getResources().getString(
								R.string.common_post_collected);
						ComFunction.MsgBox(VoteActivity.this, strMsg);
						// The screen closes one second later, so the collected notice can be seen.
						handler.postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					} else {
						String strMsg = getResources().getString(
								R.string.common_post_successed);
						ComFunction.MsgBox(VoteActivity.this, strMsg);
					}
				}
			}
		};
	}

	@Override
	protected void onCallback(Intent intent) {
		super.onCallback(intent);
		if (intent.getAction().equals(
				"broadcast" + 517)) {
			m_bEnabled = false;
			// If nothing has been posted and no post is in flight, the current answer is sent as a
			// collected post and the countdown stops; otherwise the screen just closes.
			if (!m_bPost && !m_bPosting) {
				m_bPostCollected = true;
				m_AlertDialogPost.close();
				postAnswer(m_strAnswer);
				m_llTime.setVisibility(View.GONE);
				m_Timer.cancel();
			} else {
				finish();
			}
		} else if (intent.getAction().equals(
				"broadcast" + 577)) {
			m_AlertDialogPost.close();
			finish();
		}
	}

	/**
	 * Only opens the confirm dialog; the post itself starts when the dialog calls onTime.
	 */
	public void onButtonPostClick(View v) {
		if (!m_bEnabled) {
			return;
		}
		String strTitle = getString(R.string.app_name);
		String strMsg = getString(R.string.common_post_confirm);
		m_AlertDialogPost.setOnTimeListener(this);
		m_AlertDialogPost.DialogMy(this, strMsg, strTitle);
	}

	@Override
	public void onClick(View v) {
		// img_display_start and rl_arrow_left show the toolbar, and img_display and rl_arrow_right
		// hide it; each visibility check makes a repeated tap do nothing.
		if (v.getId() == R.id.img_display_start) {
			if (m_RelativeLayout.getVisibility() == View.GONE) {
				m_RlVisible.setVisibility(View.GONE);
				m_RelativeLayout.setVisibility(View.VISIBLE);
				m_RlGone.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.img_display) {
			if (m_RelativeLayout.getVisibility() == View.VISIBLE) {
				m_RelativeLayout.setVisibility(View.GONE);
				m_RlGone.setVisibility(View.GONE);
				m_RlVisible.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.rl_arrow_right) {
			if (m_RelativeLayout.getVisibility() == View.VISIBLE) {
				m_RelativeLayout.setVisibility(View.GONE);
				m_RlGone.setVisibility(View.GONE);
				m_RlVisible.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.rl_arrow_left) {
			if (m_RelativeLayout.getVisibility() == View.GONE) {
				m_RlVisible.setVisibility(View.GONE);
				m_RelativeLayout.setVisibility(View.VISIBLE);
				m_RlGone.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onTime(int m_time) {
		// A user-confirmed post leaves m_bPostCollected false, so after success the screen stays
		// open with its controls disabled.
		if (m_time == 1 && !m_bPostCollected) {
			setControlEnabled(false);
			postAnswer(m_strAnswer);
			m_llTime.setVisibility(View.GONE);
			m_Timer.cancel();
		}
	}

	// 通过Handler使线程访问修改UI
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Negative values, which arrive if the timer keeps running after a successful post,
			// are ignored.
			if (msg.what >= 0) {
				m_llTime.setBackgroundResource(R.drawable.timer_img);
				if (msg.what == 0) {// 倒计时结束且尚未提交时自动提交答案
					if (!m_bPost) {
						m_bPostCollected = true;
						postAnswer(m_strAnswer);
						m_llTime.setVisibility(View.GONE);
						m_Timer.cancel();
					}
				}
			}
		}
	};
}
