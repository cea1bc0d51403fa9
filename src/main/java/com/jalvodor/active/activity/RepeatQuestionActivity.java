/*
 * Runs a timed spoken-answer screen: it shows a question image, lets the learner record and replay
 * an audio answer, and sends the recording to the teacher connection. init reads the image path
 * and time limit from the launching Intent, then a Timer feeds one-second ticks to handler. A tick
 * of 0, a broadcast with action broadcast517, or a value of 1 from the confirm dialog each run
 * repeatPost and then postAnswer. postAnswer waits on a worker for the recorder to stop, stores a
 * review copy and posts the bytes; on success it sets m_bPost and closes the screen a second
 * later. The flags m_bPost, m_bPosting and m_bPostCollected are shared by all three triggers and
 * decide whether a post may start.
 */
package com.jalvodor.active.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.AudioRecording;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.dialog.ConfirmDialog;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.thread.ThreadUtility;
import com.jalvodor.weight.ZoomImageView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener for the toolbar show and hide arrows, and
 * ConfirmDialog.OnTimeListener so the post confirmation calls back into onTime.
 */
public class RepeatQuestionActivity extends BaseReceiveActivity implements View.OnClickListener, ConfirmDialog.OnTimeListener {

	private View m_view;
	private ZoomImageView m_PaintView;
	private LinearLayout m_llTime;
	private WebView mWebView;

	/**
	 * Set when the timer or broadcast starts a post. On success it makes the collected notice
	 * appear, and while it is true onTime will not start another post. It is reset on failure.
	 */
	private boolean m_bPostCollected = false;
	private boolean m_bPosting = false;

	/**
	 * Delay in ms before release stops a recorder that is still running.
	 */
	protected final int RECORDING_STOP_WAIT_TIME = 30;
	/**
	 * Shortest recording in ms: a stop request is delayed until this much time has passed since
	 * m_TimeFrom.
	 */
	protected final int RECORDING_STOP_MIN_TIME = 2000;// 两秒
	protected Button m_ButtonPost, m_ButtonRecording, m_ButtonRecordStatus, m_ButtonSound;
	private ConfirmDialog m_AlertDialogPost;
	protected TextView m_RecordTime;
	protected AlertDialog m_LoadingDialog;
	protected TextView m_RecordState, m_RecordHint;
	protected MediaPlayer m_MediaPlayer;
	protected AudioRecording m_Recorder;
	/**
	 * m_bEnabled gates onButtonPostClick, m_bPost becomes true after a successful post, and
	 * m_bPlaying is true while the MediaPlayer plays.
	 */
	protected boolean m_bEnabled, m_bPost, m_bPlaying;
	protected String m_strFileName, m_strSoundFile;
	/**
	 * Start time in ms of the current recording, used both for the minimum-length delay and for
	 * the displayed duration.
	 */
	protected long m_TimeFrom;
	/**
	 * Frame counter for the playback animation, stepping through 3, 2 and 1 and then back to 4.
	 */
	protected int m__nCountDownTimes = 4;
	public Boolean m_bIsPlayer = false;
	/**
	 * Recorded length in whole seconds as derived in onButtonRecordingClick. It is -1 until the
	 * first stop there, which makes onRecordFinished show 60s, and it seeds m_nTime for the
	 * playback animation.
	 */
	public int n_playerTime = -1;
	private ImageButton m_BtnVisible, m_BtnGone;
	private RelativeLayout m_RlGone, m_RlVisible;
	/**
	 * Ensures the playback animation runnable is posted only on the first play.
	 */
	private boolean m_bIsRun = true;

	private RelativeLayout m_RelativeLayout;
	private String m_strReviewFileName;
	/**
	 * Remaining animation ticks during playback; at zero or below, the sound icon stays on its
	 * last frame.
	 */
	private int m_nTime;
	/**
	 * Seconds left, from the time_limit11 extra; 0 means no countdown and hides the timer area.
	 */
	private int m_nTimeLimit;
	private Timer m_Timer;

	/**
	 * Receives the Timer's ticks on the main thread. Negative ticks are ignored, and a tick of 0
	 * submits the answer and cancels the Timer so no more ticks are sent. stopSound and
	 * onButtonPostClick empty this queue, which drops ticks already sent.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 0) {
				m_llTime.setBackgroundResource(R.drawable.timer_img);
				if (msg.what == 0) {
					// m_bPost is set only after a successful post, m_bPosting while one is in
					// flight. Both keep the answer from being sent a second time.
					if (!m_bPost && !m_bPosting) {
						m_nTimeLimit = 0;
						m_bPostCollected = true;
						m_view.setVisibility(View.VISIBLE);
						repeatPost();
						postAnswer();
						m_llTime.setVisibility(View.GONE);
						m_Timer.cancel();
					}
				}
			}
		}
	};

	Handler handler2 = new Handler();
	/**
	 * Animates the sound button once per second during playback. Trace with m_nTime 3: the first
	 * tick gives countdown 3, time 2 and frame sound1; the second gives 2, time 1 and sound2; the
	 * third gives 1, time 0, so the else branch shows sound3. It reposts itself on handler2
	 * without end, and onDestroy clears handler2 to stop it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			m__nCountDownTimes--;
			m_nTime--;
			if (m_nTime > 0) {
				switch (m__nCountDownTimes) {
				case 3:
					m_ButtonSound.setBackgroundResource(R.drawable.sound1);
					break;
				case 2:
					m_ButtonSound.setBackgroundResource(R.drawable.sound2);
					break;
				case 1:
					m_ButtonSound.setBackgroundResource(R.drawable.sound3);
					// Resetting to 4 restarts the three-frame cycle on the next tick.
					m__nCountDownTimes = 4;
					break;
				}
			} else {
				m_ButtonSound.setBackgroundResource(R.drawable.sound3);
			}

			handler2.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_repeat_question);
		init();
	}

	@Override
	protected void onDestroy() {
		// Cleared first so onButtonPostClick, which checks it, does nothing during teardown.
		m_bEnabled = false;
		if (m_Timer != null) {
			m_Timer.cancel();
		}
		// Both handlers are cleared so neither a queued tick nor the animation runs after the
		// views are gone.
		handler.removeCallbacksAndMessages(null);
		handler2.removeCallbacksAndMessages(null);
		release();
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void init() {
		// m_bInitSuccessed comes from BaseReceiveActivity; when it is false, no views or listeners
		// are set up.
		if (m_bInitSuccessed == false) {
			return;
		}
		m_bEnabled = true;
		m_bPost = false;
		m_AlertDialogPost = new ConfirmDialog();
		m_PaintView = (ZoomImageView) findViewById(R.id.paintView);
		m_view = findViewById(R.id.view_Practice);

		mWebView = (WebView) findViewById(R.id.web_time);

		m_llTime = (LinearLayout) findViewById(R.id.ll_time);
		m_llTime.setVisibility(View.VISIBLE);

		m_RelativeLayout = (RelativeLayout) findViewById(R.id.layoutToolBar);
		m_BtnVisible = (ImageButton) findViewById(R.id.img_display_start);
		m_BtnGone = (ImageButton) findViewById(R.id.img_display);
		m_RlGone = (RelativeLayout) findViewById(R.id.rl_arrow_right);
		m_RlVisible = (RelativeLayout) findViewById(R.id.rl_arrow_left);
		m_BtnVisible.setOnClickListener(this);
		m_BtnGone.setOnClickListener(this);
		m_RlGone.setOnClickListener(this);
		m_RlVisible.setOnClickListener(this);

		m_ButtonPost = (Button) findViewById(R.id.btn_post);
		m_ButtonRecording = (Button) findViewById(R.id.btn_record);
		m_ButtonRecordStatus = (Button) findViewById(R.id.btn_record_status);
		m_ButtonSound = (Button) findViewById(R.id.btn_sound);
		m_RecordTime = (TextView) findViewById(R.id.tv_record_time);
		m_RecordState = (TextView) findViewById(R.id.tv_record_state);
		m_RecordHint = (TextView) findViewById(R.id.tv_record_hint);
		m_Recorder = new AudioRecording(this);
		m_Recorder.setRecorderListener(m_RecorderListener);

		// All four buttons start enabled here; setControlEnabled(false) locks them again after a
		// post.
		setControlEnabled(m_bEnabled);

		RelativeLayout.LayoutParams mParam = (RelativeLayout.LayoutParams) m_RelativeLayout.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The toolbar takes an eighth of the screen width, e.g. 1280 px gives 160 px.
		mParam.width = (int) (0.125 * dm.widthPixels);

		Intent intent = getIntent();
		m_nTimeLimit = intent.getIntExtra("time_limit11", 0);

		String strFileName = m_strFileName = intent.getStringExtra("filename");
		// addReviewInfo later saves the screenshot under this name, which is derived from the
		// question file path.
		m_strReviewFileName = ComFunction.getReviewFileName(m_strFileName);

		if (strFileName != null) {
			File mf = new File(strFileName);
			if (mf.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(strFileName);
				Matrix matrix = new Matrix();
				int bgWidth = bitmap.getWidth();
				int bgHeight = bitmap.getHeight();
				// Small images are enlarged threefold when either side is under 500, e.g. 400 by
				// 600 becomes 1200 by 1800.
				if (bgWidth < 500 || bgHeight < 500) {
					matrix.postScale(3, 3);
				}
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				m_PaintView.setImageBitmap(bitmap);
			}
		}
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(0);
		// The time limit is passed to the bundled page as its query string, e.g. test.html?60.
		mWebView.loadUrl("file:///android_asset/" + "test.html" + "?" + m_nTimeLimit);

		// The Timer is created even without a limit, so the unconditional cancel calls in
		// onCallback and onTime have an object to act on.
		m_Timer = new Timer();
		if (m_nTimeLimit != 0) {
			m_Timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					// Post-decrement: a limit of 3 sends 3, 2, 1 and then 0 at one-second steps
					// after a one-second start delay, so the answer is sent about four seconds in.
					msg.what = m_nTimeLimit--;
					handler.sendMessage(msg);
				}
			}, 1000, 1000);
		} else {
			m_llTime.setVisibility(View.GONE);
		}
	}

	/**
	 * 向复习列表添加数据 ， 添加的数据有：.jpg截图文件、 .mp3录音文件、 含有两个文件的题目
	 */
	private void addReviewInfo(byte[] answer) {
		// Runs on the posting worker. The audio save and the review record save each report their
		// own failure with an error message, and neither failure stops the next step.
		String strHistoryPath = AppFunction.getReviewPath(getApplicationContext(), AsApp.Classroom.LessonInfo);
		String strFileName = strHistoryPath + m_strReviewFileName;
		ComFunction.screenSnap(this, strFileName, false);

		// .mp3
		String strSoundFileName = ComFunction.getFileMd5(m_strFileName) + ".mp3";
		String soundPath = strHistoryPath + strSoundFileName;
		try {
			ComFunction.byteSaveToFile(soundPath, answer);
		} catch (Exception e) {
			String info = getString(R.string.common_file_save_failed);
			ComFunction.showError(this, info, e.getMessage());
		}

		// reviewQuestion
		ReviewQuestion reviewQuestion = new ReviewQuestion();
		reviewQuestion.setImageFileName(m_strReviewFileName);
		reviewQuestion.setSoundFileName(strSoundFileName);
		reviewQuestion.setMainType(0);
		reviewQuestion.setQuestionType(4);
		try {
			AppFunction.addReviewQuestion(this, reviewQuestion);
		} catch (Exception e) {
			String info = getString(R.string.classroomreview_data_add_failed);
			ComFunction.showError(this, info, e.getMessage());
		}
	}

	/**
	 * 释放数据
	 */
	private void releaseData() {
		release();
	}

	/**
	 * 等待录音转码
	 */
	private void waitAudioConvert() {
		// Blocks the calling thread, polling every 100 ms, until the recorder reports it has
		// stopped; it returns at once if no recording is active. It is called only from
		// postAnswer's worker, because the delayed stop runs on the main looper and could not run
		// while that thread was blocked.
		if (m_Recorder != null && m_Recorder.isRecording()) {
			while (true) {
				if (!m_Recorder.isRecording()) {
					break;
				}
				ThreadUtility.sleep(100);
			}
		}
	}

	/**
	 * 发送提交回答的线程任务
	 */
	private void postAnswer() {
		// release schedules the recorder stop and ends playback before the worker starts waiting.
		// m_bPosting is set at once so the timer or a broadcast cannot start a second post.
		releaseData();
		m_bPosting = true;

		new EasyThread<Object>() {

			Context context = RepeatQuestionActivity.this;

			@Override
			protected Object doBackground() {

				// Waits for the stop scheduled by repeatPost or release before reading
				// m_strSoundFile.
				RepeatQuestionActivity.this.waitAudioConvert();

				byte[] answer = ComFunction.loadFromFile(m_strSoundFile);
				addReviewInfo(answer);

				// A null result means success; onExecuteResult casts any other result to
				// Exception.
				return NarrateTeacherConnect.postRepeatAnswer(answer);
			}

			@Override
			protected void onExecuteResult(Object _return) {
				if (_return != null) {
					// 出现异常情况
					m_bEnabled = true;
					m_bPosting = false;
					m_bPostCollected = false;
					m_ButtonPost.setEnabled(true);
					String info = getResources().getString(R.string.common_post_failed);
					String error = ((Exception) _return).toString();
					ComFunction.showError(context, info, error);
				} else {
					// 成功后返回
					m_bEnabled = false;
					// Together with m_bPost, all controls are locked so no trigger can post again.
					m_bPost = true;
					setControlEnabled(false);
					m_ButtonSound.setBackgroundResource(R.drawable.sound_save);
					if (m_bPostCollected == true) {
						String info = getResources().getString(R.string.common_post_collected);
						ComFunction.MsgBox(RepeatQuestionActivity.this, info);
					}
					// The screen closes one second later, so the collected notice can be seen
					// first.
					handler2.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
				}
			}
		};
	}

	@Override
	protected void onCallback(Intent intent) {
		super.onCallback(intent);
		String strAction = intent.getAction();
		// Action broadcast517 forces submission just as the timer reaching zero does; broadcast577
		// closes any confirm dialog and the screen.
		if (strAction.equals("broadcast" + 517)) {
			// Cleared before the guard, so the post button stops opening the dialog even when a
			// post is already under way.
			m_bEnabled = false;
			if (!m_bPost && !m_bPosting) {
				m_bPostCollected = true;
				m_view.setVisibility(View.VISIBLE);
				repeatPost();
				m_llTime.setVisibility(View.GONE);
				m_Timer.cancel();
				postAnswer();
			}
		} else if (strAction.equals("broadcast" + 577)) {
			m_AlertDialogPost.close();
			finish();
		}
	}

	// 提交按钮
	public void onButtonPostClick(View v) {
		if (m_bEnabled) {
			// Dropping queued ticks keeps a tick of 0 already in the queue from submitting while
			// the dialog is open; ticks sent later still arrive.
			handler.removeCallbacksAndMessages(null);
			String strTitle = getString(R.string.app_name);
			String strMsg = getString(R.string.common_post_confirm);
			m_AlertDialogPost.setOnTimeListener(this);
			m_AlertDialogPost.DialogMy(this, strMsg, strTitle);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_display_start) {
			if ((m_RelativeLayout.getVisibility() == View.INVISIBLE)) {
				m_RlVisible.setVisibility(View.INVISIBLE);
				m_RelativeLayout.setVisibility(View.VISIBLE);
				m_RlGone.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.img_display) {
			if ((m_RelativeLayout.getVisibility() == View.VISIBLE)) {
				m_RelativeLayout.setVisibility(View.INVISIBLE);
				m_RlGone.setVisibility(View.INVISIBLE);
				m_RlVisible.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.rl_arrow_right) {
			if ((m_RelativeLayout.getVisibility() == View.VISIBLE)) {
				m_RelativeLayout.setVisibility(View.INVISIBLE);
				m_RlGone.setVisibility(View.INVISIBLE);
				m_RlVisible.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.rl_arrow_left) {
			if ((m_RelativeLayout.getVisibility() == View.INVISIBLE)) {
				m_RlVisible.setVisibility(View.INVISIBLE);
				m_RelativeLayout.setVisibility(View.VISIBLE);
				m_RlGone.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Used by automatic and confirmed submission. It acts only while the record-status button is
	 * visible, which onButtonRecordingClick sets during recording. A running recorder is stopped
	 * no earlier than two seconds after it started.
	 */
	private void repeatPost() {
		if (m_ButtonRecordStatus.getVisibility() == View.VISIBLE) {
			if (m_bPlaying) {
				stopSound();
			}
			if (!m_Recorder.isRecording()) {
				m_TimeFrom = System.currentTimeMillis();
				try {
					m_Recorder.startRecord();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

				m_ButtonRecording.setBackgroundResource(R.drawable.btn_select_record);
				m_RecordState.setText(R.string.repeat_play_recording);
				m_ButtonRecordStatus.setVisibility(View.VISIBLE);
				m_ButtonSound.setVisibility(View.INVISIBLE);
				m_RecordState.setVisibility(View.VISIBLE);
				m_RecordTime.setVisibility(View.INVISIBLE);

			} else {
				m_RecordState.setText(R.string.repeat_play_transcoding);
				// After 800 ms of recording the stop is delayed 1200 ms; past two seconds the
				// value is negative and the stop runs without delay.
				int nWaitTime = (int) (RECORDING_STOP_MIN_TIME - (System.currentTimeMillis() - m_TimeFrom));
				int nWaitT = (int) (System.currentTimeMillis() - m_TimeFrom);
				m_bPlaying = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						m_RecordTime.setVisibility(View.VISIBLE);
						m_RecordState.setVisibility(View.INVISIBLE);
						m_ButtonRecording.setVisibility(View.VISIBLE);
						m_Recorder.stopRecord();
					}
				}, nWaitTime);
				// This local shadows the field, so the duration shown here does not change the
				// n_playerTime that playback uses.
				int n_playerTime = nWaitT / 1000;
				if (n_playerTime < 1) {
					m_RecordTime.setText((n_playerTime + 2) + "s");
				} else if (n_playerTime > 2) {
					if (nWaitT % 1000 == 0) {
						m_RecordTime.setText((n_playerTime + 1) + "s");
					} else {
						m_RecordTime.setText((n_playerTime) + "s");
					}
				} else {
					m_RecordTime.setText((n_playerTime + 1) + "s");
				}
			}
		}
	}

	@Override
	public void onTime(int m_time) {
		if ((m_time == 1) && (m_bPostCollected == false)) {
			setControlEnabled(false);
			repeatPost();
			m_view.setVisibility(View.VISIBLE);
			m_llTime.setVisibility(View.GONE);
			m_Timer.cancel();
			postAnswer();
		}
	}

	private void updateMikeImage(int mic) {
		if (m_ButtonRecordStatus != null) {
			if (mic == 0) {
				m_ButtonRecordStatus.setBackgroundResource(R.drawable.volume1);
			} else {
				// Values below 500000, including 0, show volume1, and values from 500000 up to but
				// not including 100000000 show volume2. That range already covers 10000000, so
				// only values from 100000000 up reach volume3.
				if (mic < 500000.0) {
					m_ButtonRecordStatus.setBackgroundResource(R.drawable.volume1);
				} else if (500000.0 <= mic && mic < 100000000.0) {
					m_ButtonRecordStatus.setBackgroundResource(R.drawable.volume2);
				} else if (mic >= 10000000) {
					m_ButtonRecordStatus.setBackgroundResource(R.drawable.volume3);
				}
			}
		}
	}

	/**
	 * 停止播放录音 释放播放器
	 */
	protected void stopSound() {
		m_bPlaying = false;
		// This also empties handler's queue, so Timer ticks still waiting there are dropped.
		handler.removeCallbacksAndMessages(null);
		if (m_ButtonSound != null) {
			m_ButtonSound.setBackgroundResource(R.drawable.sound1);
			m_MediaPlayer.release();
			// Set to null so the next play builds a fresh player.
			m_MediaPlayer = null;
		}
	}

	private MediaPlayer.OnCompletionListener m_OnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			stopSound();
		}
	};

	// 播放按钮
	public void onButtonSoundClick(View v) {
		// Each play builds a new MediaPlayer on the last finished recording; the completion
		// listener releases it through stopSound.
		if (m_bPlaying == false) {
			try {
				m_MediaPlayer = new MediaPlayer();
				m_MediaPlayer.setDataSource(m_strSoundFile);
				m_MediaPlayer.setOnCompletionListener(m_OnCompletionListener);
				m_MediaPlayer.prepare();
				m_MediaPlayer.start();
				m_nTime = n_playerTime;
				m__nCountDownTimes = 4;
				m_bPlaying = true;
				if (m_bIsRun) {
					// The first tick goes through handler, and the runnable then keeps itself
					// going on handler2. m_bIsRun stops a second chain from starting on later
					// plays.
					handler.postDelayed(runnable, 1000);
					m_bIsRun = false;
				}
			} catch (Exception e) {
				String info = getString(R.string.repeat_play_failed);
				ComFunction.showError(this, info, e.toString());
			}
		} else {
			stopSound();
			// Setting 1 makes the next animation tick reach 0 and show the final frame.
			m_nTime = 1;
		}
	}

	// 录音按钮
	@SuppressWarnings("deprecation")
	public void onButtonRecordingClick(View v) {
		// Post stays disabled while recording; onRecordFinished re-enables it if nothing has been
		// posted.
		if (m_ButtonPost != null) {
			m_ButtonPost.setEnabled(false);
		}
		m_RecordHint.setVisibility(View.GONE);
		if (m_bPlaying) {
			stopSound();
		}
		if (m_Recorder.isRecording() == false) {
			m_TimeFrom = System.currentTimeMillis();
			try {
				m_Recorder.startRecord();
				// A denied microphone permission is read from m_bPermissionDenied after
				// startRecord. Both that case and IllegalStateException show the same dialog,
				// which offers the app's settings page.
				if (m_Recorder.m_bPermissionDenied == false) {
					m_ButtonRecording.setBackgroundResource(R.drawable.btn_select_record);
					m_RecordState.setText(R.string.repeat_play_recording);
					m_ButtonRecording.setVisibility(View.INVISIBLE);
					m_ButtonRecordStatus.setVisibility(View.VISIBLE);
					m_ButtonSound.setVisibility(View.INVISIBLE);
					m_RecordState.setVisibility(View.VISIBLE);
					m_RecordTime.setVisibility(View.INVISIBLE);
				} else {
					@SuppressWarnings("deprecation")
					AlertDialog dialog = new AlertDialog.Builder(RepeatQuestionActivity.this).setTitle("帮助")
							.setMessage(R.string.repeat_please_open_permission)
							.setPositiveButton("设置", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									getAppDetailSettingIntent(getApplicationContext());
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();

					dialog.show();
					dialog.setCanceledOnTouchOutside(false);
				}

			} catch (IllegalStateException e) {
				@SuppressWarnings("deprecation")
				AlertDialog dialog = new AlertDialog.Builder(RepeatQuestionActivity.this).setTitle("帮助")
						.setMessage(R.string.repeat_please_open_permission)
						.setPositiveButton("设置", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getAppDetailSettingIntent(getApplicationContext());
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();

				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
				e.printStackTrace();
			}

		} else {
			m_RecordState.setText(R.string.repeat_play_transcoding);
			int nWaitTime = (int) (RECORDING_STOP_MIN_TIME - (System.currentTimeMillis() - m_TimeFrom));
			int nWaitT = (int) (System.currentTimeMillis() - m_TimeFrom);
			// Once two seconds have passed, the stop runs at once and a loading dialog covers the
			// conversion; onRecordFinished dismisses it.
			if (nWaitTime <= 0) {
				String info = getString(R.string.repeat_audio_convert);
				m_LoadingDialog = ComFunction.loadingView(RepeatQuestionActivity.this, info);
			}
			m_bPlaying = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (m_Recorder.m_bPermissionDenied == false) {
						m_RecordTime.setVisibility(View.VISIBLE);
						m_RecordState.setVisibility(View.INVISIBLE);
						m_ButtonRecording.setVisibility(View.VISIBLE);
					}
					m_Recorder.stopRecord();
					// Re-enables all four buttons, including post, once the stop has been
					// requested.
					setControlEnabled(true);
				}
			}, nWaitTime);
			// Shown duration from elapsed ms: 700 gives 0 and shows 2s, 1500 shows 2s, 2500 shows
			// 3s, 3500 shows 3s, and exactly 4000 gives 4 and shows 5s.
			n_playerTime = nWaitT / 1000;
			if (n_playerTime < 1) {
				m_RecordTime.setText((n_playerTime + 2) + "s");
			} else if (n_playerTime > 2) {
				if (nWaitT % 1000 == 0) {
					m_RecordTime.setText((n_playerTime + 1) + "s");
				} else {
					m_RecordTime.setText((n_playerTime) + "s");
				}
			} else {
				m_RecordTime.setText((n_playerTime + 1) + "s");
			}
		}
	}

	/**
	 * Callbacks from AudioRecording. onRecordFinished stores the file that playback and postAnswer
	 * read, and restores the idle recording layout.
	 */
	private AudioRecording.RecorderListener m_RecorderListener = new AudioRecording.RecorderListener() {

		@Override
		public void onRecordFinished(int recordTime, String strRecordingFile) {
			m_strSoundFile = strRecordingFile;
			m_bIsPlayer = true;
			if (m_ButtonRecordStatus != null) {
				m_ButtonRecordStatus.setVisibility(View.GONE);
			}
			if (m_ButtonSound != null) {
				if (n_playerTime == -1) {
					m_RecordTime.setText("60s");
				}
				m_RecordTime.setVisibility(View.VISIBLE);
				m_ButtonSound.setVisibility(View.VISIBLE);
			}
			if (m_ButtonRecording != null) {
				m_ButtonRecording.setBackgroundResource(R.drawable.btn_record_selector);
				m_ButtonRecording.setVisibility(View.VISIBLE);
			}
			if (m_RecordState != null) {
				m_RecordState.setVisibility(View.GONE);
			}
			// After a successful post, the controls stay locked even if a recording finishes late.
			if (m_bPost == false) {
				if (m_ButtonPost != null) {
					m_ButtonPost.setEnabled(true);
				}
			} else {
				setControlEnabled(false);
			}
			if (m_LoadingDialog != null) {
				m_LoadingDialog.dismiss();
			}
		}

		@Override
		public void onUpdateMike(int mic) {
			updateMikeImage(mic);
		}

		@Override
		public void onRemindLeftTime(int leftTime) {
		}
	};

	/**
	 * Opens this app's system settings page so the microphone permission can be granted. From API
	 * 9 it uses the details-settings action with a package URI, and at 8 and below the older
	 * InstalledAppDetails component.
	 */
	private void getAppDetailSettingIntent(Context context) {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		}
		startActivity(localIntent);
	}

	/**
	 * 停止录音和播放
	 */
	public void release() {
		// The stop is deferred by RECORDING_STOP_WAIT_TIME on the main looper, so the recorder may
		// still be recording when this returns; in postAnswer, waitAudioConvert covers that gap.
		if (m_Recorder != null && m_Recorder.isRecording()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					m_Recorder.stopRecord();
				}
			}, RECORDING_STOP_WAIT_TIME);
		}
		if (m_bPlaying) {
			stopSound();
		}
	}

	/**
	 * 设置控件是否可用
	 */
	protected void setControlEnabled(boolean enabled) {
		// Each view is null-checked because stopping and posting paths can call this when init
		// returned early and no views were looked up.
		if (m_ButtonRecording != null) {
			m_ButtonRecording.setEnabled(enabled);
		}
		if (m_ButtonRecordStatus != null) {
			m_ButtonRecordStatus.setEnabled(enabled);
		}
		if (m_ButtonSound != null) {
			m_ButtonSound.setEnabled(enabled);
		}
		if (m_ButtonPost != null) {
			m_ButtonPost.setEnabled(enabled);
		}
	}
}
