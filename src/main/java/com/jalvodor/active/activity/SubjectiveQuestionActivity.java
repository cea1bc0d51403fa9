/*
 * Runs a subjective question on a drawing canvas, with or without a time limit. init reads the
 * refresh mode and an optional time limit from the launching intent. When a limit is given it
 * starts a countdown page and a one-second timer. It also schedules a repeating upload of the
 * drawing's progress. The final answer goes through postAnswer, started from the confirmation
 * dialog, from the countdown reaching zero or from the 517 broadcast; success stops the refresh
 * loop and locks the controls. onCallback reacts to broadcasts that change the refresh mode, force
 * collection, deliver statistics or close the screen, with m_bPost, m_bPosting and
 * m_bPostCollected deciding which paths may still post.
 */
package com.jalvodor.active.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jalvodor.android.widget.WaitingView;

import com.jalvodor.active.baseclass.BaseGraffitiReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.BitmapDataInfo;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.dialog.ConfirmDialog;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.weight.InsertHandView;

import java.util.Timer;
import java.util.TimerTask;

public class SubjectiveQuestionActivity extends BaseGraffitiReceiveActivity implements ConfirmDialog.OnTimeListener {
	
	/**
	 * Main-thread handler that drives the progress-upload loop through m_RunnableRefresh; it is
	 * created in init and set to null in onDestroy.
	 */
	private Handler m_Handler = null;
	private Runnable m_RunnableRefresh;
	/**
	 * 0 selects full-size artwork uploads and the artwork refresh period; any other value selects
	 * thumbnails and the thumbnail period.
	 */
	private int m_nRefreshMode;
	/**
	 * True when the post was forced by the countdown or the 517 broadcast. After a successful post
	 * this makes the screen finish instead of showing the waiting view.
	 */
	private boolean m_bPostCollected = false;
	/**
	 * Set when postAnswer starts and cleared only when the post fails, so the 517 broadcast
	 * finishes the screen instead of posting a second time.
	 */
	private boolean m_bPosting = false;
	private ConfirmDialog m_AlertDialogPost;
	private String  m_strReviewFileName;	
	private Timer m_Timer;
	private View m_view;
	/**
	 * Holds two kinds of value: the limit in seconds when a countdown runs, otherwise the start
	 * time in milliseconds. postAnswer reads it according to m_bIsTimeHave.
	 */
	private long m_lTime;
	private LinearLayout  m_llTime;
	/**
	 * Seconds left. The timer thread decrements it and the main-thread handler resets it to 0.
	 */
	private int m_nTimeLimit;
	private boolean m_bIsTimeHave = false;
	private WaitingView m_WaitingView;
	private Button m_BtnBackToDataInfo;
	private Button m_Buttonzoom;
	private boolean m_bIsPause = false;
	/**
	 * Makes sure the countdown timer is scheduled only once, even if the page reports full
	 * progress more than once.
	 */
	private	boolean	m_bStart = true;
	private WebView mWebView;
	/**
	 * Seconds the student took, computed in postAnswer and handed to DataInformationActivity with
	 * the statistics.
	 */
	private int m_nResponseTime;
	/**
	 * True after a successful post; this stops the countdown handler from posting again.
	 */
	private boolean  m_bPost;
	/**
	 * Lets only the first statistics broadcast open DataInformationActivity; later broadcasts only
	 * update its static fields.
	 */
	private boolean m_bIsBack =true;
	/**
	 * Receives the countdown ticks on the main thread. With a limit of 3 the timer sends 3, 2, 1
	 * and 0 at one-second intervals. At 0, unless already posted, it marks the post as collected,
	 * locks the canvas, posts, stops the timer and hides the clock. Later negative values are
	 * ignored.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 0) {
				m_llTime.setBackgroundResource(R.drawable.timer_img);
			if (msg.what == 0 && !m_bPost) {
				m_nTimeLimit = 0;
				m_bPostCollected = true;
				m_view.setVisibility(View.VISIBLE);
				m_PaintView.suo();
				postAnswer();
				m_Timer.cancel();
				m_llTime.setVisibility(View.GONE);
				}
			}
		};
	};
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_subjective_question);	
		init();	
		// Settings applied after init, because init sets up the canvas and buttons these calls
		// use.
		m_PaintView.setPenStyle(1);
		m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_normal);
		m_ButtonPen.setBackgroundResource(R.drawable.btn_pen7);
		m_PaintView.setPractice(0);
		m_PaintView.setisSubjectiveQuestion(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		m_bIsPause = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		m_bIsPause = true;
	}
	@Override
	protected void onDestroy() {
		// Stops the refresh loop and the countdown before the activity is torn down, and drops
		// pending tick messages, so none of them touch released views.
		m_Handler.removeCallbacks(m_RunnableRefresh);
		m_bEnabled = false;
		if (m_Timer != null) {
			m_Timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		m_RunnableRefresh = null;
		m_Handler = null;
		super.onDestroy();		
	}
	/**
	 * Converts the configured refresh period from seconds to milliseconds for the current mode,
	 * for example 5 becomes 5000. It returns 0 when there is no specification or the period is not
	 * positive, and 0 stops the loop from being rescheduled.
	 */
	private int getRefreshTime() {
		int nReturn = 0;
		
		if (m_nRefreshMode == 0) {
			if (AsApp.Classroom.Specification != null && AsApp.Classroom.Specification.getArtworkRefresh() > 0) {
				nReturn = AsApp.Classroom.Specification.getArtworkRefresh() * 1000;
			}
		} else {
			if (AsApp.Classroom.Specification != null && AsApp.Classroom.Specification.getThumbnailRefresh() > 0) {
				nReturn = AsApp.Classroom.Specification.getThumbnailRefresh() * 1000;
			}
		}
		
		return nReturn;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);		
	}
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void init() {
		if (m_bInitSuccessed) {
			super.init();	
			m_bPost = false;
			m_AlertDialogPost = new ConfirmDialog();
			m_Buttonzoom =(Button)findViewById(R.id.btn_zoom);
			mWebView = (WebView) findViewById(R.id.web_time);
			m_view = (View) findViewById(R.id.view_Practice);
			m_BtnBackToDataInfo = (Button) findViewById(R.id.btn_question_bcak);
			m_WaitingView = (WaitingView) findViewById(R.id.waiting_view);
			m_PaintView.setMoveImage(moveImageView);
			m_PaintView.setVerticalAlign(1);
			m_llTime=(LinearLayout)findViewById(R.id.ll_time);
			m_llTime.setVisibility(View.VISIBLE);
			m_Buttonzoom.setVisibility(View.VISIBLE);
			Intent intent = getIntent();
			m_nRefreshMode = intent.getIntExtra("refresh_mode", 1);
			m_nTimeLimit = intent.getIntExtra("time_limit11", 0);
			m_InsertHandView.setInsertHand(insertHand);
			m_Timer = new Timer();
			if (m_nTimeLimit != 0) {
				// time limit given: show the countdown page and tick once a second
				m_bIsTimeHave=true;
				m_lTime=m_nTimeLimit;
				mWebView.getSettings().setDefaultTextEncodingName("utf-8");  
		        mWebView.getSettings().setJavaScriptEnabled(true);
		        mWebView.setBackgroundColor(0);	
		        // The limit is passed to the countdown page as the query string.
		        mWebView.loadUrl("file:///android_asset/test.html?" + m_nTimeLimit);
		        mWebView.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						if (newProgress == 100) {
							if (m_bStart) {
								m_bStart = false;
								// The ticks start only once the page has fully loaded, so the page
								// and the timer begin together. The first tick comes one second
								// later.
								m_Timer.schedule(new TimerTask() {			
									@Override
										public void run() {									
											Message msg = new Message();
											// Post-decrement: the tick carries the current
											// remaining seconds, then the counter goes down by
											// one.
											msg.what = m_nTimeLimit --;
											handler.sendMessage(msg);
									}
								}, 1000, 1000);
							}
						}
					}
				});
			}else{ 
				m_llTime.setVisibility(View.GONE);
				// Without a limit, elapsed time is measured from this timestamp instead.
				m_lTime=System.currentTimeMillis();
			}
			m_strReviewFileName = ComFunction.getReviewFileName(m_strFileName);
			m_Handler = new Handler();
			// Each run uploads a progress snapshot, then reschedules itself only while m_bEnabled
			// is true and the period is positive. A successful post or the 517 broadcast clears
			// m_bEnabled and ends the loop.
			m_RunnableRefresh = new Runnable() {
				@Override
				public void run() {
					postAnswerProcess();
					int nRefreshTime = getRefreshTime();
					if (nRefreshTime > 0  && m_bEnabled) {
						m_Handler.postDelayed(m_RunnableRefresh, nRefreshTime);
						}			
					}
			};
			// The first snapshot goes out half a second after setup; after that the configured
			// period applies.
			m_Handler.postDelayed(m_RunnableRefresh, 500);
			m_BtnBackToDataInfo.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (m_BtnBackToDataInfo.getVisibility() == View.VISIBLE) {
						startActivity(new Intent(SubjectiveQuestionActivity.this, DataInformationActivity.class));
					}
				}
			});
		}
	}
				
	/**
	 * Uploads an in-progress snapshot on a background thread: full-size for mode 0, otherwise
	 * scaled to the configured thumbnail size. A null drawing is skipped without an error. A local
	 * copy is saved before sending, and a non-null result is treated as an Exception and reported.
	 */
	private void postAnswerProcess() {
		new EasyThread<Object>() {
			@Override
			protected Object doBackground() {
				boolean bWithArtwork;
				if (m_nRefreshMode == 0) {
					bWithArtwork = true;
				}else {
					bWithArtwork = false;
				}
				
				Object obj = null;
				byte[] data = null;
				if (bWithArtwork) {// full-size image
					data = m_PaintView.getDrawData();
				} else {// thumbnail
					int width = AsApp.Classroom.Specification.getThumbnailWidth();
					int height = AsApp.Classroom.Specification.getThumbnailHeight();
					data = m_PaintView.getDrawData(width, height);
				}
				if (data == null) {
					return obj;
				}
				
				String file = ComFunction.getImagePath(getApplicationContext(), ".allrun_active_lesson", "subjective_graffiti.jpg");
				try {
					ComFunction.byteSaveToFile(file, data);
				}catch(Exception e) {
					String msg = getString(R.string.common_file_save_failed);
					ComFunction.showError(SubjectiveQuestionActivity.this, msg, e.getMessage());
				}
				obj =NarrateTeacherConnect.postAnswerProcess(bWithArtwork, data);
				return obj;
			}

			@Override
			protected void onExecuteResult(Object obj) {
				if (obj != null) {
					String msg = getResources().getString(R.string.subjective_post_answer_process_failed);
					ComFunction.showError(SubjectiveQuestionActivity.this, msg, ((Exception) obj).toString());
				}
			}	
		};
	}
		/**
		 * Saves a screen snapshot under the review path with the derived review file name, and
		 * records it as a review question of type 3. Failures are reported, not thrown.
		 */
		private void addReviewInfo() {
			String strFile = AppFunction.getReviewPath(getApplicationContext(), AsApp.Classroom.LessonInfo) + m_strReviewFileName;
			ComFunction.screenSnap(this	, strFile, false);
			
			ReviewQuestion review = new ReviewQuestion();
			review.setImageFileName(m_strReviewFileName);
			review.setMainType(0);
			review.setQuestionType(3);
			try {			
				AppFunction.addReviewQuestion(this, review);
			} catch (Exception e) {								
				String msg = getString(R.string.classroomreview_data_add_failed);		
				ComFunction.showError(this, msg, e.getMessage());			
			}
		}
	/**
	 * Posts the final answer. Response time in seconds is the limit minus the seconds left, for
	 * example 60 - 45 = 15. Without a limit it is the elapsed milliseconds divided by 1000, for
	 * example 15500 gives 15.
	 */
	private void postAnswer() {
		m_bPosting = true;
        long m_lTime1 = System.currentTimeMillis();
        if(m_bIsTimeHave){
        	m_nResponseTime = (int) (m_lTime - m_nTimeLimit);
        }else{
        	m_nResponseTime = (int) (m_lTime1 - m_lTime)/1000;
        }
		new EasyThread<Object>(){
			@Override
			protected Object doBackground() {
				byte[] bytesOriginal = null;
				String file = ComFunction.getImagePath(getApplicationContext(), ".allrun_active_lesson", "subjective_graffiti.jpg");
				int nWidth = AsApp.Classroom.Specification.getThumbnailWidth();
				int nHeight = AsApp.Classroom.Specification.getThumbnailHeight();
				Log.e("tag", nWidth+"     "+nHeight);
				// Both the thumbnail and the full image are taken so that one call can send both.
				// Only the full image is saved locally.
				byte[] bytesThumbnail = m_PaintView.getDrawData(nWidth, nHeight);
				bytesOriginal = m_PaintView.getDrawData();				
				try {
					ComFunction.byteSaveToFile(file, bytesOriginal);
				}catch(Exception e) {
					String msg = getString(R.string.common_file_save_failed);
					ComFunction.showError(SubjectiveQuestionActivity.this, msg, e.getMessage());
				}
				addReviewInfo();
				Object obj = NarrateTeacherConnect.postAnswer(bytesOriginal, bytesThumbnail, m_nResponseTime);
				return obj;
			}
			@Override
			protected void onExecuteResult(Object obj) {
				// On failure the flags and the post button are restored, so the student can post
				// again and the countdown or a collect broadcast can trigger a post.
				if (obj != null) {
					m_bEnabled = true;
					m_bPosting = false;
					m_bPostCollected = false;
					m_ButtonPost.setEnabled(true);
					String msg = getResources().getString(R.string.common_post_failed);
					String t = ((Exception) obj).toString();
					ComFunction.showError(SubjectiveQuestionActivity.this, msg, t);
				} else {
					// On success the refresh loop stops, the controls and color button are
					// disabled, and the keyboard is hidden. Then either the collected notice is
					// shown and the screen closes one second later, or the waiting view stays up
					// until statistics arrive.
					if (m_RunnableRefresh != null) {
						m_Handler.removeCallbacks(m_RunnableRefresh);	
					}
					m_bEnabled =false;
					m_bPost = true;
					m_PaintView.setPenStyle(1);
					m_ButtonColor.setBackgroundResource(R.drawable.btn_color_selector);
					InputMethodManager inputManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);					
					inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);					
					setControlEnabled(false);				
					if(RL_SeekBar!=null){					
						RL_SeekBar.setVisibility(View.GONE);
					}											
					m_ButtonColor.setBackgroundResource(R.drawable.color_disabled);
					if (m_bPostCollected) {
						String msg = getResources().getString(R.string.common_post_collected);
						ComFunction.MsgBox(SubjectiveQuestionActivity.this, msg);
						// The screen closes one second later, so the collected notice can be seen.
						handler.postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					}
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
		String strAction = intent.getAction();				
		String prefix = "broadcast";
		// Updates the refresh mode and sends one progress snapshot at once, in the same way as
		// postAnswerProcess, but any result is ignored.
		if (strAction.equals(prefix + 518)) {
			m_nRefreshMode = intent.getIntExtra("refresh_mode", 1);
			new EasyThread<Object>() {
				@Override
				protected Object doBackground() {
					boolean bWithArtwork;
					if (m_nRefreshMode == 0) {
						bWithArtwork = true;
					}else {
						bWithArtwork = false;
					}
					
					Object obj = null;
					byte[] data = null;
					if (bWithArtwork) {
						data = m_PaintView.getDrawData();
					} else {
						int width = AsApp.Classroom.Specification.getThumbnailWidth();
						int height = AsApp.Classroom.Specification.getThumbnailHeight();
						data = m_PaintView.getDrawData(width, height);
					}
					if (data == null) {
						return obj;
					}
					
					String file = ComFunction.getImagePath(getApplicationContext(), ".allrun_active_lesson", "subjective_graffiti.jpg");
					try {
						ComFunction.byteSaveToFile(file, data);
					}catch(Exception e) {
						String msg = getString(R.string.common_file_save_failed);
						ComFunction.showError(SubjectiveQuestionActivity.this, msg, e.getMessage());
					}
					
					obj =NarrateTeacherConnect.postAnswerProcess(bWithArtwork, data);
					return obj;
				}

				@Override
				protected void onExecuteResult(Object obj) {
				}
			};
		} else if (strAction.equals(prefix + 517)) {
			// Clearing m_bEnabled stops the refresh loop. If no post has been made or started, the
			// answer is collected now; otherwise the screen simply closes.
			m_bEnabled = false;
			m_PaintView.setPenStyle(1);
			if (!m_bPost && !m_bPosting){
				m_bPostCollected = true;			
				m_view.setVisibility(View.VISIBLE);
				m_PaintView.suo();
				m_AlertDialogPost.close();
				postAnswer();
				m_Timer.cancel();
				m_llTime.setVisibility(View.GONE);
			}else{
				finish();
			}
		} else if (strAction.equals(prefix + 576)) {
			// Acts only while the screen is in the foreground and only for question type 3.
			// Missing extras become -1.
			if (!m_bIsPause && intent.getIntExtra("question_type", 0) == 3) {
				DataInformationActivity.m_nQuestionType = intent.getIntExtra("question_type", -1);
				DataInformationActivity.m_nTotalStudents = intent.getIntExtra("answers_total_students", -1);
				DataInformationActivity.m_nAverageTIme = intent.getIntExtra("average_time", -1);
				DataInformationActivity.m_nResponseTime = m_nResponseTime;
				int m_nLongestTime = intent.getIntExtra("longest_time", -1);
				// The longest time shown is the larger of the received value and this student's
				// time. For example, a received 30 and an own 42 give 42.
				if (m_nResponseTime > m_nLongestTime) {
					DataInformationActivity.m_nLongestTime = m_nResponseTime;
				}else {
					DataInformationActivity.m_nLongestTime = m_nLongestTime;
				}
				DataInformationActivity.m_strJsonData= intent.getStringExtra("statistical_data");
				if (m_bIsBack) {
					Intent intent2 = new Intent(this,DataInformationActivity.class);
					startActivity(intent2);
				}
				m_bIsBack = false;
				
				m_WaitingView.hide();
				m_BtnBackToDataInfo.setVisibility(View.VISIBLE);
				// Resets the canvas to the artwork background. It is enabled only while the image
				// is set and cleared, then disabled again, and leftover image data is dropped.
				Bitmap bitmap = BitmapFactory.decodeFile(m_strFileNameArtWork);		
				m_PaintView.setEnabled(true);
				m_PaintView.setBackgroundImage(bitmap);
				m_PaintView.clear();
				m_PaintView.setEnabled(false);
				CleanImgData();
				m_PaintView.clear();
			}			
		} else if (strAction.equals(prefix + 577)) {
			// Closes any open post dialog and stops the refresh loop before finishing, so no
			// upload starts after the screen is gone.
			m_AlertDialogPost.close();
			m_Handler.removeCallbacks(m_RunnableRefresh);
			hideKeyboard();
			finish();
					
		} else if (strAction.equals(prefix + 3)) {
			m_Handler.removeCallbacks(m_RunnableRefresh);
			hideKeyboard();
			finish();
		}  else if (strAction.equals(prefix + 545)) {
			hideKeyboard();
		}
	}
	/**
	 * Forwards canvas requests to move or remove an inserted image to the inherited handlers.
	 */
	public GraffitiPaintView.MoveImageView moveImageView=	new GraffitiPaintView.MoveImageView() {
		
		@Override
		public void moveimage(BitmapDataInfo bitmapdata) {
			setimagepostion(bitmapdata);
		}
		
		@Override
		public void removeimage(int nMode) {
			removeimg(nMode);
		}
	};

	
	/**
	 * Opens the confirmation dialog, with this activity as its listener; the answer arrives in
	 * onTime.
	 */
	@Override
	public void onButtonPostClick(View v) {
		super.onButtonPostClick(v);
		setRemovePic();
		String title=getString(R.string.app_name);
		String message= getString(R.string.common_post_confirm);
		m_AlertDialogPost.setOnTimeListener(this);
		m_AlertDialogPost.DialogMy(this,message,title);	
	}
	@Override
	public void onTime(int m_time) {
		if (m_time == 1 && !m_bPostCollected) {
			m_view.setVisibility(View.VISIBLE);
			m_PaintView.suo();
			postAnswer();
			m_Timer.cancel();
			m_llTime.setVisibility(View.GONE);
		}
		if(m_time == 0 && !m_bPostCollected){
			m_bEnabled = true;
			setControlEnabled(true);	
		}
	}

	/**
	 * Passes an accepted handwriting bitmap and its size to addInsertHand, and shows a short
	 * notice when the input is too long.
	 */
	public InsertHandView.InsertHand insertHand = new InsertHandView.InsertHand() {
		@Override
		public void onClickOk(Bitmap b,int nWidth,int nHeight) {		
		addInsertHand(b,nWidth,nHeight);
		}
		public void outLength(){
			Toast.makeText(m_Context, getString(R.string.out_length), Toast.LENGTH_SHORT).show();
		}
	};
	
		@Override
		public void hideKeyboard(){
		InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()&&getCurrentFocus()!=null){
			if (getCurrentFocus().getWindowToken()!=null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
