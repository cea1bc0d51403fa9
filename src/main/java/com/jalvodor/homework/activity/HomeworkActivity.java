/*
 * Runs the homework home screen: it loads subjects and realms from the server, enables the three
 * buttons once both are loaded, and keeps a local answer cache in sync with the server in the
 * background. At start it reads the saved cache file, fetches today's homework and its questions
 * if they are not cached yet, and queues downloads of question images and audio. Submitted answers
 * arrive by local broadcast; their files are uploaded, and the sheet is posted once every upload
 * is done. A 60-second poll on the upload handler asks which posted sheets are corrected and
 * downloads the correction files. Each network step reports back on the main thread, updates
 * AsApp.Homework.HomeworkAnswerCache and calls saveCache.
 */
package com.jalvodor.homework.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.active.utils.HomeworkFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.common.DateUtility;
import com.jalvodor.dialog.ConfirmCancelDialog;
import com.jalvodor.homework.file.transfer.QuestionAnnexDownThread;
import com.jalvodor.homework.file.transfer.QuestionAnnexUploadThread;
import com.jalvodor.homework.model.AnswerQuestion;
import com.jalvodor.homework.model.AnswerQuestions;
import com.jalvodor.homework.model.AnswerSheet;
import com.jalvodor.homework.model.AnswerSheets;
import com.jalvodor.homework.model.Homework;
import com.jalvodor.homework.model.HomeworkAnswerHistory;
import com.jalvodor.homework.model.HomeworkHistory;
import com.jalvodor.homework.model.Homeworks;
import com.jalvodor.homework.model.Question;
import com.jalvodor.homework.model.QuestionHistories;
import com.jalvodor.homework.model.QuestionHistory;
import com.jalvodor.homework.model.Questions;
import com.jalvodor.homework.model.Realmses;
import com.jalvodor.homework.model.ReplyInfo;
import com.jalvodor.homework.model.ReplyInfos;
import com.jalvodor.homework.model.Subjects;
import com.jalvodor.http.utils.HttpApi;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Most state lives in AsApp.Homework.HomeworkAnswerCache, which init points at
 * m_HomeworkAnswerHistory. Every handler and callback here changes that object and then calls
 * saveCache, so the file on disk tracks each step.
 */
public class HomeworkActivity extends BaseActivity {
	private Context m_Context;
	private boolean m_bSubjectLoaded;
	private boolean m_bRealmsLoaded;
	/**
	 * When true, Back asks for confirmation while any pool is busy. OK on the dialog clears it
	 * before finishing, and Cancel sets it again.
	 */
	private boolean m_bClosedPrompt;
	private ImageButton m_ImageButtonDoHomework;
	private ImageButton m_ImageButtonSteward;
	private ImageButton m_ImageButtonCoach;
	private TextView m_TextViewStatus;
	private AlertDialog m_LoadingDialog;
	private String m_strLastError;
	private HomeworkHistory m_HomeworkHistory;
	private HomeworkAnswerHistory m_HomeworkAnswerHistory;
	private QuestionHistories m_QuestionHistories;
	
	/**
	 * Today's time in Unix seconds, not milliseconds. It is multiplied by 1000 before being turned
	 * into a Date.
	 */
	private long m_nTaskDate;
	/**
	 * Index of the homework whose questions downQuestionInfo fetches next. It must be set before
	 * that thread reads it in the background.
	 */
	private int m_nHomeworkIndex;
	private String m_strTaskDate;
	/**
	 * Each pool is created on first use and shared by later calls. Each one runs 5 threads and
	 * queues up to 1000 tasks before it grows toward 100 threads.
	 */
	private ThreadPoolExecutor m_DownThreadPool;
	private ThreadPoolExecutor m_UploadThreadPool;
	private ThreadPoolExecutor m_DownReplyThreadPool;

	private BroadcastReceiver m_BroadcastReceiver;
	
	private Handler m_HandlerDownload;
	private Handler m_HandlerUpload;
	private Handler m_HandlerDownloadReply;
	/**
	 * Corrected answer-sheet ids whose correction files have already been requested, so a later
	 * poll does not fetch them again.
	 */
	private HashSet<String> m_HashSetDownReply;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.activity_homework);

    	//加载主控制界面
		init();
    }

    @Override
    protected void onDestroy() 
    {
    	// Download and upload pools are stopped with shutdownNow, which interrupts running
    	// transfers. The reply pool only uses shutdown, so its running and queued tasks keep
    	// going.
    	if (m_DownThreadPool != null)
    	{
    		m_DownThreadPool.shutdownNow();
    	}

    	if (m_UploadThreadPool != null)
    	{
    		m_UploadThreadPool.shutdownNow();
    	}
    	
    	if (m_DownReplyThreadPool != null)
    	{
    		m_DownReplyThreadPool.shutdown();
    	}

    	if (m_BroadcastReceiver != null)
    	{
    		this.unregisterReceiver(m_BroadcastReceiver);
    	}
    	
		// Removing callbacks from the upload handler cancels the pending 60-second reply poll and
		// any 3-second answer-sheet retries, because both are posted there.
		if (m_HandlerUpload != null)
		{
			m_HandlerUpload.removeCallbacksAndMessages(null);
		}
		// Handlers are nulled so that timeCheckReplayInfo and the getAnswerSheet retry path see
		// null and stop scheduling more work.
		m_HandlerDownload = null;
		m_HandlerUpload = null;
		m_HandlerDownloadReply = null;
		
		super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
  	  if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
  	  {  
  		  String strTitle = getString(R.string.app_name);
  		  String strMsg = null;
  		  String strYes = getString(R.string.common_button_yes);
  		  String strNo = getString(R.string.common_button_no);
  		  // The three checks run in order and each one overwrites strMsg. If several pools are
  		  // busy, the reply-download prompt wins over upload, and upload wins over download.
  		  if (m_DownThreadPool != null && m_DownThreadPool.getActiveCount() > 0
  				  && m_bClosedPrompt)
  		  {
  			  strMsg = getString(R.string.homework_main_down_exit_prompt);
  		  }
  		  
  		  if (m_UploadThreadPool != null && m_UploadThreadPool.getActiveCount() > 0
  				  && m_bClosedPrompt)
  		  {
  			  strMsg = getString(R.string.homework_main_upload_exit_prompt);
  		  }
  		  
  		  if (m_DownReplyThreadPool != null && m_DownReplyThreadPool.getActiveCount() > 0
  				  && m_bClosedPrompt)
  		  {
  			  strMsg = getString(R.string.homework_main_down_reply_exit_prompt);
  		  }

  		  if (strMsg != null)
  		  {
  			  ConfirmCancelDialog CancelDialog = new ConfirmCancelDialog(this){

 				@Override
 				protected void onOkClick() {
 					m_bClosedPrompt = false;
 					
 					finish();
 				}

 				@Override
 				protected void onCancelClick() {
 					m_bClosedPrompt = true;
 				}
  			  };
  			  
  			  CancelDialog.show(strMsg, strTitle, strYes, strNo);
  			  
  			  // Returns without calling super, so the default Back handling does not run for this
  			  // press while the dialog decides.
  			  return false;
  		  }
  	  }
  		  
  	  return super.onKeyDown(keyCode, event);
    }
    
    private void init()
    {
    	m_Context = this;
    	
    	// Both load flags start false and the buttons are disabled; checkLoadFinished turns them
    	// on only after subjects and realms both succeed.
    	m_bSubjectLoaded = false;
    	m_bRealmsLoaded = false;
    	m_bClosedPrompt = true;
    	m_ImageButtonDoHomework = (ImageButton) this.findViewById(R.id.imageButtonDoHomework);
    	m_ImageButtonSteward = (ImageButton)this.findViewById(R.id.imageButtonSteward);
    	m_ImageButtonCoach = (ImageButton)this.findViewById(R.id.imageButtonCoach);
    	m_TextViewStatus = (TextView)this.findViewById(R.id.textViewStatus);
    	m_HashSetDownReply = new HashSet<String>();
    	
    	setControlEnabled(false);
    	String strMsg = getString(R.string.homework_main_load_base_info);
    	m_LoadingDialog = ComFunction.loadingView(this, strMsg);
    	
    	// Handlers are built before any loading starts, because the download and upload threads
    	// queued by loadHomeworkCache post their results to them.
    	downMessage();
    	uploadMessage();
    	downReplyMessage();
    	loadSubject();
    	loadRealmses();
    	loadHomeworkCache();
    	// Starts the reply polling loop. From here on it re-arms itself through
    	// timeCheckReplayInfo.
    	checkReplyInfo();
    	
    	createBroadcast();
    }
    
    private void createBroadcast()
    {
    	m_BroadcastReceiver = new BroadcastReceiver() {

    		@Override
    		public void onReceive(Context context, Intent intent) {
    			HomeworkActivity.this.onBroadcastCallback(intent);
    		}
    	};
			
    	String strBroadCast = "broadcast";
    	IntentFilter filter = new IntentFilter();
		// The full action is "broadcasthomework_upload". onBroadcastCallback builds the same
		// string to match it.
		filter.addAction(strBroadCast + "homework_upload");
		if (Build.VERSION.SDK_INT >= 33)
		{
			this.registerReceiver(m_BroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			// Below API 33 the app's signature permission keeps other apps' broadcasts out.
			this.registerReceiver(m_BroadcastReceiver, filter, getPackageName() + ".permission.BROADCAST", null);
		}
    }
    
    private void onBroadcastCallback(Intent intent)
    {
    	// Pulls the answer being edited out of the cache and files it in both the upload list and
    	// the answer list, then clears it. This must happen before uploadAnnex so the queued
    	// uploads and later status checks find it in the cache.
    	String strAction = intent.getAction();
    	
    	String strBroadCast = "broadcast";
    	if (strAction.equals(strBroadCast + "homework_upload")) //用户提交答案
    	{
    		String strTaskId = intent.getStringExtra("task_id");
    		AnswerQuestion answerQuestion = AsApp.Homework.HomeworkAnswerCache.getAnswerQuestion();

    		AsApp.Homework.HomeworkAnswerCache.addUploadAnswerQuestion(answerQuestion);
    		AsApp.Homework.HomeworkAnswerCache.addAnswerQuestion(answerQuestion);
    		AsApp.Homework.HomeworkAnswerCache.setAnswerQuestion(new AnswerQuestion());
    		HomeworkFunction.clearSheetRealmCode(strTaskId);
    		// A sheet with nothing to upload gets no upload callback, so it is posted here.
    		if (!uploadAnnex(answerQuestion) && HomeworkFunction.isSheetFinished(strTaskId)
    				&& !HomeworkFunction.isPostedSheet(strTaskId) && replyHomework(strTaskId))
    		{
    			HomeworkFunction.setSheetFinished(strTaskId);
    		}
    		
    		saveCache();
    	}
    }

    private void loadHomeworkCache()
    {
    	// Today's date string is derived from seconds × 1000 and formatted "yyyy.MM.dd". It is the
    	// key for the cached homework list and goes into every download thread.
    	m_nTaskDate = DateUtility.getUnixTime();
    	m_strTaskDate = DateUtility.format(new Date(m_nTaskDate * 1000), "yyyy.MM.dd");
    	
    	String strClassCode = AsApp.Homework.Identity.getClassCode();
    	
		m_HomeworkAnswerHistory = new HomeworkAnswerHistory();

    	// The cache is made global before it is filled, so saveCache and the handlers always work
    	// on this same object.
    	AsApp.Homework.HomeworkAnswerCache = m_HomeworkAnswerHistory; //设置本地作业信息缓存
    	
		String strLocalPath = ".allrun_active_lesson";
		String strDir = ComFunction.getStorageDirectory(this, strLocalPath);
		String strFileName = strDir + "homework_answer.dat";
		byte[] byteData = ComFunction.loadFromFile(strFileName);
		// A missing file leaves the new empty history in place. A parse failure shows an error and
		// returns early, which skips resuming uploads, retrying replies and saving.
		if (byteData != null)
		{		
			try {
				String strData = new String(byteData);
				m_HomeworkAnswerHistory.jsonDecompose(strData);
			} catch (Exception e) {
				m_strLastError = getString(R.string.common_parse_failed);
				ComFunction.showError(this, m_strLastError, e.getMessage());
				return;
			}
		}
    	
    	if (m_HomeworkAnswerHistory.isDownHomeworkInfoFinished(strClassCode,
    			m_strTaskDate)) { //下载了作业列表
    		
    		// Today's list is already cached, so only the annex downloads are resumed.
    		// downloadAnnex skips files whose transfer is already marked finished.
    		m_HomeworkHistory = m_HomeworkAnswerHistory.getHomeworkHistory();
        	QuestionHistories questionHistories = m_HomeworkAnswerHistory.getQuestionHistories();
        	Homeworks homeworks = m_HomeworkHistory.getHomeworks();

        	int nDownCount = homeworks.size();
    		for (int i = 0; i < nDownCount; i++)
    		{
    			Homework homework = homeworks.get(i);
    			String strSheetId = homework.getSheetId();
    			String strTaskId = homework.getTaskId();
    			QuestionHistory questionHistory = questionHistories.getQuestionHistory(strTaskId);

    			if (questionHistory != null)
    			{
        			Questions questions = questionHistory.getQuestions();
        			downloadAnnex(strSheetId, strTaskId, questions);
    			}
    		}
    	}
    	else //没有下载作业列表
    	{
    		downHomeworkInfo(strClassCode, m_nTaskDate);
    	}
    	
    	AnswerQuestions uploadAnswerQuestions = 
    			AsApp.Homework.HomeworkAnswerCache.getUploadAnswerQuestions();
    	
    	// Walks backwards so that remove(i) does not shift entries not yet visited. An answer
    	// whose files are all uploaded is dropped from the upload list, while any others have
    	// their uploads queued again.
    	for (int i = uploadAnswerQuestions.size() - 1; i >= 0; i--)
    	{
    		AnswerQuestion answerQuestion = uploadAnswerQuestions.get(i);
    		if (uploadAnnex(answerQuestion) == false)
    		{
    			uploadAnswerQuestions.remove(i);
    		}
    	}
    	
    	AnswerQuestions answerQuestions = 
    			AsApp.Homework.HomeworkAnswerCache.getAnswerQuestions();
    	int count = answerQuestions.size();
    	
    	for (int i = 0; i < count; i++)
    	{
    		AnswerQuestion answer = answerQuestions.get(i);
    		String strReSheetId = answer.getReSheetId();

    		// An answer with no reply-sheet id has not been posted yet, so the post is retried.
    		// replyHomework does nothing if uploads are still pending.
    		if (strReSheetId == null || strReSheetId.length() <= 0)
    		{
        		String strTaskId = answer.getTaskId();
        		replyHomework(strTaskId);
    		}
    	}    	
		
    	saveCache();
    }
    
    private void downMessage()
    {
    	// Every message is forwarded as a broadcast whose action is "broadcast" plus msg.what, for
    	// example "broadcast0" for success. Receivers get the sheet, annex type and id but no task
    	// id.
    	m_HandlerDownload = new Handler(){
    		
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				Bundle bundle = msg.getData();
				
				String strSheetId = bundle.getString("sheet_id");
				String strTaskId = bundle.getString("task_id");
				int nAnnexType = bundle.getInt("annex_type");
				String strAnnexId = bundle.getString("annex_id");
				
				String strBroadCast = "broadcast";
				Intent intent = new Intent(strBroadCast + msg.what);
				intent.putExtra("sheet_id", strSheetId);
				intent.putExtra("annex_type", nAnnexType);
				intent.putExtra("annex_id", strAnnexId);
				HomeworkActivity.this.sendBroadcast(intent);
				
				switch(msg.what)
				{
					case 0: //文件下载成功
					{
						m_TextViewStatus.setText("");
					
						// Only a successful download marks the annex finished and saves. Codes 1
						// to 3 just show a status text, so the file is fetched again on the next
						// start.
						AsApp.Homework.HomeworkAnswerCache.setQuestionDownFinished(strTaskId, nAnnexType, strAnnexId);
    					saveCache();
					}
						break;
					case 1: //服务器数据请求失败
					{
						String info = getString(R.string.homework_main_down_net_exception);
						m_TextViewStatus.setText(info);
					}
						break;
					case 2: //下载服务器文件失败
					{
						String info = getString(R.string.homework_main_down_down_failed);
						m_TextViewStatus.setText(info);
					}
						break;
					case 3: //保存文件失败
					{
						String info = getString(R.string.homework_main_down_file_save_failed);
						m_TextViewStatus.setText(info);
					}
						break;
				}
			}    		
    	};
    }
    
    private void uploadMessage()
    {
    	m_HandlerUpload = new Handler(){
    		
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				Bundle bundle = msg.getData();

				String strTaskId = bundle.getString("task_id");
				int nAnnexType = bundle.getInt("annex_type");
				String strAnnexId = bundle.getString("annex_id");
				String strFileId = bundle.getString("file_id");
				String strErrInfo = bundle.getString("errinfo");
				String strMsg = null;

				switch(msg.what)
				{
					case 0: //文件上传成功
					{
						m_TextViewStatus.setText("");
						// Stores the server file id for this annex. If that completes the sheet
						// and it has not been posted, replyHomework posts it, and the sheet is
						// marked done only when the post was actually started.
						AsApp.Homework.HomeworkAnswerCache.setQuestionUploadFinished(
								strTaskId, nAnnexType, strAnnexId, strFileId);
						boolean bFinished = HomeworkFunction.isSheetFinished(strTaskId);
						if (bFinished && !HomeworkFunction.isPostedSheet(strTaskId))
						{
							if (replyHomework(strTaskId))
							{
								HomeworkFunction.setSheetFinished(strTaskId);
							}
						}
						
    					saveCache();
					}
						break;
					case 1: //服务器数据请求失败
					{
						strMsg = getString(R.string.homework_main_upload_net_exception);
						m_TextViewStatus.setText(strMsg);
					}
						break;
					case 2: //上传服务器文件信息失败
					{
						strMsg = getString(R.string.homework_main_upload_request_failed);
						m_TextViewStatus.setText(strMsg);
					}
						break;
					case 3: //上传服务器文件内容失败
					{
						strMsg = getString(R.string.homework_main_upload_content_failed);
						m_TextViewStatus.setText(strMsg);
					}
						break;
					case 4: //通知服务器文件上传完成失败
					{
						strMsg = getString(R.string.homework_main_upload_finished_failed);
						m_TextViewStatus.setText(strMsg);
					}
						break;
					case 5: //上传出错
					{
						strMsg = getString(R.string.homework_main_upload_error);
						// The error resource is a format string, and the thread's errinfo fills
						// its placeholder.
						strMsg = String.format(strMsg, strErrInfo);
						m_TextViewStatus.setText(strMsg);
					}
						break;
				}

			}    		
    	};
    }
    
    private void downReplyMessage()
    {
    	m_HandlerDownloadReply = new Handler(){
    		
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				Bundle bundle = msg.getData();
				
				// downReplyAnnex passes the reply-sheet id in the thread's sheet slot and the
				// question id in its task slot. So here "sheet_id" holds the reply-sheet id and
				// "task_id" holds the question id.
				String strReSheetId = bundle.getString("sheet_id");
				String strQuestionId = bundle.getString("task_id");
				int nAnnexType = bundle.getInt("annex_type");
				String strAnnexId = bundle.getString("annex_id");
				
				switch(msg.what)
				{
					case 0: //文件下载成功
					{
						m_TextViewStatus.setText("");
				
						AsApp.Homework.HomeworkAnswerCache.setAnswerDownFinished(
								strReSheetId, strQuestionId, nAnnexType, strAnnexId);
						saveCache();
					}
						break;
					case 1: //服务器数据请求失败
					{
						String info = getString(R.string.homework_main_reply_down_net_exception);
						m_TextViewStatus.setText(info);
					}
						break;
					case 2: //下载服务器文件失败
					{
						String info = getString(R.string.homework_main_reply_down_down_failed);
						m_TextViewStatus.setText(info);
					}
						break;
					case 3: //保存文件失败
					{
						String info = getString(R.string.homework_main_reply_down_file_save_failed);
						m_TextViewStatus.setText(info);
					}
						break;
				}
			}    		
    	};
    }
    
    private boolean replyHomework(final String strTaskId)
    {
    	// The cache is saved right after the status check whatever it returns.
    	boolean bUploadFinished = AsApp.Homework.HomeworkAnswerCache.checkSheetUploadStatus(
				strTaskId);
    	saveCache();
    	
		if (bUploadFinished == false)
		{
			// Returns false without posting while any file of the sheet is still uploading.
			// Callers use this to avoid marking the sheet finished.
			return false; //还没有完成上传
		}

		EasyThread<Object> thread = new EasyThread<Object>(){

			@Override
			protected Object doBackground() {
				try
				{
					AnswerQuestion answerQuestion =
							AsApp.Homework.HomeworkAnswerCache.getAnswerQuestion(strTaskId);		
					HttpApi httpApi = new HttpApi();
					// A successful post returns the reply-sheet id as a String. Any exception is
					// returned instead of thrown, so onExecuteResult tells success from failure by
					// the result's class.
					return httpApi.replyHomework(answerQuestion);
				}
				catch (Exception exc)
				{
					return exc;
				}
			}

			@Override
			protected void onExecuteResult(Object result) {

				if (result.getClass() != String.class)
				{
					m_strLastError = getString(R.string.homework_main_reply_homework_failed);
					String strErrInfo = ((Exception)result).toString();
					ComFunction.showError(m_Context, m_strLastError, strErrInfo);
					return;
				}
		
				String strReSheetId = (String)result;
				AsApp.Homework.HomeworkAnswerCache.setReSheetId(
						strTaskId, strReSheetId);
				saveCache();
			}
		};
		
		// True means only that the post was started; whether it succeeded is known later, when
		// setReSheetId runs in onExecuteResult.
		return true;
	}
    
    private void reLogin()
    {
    	Handler handler = new Handler();
    	// Opens the login screen and closes this one 3000 ms after a failed base-data load.
    	handler.postDelayed(new Runnable(){

			public void run() {
				Intent intent = new Intent(getApplication(), LoginHomeworkActivity.class);
				startActivity(intent);
				finish();
			}}, 3000);
    }
    
    private void setControlEnabled(boolean bEnable)
    {
    	m_ImageButtonDoHomework.setEnabled(bEnable);
    	m_ImageButtonSteward.setEnabled(bEnable);
    	m_ImageButtonCoach.setEnabled(bEnable);
    }
    
    private void checkLoadFinished()
    {
    	// Each successful load calls this, so the buttons turn on when the second of the two loads
    	// finishes.
    	boolean bEnable = m_bSubjectLoaded && m_bRealmsLoaded;
    	setControlEnabled(bEnable);
    }
    
    private void loadSubject()
    {
		EasyThread<Object> thread = new EasyThread<Object>(){

			@Override
			protected Object doBackground() {
				try
				{
					HttpApi httpApi = new HttpApi();
					return httpApi.getSubjects();
				}
				catch (Exception exc)
				{
					return exc;
				}
			}

			@Override
			protected void onExecuteResult(Object result) {

				if (result.getClass() != Subjects.class)
				{
					// A failed subject load closes the loading dialog. On success the dialog stays
					// up, and loadRealmses closes it.
					if (m_LoadingDialog != null)
					{
						m_LoadingDialog.dismiss();
					}
					
					m_strLastError = getString(R.string.homework_main_load_subject_failed);
					String strErrInfo = ((Exception)result).toString();
					ComFunction.showError(m_Context, m_strLastError, strErrInfo);
					reLogin();
					return;
				}
		
				Subjects subjects = (Subjects)result;
				AsApp.Homework.SubjectsInfo = subjects;
				
				m_bSubjectLoaded = true;
				checkLoadFinished();
			}
		};
    }
    
    private void loadRealmses()
    {
		EasyThread<Object> thread = new EasyThread<Object>(){

			@Override
			protected Object doBackground() {
				try
				{
					HttpApi httpApi = new HttpApi();
					return httpApi.getRealmses();
				}
				catch (Exception exc)
				{
					return exc;
				}
			}

			@Override
			protected void onExecuteResult(Object result) {
				
				// The dialog is dismissed first, on both success and failure.
				if (m_LoadingDialog != null)
				{
					m_LoadingDialog.dismiss();
				}
				
				if (result.getClass() != Realmses.class)
				{
					m_strLastError = getString(R.string.homework_main_load_realms_failed);
					String strErrInfo = ((Exception)result).toString();
					ComFunction.showError(m_Context, m_strLastError, strErrInfo);
					reLogin();
					return;
				}
		
				Realmses realmses = (Realmses)result;
				AsApp.Homework.RealmsesInfo = realmses;
				
				m_bRealmsLoaded = true;
				checkLoadFinished();
			}
		};    	
    }
    
    private void downHomeworkInfo(final String strClassCode, final long nTaskDate)
    {
		EasyThread<Object> thread = new EasyThread<Object>(){

			@Override
			protected Object doBackground() {
				try
				{
					HttpApi httpApi = new HttpApi();
					Homeworks homeworks = httpApi.getHomeworkInfo(strClassCode, nTaskDate);
					// Builds the new history off the main thread from the downloaded list, stamped
					// with the class code, the "yyyy.MM.dd" date and the seconds value. It is
					// stored into the cache only in onExecuteResult.
					m_HomeworkHistory = new HomeworkHistory();
					m_HomeworkHistory.setClassCode(strClassCode);
					m_HomeworkHistory.setTaskDate(m_strTaskDate);
					m_HomeworkHistory.setTaskDateStamp(nTaskDate);
					m_HomeworkHistory.setHomeworks(homeworks);

					return homeworks;
				}
				catch (Exception exc)
				{
					return exc;
				}
			}

			@Override
			protected void onExecuteResult(Object result) {
				
				if (m_LoadingDialog != null)
				{
					m_LoadingDialog.dismiss();
				}
				
				if (result == null)
				{
					return;
				}
				else if (result.getClass() != Homeworks.class)
				{
					m_strLastError = getString(R.string.homework_main_load_homeworkinfo_failed);
					String strErrInfo = ((Exception)result).toString();
					ComFunction.showError(m_Context, m_strLastError, strErrInfo);
					return;
				}
		
				if (m_HomeworkAnswerHistory == null)
				{
					m_HomeworkAnswerHistory = new HomeworkAnswerHistory();
				}
				
				// Replaces any older history for the same day. It also starts an empty
				// question-history list, so every homework's questions are fetched again one by
				// one.
				m_HomeworkAnswerHistory.getHomeworkHistories().replace(m_HomeworkHistory);
				AsApp.Homework.HomeworkAnswerCache = m_HomeworkAnswerHistory;
				m_QuestionHistories = new QuestionHistories();
				m_HomeworkAnswerHistory.setQuestionHistories(m_QuestionHistories);
				downNextQuestionInfo();
			}
		};    	
    }
    
    private void downNextQuestionInfo()
    {
    	// Picks a homework of today's list whose questions are not cached yet, or -1 when none is
    	// left. On -1 the day is marked fully downloaded; on failure the chain stops until the
    	// next start.
    	m_nHomeworkIndex = m_HomeworkAnswerHistory.getNoDownloadHomework(
    			AsApp.Homework.Identity.getClassCode(), m_strTaskDate);
    	if (m_nHomeworkIndex == -1)
    	{
    		m_HomeworkHistory.setInfoDownFinished(true);
    		return;
    	}
    	
    	downQuestionInfo();
    }
    
    private void downQuestionInfo()
    {
		EasyThread<Object> thread = new EasyThread<Object>(){

			@Override
			protected Object doBackground() {
				Homeworks homeworks;
				Homework homework;
				
				homeworks = m_HomeworkHistory.getHomeworks();
				// The homework is chosen by the index set in downNextQuestionInfo, and one
				// question request runs at a time.
				homework = homeworks.get(m_nHomeworkIndex);
				HttpApi httpApi = new HttpApi();
				
				try
				{
					String strSheetId = homework.getSheetId();
					String strTaskId = homework.getTaskId();
					Questions questions = httpApi.getQuestions(strSheetId);
					
					QuestionHistory questionHistory = new QuestionHistory();
					questionHistory.setSheetId(strSheetId);
					questionHistory.setTaskId(homework.getTaskId());
					questionHistory.setQuestions(questions);
					
					return questionHistory;
				}
				catch (Exception exc)
				{
					return exc;
				}
			}

			@Override
			protected void onExecuteResult(Object result) {
				
				if (result.getClass() != QuestionHistory.class)
				{
					m_strLastError = getString(R.string.homework_main_load_homeworkinfo_failed);
					String strErrInfo = ((Exception)result).toString();
					ComFunction.showError(m_Context, m_strLastError, strErrInfo);
					return;
				}
				
				m_QuestionHistories.replace((QuestionHistory)result);
				// Queued once the history is stored, so each finished download finds its question.
				QuestionHistory history = (QuestionHistory)result;
				downloadAnnex(history.getSheetId(), history.getTaskId(), history.getQuestions());
				
				//下载下一个作业
				downNextQuestionInfo();
				// Saving after downNextQuestionInfo keeps the finished flag set for the last
				// homework in the file.
				saveCache();
			}
		};
    }
    
    private void downloadAnnex(final String strSheetId, final String strTaskId,
    		Questions questions)
    {
    	if (m_DownThreadPool == null) {
    		m_DownThreadPool = new ThreadPoolExecutor(5, 100, 30, TimeUnit.MINUTES,
    				new ArrayBlockingQueue<Runnable>(1000));
    	}

    	Context context = getApplicationContext();
    	String strLocalPath = ".allrun_active_lesson";
    	String strDownRootUrl = AsApp.Homework.Server;
    	int nCount = questions.size();
    			
    	for (int k = 0; k < nCount; k++)
    	{
    		Question question = questions.get(k);
    		String strImageId = question.getImageId();
    		String strMediaId = question.getMediaId();
    		QuestionAnnexDownThread downThread;

    		// Annex type 1 is the question image, saved as ".jpg", and type 2 is its audio, saved
    		// as ".mp3". Empty ids and files already marked transferred are skipped.
    		if (strImageId != null && strImageId.length() > 0
    				&& question.getImageTransferFinished() == false) {  			
        		downThread = new QuestionAnnexDownThread(context, m_HandlerDownload,
        				strLocalPath, strDownRootUrl,
        				strSheetId, strTaskId, m_strTaskDate,
        				1, strImageId, ".jpg");
           		m_DownThreadPool.execute(downThread);
    		}
    		
    		if (strMediaId != null && strMediaId.length() > 0
    				&& question.getMediaTransferFinished() == false) {
        		downThread = new QuestionAnnexDownThread(context, m_HandlerDownload,
        				strLocalPath, strDownRootUrl,
        				strSheetId, strTaskId, m_strTaskDate,
        				2, strMediaId, ".mp3");
           		m_DownThreadPool.execute(downThread);
    		}
    	}
    }
    
    private boolean uploadAnnex(final AnswerQuestion answerQuestion)
    {
    	// Stays false when the answer has no file left to upload. Callers read false as "nothing
    	// to wait for" and post or drop the answer right away.
    	boolean bReallyRun = false;
    	
    	if (m_UploadThreadPool == null) {
    		m_UploadThreadPool = new ThreadPoolExecutor(5, 100, 30, TimeUnit.MINUTES,
    				new ArrayBlockingQueue<Runnable>(1000));
    	}

    	String strUploadRootUrl = AsApp.Homework.Server;
    	String strToken = AsApp.Homework.Identity.getToken();
    	String strSheetId = answerQuestion.getSheetId();
    	String strTaskId = answerQuestion.getTaskId();
    	Questions questions = answerQuestion.getQuestions();
    	int nCount = questions.size();
    			
    	for (int k = 0; k < nCount; k++)
    	{
    		Question question = questions.get(k);
    		String strQuestionId = question.getQuestionId();
    		String strImageFileName = question.getImageFileName();
    		String strMediaFileName = question.getMediaFileName();
    		QuestionAnnexUploadThread uploadThread;
    		
    		if (strImageFileName != null && strImageFileName.length() >0
    				&& question.getImageTransferFinished() == false)
    		{
    			bReallyRun = true;
    			uploadThread = new QuestionAnnexUploadThread(m_HandlerUpload, strUploadRootUrl,
    					strToken, strSheetId, strTaskId, strQuestionId, strImageFileName, 1, 1);
    	   		m_UploadThreadPool.execute(uploadThread);
    		}

    		if (strMediaFileName != null && strMediaFileName.length() > 0
    				&& question.getMediaTransferFinished() == false)
    		{
    			bReallyRun = true;
    			uploadThread = new QuestionAnnexUploadThread(m_HandlerUpload, strUploadRootUrl,
    					strToken, strSheetId, strTaskId, strQuestionId, strMediaFileName, 2, 1);
    	   		m_UploadThreadPool.execute(uploadThread);
    		}
    	}
    	
    	return bReallyRun;
    }
    
    private void saveCache()
    {
		try
		{
	    	String strLocalPath = ".allrun_active_lesson";
			String strDir = ComFunction.getStorageDirectory(
					this.getApplicationContext(), strLocalPath);
			String strFileName = strDir + "homework_answer.dat";
			// Writes the whole global cache to the same file loadHomeworkCache reads. Failures are
			// shown to the user, not thrown.
			AsApp.Homework.HomeworkAnswerCache.saveToFile(strFileName);
		} catch (Exception e) {
			m_strLastError = getString(R.string.common_file_save_failed);
			String strErrInfo = e.getMessage();
			ComFunction.showError(m_Context, m_strLastError, strErrInfo);
		}

    }
    
    private void timeCheckReplayInfo()
    {
		if (m_HandlerUpload != null)
		{
			final long nThousand = 1000;
			// Posting on the upload handler ties the poll to this activity, because onDestroy
			// removes its callbacks. The delay is 60 × 1000 = 60,000 ms.
			m_HandlerUpload.postDelayed(new Runnable(){

				@Override
				public void run() {
					checkReplyInfo();
				}
			}, 60 * nThousand);
		}
    }
    
    private void checkReplyInfo()
    {
    	AnswerQuestions answerQuestions = AsApp.Homework.HomeworkAnswerCache.getAnswerQuestions();
    	
    	final HashMap<String, Long> hashDate = new HashMap<String, Long>();
    	final ReplyInfos replyInfos = new ReplyInfos();
    	int count = answerQuestions.size();
    	
    	for (int i = 0; i < count; i++)
    	{
    		AnswerQuestion answerQuestion = answerQuestions.get(i);
    		String strReSheetId = answerQuestion.getReSheetId();
    		
    		// Only posted answers that are not corrected and not already requested are asked
    		// about. For example, of three answers, one with no reply-sheet id and one already in
    		// m_HashSetDownReply, only one id is sent.
    		if (strReSheetId != null
    				&& answerQuestion.getIsCorrected() == false
    				&& m_HashSetDownReply.contains(strReSheetId) == false)
    		{
    			ReplyInfo replyInfo = new ReplyInfo();
    			replyInfo.setReSheetId(strReSheetId);
    			replyInfos.add(replyInfo);
    			
    			// Keeps each answer's task date by reply-sheet id, because the corrected-files
    			// path needs it to build the local folder date.
    			hashDate.put(strReSheetId, answerQuestion.getTaskDate());
    		}
    	}
		
		// With nothing to ask, the poll is simply re-armed for the next minute.
		if (replyInfos.size() == 0)
		{
			timeCheckReplayInfo();
			return;
		}

		EasyThread<Object> thread = new EasyThread<Object>(){

			@Override
			protected Object doBackground() {
				try
				{
					HttpApi httpApi = new HttpApi();
					return httpApi.getReplayInfo(replyInfos);
				}
				catch (Exception exc)
				{
					return exc;
				}
			}

			@Override
			protected void onExecuteResult(Object result) {
				
				if (result.getClass() == ReplyInfos.class)
				{
					ReplyInfos replys = (ReplyInfos)result;
					int count = replys.size();
					for (int i = 0; i < count; i++)
					{
						ReplyInfo replyInfo = replys.get(i);
						String strReSheetId = replyInfo.getReSheetId();

						if (replyInfo.getIsCorrected())
						{
							// The id is added to the set before fetching, so later polls skip it
							// even while the fetch is still running or retrying.
							m_HashSetDownReply.add(strReSheetId);
							getAnswerSheet(strReSheetId, hashDate.get(strReSheetId));
						}
					}

					timeCheckReplayInfo();
					return;
				}
		
				if (m_HandlerUpload != null)
				{
					timeCheckReplayInfo();
				}
			}
		};
    }
    
    private void getAnswerSheet(final String strReSheetId, final long nTaskDate)
    {
		EasyThread<Object> thread = new EasyThread<Object>(){

			@Override
			protected Object doBackground() {
				try
				{
					HttpApi httpApi = new HttpApi();
					return httpApi.getAnswerSheet(strReSheetId, -1);
				}
				catch (Exception exc)
				{
					return exc;
				}
			}

			@Override
			protected void onExecuteResult(Object result) {

				if (result.getClass() != AnswerSheets.class) {

					// A failed fetch retries every 3000 ms with the same arguments, for as long as
					// the upload handler exists.
					if (m_HandlerUpload != null)
					{
						final long nThousand = 1000;
						m_HandlerUpload.postDelayed(new Runnable(){

							@Override
							public void run() {
								getAnswerSheet(strReSheetId, nTaskDate);
							}}, nThousand * 3);
					}
					
					return;
				}
		
				AnswerSheets sheets = (AnswerSheets)result;

				downReplyAnnex(strReSheetId, nTaskDate, sheets);
			}
		};
    }
    
    private void downReplyAnnex(final String strReSheetId, final long nTaskDate,
    		AnswerSheets sheets) {
    	if (m_DownReplyThreadPool == null) {
    		m_DownReplyThreadPool = new ThreadPoolExecutor(5, 100, 30, TimeUnit.MINUTES,
    				new ArrayBlockingQueue<Runnable>(1000));
    	}

    	String strDownRootUrl = AsApp.Homework.Server;
    	// Converts the stored task date from seconds to a "yyyy.MM.dd" folder name, the same way
    	// loadHomeworkCache builds today's date.
    	String strTaskDate = DateUtility.format(new Date(nTaskDate * 1000), "yyyy.MM.dd");
    	int nCount = sheets.size();

    	for (int k = 0; k < nCount; k++) {
    		AnswerSheet sheet = sheets.get(k);
    		String strQuestId = sheet.getQuestionId();
    		String strImageId, strMediaId;
    		
    		// For question type 0 the files are the correction image and correction audio. Any
    		// other type has only an image, and the empty media id skips the audio download.
    		if (sheet.getQuesType() == 0)
    		{
        		strImageId = sheet.getRcImageId();
    			strMediaId = sheet.getCoMediaId();
    		}
    		else
    		{
    			strImageId = sheet.getImageId();
    			strMediaId = "";
    		}
    		
    		// Score and worth are stored in the cache for each question. Nothing is saved here;
    		// each later successful download calls saveCache.
    		m_HomeworkAnswerHistory.setAnswerInfo(strReSheetId, strQuestId,
    				sheet.getWorth(), sheet.getScore());

    		if (strImageId != null && strImageId.length() > 0) {
        		QuestionAnnexDownThread downThread = new QuestionAnnexDownThread(
        				m_Context, m_HandlerDownloadReply,
        				".allrun_active_lesson", strDownRootUrl,
        				strReSheetId, strQuestId, strTaskDate,
        				1, strImageId, ".jpg");
           		m_DownReplyThreadPool.execute(downThread);
    		}
    		
    		if (strMediaId != null && strMediaId.length() > 0) {
        		QuestionAnnexDownThread downThread = new QuestionAnnexDownThread(
        				m_Context, m_HandlerDownloadReply,
        				".allrun_active_lesson", strDownRootUrl,
        				strReSheetId, strQuestId, strTaskDate,
        				2, strMediaId, ".mp3");
           		m_DownReplyThreadPool.execute(downThread);
    		}
    	}
    }
    
    public void onDoHomeworkClick(View view)
    {
    	// Looks up the homework list for today's seconds value. When nothing is cached yet, it
    	// shows a message instead of opening the course screen.
    	Homeworks homeworks = AsApp.Homework.HomeworkAnswerCache.getHomeworks(m_nTaskDate);
    	
    	if (homeworks == null)
    	{
    		String strMessage = getString(R.string.homework_main_homework_not_exist);
    		ComFunction.MsgBox(m_Context, strMessage);
    		return;
    	}
    	
		Intent intent = new Intent(m_Context, HomeworkCourseActivity.class);
		intent.putExtra("task_date", m_nTaskDate);
		// Passes the last error text from this screen, which may be null, along with today's date.
		intent.putExtra("errinfo", m_strLastError);
		startActivity(intent);
    }
    
    public void onStewardClick(View view)
    {
		Intent intent = new Intent(m_Context, HomeworkStewardActivity.class);
		startActivity(intent);
    }
    
    public void onCoachClick(View view)
    {
    	// Shows a fixed notice in a message box and opens no screen.
    	String info = "辅导功能建设中，敬请期待...";
    	ComFunction.MsgBox(this, info);
    }
}
