/*
 * Shows the student's lesson list for the classroom and reacts to classroom commands that arrive
 * as broadcasts through onCallback, which compares each intent action with "broadcast" plus a
 * numeric code and passes it to one handler. Lesson lists arrive by intent, are filtered to the
 * student's class code, stored in the shared AsApp.Classroom.LessonInfos and shown by the grid
 * adapter. A published list or class begin starts joinClassroom, which connects to the chosen
 * lesson's teacher address on an EasyThread; the connect-success broadcast then runs
 * teacherConnectSuccessed, which sends the join and shows the lesson title. Most other handlers
 * copy extras into an Intent for a dedicated activity and then unlock the screen. A Handler loop
 * started in init checks about once a second whether the app has left the foreground and brings it
 * back while m_bCheckLeaveApp is set.
 */
package com.jalvodor.active.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.Lesson;
import com.jalvodor.active.model.Lessons;
import com.jalvodor.active.model.ResourceInfo;
import com.jalvodor.active.model.ResourceInfos;
import com.jalvodor.active.schulte.MainActivity;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.service.LockScreenService;
import com.jalvodor.socket.client.NarrateClient;
import com.jalvodor.socket.connect.NarrateMainConnect;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.thread.ThreadUtility;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.ArrayList;

public class InteractClassroomActivity extends BaseReceiveActivity
{
	/**
	 * Delay in milliseconds between runs of the foreground check in m_Runnable, so the check
	 * repeats about once a second.
	 */
	private final int BACKGROUND_DETECT_TIME = 1000;

	//显示用户名称的文本框
	private TextView m_TextViewUserName = null;
	//显示课程名称的文本框
	private TextView m_TextViewLesson = null;
	//显示课程列表的网格控件
	private GridView m_GridViewClassroom = null;
	//网格控件的适配器
	private ListAdapter m_ListAdapter = null;
	//进入课堂按钮
	private Button m_ButtonJoinClassroom = null;
	//进入课堂成功时是否提示
	private boolean m_bJoinClassroomPrompt;

	/**
	 * True while a lesson is shown. Only viewClassroom sets it, as lesson != null, and onKeyDown
	 * reads it to decide whether a key press first asks to exit.
	 */
	private boolean m_bHaveClass = false;
	
	
	//是否第一次进入课堂
	private boolean m_bFirstJoinClass;
	
	/**
	 * Runs the foreground check. onDestroy nulls it so that the runnable stops posting itself
	 * again.
	 */
	private Handler m_Handler = null;
	/**
	 * The foreground check built in init, which posts itself again after each run.
	 */
	private Runnable m_Runnable = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact_classroom);
		init();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Clears the shared flag set in init and turns off the inherited m_bCheckLeaveApp flag, so
		// a run of m_Runnable still queued will not pull the app to the front.
		AsApp.IsOpenInteractClassroom = false;
		m_bCheckLeaveApp = false;
		
		// With m_Handler null, the runnable's m_Handler != null test fails, which ends the
		// postDelayed chain after at most one more run.
		m_Handler = null;
		m_Runnable = null;
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean _RetFlag = false;
		
		// When no lesson is shown, the key press first asks exitPrompt. A false answer returns
		// false without passing the event on. Otherwise exit(false) runs and the event still
		// reaches the base class. While a lesson is shown, keys go straight to the base class.
		if (m_bHaveClass == false)
		{
			if (exitPrompt() == false)
			{
				return _RetFlag;
			}
			
			exit(false);
		}
			
		_RetFlag = super.onKeyDown(keyCode, event);
		
		return _RetFlag;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	private void init()
	{
		AsApp.IsOpenInteractClassroom = true;
		
		DisplayMetrics _DisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(_DisplayMetrics);
		
		// m_bInitSuccessed is inherited state. When it is false, init returns before any view or
		// adapter is bound and before the foreground loop starts.
		if (m_bInitSuccessed == false)
		{
			return;
		}
		
		// Without a main-server client no lesson list can be subscribed to, so the page logs a
		// runtime note and closes itself.
		if (NarrateMainConnect.getClient() == null)
		{
			ComFunction.writeRuntime(m_Context, "主控端未连接，关闭黑板页面！");
			this.finish();
			return;
		}
		
		m_ButtonJoinClassroom = null;
		m_bFirstJoinClass = true;
		
		m_bCheckLeaveApp = true;
		
		m_bHaveClass = false;
		m_bJoinClassroomPrompt = true;
		
		// The adapter's getCount reads LessonInfos.size() directly, so the list must exist before
		// setAdapter below.
		if (AsApp.Classroom.LessonInfos == null)
		{
			AsApp.Classroom.LessonInfos = new Lessons();
		}
		
		m_TextViewUserName = (TextView)findViewById(R.id.textViewUserName);
		
		m_TextViewLesson = (TextView)findViewById(R.id.textViewLesson);
		
		m_GridViewClassroom = (GridView)findViewById(R.id.listViewClassroom);
		
		m_ListAdapter = new ListAdapter();
		
		m_GridViewClassroom.setAdapter(m_ListAdapter);

		m_TextViewUserName.setText(AsApp.Classroom.Identity.getUserName());
		
		// The subscription runs off the UI thread. The lesson list itself comes later as a
		// broadcast handled by publishClassRoom.
		subscribeClassroom();
		
		// If a teacher client already exists, the stored lesson is shown as in progress and the
		// lesson grid is hidden.
		NarrateClient _Client = NarrateTeacherConnect.getClient();
    	
		if (_Client != null)
        {
    		viewClassroom(AsApp.Classroom.LessonInfo);
        	m_GridViewClassroom.setVisibility(View.GONE);
        }

		// The first post runs the check at once. Each run then posts itself again after
		// BACKGROUND_DETECT_TIME until m_Handler is set to null.
		m_Handler = new Handler();
        m_Runnable = new Runnable()
        {
            @Override
            public void run()
            {
            	//app退到后台,重新设置app到屏幕最上面
            	if (m_bCheckLeaveApp == true && ComFunction.isAppOnForeground(m_Context) == false)
            	{
            		setActivityForeground();
            	}
            	
            	if (m_Handler != null)
            	{
            		m_Handler.postDelayed(m_Runnable, BACKGROUND_DETECT_TIME);
            	}
            }
        };
        m_Handler.post(m_Runnable);
	}
	
	/**
	 * Filters the given list in place and returns that same list. It walks from the last index
	 * down so that a removal never shifts an element it has not yet visited. Example: for [A, B,
	 * C] where only B has the class code, index 2 (C) and then index 0 (A) are removed, leaving
	 * [B].
	 */
	private ArrayList<Lesson> removeLessons(String strClassCode, ArrayList<Lesson> alLessons)
	{
		Lesson _LessonInfo = null;
		int nClassCount = alLessons.size();
		
		for (int i = nClassCount - 1; i >= 0; i--)
		{
			_LessonInfo = alLessons.get(i);
			
			if (_LessonInfo.existClassCode(strClassCode) == false)
			{
				alLessons.remove(i);
			}
		}
		
		return alLessons;
	}
	
	private void subscribeClassroom()
	{
		// doBackground returns the subscription's exception, or null on success. onExecuteResult
		// shows an error dialog only for a non-null result.
		new EasyThread<Object>()
        {
			// Captured so that the error dialog is owned by this activity and not by the anonymous
			// thread object.
			Context context = InteractClassroomActivity.this;

			@Override
            protected Object doBackground()
            {
				Exception _Exception = NarrateMainConnect.subscribeClassroom();
				
                return _Exception;
            }
			
			@Override
			protected void onExecuteResult(Object result)
			{
				String strMsg = null;
				String strDetails = null;
				
				if (result != null)
				{
					strMsg = getResources().getString(R.string.login_subscribe_classroom_failed);
					strDetails = result.toString();
					
					ComFunction.showError(context, strMsg, strDetails);
				}
			}
        };

	}
	
	/**
	 * <strong>Description:课堂发布课程列表命令处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void publishClassRoom(Intent intent)
	{
		//课程信息列表
		ArrayList<Lesson> alLessonInfos = null;
		//此人所属的班级列表(因为一个教室里多个人上课，所以服务器端发布的是全量的课程列表，当前是哪个班进来的学生需要有判断依据)
		String strClassCode = null;
		
		// A missing extra ends handling and leaves the stored list unchanged. The cast is
		// unchecked and expects an ArrayList of Lesson from the sender.
		Serializable jsonLessonsInfo = intent.getSerializableExtra("lessons");
		
		if (jsonLessonsInfo != null)
		{
			alLessonInfos = (ArrayList<Lesson>) jsonLessonsInfo;
		}
		else
		{
			return;
		}
		
		strClassCode = AsApp.Classroom.Identity.getClassCode();

		//从课程信息列表中去除不属于自己学习班级的课程
    	alLessonInfos = removeLessons(strClassCode, alLessonInfos);
    	// Replaces the shared list as a whole, so any lesson that publishClassBegin added earlier
    	// and that is absent from this list is dropped.
    	AsApp.Classroom.LessonInfos = new Lessons(alLessonInfos);
    	
    	// After the replacement, the grid reads the new list again through getCount and getView.
    	// The join that follows picks the first lesson unless a click is still pending.
    	m_ListAdapter.notifyDataSetChanged();

    	//显示课程界面，隐藏等待界面
    	m_GridViewClassroom.setVisibility(View.VISIBLE);
    	
    	//进入课堂
    	joinClassroom();
    	
    }
	

	
	/**
	 * <strong>Description:课堂发布最新上课信息处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void publishClassBegin(Intent intent)
	{
		//课程对象
		Lesson _Lesson = null;
		//此人所属的班级列表(因为一个教室里多个人上课，所以服务器端发布的是全量的课程列表，当前是哪个班进来的学生需要有判断依据)
		String strClassCode = null;
		
		
		Serializable serializeObj = intent.getSerializableExtra("lesson");
		
		// Guards against a null shared list, because the merge below calls size, remove and add on
		// it.
		if (AsApp.Classroom.LessonInfos == null)
		{
			AsApp.Classroom.LessonInfos = new Lessons();
		}

		_Lesson = (Lesson) serializeObj;
		
		strClassCode = AsApp.Classroom.Identity.getClassCode();
		
		// Only lessons for the student's class are merged. An existing entry with the same lesson
		// code is replaced, the new lesson is appended at the end, and a join starts.
		if (_Lesson.existClassCode(strClassCode) == true)
		{
			Lesson _LessonInfo = null;
			Lessons _LessonInfosTemp = AsApp.Classroom.LessonInfos;
			int nLessonCount = _LessonInfosTemp.size();
			
			// The loop breaks at the first match, so at most one old entry with this lesson code
			// is removed before the add.
			for (int i = 0; i < nLessonCount; i++)
			{
				_LessonInfo = _LessonInfosTemp.get(i);
				
				if (_LessonInfo.getLessonCode().equals(_Lesson.getLessonCode()))
				{
					_LessonInfosTemp.remove(i);
					break;
				}
			}
			
			_LessonInfosTemp.add(_Lesson);

			m_ListAdapter.notifyDataSetChanged();
			m_GridViewClassroom.setVisibility(View.VISIBLE);
			
			joinClassroom();
		}
		
	}
	
	/**
	 * Reads the shared AsApp.Classroom.LessonInfos on every call rather than keeping its own copy,
	 * so code that changes that list must call notifyDataSetChanged for the grid to match.
	 */
	private class ListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return AsApp.Classroom.LessonInfos.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return AsApp.Classroom.LessonInfos.get(position);
		}
		
		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder _ViewHolder = null;
			
			// A recycled row keeps its ViewHolder under the R.string.app_name tag key, so the
			// button lookup happens once per inflated row.
			if (convertView == null) 
			{
				convertView = View.inflate(InteractClassroomActivity.this, R.layout.activity_classroom_listview_item, null);
				
				_ViewHolder = new ViewHolder();
				
				_ViewHolder.m_Button = (Button) convertView.findViewById(R.id.buttonChooseClassroom);
				
				convertView.setTag(R.string.app_name, _ViewHolder);
			} 
			else 
			{
				_ViewHolder = (ViewHolder)convertView.getTag(R.string.app_name);
			}
			
			// The position stored on the button is what joinClassroom reads back to pick the
			// clicked lesson. For example, tapping the third row tags 2.
			_ViewHolder.m_Button.setTag(position);
			
			Lesson _Lesson = (Lesson)getItem(position);
			_ViewHolder.m_Button.setText(_Lesson.getLessonName());

			return convertView;
		}
	}
	
	/**
	 * Holds a row's choose button so that recycled rows can skip findViewById.
	 */
	public class ViewHolder
	{
		private Button m_Button = null;
	}
	
	private void joinClassroom()
	{
		// With an empty list there is nothing to join, and no connection is attempted.
		if (AsApp.Classroom.LessonInfos.size() == 0)
		{
			return;
		}
		
		// A click in flight joins the lesson at the clicked button's position tag; otherwise the
		// first lesson in the list is joined.
		int nIndex = 0;
		// onChooseClassroomClick disables the button before it calls here, so a disabled button
		// marks a pending click. A tag out of range falls back to index 0; for example, tag 5 on a
		// list of 3 after a class has ended.
		if (m_ButtonJoinClassroom != null && m_ButtonJoinClassroom.isEnabled() == false
				&& m_ButtonJoinClassroom.getTag() instanceof Integer)
		{
			int nTag = (Integer) m_ButtonJoinClassroom.getTag();
			if (nTag >= 0 && nTag < AsApp.Classroom.LessonInfos.size())
			{
				nIndex = nTag;
			}
		}
		// The chosen lesson is stored globally because both doBackground and
		// teacherConnectSuccessed read its address, port and code from it.
		AsApp.Classroom.LessonInfo = AsApp.Classroom.LessonInfos.get(nIndex);
		
		new EasyThread<Object>()
        {
			@Override
            protected Object doBackground()
            {
				Exception _Exception = null;
				
				// The old teacher connection is dropped before the new address is used, so moving
				// to another lesson does not leave the previous connection open.
				NarrateTeacherConnect.setContext(getApplicationContext());
				
				InetSocketAddress _InetSocketAddress = new InetSocketAddress(AsApp.Classroom.LessonInfo.getAddress(), AsApp.Classroom.LessonInfo.getPort());
            	
                NarrateTeacherConnect.setAddress(_InetSocketAddress);
                
                NarrateTeacherConnect.disconnect();
				_Exception = NarrateTeacherConnect.connect();
				
				// On success the method returns null after a 500 ms pause. The join request itself
				// is sent later by teacherConnectSuccessed, when the connect-success broadcast
				// arrives.
				if (_Exception == null)
				{
					ThreadUtility.sleep(500);
				}
				
				return _Exception;
            }
			
			@Override
            protected void onExecuteResult(Object result)
            {
				String strMsg = null;
				String strDetails = null;
				
				if (result != null)
				{
					// Enables the clicked button again on failure so that the student can retry.
					// With no click pending, only the error dialog appears.
					if (m_ButtonJoinClassroom != null)
					{
						m_ButtonJoinClassroom.setEnabled(true);
					}
					
					strMsg = getResources().getString(R.string.main_connect_teacher_failed);
					strDetails = result.toString();
					
					ComFunction.showError(InteractClassroomActivity.this, strMsg, strDetails);
				}
			}
        };
		
	}
	
	/**
	 * <strong>Description:进入课堂反馈接收处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void joinClassroomFeedback(Intent intent)
    {
		// A missing errcode becomes -1 and falls into the unknown-error message. Only 0 counts as
		// success.
		int nErrorCode = intent.getIntExtra("errcode", -1);
    	
    	String msg = null;
    	
    	if (nErrorCode != 0)
    	{
    		switch(nErrorCode)
    		{
    			//命令格式错误
    			case 1:
    				msg = getResources().getString(R.string.common_parameter_error);
    				break;
    			//操作失败,不向用户显示详细错误信息
    			case 2:
    				msg = getResources().getString(R.string.common_operation_failed);
    				break;
    			//无法获取错误原因，则显示未知错误
    			default:
    				msg = getResources().getString(R.string.common_unknown_error);
    				break;
    		}
			
			// On failure the lesson title is cleared and the grid is shown again so that the
			// student can choose another lesson.
			viewClassroom(null);
			m_GridViewClassroom.setVisibility(View.VISIBLE);
			
			if (m_ButtonJoinClassroom != null)
			{
				m_ButtonJoinClassroom.setEnabled(true);
			}
			
			ComFunction.MsgBox(this, msg);
    	}
    	else
    	{
    		// onCallback clears m_bJoinClassroomPrompt right after the first feedback of any
    		// outcome, so this success message can appear only for the first join.
    		if (m_bJoinClassroomPrompt == true)
    		{
    			msg = getResources().getString(R.string.main_join_choose_classroom_successed);
    			
    			ComFunction.MsgBox(this, msg);
    		}
    	}
    	
    }
	
	/**
	 * <strong>Description:退出课程命令处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void exitClassroom()
    {
		// Clears the lesson title, drops the teacher connection and unlocks the screen. The grid's
		// visibility is left as it is.
		viewClassroom(null);
    	NarrateTeacherConnect.disconnect();
    	
    	unlockScreen();
    }

	
	/**
	 * <strong>Description:课堂结束命令处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void publishClassEnd(Intent intent)
	{
		String lesson_code = null;
		
		// The lesson title is cleared first, even when the extras are missing and the method
		// returns early.
		viewClassroom(null);
		
		lesson_code = intent.getStringExtra("lesson_code");
		
		if (lesson_code == null || AsApp.Classroom.LessonInfos == null)
		{
			return;
		}
		
		Lesson _LessonInfo = null;
		Lessons _LessonsInfoTemp = AsApp.Classroom.LessonInfos;
		int nLessonCount = _LessonsInfoTemp.size();
		
		// Removes only the first entry whose code matches, then makes the grid read the list
		// again.
		for (int i = 0; i < nLessonCount; i++)
		{
			_LessonInfo = _LessonsInfoTemp.get(i);
			
			if (_LessonInfo.getLessonCode().equals(lesson_code))
			{
				_LessonsInfoTemp.remove(i);
				break;
			}
		}
		
		m_ListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * <strong>Description:提问命令处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void answerQuestionBegin(Intent intent)
	{
		//课堂提问信息
		String image_data = null;
		byte[] image_file = null;
		String strFullFileName = null;
		
		//课堂答案类型
		int question_type = 0;
		//目的用户ID
		String user_code = null;
		
		int n_time_limit = 0;
		
		// A missing question_type is treated as 3, which takes the case that reads refresh_mode. A
		// missing time limit becomes 0.
		question_type = intent.getIntExtra("question_type", 3);
    	n_time_limit = intent.getIntExtra("time_limit11", 0);
    	
    	user_code = intent.getStringExtra("user_code");
    	
    	// A command addressed to another user is ignored. A null user_code means that every
    	// student handles it.
    	if (user_code != null && user_code.equals(AsApp.Classroom.Identity.getUserCode()) == false)
    	{
    		return;
    	}
    	
    	int nRefreshMode = 0;

    	String strAppName = ".allrun_active_lesson";
    	Intent _Intent = null;
    	
    	// Each case picks an image file name under the same folder name and the target activity.
    	// Case 6 passes no time limit, and case 8 reuses the single-select file name. An unknown
    	// type returns before any image data is fetched.
    	switch (question_type)
    	{
    		//判断题
    		case 0:
    			strFullFileName = ComFunction.getImagePath(this, strAppName, "judge.jpg");
    			_Intent = new Intent(this, JudgeQuestionActivity.class);
    			_Intent.putExtra("time_limit11", n_time_limit);
    			break;
    		//单选题
    		case 1:
    			strFullFileName = ComFunction.getImagePath(this, strAppName, "single_select.jpg");
    			_Intent = new Intent(this, SingleSelectQuestionActivity.class);
    			_Intent.putExtra("time_limit11", n_time_limit);
    			break;
    		//多选题
    		case 2:
    			strFullFileName = ComFunction.getImagePath(this, strAppName, "multi_select.jpg");
    			_Intent = new Intent(this, MultiSelectQuestionActivity.class);
    			_Intent.putExtra("time_limit11", n_time_limit);
    			break;
    		//主观题
    		case 3:
    			nRefreshMode = intent.getIntExtra("refresh_mode", 1);
    		
    			strFullFileName = ComFunction.getImagePath(this, strAppName, "subjective.jpg");
    			_Intent = new Intent(this, SubjectiveQuestionActivity.class);
    			_Intent.putExtra("refresh_mode", nRefreshMode);
    			_Intent.putExtra("time_limit11", n_time_limit);
    			break;
    		//复读题
    		case 4:
    			strFullFileName = ComFunction.getImagePath(this, strAppName, "repeat.jpg");
    			_Intent = new Intent(this, RepeatQuestionActivity.class);
    			_Intent.putExtra("time_limit11", n_time_limit);
    			break;
    		//弹幕题
    		case 5:
    			strFullFileName = ComFunction.getImagePath(this, strAppName, "barrage.jpg");
    			_Intent = new Intent(this, BarrageQuestionActivity.class);
    			_Intent.putExtra("time_limit11", n_time_limit);
    			break;
    		//抢答题
    		case 6:
    			strFullFileName = ComFunction.getImagePath(this, strAppName, "grab.jpg");
    			_Intent = new Intent(this, GrabAnswerActivity.class);
    			break;
    		//板书答题
    		case 7:
    			strFullFileName = ComFunction.getImagePath(this, strAppName, "answerwrite.jpg");
    			_Intent = new Intent(this, AnswerWriteActivity.class);
    			_Intent.putExtra("time_limit11", n_time_limit);
    			break;
    		//投票
    		case 8:
    			strFullFileName = ComFunction.getImagePath(this, strAppName, "single_select.jpg");
    			_Intent = new Intent(this, VoteActivity.class);
    			_Intent.putExtra("time_limit11", n_time_limit);
    			break;
    			//集体统一回答
            case 9:
                strFullFileName = ComFunction.getImagePath(this, strAppName, "batchanswer.jpg");
                _Intent = new Intent(this, BatchAnswerActivity.class);
                _Intent.putExtra("time_limit11", n_time_limit);
                break;
    		default:
    			return;
    	}
    	
    	// image_data is a key that NarrateTeacherConnect.getData uses to return bytes. The bytes
    	// are written to the chosen path, and the target activity gets that path as "filename". If
    	// saving fails, an error is shown and no activity starts.
    	image_data = intent.getStringExtra("image_data");
    	image_file = NarrateTeacherConnect.getData(image_data);

    	try
		{
    		ComFunction.byteSaveToFile(strFullFileName, image_file);
		} 
    	catch (Exception e)
		{
			String strFileSaveFailed = getString(R.string.common_file_save_failed);
			ComFunction.showError(this, strFileSaveFailed, e.getMessage());
			return;
		}
    	
    	_Intent.putExtra("filename", strFullFileName);
    	
    	startActivity(_Intent);
	}
	
	
	/**
	 * <strong>Description:自由提问命令处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void askQuestionBegin(Intent intent)
	{
		//提问涂鸦文件全路径
		String strFullFileName = null;
		//图片数据的查询键
		String image_data = null;
		//图片数据
		byte[] image_file = null;
		//用户编码
		String user_code = null;
		
		user_code = intent.getStringExtra("user_code");
    	
    	// The addressed student gets the graffiti image and AskQuestionActivity. Every other
    	// student, including all of them when user_code is null, gets AskLockScreenActivity with
    	// the asker's name.
    	if (user_code != null && user_code.equals(AsApp.Classroom.Identity.getUserCode()) == true)
    	{
    		String strAppName = ".allrun_active_lesson";
    		strFullFileName = ComFunction.getImagePath(this, strAppName, "ask_question_graffiti.jpg");
    	
	    	image_data = intent.getStringExtra("image_data");
	    	image_file = NarrateTeacherConnect.getData(image_data);
	    	
	    	// With no image bytes, the path becomes null, and that null is what both
	    	// byteSaveToFile and AskQuestionActivity receive.
	    	if (image_file == null || image_file.length == 0)
	    	{
	    		strFullFileName = null;
	    	}
	    	
	    	try
			{
	    		ComFunction.byteSaveToFile(strFullFileName, image_file);
			} 
	    	catch (Exception e)
			{
				String strFileSaveFailed = getString(R.string.common_file_save_failed);
				ComFunction.showError(this, strFileSaveFailed, e.getMessage());
				return;
			}
	    	
	    	Intent _Intent = new Intent(this, AskQuestionActivity.class);
	    	_Intent.putExtra("filename", strFullFileName);
	    	
	    	
	    	startActivity(_Intent);
    	}
    	else
    	{
    		String user_name = intent.getStringExtra("user_name");
    		
    		Intent _Intent = new Intent(this, AskLockScreenActivity.class);
    		_Intent.putExtra("user_name", user_name);
    		
    		startActivity(_Intent);
    	}
	}
	

	
	/**
	 * <strong>Description:讨论命令处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void discussBegin(Intent intent)
	{
		//接收到的分组数据转发给GroupChooseActivity
		Serializable jsonGroupsInfo = intent.getSerializableExtra("groups");
		
		// The groups extra is forwarded unchanged to GroupChooseActivity.
		Bundle data = new Bundle();
		data.putSerializable("groups",jsonGroupsInfo);
		Intent _Intent = new Intent(this, GroupChooseActivity.class);
		_Intent.putExtras(data);

    	startActivity(_Intent);

	}
	
	/**
	 * <strong>Description:练习命令处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void practiceBegin(Intent intent)
	{
		//练习题数量
		int practive_count = 0;
		
		practive_count = intent.getIntExtra("practive_count", 0);
		// A count of 0, which includes a missing extra, ends handling before the questions extra
		// is read.
		if (practive_count == 0)
			return;
		
		Serializable jsonPractiseInfo = intent.getSerializableExtra("practive_questiones");
		
		Bundle data = new Bundle();
		data.putSerializable("practive_questiones",jsonPractiseInfo);
		Intent _Intent = new Intent(this, PracticeActivity.class);
		_Intent.putExtra("practive_count",practive_count);
		_Intent.putExtras(data);
		startActivity(_Intent);
	}
	
	/**
	 * <strong>Description:练习心算命令处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void practiceMentalArithmeticBegin(Intent intent)
	{
		//唯一主键
		String practive_unique_key = null;
		//练习题数量
		int practive_count = 0;
		
		// Forwards the key, the count and the questions without checking them. A missing count
		// arrives as 0.
		practive_unique_key = intent.getStringExtra("practive_unique_key");
		practive_count = intent.getIntExtra("practive_count", 0);
		
		Serializable jsonMentalArithmeticInfo = intent.getSerializableExtra("practive_questiones");
		
		Bundle data = new Bundle();
		data.putSerializable("practive_questiones",jsonMentalArithmeticInfo);
		Intent _Intent = new Intent(this, PracticeMentalArithmeticActivity.class);
		_Intent.putExtra("practive_unique_key",practive_unique_key);
		_Intent.putExtra("practive_count",practive_count);
		_Intent.putExtras(data);
		startActivity(_Intent);
	}
	
	/**
	 * <strong>Description:练习舒尔特命令处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void practiceSchulteBegin(Intent intent)
	{
		//舒尔特练习格子数
		int nSchulteSize = 0;
		
		// A missing size is forwarded as 0.
		nSchulteSize = intent.getIntExtra("schulte_size", 0);
		
		Log.e("000", nSchulteSize+"");
		
		Intent _Intent = new Intent(this, PracticeSchulteActivity.class);
		_Intent.putExtra("schulte_size", nSchulteSize);
		
		startActivity(_Intent);
	}
	
	private void qwSchulteBegin(Intent intent)
	{
		//舒尔特类型
		int nSchulteType = 0;

		
		// Forwards the type to the schulte package's MainActivity. A missing type becomes 0.
		nSchulteType = intent.getIntExtra("qw_schulte_type", 0);
		Log.e("111", nSchulteType+"");
		Intent _Intent = new Intent(this, MainActivity.class);
		_Intent.putExtra("qw_schulte_type", nSchulteType);
		
		startActivity(_Intent);
	}
	
	/**
	 * <strong>Description:练习舒尔特cn命令处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void practiceSchulteChineseBegin(Intent intent)
	{
		//是否提示
		boolean bSchulteTip = true;
		//文章内容
		String strSchulteArticle = null;
		
		// A missing tip flag defaults to true. A missing article is forwarded as null.
		bSchulteTip = intent.getBooleanExtra("schulte_chn_tip", true);
		strSchulteArticle = intent.getStringExtra("schulte_chn_article");
		
		Intent _Intent = new Intent(this, PracticeSchulteChineseActivity.class);
		_Intent.putExtra("schulte_chn_tip", bSchulteTip);
		_Intent.putExtra("schulte_chn_article", strSchulteArticle);
		
		
		startActivity(_Intent);
	}
	
	/**
	 * <strong>Description:练习记忆广度命令处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void practiceMemoryBegin(Intent intent)
	{
		//输入方式
		String strType = null;
		//展示词汇的数量
		int nShowCount = 0;
		//词汇展示时间的限制
		int nShowTime = 0;
		//词汇展示间隔
		int nShowInterval = 0;
		//选择词汇的数量
		int nCount = 0;
		//展示词汇数组
		String[] slWords = null;
		
		// Each extra is copied under the same key it was read from. Missing int extras become 0.
		strType = intent.getStringExtra("memory_input_type");
		nShowCount = intent.getIntExtra("memory_show_count", 0);
		nShowTime = intent.getIntExtra("memory_show_time", 0);
		nCount = intent.getIntExtra("memory_count", 0);
		nShowInterval = intent.getIntExtra("memory_show_interval", 0);
		slWords = intent.getStringArrayExtra("memory_words");
    	
    	Intent _Intent = new Intent(this, PracticeMemoryActivity.class);
    	_Intent.putExtra("memory_input_type", strType);
    	_Intent.putExtra("memory_show_count", nShowCount);
    	_Intent.putExtra("memory_show_time", nShowTime);
    	_Intent.putExtra("memory_count", nCount);
    	_Intent.putExtra("memory_words", slWords);
    	_Intent.putExtra("memory_show_interval", nShowInterval);
    	
    	startActivity(_Intent);
		
	}
	
	/**
	 * <strong>Description:推送学生屏幕图片处理</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void pushScreenImageBegin(Intent intent)
	{
		//推送学生屏幕图片张数
		int nCount = 0;
		
		// A count of 0, which includes a missing extra, ends handling without opening the
		// receiving screen.
		nCount = intent.getIntExtra("screen_image_count", 0);
		if (nCount == 0)
			return;
    	
    	Intent _Intent = new Intent(this, ReceiveScreenImageActivity.class);
    	_Intent.putExtra("screen_image_count", nCount);
    	
    	startActivity(_Intent);
		
	}
	
	/**
	 * <strong>Description:推送资源文件处理</strong><br>	
	 * <strong>Detailed description:</strong><br>
	 */
	private void pushResourceBegin(Intent intent)
	{
		Serializable jsonResourceInfo = intent.getSerializableExtra("resources");
		// The cast is unchecked. A null list ends handling, and a non-null one is wrapped in
		// ResourceInfos so that it travels as one serializable extra.
		ArrayList<ResourceInfo> resources = (ArrayList<ResourceInfo>) jsonResourceInfo;
		if (resources == null)
			return;
		ResourceInfos m_ResourceInfos = new ResourceInfos(resources);
		
		Bundle data = new Bundle();
		data.putSerializable("resources",m_ResourceInfos);
    	
    	Intent _Intent = new Intent(this, ResourceListActivity.class);
    	_Intent.putExtras(data);
    	
    	startActivity(_Intent);
		
	}
	
	/**
	 * <strong>Description:连接教师端成功后进入课堂</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void teacherConnectSuccessed()
	{
		new EasyThread<Object>()
        {
			@Override
            protected Object doBackground()
            {
				// Sends the join for the lesson that joinClassroom stored, using the student's
				// user code and class code. The failure details include the lesson's address.
				Exception _Exception = NarrateTeacherConnect.joinClassroom(AsApp.Classroom.LessonInfo.getLessonCode(), AsApp.Classroom.Identity.getUserCode(), AsApp.Classroom.Identity.getClassCode());
				
                return _Exception;
            }
			
			@Override
            protected void onExecuteResult(Object result)
            {
				String strMsg = null;
				String strDetails = null;
				
				if (result != null)
				{
					strMsg = getResources().getString(R.string.main_join_choose_classroom_failed);
					strDetails = result.toString() + ":" + AsApp.Classroom.LessonInfo.getAddress();
					
					ComFunction.showError(InteractClassroomActivity.this, strMsg, strDetails);
				}
				else
				{
					// On success the method records a classroom review and shows the lesson. It
					// also enables and then forgets the clicked button, so a later joinClassroom
					// falls back to index 0 unless another click is pending.
					AppFunction.addClassroomReview();
					
					Lesson _Lesson = AsApp.Classroom.LessonInfo;
					viewClassroom(_Lesson);
					
					if (m_ButtonJoinClassroom != null)
					{
						m_ButtonJoinClassroom.setEnabled(true);
						m_ButtonJoinClassroom = null;
					}
					
					m_GridViewClassroom.setVisibility(View.GONE);
				}
			}
        };
	}
	
	/**
	 * <strong>Description:解锁屏幕</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void unlockScreen()
	{
		ComFunction.unlockScreen(this, LockScreenService.class);
	}
	
	/**
	 * <strong>Description:使app在前台显示</strong><br>
	 * <strong>Detailed description:</strong><br>
	 */
	private void setActivityForeground()
	{
        // m_ContextLast and m_ClassLast are inherited. With no previous context this activity is
        // brought forward. If the previous class is still in AsApp's list, that activity is
        // brought forward. If it is not, or if the check throws, this activity is brought forward.
        if (m_ContextLast == null)
        {
        	ComFunction.setForeground(m_Context, InteractClassroomActivity.class);
        }
        else
        {
			try 
			{
				if (AsApp.inActivities(m_ClassLast.getName()) == false)
				{
					ComFunction.setForeground(m_Context, InteractClassroomActivity.class);
				}
				else
				{
					ComFunction.setForeground(m_ContextLast, m_ClassLast);
				}
			} catch (Exception e) 
			{
				ComFunction.setForeground(m_Context, InteractClassroomActivity.class);
			}
        }
	}
	

	public void onChooseClassroomClick(View view)
	{
		// The first call after init only clears m_bFirstJoinClass and returns, so that first tap
		// joins nothing.
		if (m_bFirstJoinClass == true)
		{
			m_bFirstJoinClass = false;
			return;
		}
		
		m_ButtonJoinClassroom = (Button)view;
		
		// Disabling the button marks the click as pending for joinClassroom and blocks repeat taps
		// until a failure or a successful join enables it again.
		if (m_ButtonJoinClassroom.isEnabled() == true)
		{
			m_ButtonJoinClassroom.setEnabled(false);
			joinClassroom();
		}
	}
	
	@Override
	protected void onCallback(Intent intent) 
	{
		super.onCallback(intent);
		
		String strAction = intent.getAction();
		// Each action is "broadcast" followed by a code; for example, "broadcast264" is the
		// lesson-list publish. Every action string is compared with the codes in order.
		String strPrefix = "broadcast";
    	
        //处理课堂发布课程信息
        if (strAction.equals(strPrefix + 264) == true)
        {
        	publishClassRoom(intent);
        }
        //处理课堂开课信息
        else if (strAction.equals(strPrefix + 265) == true)
        {
        	publishClassBegin(intent);
        }
        //进入课堂反馈
        else if (strAction.equals(strPrefix + 514) == true)
        {
        	joinClassroomFeedback(intent);
        	// Cleared after the first feedback whatever its outcome, so later joins show no
        	// success message.
        	m_bJoinClassroomPrompt = false;
        }
        //退出课堂反馈
        else if (strAction.equals(strPrefix + 515) == true)
        {
        	exitClassroom();
        	unlockScreen();
        }
        //课堂结课
        else if (strAction.equals(strPrefix + 266) == true)
        {
    		publishClassEnd(intent);
        }
        //提问命令
        else if (strAction.equals(strPrefix + 516) == true)
        {
        	answerQuestionBegin(intent);
        	unlockScreen();
        }
        //自由提问命令
        else if (strAction.equals(strPrefix + 521) == true)
        {
        	askQuestionBegin(intent);
        	unlockScreen();
        }
        //讨论命令
        else if (strAction.equals(strPrefix + 528) == true)
        {
        	discussBegin(intent);
        	unlockScreen();
        }
        //练习命令处理
        else if (strAction.equals(strPrefix + 536) == true)
        {
        	practiceBegin(intent);
        	unlockScreen();
        }
        //口算练习命令处理
        else if (strAction.equals(strPrefix + 542) == true)
        {
        	practiceMentalArithmeticBegin(intent);
        	unlockScreen();
        }
        
      //舒尔特练习命令处理
        else if (strAction.equals(strPrefix + 547) == true)
        {
        	practiceSchulteBegin(intent);
        	unlockScreen();
        }
        
      //舒尔特练习2命令处理
        else if (strAction.equals(strPrefix + 567) == true)
        {
        	qwSchulteBegin(intent);
        	unlockScreen();
        }
        
				 
      //舒尔特cn练习命令处理
        else if (strAction.equals(strPrefix + 564) == true)
        {
        	practiceSchulteChineseBegin(intent);
        	unlockScreen();
        }

      //记忆广度练习命令处理
        else if (strAction.equals(strPrefix + 550) == true)
        {
        	practiceMemoryBegin(intent);
        	unlockScreen();
        }
        
        //推送屏幕图片
        else if (strAction.equals(strPrefix + 556) == true)
        {
        	pushScreenImageBegin(intent);
        	unlockScreen();
        }
        //锁屏命令
        else if (strAction.equals(strPrefix + 545) == true)
        {
        	ComFunction.lockScreen(this, LockScreenService.class);
        }
        //解屏命令
        if (strAction.equals(strPrefix + 546) == true)
        {
        	unlockScreen();
        }
        //推送资源文件命令
        else if (strAction.equals(strPrefix + 541) == true)
        {
        	pushResourceBegin(intent);
        	unlockScreen();
        }
        //app退到后台,重新设置app到屏幕最上面
        else if (strAction.equals(strPrefix + 4) == true)
        {
        	setActivityForeground();
        }
        //教师连接服务端成功
        else if (strAction.equals(strPrefix + 800) == true)
        {
        	teacherConnectSuccessed();
        	// The grid is shown right after the join starts. teacherConnectSuccessed hides it
        	// again when its join succeeds.
        	m_GridViewClassroom.setVisibility(View.VISIBLE);
        }
        //教师连接服务端失败
        else if (strAction.equals(strPrefix + 802) == true)
        {
        	String strNetError = getResources().getString(R.string.common_connect_failed);
        	
        	ComFunction.MsgBox(this, strNetError);
        }
        //教师与服务端断线
        else if (strAction.equals(strPrefix + 801) == true)
        {
        	// The teacher client is cleared, the screen is unlocked, the lesson title is cleared
        	// and the grid is shown, so the student can choose a lesson again.
        	NarrateTeacherConnect.setClient(null);
        	
        	unlockScreen();
        	
        	viewClassroom(null);
        	m_GridViewClassroom.setVisibility(View.VISIBLE);
        }
        
	}
	
	private void viewClassroom(Lesson lesson)
	{
		// The width-to-height ratio scales the title size. For example, 1920x1080 gives about
		// 1.78, so the size is about 35.6 sp; 1080x1920 gives 0.5625, so the size is 11.25 sp.
		m_bHaveClass = lesson != null;
		
		DisplayMetrics _DisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(_DisplayMetrics);
		//屏幕宽度
		int n_width = _DisplayMetrics.widthPixels;
		//屏幕高度
		int n_height = _DisplayMetrics.heightPixels;
		//根据屏幕宽高比设置的字体大小系数
		float f_textSize = (float) n_width / n_height;
        
		// A null lesson only clears the text. The color and size are set only when a lesson is
		// shown.
		if (lesson == null)
		{
			m_TextViewLesson.setText("");
		}
		else
		{
			String strBeginClasses = getString(R.string.main_begin_classes);
			
			m_TextViewLesson.setTextColor(Color.WHITE);
			m_TextViewLesson.setTextSize(f_textSize * 20);
			m_TextViewLesson.setText(strBeginClasses);
		}
		
	}
}
