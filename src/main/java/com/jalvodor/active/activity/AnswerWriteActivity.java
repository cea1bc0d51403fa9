/*
 * Shows a handwriting image with a text box for a written answer and submits both, either when the
 * user confirms, when a timer runs out, or when a matching broadcast arrives. A Timer counts the
 * time limit down once per second and sends each value to the handler; the handler forces a submit
 * at zero. postAnswer saves the drawing, records review data and posts the text. Its result
 * handler reads m_nCount, which each submit path raises by a different amount, to decide whether
 * to lock the inputs. The flags m_bPost, m_bPostCollected and m_bIsClose stop a second automatic
 * submit and decide whether the result screen opens.
 */
package com.jalvodor.active.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class AnswerWriteActivity extends BaseReceiveActivity implements
		View.OnClickListener, ConfirmDialog.OnTimeListener {
	private WebView mWebView;
	private ConfirmDialog m_AlertDialogPost;
	private EditText m_EtRemark;
	private Button m_BtnPost;
	private TextView m_TvLength;
	private ImageButton m_BtnVisible;
	private ImageButton m_BtnGone;
	private RelativeLayout m_RlGone;
	private RelativeLayout m_RlVisible;
	private ZoomImageView m_PaintView;
	private LinearLayout mLinearLayout;
	private boolean m_bPost;
	private boolean m_bPostCollected = false;
	private int m_nTimeLimit;
	private View m_view;
	private int m_nCount = 0;
	private boolean m_bIsClose = false;
	private String m_strReviewFileName;
	private InputMethodManager m_imm;
	private Timer m_Timer;
	private boolean m_bTimerStarted = false;
	/**
	 * Receives countdown values from the timer task. Negative values are ignored. Zero forces a
	 * submit only if no successful post has set m_bPost; it then cancels the timer, opens the
	 * result screen and finishes.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 0) {
				if (msg.what == 0 && !m_bPost) {
					m_nTimeLimit = 0;
					m_bPostCollected = true;
					m_view.setVisibility(View.VISIBLE);
					postAnswer();
					mWebView.setVisibility(View.GONE);
					m_Timer.cancel();
					Intent newIntent = new Intent(AnswerWriteActivity.this,
							AnswerWriteResultActivity.class);
					startActivity(newIntent);
					finish();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_answerwrite_question);
		init();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer task from sending further countdown messages once the
		// activity is gone.
		if (m_Timer != null)
			m_Timer.cancel();
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void init() {
		// m_bInitSuccessed comes from the base class; when it is false, no views are bound and no
		// listeners are set.
		if (m_bInitSuccessed == true) {
			m_AlertDialogPost = new ConfirmDialog();
			m_bPost = false;
			m_PaintView = (ZoomImageView) this.findViewById(R.id.paintView);
			m_view = (View)findViewById(R.id.view_Practice);
			mWebView = (WebView) findViewById(R.id.web_time);
			m_EtRemark = (EditText) findViewById(R.id.txtRemark);
			m_TvLength = (TextView) findViewById(R.id.tvLength);
			m_TvLength.setText("0\u5b57");
			m_BtnVisible = (ImageButton) findViewById(R.id.img_display_start);
			m_BtnGone = (ImageButton) findViewById(R.id.img_display);
			m_BtnPost = (Button) findViewById(R.id.btn_post);
			m_RlGone = (RelativeLayout) findViewById(R.id.rl_arrow_down);
			m_RlVisible = (RelativeLayout) findViewById(R.id.rl_arrow_up);
			mLinearLayout = (LinearLayout) findViewById(R.id.ll_answerwrite);
			m_BtnVisible.setOnClickListener(this);
			m_BtnGone.setOnClickListener(this);
			m_RlGone.setOnClickListener(this);
			m_RlVisible.setOnClickListener(this);
			m_EtRemark.setOnClickListener(this);
			m_imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			Intent intent = getIntent();
			String strFileName = intent.getStringExtra("filename");
			// A missing "time_limit11" extra yields 0, which hides the countdown page and
			// schedules no timer task.
			m_nTimeLimit = intent.getIntExtra("time_limit11", 0);
			Log.e("msg", "msg=" + m_nTimeLimit);
			m_Timer = new Timer();
			if (m_nTimeLimit == 0)
			{
				mWebView.setVisibility(View.GONE);
			}
			else
			{
				mWebView.getSettings().setDefaultTextEncodingName("utf-8");
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						// The countdown starts only once the page reports full progress. A later
						// report of 100 is ignored, so only one task runs on the timer.
						if (newProgress == 100 && !m_bTimerStarted) {
							m_bTimerStarted = true;
							// 每秒发送剩余时间并递减
							m_Timer.schedule(new TimerTask() {
								public void run() {
									Message msg = new Message();
									// The post-decrement sends the current value and then lowers
									// it. For example, a limit of 3 sends 3, 2, 1 and then 0, and
									// the handler acts on the 0 roughly four seconds after the
									// page loads.
									msg.what = m_nTimeLimit--;
									handler.sendMessage(msg);
								}
							}, 1000, 1000);
						}
					};
				});
				mWebView.setBackgroundColor(0);// 设置背景色
				mWebView.loadUrl("file:///android_asset/test.html" + "?" + m_nTimeLimit);
			}

			if (strFileName != null) {
				File file = new File(strFileName);
				if (file.exists()) {
					Bitmap image = BitmapFactory.decodeFile(strFileName);
					Matrix matrix = new Matrix();
					int imageWidth = image.getWidth();
					int imageHeight = image.getHeight();
					// If either side is under 500 pixels, the image is scaled by three in both
					// directions. A 400x800 image becomes 1200x2400, even though its height was
					// already large enough.
					if (imageWidth < 500 || imageHeight < 500)
						matrix.postScale(3f, 3f);
					Bitmap bitmap = Bitmap.createBitmap(image, 0, 0,
							image.getWidth(), image.getHeight(), matrix, true);
					m_PaintView.setImageBitmap(bitmap);
										
					// The review file name is derived only when the image file exists;
					// addReviewInfo later appends it to the review path.
					m_strReviewFileName = ComFunction.getReviewFileName(strFileName);
				}
			}

			m_EtRemark.addTextChangedListener(textWatcher);
			m_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m_imm.hideSoftInputFromWindow(m_EtRemark.getWindowToken(),
							0);
					m_view.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private void addReviewInfo() {
		// Builds the snapshot path from the review directory of the current lesson plus the name
		// derived in init.
		String strFileName = AppFunction.getReviewPath(getApplicationContext(), AsApp.Classroom.LessonInfo) + m_strReviewFileName;
				
		ComFunction.screenSnap(this, strFileName, false);
		
		//调用增加复习数据接口
		ReviewQuestion obj = new ReviewQuestion();
		
		obj.setImageFileName(m_strReviewFileName);
		obj.setMainType(0);
		obj.setQuestionType(5);
		// A failure to add the review record is shown as an error and does not stop the caller.
		try {
			AppFunction.addReviewQuestion(this, obj);
		} catch (Exception ex) {
			String strMsg = getString(R.string.classroomreview_data_add_failed);
			ComFunction.showError(this, strMsg, ex.getMessage());
		}		
	}

	private void postAnswer() {
		new EasyThread<Object>() {
			@Override
			protected Object doBackground() {
				// 保存笔迹图片
				String strFileName = ComFunction
						.getImagePath(getApplicationContext(),
								".allrun_active_lesson",
								"barrage_question.jpg");
				byte[] image = null;
				// The drawn strokes come from the ZoomImageView as bytes and are written to a
				// fixed file, which replaces the previous answer image.
				image = m_PaintView.getDrawData();
									
				try {
					ComFunction.byteSaveToFile(strFileName, image);
		        } catch (Exception ex) { 
		        	String strMsg = getString(R.string.common_file_save_failed);
		        	ComFunction.showError(AnswerWriteActivity.this, strMsg, ex.getMessage());
		        }
				
				//加入课堂复习数据
				addReviewInfo();
								
				// 提交文字内容
				String strText = m_EtRemark.getText().toString();
				// An empty answer is sent as a single space, and newlines become spaces, so "a\nb"
				// is posted as "a b".
				if (strText.length() == 0)
					strText = " ";

				strText = strText.replace("\n", " ");
				return NarrateTeacherConnect.postAnswer(7, strText,
						0);
			}

			@SuppressLint("InflateParams")
			@Override
			protected void onExecuteResult(Object t) {
				// A non-null result is treated as an Exception from the post call and shown as an
				// error; null means success.
				if (t != null) {
					String strMsg = getResources().getString(
							R.string.common_post_failed);
					String strDetail = ((Exception)t).toString();
					ComFunction.showError(AnswerWriteActivity.this, strMsg, strDetail);
				} else {
					// m_nCount is 1 after one broadcast submit and 3 after a confirmed submit.
					// Either value locks the text box and post button and sets m_bPost; a
					// collected submit also shows a centered toast.
					if (m_nCount == 1 || m_nCount == 3) {
						m_bPost = true;
						m_BtnPost.setEnabled(false);
						m_EtRemark.setEnabled(false);
						m_EtRemark.setBackgroundResource(R.drawable.bg_edittext_normal);
						if (m_bPostCollected) {
							String strMessage = getResources().getString(
									R.string.common_post_collected);
							LayoutInflater inflater = getLayoutInflater();
							View layout1 = inflater.inflate(
									R.layout.activity_alert_dialog, null);
							TextView textViewMsg = (TextView) layout1
									.findViewById(R.id.textViewMsg);
							textViewMsg.setText(strMessage);
							Toast toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(layout1);
							toast.show();
						}
					}

					// Values of 2 or more send a message with what set to 1 to the handler, whose
					// countdown branch acts only on 0.
					if (m_nCount >= 2) {
						Thread thread = new Thread() {
							public void run() {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						};
						thread.run();
					}
				}
			}
		};
	}

	/**
	 * Shows the current character count of the answer after every edit.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			m_TvLength.setText(String.valueOf(s.length())
					+ "\u5b57");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCallback(Intent intent) {
		super.onCallback(intent);
		String action = intent.getAction();
		// Action strings are built by joining "broadcast" with a number or word, so senders must
		// use the same joined form.
		if (action.equals("broadcast" + 563)) {
			m_EtRemark.setEnabled(false);
			m_BtnPost.setEnabled(false);
			// Each such broadcast raises m_nCount by one, and postAnswer reads the value later. A
			// single broadcast gives 1, which locks the inputs once the post succeeds.
			m_nCount++;
			m_bPostCollected = true;
			m_view.setVisibility(View.VISIBLE);
			m_AlertDialogPost.close();
			postAnswer();
			// The result screen opens here only when no earlier post has succeeded and no close
			// broadcast has arrived; this activity itself is not finished.
			if (!m_bPost && !m_bIsClose) {
				Intent newIntent = new Intent(this,
						AnswerWriteResultActivity.class);
				startActivity(newIntent);
			}
		} else if (action.equals("broadcast" + 517)) {
			m_bIsClose = true;
			m_AlertDialogPost.close();
			// The close_answer broadcast is sent 1500 ms later through a Handler on the current
			// looper, after finish() has already been requested.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					sendBroadcast(new Intent("broadcast" + "close_answer"));
				}
			}, 1500);
			finish();
		} else if (action.equals("broadcast" + 577)) {
			m_AlertDialogPost.close();
			finish();
		} else if (action.equals("broadcast" + 545)) {
			hideKeyboard();
		}
	}

	/**
	 * Asks for confirmation with the keyboard hidden; the dialog reports its outcome through
	 * onTime.
	 */
	public void onButtonPostClick(View v) {
		m_view.setVisibility(View.GONE);
		String title = getString(R.string.app_name);
		String msg = getString(R.string.common_post_confirm);
		m_imm.hideSoftInputFromWindow(m_EtRemark.getWindowToken(), 0);
		m_AlertDialogPost.setOnTimeListener(this);
		m_AlertDialogPost.DialogMy(this, msg, title);
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The start image and the up arrow both show the answer panel, and the other two controls
		// hide it. Each branch checks the current visibility first, so a repeated tap does
		// nothing.
		if (v.getId() == R.id.img_display_start) {
			if (mLinearLayout.getVisibility() == View.INVISIBLE) {
				m_RlVisible.setVisibility(View.INVISIBLE);
				mLinearLayout.setVisibility(View.VISIBLE);
				m_RlGone.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.img_display) {
			if (mLinearLayout.getVisibility() == View.VISIBLE) {
				mLinearLayout.setVisibility(View.INVISIBLE);
				m_RlGone.setVisibility(View.INVISIBLE);
				m_RlVisible.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(m_EtRemark.getWindowToken(), 0);
			}
		} else if (v.getId() == R.id.rl_arrow_down) {
			if (mLinearLayout.getVisibility() == View.VISIBLE) {
				mLinearLayout.setVisibility(View.INVISIBLE);
				m_RlGone.setVisibility(View.INVISIBLE);
				m_RlVisible.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(m_EtRemark.getWindowToken(), 0);
			}
		} else if (v.getId() == R.id.rl_arrow_up) {
			if (mLinearLayout.getVisibility() == View.INVISIBLE) {
				m_RlVisible.setVisibility(View.INVISIBLE);
				mLinearLayout.setVisibility(View.VISIBLE);
				m_RlGone.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.txtRemark && !m_bPost) {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			m_EtRemark.setBackgroundResource(R.drawable.bg_edittext_focused);
			m_view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTime(int m_time) {
		// Only a value of 1 from the dialog submits. A submit already forced by the timer or a
		// broadcast sets m_bPostCollected, so this path is skipped.
		if (m_time == 1) {
			if (!m_bPostCollected) {
				m_view.setVisibility(View.VISIBLE);
				// Adding 3 makes postAnswer's result handler both lock the inputs and send its
				// follow-up message.
				m_nCount = m_nCount + 3;
				postAnswer();
				m_Timer.cancel();
				new EasyThread<Object>() {

					@Override
					protected Object doBackground() {
						// The text is cleaned as in postAnswer and sent again through the separate
						// write-process call.
						String strText = m_EtRemark.getText().toString();
						if (strText.length() == 0)
							strText = " ";
						strText = strText.replace("\n", " ");
						Log.i("strText", strText);
						return NarrateTeacherConnect.postAsWriteProcess(strText);
					}

					@Override
					protected void onExecuteResult(Object t) {

					}

				};

				Intent newIntent = new Intent(this,
						AnswerWriteResultActivity.class);
				startActivity(newIntent);
				finish();

			}
		}
	}

	@Override
	public void hideKeyboard() {
		super.hideKeyboard();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// The keyboard is hidden only when there is a focused view with a window token, which
		// avoids a call with no token.
		if (imm.isActive() && this.getCurrentFocus() != null) {
			if (this.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
