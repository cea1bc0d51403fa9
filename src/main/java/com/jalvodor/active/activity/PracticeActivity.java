/*
 * Runs a practice session: the starting intent supplies a list of practice questions and a count,
 * and each question's image is then requested from the teacher connection one index at a time. A
 * question is shown with a layout chosen by its type. Previous and Next first store the on-screen
 * answer (choices, drawing, inserted texts, recording) into the question at m_nIndex and a review
 * record, then rebuild the screen and restore the target question's saved answer. Posting looks
 * for an unanswered question and asks for confirmation, unless a broadcast forces it. It then
 * saves on the UI thread and sends every question from a background thread. The handlers share
 * m_nIndex, m_nGetQuestionIndex, the m_bPost/m_bForcePost flags and the textPinat list, so the
 * order of saveAnswer, index change, switchQuestion and loadAnswer matters.
 */
package com.jalvodor.active.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseGraffitiReceiveActivity;
import com.jalvodor.active.baseclass.BaseRecordingReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.PracticeQuestion;
import com.jalvodor.active.model.PracticeQuestions;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.data.TextPinat;
import com.jalvodor.dialog.ConfirmCancelDialog;
import com.jalvodor.dialog.ConfirmDialog;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.thread.ThreadUtility;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

/**
 * Implements ConfirmDialog.OnTimeListener so the normal post confirmation dialog reports the
 * user's choice back through onTime.
 */
public class PracticeActivity extends BaseRecordingReceiveActivity  implements ConfirmDialog.OnTimeListener {

	/**
	 * Built from the intent's list; every handler reads the entry at m_nIndex, so that index must
	 * stay inside 0..size-1.
	 */
	private PracticeQuestions m_PracticeQuestiones;
	private ConfirmDialog m_ConfirmDialogPost;
	/**
	 * Set from postAnswer's argument after a successful send; while true, loadAnswer keeps the
	 * post button and controls disabled, and broadcast 537 does not post again.
	 */
	private boolean m_bForcePost;
	/**
	 * Set when the user starts a post and cleared again if the confirmation is cancelled;
	 * loadAnswer locks the controls while it is true.
	 */
	private boolean m_bPost;
	/**
	 * Index of the question on screen, clamped by Previous/Next to 0..m_nCount-1.
	 */
	private int m_nIndex;
	/**
	 * Count from the intent; it bounds navigation and image polling separately from the list size.
	 */
	private int m_nCount;
	private AlertDialog m_AlertDialogPost;
	private LinearLayout m_LayoutSwitchArea;
	private TextView m_TextViewCount;
	private Button m_ButtonPrevious;
	private Button m_ButtonNext;
	private Button m_Buttonzoom;
	/**
	 * Overlay view (view_Practice) made visible once answers are posted or being posted.
	 */
	private View m_View;
	//拖动文本时的坐标
	private int startX;
	private int startY;
	private int top;
	private int left;
	/**
	 * startX/startY are moved forward on every move event so each offset is incremental, while
	 * startXNew/startYNew keep the touch-down point for the long-press test.
	 */
	private int startXNew;
	private int startYNew;
	/**
	 * Touch-down time and latest move time, compared by the long-press test.
	 */
	private long startTime;
	private long endTime;
	/**
	 * Drag bounds for inserted texts; the height has 50 pixels taken off in init.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * -1 means no inserted text is selected; a tap on a text stores its view id here so the seek
	 * bar resizes that text.
	 */
	private int m_nTextID = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
   
   		// init bails out early if base setup failed or there are no questions, but the pen style
   		// and the drag/pen button images below are reset in every case.
   		super.onCreate(savedInstanceState);
   		
   		init();
   		m_bIsPractice = true;
   		
   		m_PaintView.setPenStyle(1);
		m_PaintView.setPractice(1);
		
		if(m_ButtonZoomState != null)
			m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_normal);
		
		if(m_ButtonPen != null)
			m_ButtonPen.setBackgroundResource(R.drawable.btn_pen7);
   	}
	
	@Override
	protected void init()
	{
		// Nothing is set up when the base activity's initialization did not succeed.
		if(!m_bInitSuccessed)
			return;
		m_bForcePost = false;
		m_bPost = false;
		m_nIndex = 0;
		m_bEnabled = true;
		// m_nGetQuestionIndex is the next image to request; the old index starts at -1 so the
		// first poll is not mistaken for a repeat.
		m_nGetQuestionIndex = 0;
		m_nGetQuestionIndexOld = -1;
		
		m_ConfirmDialogPost = new ConfirmDialog();
		//获取屏幕宽高
		DisplayMetrics dm=getResources().getDisplayMetrics();
		screenWidth=dm.widthPixels;
		screenHeight=dm.heightPixels - 50;
		
		Intent intent = getIntent();
		// The extra is cast unchecked to a list of PracticeQuestion, so the sender must put
		// exactly that type under this key.
		Serializable list = intent.getSerializableExtra("practive_questiones");
		ArrayList<PracticeQuestion> practives = (ArrayList<PracticeQuestion>)list;
		m_PracticeQuestiones = new PracticeQuestions(practives);
		
		m_nCount = intent.getIntExtra("practive_count", 0);
		
		// With no questions or a zero count, no polling is scheduled and no question is shown.
		if(m_PracticeQuestiones == null || m_PracticeQuestiones.size() == 0 || m_nCount == 0)
			return;
		
		m_Handler = new Handler();
		// Each run requests the image at m_nGetQuestionIndex on a background thread, unless that
		// index is already the last one requested. A non-null result resets the old index and
		// schedules a retry after 3000 ms. Example: old -1, index 0 starts request 0 and sets old
		// to 0. If the image then arrives by broadcast 539, the index becomes 1 and the next poll
		// follows after 300 ms.
		m_RunnableGetQuestion = new Runnable()
		{
			@Override
			public void run()
			{
				new EasyThread<Object>()
				{
					@Override
					protected Object doBackground()
					{
						// Stops a second request for the same index while one is pending or
						// awaiting its broadcast.
						if(m_nGetQuestionIndexOld == m_nGetQuestionIndex)
							return null;

						m_nGetQuestionIndexOld = m_nGetQuestionIndex;
						return NarrateTeacherConnect.getPractiveQuestion(m_nGetQuestionIndex);
					}
					
					@Override
					protected void onExecuteResult(Object result)
					{
						if(result != null)
						{
							m_nGetQuestionIndexOld = -1;
							m_Handler.postDelayed(m_RunnableGetQuestion, GET_PRACTIVE_WAIT_TIME);
						}
					}
				};
				
			}
		};
		// First poll after 300 ms; later polls are chained from the result and from the image
		// broadcast.
		m_Handler.postDelayed(m_RunnableGetQuestion, 300L);

		// Builds the screen for question 0 before setData applies the per-type paint settings.
		switchQuestion(m_nIndex);
		setData();
	}


	@Override
	public void onCallback(Intent intent)
	{
		super.onCallback(intent);
		
		String action = intent.getAction();
  		// This broadcast carries a question index, its type and a key for the image bytes fetched
  		// from the connection.
  		if(action.equals("broadcast" + 539))
  		{
  			int nIndex = intent.getIntExtra("practive_index", -1);
  			int nQuestType = intent.getIntExtra("question_type", -1);
  			// Rejects missing extras and indexes outside the question list.
  			if(nIndex < 0 || nQuestType < 0 || nIndex >= m_PracticeQuestiones.size())
  				return;
  			
  			String key = intent.getStringExtra("image_data");
  			byte[] image = NarrateTeacherConnect.getData(key);
  			
			// One file per index, e.g. index 2 gives "practive-2.jpg" in the lesson image
			// directory.
			String strFileName = String.format("practive-%d.jpg", nIndex);
			strFileName = ComFunction.getImagePath(this, ".allrun_active_lesson", strFileName);
			// On a save failure the method returns before m_nGetQuestionIndex advances, so no
			// further poll is scheduled from here.
			try
			{
				ComFunction.byteSaveToFile(strFileName, image);
			}
			catch(Exception e)
			{
				String info = getString(R.string.common_file_save_failed);
				ComFunction.showError(this, info, e.getMessage());
				return;
			}

			PracticeQuestion practive = m_PracticeQuestiones.get(nIndex);
			practive.setQuestionType(nQuestType);
			practive.setImageFileName(strFileName);
			// The background is replaced only when the index being fetched is the question
			// currently on screen; others get it when switchQuestion shows them.
			if(m_nGetQuestionIndex == m_nIndex)
				setPaintBackground(strFileName);

			// Advances polling to the next index until the count is reached; with count 3, index 2
			// arriving sets 3 and polling ends.
			m_nGetQuestionIndex = nIndex + 1;
			if(m_nGetQuestionIndex < m_nCount)
				m_Handler.postDelayed(m_RunnableGetQuestion, 300L);
  		}
  		else if(action.equals("broadcast" + 537))
  		{
  			// Forced collection: close any open post dialog and lock the controls. If nothing was
  			// force-posted yet, finish the repeat recording, lock the canvas and post.
  			if(m_AlertDialogPost != null){
  				m_AlertDialogPost.dismiss();
  			}
			m_bEnabled = false;
  			m_PaintView.setPenStyle(1);
  			setControlEnabled(false);
  			
	  		if(!m_bForcePost)
	  		{
	  			// Makes postAnswer show the "collected" message and makes onTime ignore later
	  			// dialog results.
	  			m_bPostCollected = true;
	  			if(m_resq){
		  			repeatPost();
		  		}
	  			m_View.setVisibility(View.VISIBLE);
	  			m_PaintView.suo();
	  			if(m_ButtonSound != null){
	  				m_ButtonSound.setBackgroundResource(R.drawable.btn_soud);
	  			}
	  			postAnswer(true);
	  		}
  		}
  		else if(action.equals("broadcast" + 545))
  		{
			// Hides the soft keyboard in response to this broadcast.
			hideKeyboard();
  		}
	}
	/**
	 * Retry delay after a failed image request, and the delay before Previous/Next rebuild the
	 * screen, both in milliseconds.
	 */
	private final int GET_PRACTIVE_WAIT_TIME = 3000;
	private final int SWITCH_QUESTION_WAIT_TIME = 50;
	private Handler m_Handler;
	private int m_nGetQuestionIndex;
	private int m_nGetQuestionIndexOld;
	private Runnable m_RunnableGetQuestion;
	/**
	 * m_resq becomes true once a repeat-type layout is chosen and is not reset here, so saveAnswer
	 * and the post paths keep handling recording after that.
	 */
	private boolean m_bPostCollected=false;
	private Boolean m_resq = false;
	/**
	 * 按题目类型获取布局文件
	 * */
	private int getViewByQuestType(PracticeQuestion practive)
	{
		// 0 means the type is not one of 0..4, and switchQuestion then leaves the current layout
		// in place; types 1 and 4 also change the shared flags.
		int nLayoutID = 0;
		
		switch(practive.getQuestionType())
		{
		case 0:
			nLayoutID = R.layout.practice_activity_judge_question;
			break;
		case 1:
			nLayoutID = R.layout.practice_activity_single_sel_question;
			m_bEnabled = true;
			break;
		case 2:
			nLayoutID = R.layout.practice_activity_multi_sel_question;
			break;
		case 3:
			nLayoutID = R.layout.activity_subjective_question;
			break;
		case 4:
			m_resq = true;
			nLayoutID = R.layout.practice_activity_repeat_question;
			break;
		}
		
		return nLayoutID;
	}

	private void setPaintBackground(String strFileName)
	{
		// The path is also kept in the base class's static artwork field. Images under 500 pixels
		// in either dimension are scaled three times, e.g. 400x600 becomes 1200x1800.
		Bitmap image = BitmapFactory.decodeFile(strFileName);
		BaseGraffitiReceiveActivity.m_strFileNameArtWork = strFileName;
		Matrix matrix = new Matrix();
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		if(imageWidth < 500 || imageHeight < 500)
		 	matrix.postScale(3f, 3f);
		Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
				image.getHeight(), matrix, true);
		m_PaintView.setBackgroundImage(bitmap);
		m_PaintView.postInvalidate();
	}
	
	/**
	 * 改变题目
	 * */
	private void switchQuestion(int nIndex)
	{
		// Reads the question at m_nIndex, so callers must update m_nIndex before calling.
		PracticeQuestion practive = m_PracticeQuestiones.get(m_nIndex);
		m_nColor = Color.BLACK;
		// The touch and seek-bar handlers below edit this list of inserted texts.
		textPinat = practive.getTextInsert();
		int nLayoutID = getViewByQuestType(practive);
		if(nLayoutID != 0)
		{
			// The whole screen is rebuilt for each question: the layout is replaced and the base
			// class's init is run again against it.
			super.setContentView(nLayoutID);
			super.init();
			
			if(nLayoutID == R.layout.activity_subjective_question)
			{
				// Progress runs 0..100 and is halved for pen width and text size.
				m_SeekBar.setMax(100);
				m_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if(m_nStyle == 2)
							m_PaintView.postInvalidate();
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						// Releasing the seek bar closes any popup and clears the text selection,
						// so later slider moves no longer resize that text.
						m_nTextID = -1;
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						m_PaintView.setPenWidth(4 + ((float)progress / 100) * 76);
						m_PaintView.setPenWidth(progress/2);
						// Text is resized only with pen style 8 or while a text is selected. The
						// entry at m_nTextViewID, set on tap, is changed.
						if(m_PaintView.getPenStyle() == 8 || m_nTextID != -1){
							if(textPinat.size() > 0)
							{
								if(m_TextView != null)
								{
									// Progress 60 gives text size 30 and brush 30. Position and
									// measured width are copied back because the resize changes
									// the view.
									m_TextView.setTextSize(progress/2);
									textPinat.get(m_nTextViewID).setStrTextSize(m_TextView.getTextSize());
									textPinat.get(m_nTextViewID).setfX(m_TextView.getLeft());
									textPinat.get(m_nTextViewID).setfY(m_TextView.getTop());
									textPinat.get(m_nTextViewID).setnViewWidth(m_TextView.getMeasuredWidth());
									textPinat.get(m_nTextViewID).setnPenBrush(progress/2);
								}
								m_PaintView.settextPinat(textPinat);
							}
						}
						m_PaintView.postInvalidate();
					}
				});
				
				
			}
			
			// Drops the old layout's switch-area children before the new views are looked up.
			if(m_LayoutSwitchArea != null){
	  			m_LayoutSwitchArea.removeAllViews();
	  		}
			
			// Shown one-based, e.g. index 0 of 5 reads "1 / 5".
			String strTextCount = String.format("%d / %d", m_nIndex + 1, m_nCount);
			m_LayoutSwitchArea = (LinearLayout)findViewById(R.id.layoutSwitchArea);
			m_TextViewCount = (TextView)findViewById(R.id.m_TextViewCount);
			m_ButtonPrevious = (Button)findViewById(R.id.m_ButtonPrevious);
			m_View = (View)findViewById(R.id.view_Practice);
			
			m_Buttonzoom = (Button)findViewById(R.id.btn_zoom);
			if(m_Buttonzoom != null){
				m_Buttonzoom.setVisibility(View.VISIBLE);
			}
			
	  		m_ButtonPrevious.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
        			// Switching is refused while recording, unless the recorder had its permission
        			// denied.
        			if(m_Recorder != null && !m_Recorder.m_bPermissionDenied && m_Recorder.isRecording())
        			{
        				String info = getString(R.string.practive_recording);
        				ComFunction.MsgBox(PracticeActivity.this, info);
        				return;
        			}
	  			
	  	  			if(m_nCount == 0)
	  	  				return;

	  	  			// For repeat questions the base class releases its audio before the screen
	  	  			// changes; the pen width and text selection go back to defaults.
	  	  			releaseData();
					m_nPenbrush = 20;//恢复默认画笔粗细
					m_nTextID=-1;
					setIDClear();//恢复所有Id为0
					// After 50 ms: wait for recording to stop, save the old question while its
					// widgets are still on screen, then move, rebuild and restore. Changing
					// m_nIndex before saveAnswer would store the answer under the wrong question.
					new Handler().postDelayed(new Runnable()
					{
						public void run() {
							waitAudioConvert();
							
				  			saveAnswer();
					  		m_nIndex--;
					  		// At the first question the index stays 0 and the same question is
					  		// rebuilt.
					  		if(m_nIndex < 0)
					  			m_nIndex = 0;
					  		switchQuestion(m_nIndex);
					  		loadAnswer();
					  		setData();
						}
					}, SWITCH_QUESTION_WAIT_TIME);
					if(m_ButtonZoomState != null&&!m_bPost){
						m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_normal);
					}
					if(m_ButtonPen != null){
						m_ButtonPen.setBackgroundResource(R.drawable.btn_pen7);
					}
				}
			});
	  		
	  		m_ButtonNext = (Button)findViewById(R.id.m_ButtonNext);
	  		m_ButtonNext.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
        			if(m_Recorder != null && !m_Recorder.m_bPermissionDenied && m_Recorder.isRecording())
        			{
        				String info = getString(R.string.practive_recording);
        				ComFunction.MsgBox(PracticeActivity.this, info);
        				return;
        			}
        			
	  	  			if(m_nCount == 0)
	  	  				return;
	  	  			releaseData();
					m_nPenbrush = 20;//恢复默认画笔粗细
					m_nTextID=-1;
					setIDClear();//恢复所有Id为0
					
					new Handler().postDelayed(new Runnable()
					{
						public void run() {
							waitAudioConvert();
							
				  			saveAnswer();
					  		m_nIndex++;
					  		// Past the end the index is clamped, e.g. count 5 at index 4 stays 4
					  		// and the question is rebuilt in place.
					  		if(m_nIndex >= m_nCount)
					  			m_nIndex = m_nCount - 1;
					  		switchQuestion(m_nIndex);
					  		loadAnswer();
					  		setData();
						}
					}, SWITCH_QUESTION_WAIT_TIME);
				}		
			});

	  		m_LayoutSwitchArea.setVisibility(View.VISIBLE);
	  		// Both branches reset the pen and button images; only the Previous button's
	  		// clickability differs, so it is inert on the first question.
	  		if(m_nIndex == 0)
	  		{
	  			m_ButtonPrevious.setClickable(false);
	  			m_ButtonPrevious.setBackgroundResource(R.drawable.fanye);
	  			m_PaintView.setPenStyle(1);
	  			if(m_ButtonZoomState != null)
	  				m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_normal);
	  			if(m_ButtonPen != null)
	  				m_ButtonPen.setBackgroundResource(R.drawable.btn_pen7);
	  		}
	  		else
	  		{
	  			m_ButtonPrevious.setClickable(true);
	  			m_ButtonPrevious.setBackgroundResource(R.drawable.fanye);
	  			m_PaintView.setPenStyle(1);
	  			if(m_ButtonZoomState != null)
	  				m_ButtonZoomState.setBackgroundResource(R.drawable.btn_drag_normal);
	  			if(m_ButtonPen != null)
	  				m_ButtonPen.setBackgroundResource(R.drawable.btn_pen7);
	  		}
	  		m_TextViewCount.setText(strTextCount);
	  		//重新添加插入的文本
	  		m_nInsertNum=-1;
	  		if(practive.getTextInsert()!=null)
	  		{
		  		// Each stored text becomes a borderless Button at its saved margins. Its text is
		  		// transparent except while touched, so it acts as the drag and tap handle.
		  		for(int i=0;i<practive.getTextInsert().size();i++)
		  		{
		  			final Button texView=new Button(m_Context);
		  			// The touch handler indexes textPinat by the view id, so each text's id must
		  			// equal its list position. ACTION_UP also searches the list to set
		  			// m_nTextViewID.
		  			texView.setId(((TextPinat) practive.getTextInsert().get(i)).getId());
		  			texView.setText(((TextPinat) practive.getTextInsert().get(i)).getStrText());
		  			texView.setTextColor(Color.TRANSPARENT);
		  			texView.setGravity(Gravity.LEFT);
		  			texView.setPadding(0, 0, 0, 0);
		  			texView.setTextSize(((TextPinat) practive.getTextInsert().get(i)).getnPenBrush());
		  			texView.setBackgroundDrawable(null);
		  			RelativeLayout.LayoutParams Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		  			Layout.leftMargin = (int) (((TextPinat) practive.getTextInsert().get(i)).getfX());
		  			Layout.topMargin  =(int) (((TextPinat) practive.getTextInsert().get(i)).getfY());
		  			mainLayout.addView(texView,Layout);
		  			texView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							
							switch (event.getAction()) {
							// Records the down point and time, selects this view for resizing and
							// shows it with the stored colour and an outline.
							case MotionEvent.ACTION_DOWN:
								//记录触摸点坐标
								mIsLongPressed = false;
								startTime=System.currentTimeMillis();
								startX = (int) event.getRawX();
								startY = (int) event.getRawY();
								startXNew = (int) event.getRawX();
								startYNew = (int) event.getRawY();
								endTime = startTime;
								m_TextView = texView;
								texView.setTextColor(textPinat.get(v.getId()).getnPenColor());
								texView.setBackgroundResource(R.drawable.textview_bg);
								break;
							// Hides the handle again, writes its text back, and records the
							// selection both by id and by list position.
							case MotionEvent.ACTION_UP:
								texView.setBackgroundDrawable(null);
								texView.setTextColor(Color.TRANSPARENT);
								textPinat.get(v.getId()).setStrText(texView.getText().toString());
								m_nTextID= v.getId();
								m_nTextViewID = v.getId();
								m_PaintView.postInvalidate();
								for(int i=0;i<textPinat.size();i++){
									if(textPinat.get(i).getId() == v.getId()){
										m_nTextViewID = i;
										break;
									}
								}
								break;
							// Moves by the offset since the last event, clamped to the screen
							// bounds computed in init.
							case MotionEvent.ACTION_MOVE:
								endTime = System.currentTimeMillis();
								//计算偏移量，刷新视图
								int dx = (int) event.getRawX() - startX;
								int dy = (int) event.getRawY() - startY;
								// Example: with left at -10 and width 80, the clamp sets left 0
								// and right 80, keeping the width.
								left = v.getLeft() + dx;
								top = v.getTop() + dy;
								int right = v.getRight() + dx;
								int bottom = v.getBottom() + dy;
								//边界检测
								if (left < 0) {
									left = 0;
									right = left + v.getWidth();
								}
								if (right > screenWidth) {
									right = screenWidth;
									left = right - v.getWidth();
								}
								if (top < 0) {
									top = 0;
									bottom = top + v.getHeight();
								}
								if (bottom > screenHeight) {
									bottom = screenHeight;
									top = bottom - v.getHeight();
								}
								int leftNew = (int) event.getRawX();
								int topNew = (int) event.getRawY();
								// Uses the down point and times with threshold 1000; once true it
								// stays true until the next ACTION_DOWN resets it.
								if(!mIsLongPressed){
									//是否满足长按条件
									mIsLongPressed = isLongPressed(startXNew, startYNew, leftNew, topNew, startTime, endTime, 1000);
								}
								//判断是长按还是移动
								if (mIsLongPressed) {
									//长按，移除TextView
									mainLayout.removeView(texView);
									// A long press removes the handle and blanks the stored text;
									// the entry itself stays in the list.
									textPinat.get(v.getId()).setStrText("");//清空内容
						        	m_PaintView.postInvalidate();
								}else{
									//移动文本
									v.layout(left, top, right, bottom);//更新bounds
									// Margins are updated with the bounds so a later layout pass
									// keeps the new position.
									Layout.leftMargin = left;
									Layout.topMargin = top;
									textPinat.get(v.getId()).setfX(left);
									textPinat.get(v.getId()).setfY(top);
									textPinat.get(v.getId()).setnViewWidth(v.getMeasuredWidth());
								}
								//记录移动后的坐标
								startX = (int) event.getRawX();
								startY = (int) event.getRawY();
								break;
							}
							// Every event is consumed so the canvas beneath does not also react to
							// it.
							return true;
						}
					});
		  		}
	  		}
	  		// Background comes from the question's image file once it exists on disk.
	  		String strFileName = practive.getImageFileName();
			if(strFileName != null)
			{
				File file = new File(strFileName);
				if(file.exists())
					setPaintBackground(strFileName);
			}
		}
	}

	private void saveAnswer()
	{
		// Stores the on-screen answer of question m_nIndex. It reads widgets of the current
		// layout, so it must run before the screen changes.
		PracticeQuestion practive = m_PracticeQuestiones.get(m_nIndex);
		ArrayList<String> answer = practive.getAnswer();
		ComFunction.m_bIsPractice = true;
		// A file name set by the base class replaces the question's image name.
		if(m_strFileName != null){
			practive.setImageFileName(m_strFileName);;
		}
		// For repeat questions the played time is copied once, or again after playback, and then
		// cleared.
		if(m_resq && (practive.getSoudTime() == 0 || m_bIsPlayer)){
			practive.setSoudTime(n_playerTime);
			n_playerTime = 0;
			m_bIsPlayer = false;
		}
		if(textPinat.size() != 0) {
			practive.setText(textPinat);
		}
		// Review record and screenshot names come from the image file name. When the review path
		// is null, neither the screenshot nor the widget answers below are stored.
		String strReviewFileName = ComFunction.getReviewFileName(practive.getImageFileName());
		String strHistoryPath = AppFunction.getReviewPath(getApplicationContext(), AsApp.Classroom.LessonInfo);
		if(strHistoryPath != null)
		{
			String strFileName = strHistoryPath + strReviewFileName;
			ComFunction.screenSnap(this, strFileName, true);
			ReviewQuestion question = new ReviewQuestion();
			question.setImageFileName(strReviewFileName);

			question.setMainType(2);
			// Each case clears the answer list and rebuilds it from the widgets, using
			// findViewById, so the matching layout must be showing.
			switch(practive.getQuestionType())
			{
			// Judge answers are "0" for correct and "1" for error; loadAnswer maps them back the
			// same way.
			case 0:
				answer.clear();
				RadioButton radioCorrect = (RadioButton)findViewById(R.id.radioCorrect);
				if(radioCorrect.isChecked())
					answer.add("0");
				RadioButton radioError = (RadioButton)findViewById(R.id.radioError);
				if(radioError.isChecked())
					answer.add("1");
				question.setQuestionType(0);
				break;
			// Choices are stored as the localized select strings, which loadAnswer compares
			// against.
			case 1:
				answer.clear();
				RadioButton radioSingleA = (RadioButton)findViewById(R.id.radioA);
				if(radioSingleA.isChecked())
					answer.add(getString(R.string.select_a));
				RadioButton radioSingleB = (RadioButton)findViewById(R.id.radioB);
				if(radioSingleB.isChecked())
					answer.add(getString(R.string.select_b));
				RadioButton radioSingleC = (RadioButton)findViewById(R.id.radioC);
				if(radioSingleC.isChecked())
					answer.add(getString(R.string.select_c));
				RadioButton radioSingleD = (RadioButton)findViewById(R.id.radioD);
				if(radioSingleD.isChecked())
					answer.add(getString(R.string.select_d));
				question.setQuestionType(1);
				break;
			case 2:
				answer.clear();
				CheckBox checkboxMultiA = (CheckBox)findViewById(R.id.checkBoxA);
				if(checkboxMultiA.isChecked())
					answer.add(getString(R.string.select_a));
				CheckBox checkboxMultiB = (CheckBox)findViewById(R.id.checkBoxB);
				if(checkboxMultiB.isChecked())
					answer.add(getString(R.string.select_b));
				CheckBox checkboxMultiC = (CheckBox)findViewById(R.id.checkBoxC);
				if(checkboxMultiC.isChecked())
					answer.add(getString(R.string.select_c));
				CheckBox checkboxMultiD = (CheckBox)findViewById(R.id.checkBoxD);
				if(checkboxMultiD.isChecked())
					answer.add(getString(R.string.select_d));
				CheckBox checkboxMultiE = (CheckBox)findViewById(R.id.checkBoxE);
				if(checkboxMultiE.isChecked())
					answer.add(getString(R.string.select_e));
				question.setQuestionType(2);
				break;
			// Stores the drawing bytes and a cloned copy of the strokes so later edits do not
			// change the saved answer.
			case 3:
				byte[] artwork = m_PaintView.getDrawData();
				practive.setData(artwork);
				practive.setGraffitiData(m_PaintView.getDrawGraffiti().clone());
				question.setQuestionType(3);
				m_PaintView.setPenStyle(1);
				break;
			// The recording is copied into the review directory as the MD5 of the image name plus
			// ".mp3", the same path loadAnswer rebuilds.
			case 4:
				byte[] sound = ComFunction.loadFromFile(m_strSoundFile);
				practive.setData(sound);
				if(practive.getSoudTime() != 0)
				{
					String strSoundFileName = strHistoryPath + ComFunction.getFileMd5(practive.getImageFileName()) + ".mp3";
					try {
						ComFunction.byteSaveToFile(strSoundFileName, sound);
					} catch (Exception e) {
						String info = getString(R.string.common_file_save_failed);
						ComFunction.showError(this, info, e.getMessage());
					}
				}
				question.setQuestionType(4);
				break;
			}

	  		try
			{
	  			// A failure to add the review record is only reported; the stored answer stays.
	  			AppFunction.addReviewQuestion(this, question);
			}
			catch(Exception e)
			{
				String info = getString(R.string.classroomreview_data_add_failed);
				ComFunction.showError(PracticeActivity.this, info, e.getMessage());
			}
		}
	}
	private void loadAnswer()
	{
		PracticeQuestion practive = m_PracticeQuestiones.get(m_nIndex);
		ArrayList<String> answer = practive.getAnswer();
		
  		// After a post the controls stay locked; otherwise they follow m_bForcePost.
  		if(m_bPost)
  		{
  	  		m_PaintView.setPractice(1);
  	  		if(m_resq && (m_ButtonSound != null)){
  	  			m_ButtonSound.setBackgroundResource(R.drawable.btn_soud);
  	  		}
  			m_ButtonPost.setEnabled(false);
  			setControlEnabled(false);
  		}
  		else
  		{
  	  		m_PaintView.setPractice(1);
  			m_ButtonPost.setEnabled(!m_bForcePost);
  			setControlEnabled(!m_bForcePost);
  		}
  		
		int nCount = 0;
		switch(practive.getQuestionType())
		{
		case 0:
			m_bEnabled = true;
			if(answer.size() == 0)
				break;
			RadioButton radio;

			// Only the first stored answer is used: "0" checks correct, anything else checks
			// error.
			if(answer.get(0).equals("0"))
				radio = (RadioButton)findViewById(R.id.radioCorrect);
			else
				radio = (RadioButton)findViewById(R.id.radioError);
			radio.setChecked(true);
			break;
		case 1:
			m_bEnabled = true;
			if(answer.size() == 0)
				break;
			// An unrecognised first answer checks nothing.
			radio = null;
			String radioAnswerA =  answer.get(0);
			if(radioAnswerA.equals(getString(R.string.select_a)))
				radio = (RadioButton)findViewById(R.id.radioA);
			else if(radioAnswerA.equals(getString(R.string.select_b)))
				radio = (RadioButton)findViewById(R.id.radioB);
			else if(radioAnswerA.equals(getString(R.string.select_c)))
				radio = (RadioButton)findViewById(R.id.radioC);
			else if(radioAnswerA.equals(getString(R.string.select_d)))
				radio = (RadioButton)findViewById(R.id.radioD);
			if(radio != null)
				radio.setChecked(true);
			break;
		case 2:
			m_bEnabled = true;
  			nCount = answer.size();
  			
  			CheckBox checkbox;
  			// Every stored letter checks its box; unknown letters are skipped.
  			for(int i = 0; i < nCount; i++)
  			{
  				checkbox = null;
  				String strCheckBoxAnswer =  answer.get(i);
				if(strCheckBoxAnswer.equals(getString(R.string.select_a)))
					checkbox = (CheckBox)findViewById(R.id.checkBoxA);
				else if(strCheckBoxAnswer.equals(getString(R.string.select_b)))
					checkbox = (CheckBox)findViewById(R.id.checkBoxB);
				else if(strCheckBoxAnswer.equals(getString(R.string.select_c)))
					checkbox = (CheckBox)findViewById(R.id.checkBoxC);
				else if(strCheckBoxAnswer.equals(getString(R.string.select_d)))
					checkbox = (CheckBox)findViewById(R.id.checkBoxD);
				else if(strCheckBoxAnswer.equals(getString(R.string.select_e)))
					checkbox = (CheckBox)findViewById(R.id.checkBoxE);
				if(checkbox != null)
					checkbox.setChecked(true);
			}
			break;
		case 3:
			m_bEnabled = true;
			if(m_bPost){
				m_PaintView.setPenStyle(1);
			}else{
				m_PaintView.setPenStyle(1);
			}
			// When strokes were saved, the background, inserted texts and strokes are restored in
			// that order before redrawing.
			if(practive.getGraffitiData() != null)
			{
				if(practive.getImageFileName() == null)
					m_PaintView.setBackgroundImage(null);
				else
				{
					String strFileName = ComFunction.getImagePath(this, ".allrun_active_lesson", practive.getImageFileName());
					File file = new File(strFileName);
					if(file.exists())
					{
						Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
						m_PaintView.setBackgroundImage(image);
					}
				}
				if(practive.getTextInsert()!=null)
				m_PaintView.settextPinat(textPinat);
				m_PaintView.setDrawGraffiti(practive.getGraffitiData());
				m_PaintView.invalidate();
			}
			break;
		case 4:
			m_bEnabled = true;
			if(practive.getData() == null)
				break;
			// A nonzero time points playback at the review copy written by saveAnswer and shows
			// its length, e.g. "5S".
			if(practive.getSoudTime() != 0)
			{
				String strHistoryPath = AppFunction.getReviewPath(getApplicationContext(), AsApp.Classroom.LessonInfo);
				m_strSoundFile = strHistoryPath + ComFunction.getFileMd5(practive.getImageFileName()) + ".mp3";
				m_ButtonSound.setVisibility(View.VISIBLE);
				m_RecordTime.setVisibility(View.VISIBLE);
				m_RecordHint.setVisibility(View.GONE);
				m_RecordTime.setText(practive.getSoudTime() + "S");
			}
			else
			{
				m_ButtonSound.setVisibility(View.GONE);
				m_RecordTime.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	private void releaseData()
	{
		// Only repeat questions release the base class's audio resources.
		PracticeQuestion practive = m_PracticeQuestiones.get(m_nIndex);
		switch(practive.getQuestionType())
		{
		case 4:
			super.release();
		}
	}
	
	private void setData()
	{
		PracticeQuestion practive = m_PracticeQuestiones.get(m_nIndex);
		switch(practive.getQuestionType())
		{
		case 3:
			m_PaintView.setVerticalAlign(1);
		}
	}
	
	private void waitAudioConvert()
	{
		// Blocks its caller, polling every 100 ms until recording stops. Navigation calls it on
		// the main thread and postAnswer on a background thread.
		if(m_Recorder == null)
  			return;
  		
  		if(m_Recorder.isRecording())
  		{
  			while(m_Recorder.isRecording())
  				ThreadUtility.sleep(100L);
  		}
	}
	
	private void postAnswer(final boolean bForcePost)
	{
		// The save must finish before sending, so a failed save is returned as the result and the
		// send is skipped.
		releaseData();
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
    			waitAudioConvert();
    			
				// The answer is read from the screen's widgets, so it is saved on the UI thread.
				FutureTask<Object> save = new FutureTask<Object>(new Runnable() {
					public void run() {
						saveAnswer();
					}
				}, null);
				runOnUiThread(save);
				try {
					save.get();
				} catch (Exception e) {
					return e;
				}

	  			// Any non-null result counts as failure and is cast to Exception, so this call
	  			// must return null on success.
	  			return NarrateTeacherConnect.postPractiveAnswer(m_PracticeQuestiones);
			}
			
			@Override
			protected void onExecuteResult(Object result)
			{
	  			if(result != null)
		  		{
					m_bEnabled = true;
					m_ButtonPost.setEnabled(true);
		  			setControlEnabled(true);
	  				String info = getString(R.string.common_post_failed);
	  				String error = ((Exception)result).toString();
	  				ComFunction.showError(PracticeActivity.this, info, error);
		  		}
		  		else
		  		{
		  			// Success locks the screen, hides the keyboard and text area, and shows the
		  			// collected message only for broadcast-forced posts.
		  			m_bForcePost = bForcePost;
		  			m_View.setVisibility(View.VISIBLE);
		  		    if (editText != null)  
		  		    {  
		  		    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		  		    	imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);  
		  		    }
		  			if(m_LinearEditText != null)
	  					m_LinearEditText.setVisibility(View.INVISIBLE);
                    if(m_ViewPractice != null)
                        m_ViewPractice.setVisibility(View.INVISIBLE);

                    m_PaintView.setPenStyle(1);
		  			m_bEnabled = false;
		  			if(m_bPostCollected){
		  				String info = getResources().getString(R.string.common_post_collected);
		  				ComFunction.MsgBox(PracticeActivity.this, info);
		  			}
		  		}
			}
		};
	}
	
	@Override
	public void onButtonPostClick(View v)
	{
		// If a post was already forced, only the controls are locked. Otherwise the current answer
		// is saved and the first unanswered question is looked for.
		super.onButtonPostClick(v);

		if(!m_bForcePost)
  		{
			m_bPost = true;
	  	
  			saveAnswer();
  			
	  		boolean bEmpty = false;
	  		int nNo = 0;
	  		int nCount = m_PracticeQuestiones.size();
	  		// Types 0-2 are empty when no choice is stored. Type 3 falls through to 4 and is empty
	  		// when its data is missing. Example: types [1,3] with no drawing gives question number
	  		// 2.
	  		for(int i = 0; i < nCount; i++)
	  		{
	  			PracticeQuestion practive = m_PracticeQuestiones.get(i);
				ArrayList<String> answer = practive.getAnswer();
				
		  		switch(practive.getQuestionType())
		  		{
		  		case 0:
		  			if(answer.size() == 0)
		  			{
		  				bEmpty = true;
		  				nNo = i + 1;
		  			}
		  			break;
					case 1:
						if(answer.size() == 0)
						{
							bEmpty = true;
							nNo = i + 1;
						}
						break;
		  		case 2:
		  			if(answer.size() == 0)
		  			{
		  				bEmpty = true;
		  				nNo = i + 1;
		  			}
		  			break;
		  		case 3:
		  			m_PaintView.setEnabled(true);
		  			m_PaintView.setPenStyle(1);
				case 4:
					byte[] data = practive.getData();
					if(m_ButtonSound != null){
	  					m_ButtonSound.setBackgroundResource(R.drawable.btn_soud);
	  				}
		  			if(data == null || data.length == 0)
		  			{
		  				bEmpty = true;
		  				nNo = i + 1;
		  			}
		  			break;
		  		default:
		  			break;
		  		}
		  		if(bEmpty)
		  		{
		  			// Stops at the first empty question so nNo names it.
		  			break;
		  		}
	  		}
	  		String info;
	  		String title = getString(R.string.app_name);
	  		String strYes = getString(R.string.common_button_yes);
	  		String strNo = getString(R.string.common_button_no);
	  		// Yes posts despite the gap; No clears m_bPost and re-enables posting and controls.
	  		if(bEmpty)
	  		{
	  			String question = String.format(getString(R.string.practive_question_no_), nNo);
	  			info = String.format(getString(R.string.practive_no_answer), question);
	  			m_AlertDialogPost = new ConfirmCancelDialog(this)
	  			{
	  				@Override
	  				protected void onOkClick()
	  				{
	  					m_View.setVisibility(View.VISIBLE);
	  					m_PaintView.suo();
	  					m_resq = true;
	  		  			if(m_resq){
	  			  			repeatPost();
	  			  		}
	  		  			if(m_ButtonSound != null){
	  		  				m_ButtonSound.setBackgroundResource(R.drawable.btn_soud);
	  		  			}
	  					postAnswer(true);
	  				}
	  				@Override
	  				protected void onCancelClick()
	  				{
	  					m_bPost = false;
	  					m_bEnabled = true;
	  					m_ButtonPost.setEnabled(true);
	  		  			setControlEnabled(true);
	  				}
	  			}.show(info, title, strYes, strNo);
	  		}
	  		else
	  		{
	  			// Without gaps, the confirmation dialog's choice arrives later through onTime.
	  			info = getString(R.string.common_post_confirm);
	  			m_ConfirmDialogPost.setOnTimeListener(this);
	  			m_ConfirmDialogPost.DialogMy(PracticeActivity.this, info, title);
	  		}
  		}
  		else
  		{
  			m_bEnabled = false;
  			m_PaintView.setPenStyle(1);
  			setControlEnabled(false);
  			m_bPost = true;
  		}

	}

	
	/**
	 * 交卷时，开始或结束跟读录音
	 */
	private void repeatPost(){
		// Runs only while the record status button is visible. It either starts a recording or
		// stops the current one.
		if(m_ButtonRecordStatus != null && m_ButtonRecordStatus.getVisibility() == View.VISIBLE)
		{
			if(m_bPlaying)
				stopSound();
			if(!m_Recorder.isRecording())
			{
				m_TimeFrom = System.currentTimeMillis();
				m_Recorder.startRecord();
				
				m_ButtonRecording.setBackgroundResource(R.drawable.btn_select_record);
				m_RecordState.setText(R.string.repeat_play_recording);
				m_ButtonRecordStatus.setVisibility(View.VISIBLE);
				m_ButtonSound.setVisibility(View.GONE);
				m_RecordState.setVisibility(View.VISIBLE);
				m_RecordTime.setVisibility(View.GONE);
			}
			else
			{
				m_RecordState.setText(R.string.repeat_play_transcoding);
				// Stop is delayed until 2 s after start; past 2 s the delay is negative and the
				// stop is already due.
				final int nWaitTime = (int)(2000L - (System.currentTimeMillis() - m_TimeFrom));
				int nWaitT = (int)(System.currentTimeMillis() - m_TimeFrom);
				m_bPlaying = false;
				new Handler().postDelayed(new Runnable()
				{
					public void run() {
						m_RecordTime.setVisibility(View.VISIBLE);
						m_RecordState.setVisibility(View.GONE);
						m_ButtonRecording.setVisibility(View.VISIBLE);
						m_Recorder.stopRecord();
					}
				}, nWaitTime);
				// This local n_playerTime is separate from the field used by saveAnswer. Elapsed
				// 500 ms shows "2s", 1500 "2s", 3200 "3s" and exactly 3000 "4s".
				int n_playerTime = (int)nWaitT / 1000;
				if (n_playerTime < 1) {
					m_RecordTime.setText((n_playerTime+2) + "s");
				}else if(n_playerTime > 2){
					if(nWaitT%1000 == 0){
						m_RecordTime.setText((n_playerTime+1) + "s");
					}else{
						m_RecordTime.setText(n_playerTime + "s");
					}
				}else{
					m_RecordTime.setText((n_playerTime+1) + "s");
				}
			}
		}
	}

	@Override
	public void onTime(int m_time) {
		// 1 posts as confirmed, 0 cancels; once a forced collection started, both are ignored.
		if(m_time == 1 && !m_bPostCollected){
			m_View.setVisibility(View.VISIBLE);
  			m_PaintView.suo();
  			m_resq = true;
  			if(m_resq){
	  			repeatPost();
	  		}
  			if(m_ButtonSound != null){
  				m_ButtonSound.setBackgroundResource(R.drawable.btn_soud);
  			}
			postAnswer(true);
		}else if(m_time == 0 && !m_bPostCollected){
			m_bPost = false;
			m_bEnabled = true;
			m_ButtonPost.setEnabled(true);
  			setControlEnabled(true);
		}
	}
	
	@Override
	public void hideKeyboard() {
		super.hideKeyboard();
		// Hides the keyboard from whichever view has focus, if the input method is active.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		if(imm.isActive()){  
			if(this.getCurrentFocus()!=null && this.getCurrentFocus().getWindowToken()!=null)   
			{   
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS);   
			}    
		}

	}
	
	
	
}
