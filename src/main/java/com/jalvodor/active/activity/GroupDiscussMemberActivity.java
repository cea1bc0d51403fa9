/*
 * Runs one group member's drawing screen during a classroom group discussion. It loads a draft
 * image as the drawing background, lets the member post the drawing, and reacts to classroom
 * broadcasts. A post goes from onButtonPostClick through the ConfirmDialog to onTime, and then to
 * postAnswer. postAnswer saves the drawing, records a review snapshot and sends the drawing on a
 * background EasyThread, as the group result for a leader or as a draft for anyone else.
 * onCallback handles the broadcast actions, and the flags m_bPost, m_bPostCollected, m_bPostFlag
 * and m_bForceEnd, shared between callbacks, decide whether drawing is enabled again after a post.
 */
package com.jalvodor.active.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseGraffitiReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.DiscussDraft;
import com.jalvodor.active.model.DiscussDrafts;
import com.jalvodor.active.model.Group;
import com.jalvodor.active.model.Groups;
import com.jalvodor.active.model.ResourceInfo;
import com.jalvodor.active.model.ResourceInfos;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.dialog.ConfirmDialog;
import com.jalvodor.socket.connect.NarrateTeacherConnect;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class GroupDiscussMemberActivity extends BaseGraffitiReceiveActivity
	implements ConfirmDialog.OnTimeListener
{

	//分组选择
	private final static int REQUEST_GROUP_CHOOSE = 1;
	//分组草图列表
	private final static int REQUEST_DISCUSS_DRAFT = 2;
	/**
	 * Delay in milliseconds before a non-leader may draw and post again, so 5000 means five
	 * seconds; onTime schedules it on m_Handler.
	 */
	private final int POST_ENABLED_WAIT_TIME = 5000;

	/**
	 * Confirmation dialog opened by onButtonPostClick; its answer comes back through onTime
	 * because this activity registers itself as the listener.
	 */
	private ConfirmDialog m_AlertDialogPost;
	private Button m_ButtonResourceList;
	private Button m_ButtonViewDiscuss;
	private Button m_ButtonExitGroup;
	private Button m_ButtonBecomeLeader;
	private TextView m_TextViewGroupName;// 组名
	private TextView m_TextViewleaderName;// 组长名字
	private RelativeLayout layoutToolBar;
	private RelativeLayout RL_Arrow_left;
	private RelativeLayout RL_Arrow_right;

	// 分组讨论信息...
	private Groups m_Groups;
	/**
	 * Stays null until a "broadcast" + 541 action brings a list; while it is null,
	 * onButtonResourceListClick does nothing.
	 */
	private ResourceInfos m_ResourceInfos;
	// 当前成员草图信息...
	private String m_strMemberCode;
	/**
	 * Drafts collected while this user is the leader, holding at most one per user code because a
	 * newer draft replaces the older one in onCallback.
	 */
	private DiscussDrafts m_DiscussDrafts;
	private TextView m_TextViewState;

	/**
	 * Overlay made visible just before a post, both from onTime and from the "broadcast" + 529
	 * handler.
	 */
	private View m_view;
	// 提问投票是否收集
	private boolean m_bPostCollected = false;
	/**
	 * Set false when a 535 action carries no user code, and true when one names a leader for this
	 * group; onButtonGroupHideClick uses it to pick between the become-leader and view-discussion
	 * buttons.
	 */
	private boolean m_bIslader = true;
	// 标记本地是否已提交...
	private boolean m_bPost;
	//翻页接收的标志
	private boolean m_bPostFlag;
	/**
	 * m_Handler and m_Runnable make up the pending re-enable that onTime schedules after a post
	 * and that the 529 handler cancels.
	 */
	private Handler m_Handler;
	private Runnable m_Runnable;
	/**
	 * Set by the 529 handler so that onTime no longer schedules the re-enable once the discussion
	 * has been ended from outside.
	 */
	private boolean m_bForceEnd;

	//事件过程...

	//激活时...
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_group_discuss);

		// Must follow setContentView, because init looks up its views in the layout that call
		// loads.
		init();
	}

	//销毁时...
	@Override
	protected void onDestroy() 
	{
		m_bEnabled = false;
		
		super.onDestroy();
	}

	protected void init()
	{
		//判断基类是否已初始化成功...
		if (m_bInitSuccessed)
		{
			//调用基类方法...
			super.init();

			//标记图片是否已提交...
			m_bPost = false;
			// m_bPostFlag starts false here and is only set again from a 535 action for this
			// group.
			m_bPostFlag = false;
			m_bForceEnd = false;

			m_AlertDialogPost = new ConfirmDialog();
			m_view= findViewById(R.id.view_Practice);
			m_TextViewGroupName = (TextView) findViewById(R.id.textViewGroupName);
			m_TextViewleaderName = (TextView) findViewById(R.id.textViewleaderName);
			layoutToolBar = (RelativeLayout) findViewById(R.id.layoutToolBar);
			m_TextViewState = (TextView) findViewById(R.id.textViewState);
			m_TextViewGroupName.setText(GroupDiscussActivity.m_strGroupName);
			m_TextViewleaderName.setText(GroupDiscussActivity.m_strLeader);

			//取得按钮的引用...
			m_ButtonResourceList = (Button) findViewById(R.id.btn_resource_list);
			m_ButtonBecomeLeader = (Button) findViewById(R.id.btn_become_leader);
			m_ButtonViewDiscuss = (Button) findViewById(R.id.btn_view_discuss);
			m_ButtonExitGroup = (Button) findViewById(R.id.btn_exit_group);
			RL_Arrow_left = (RelativeLayout) findViewById(R.id.rl_arrow_left);
			RL_Arrow_right = (RelativeLayout) findViewById(R.id.rl_arrow_right);

			//草图实例...
			m_DiscussDrafts = new DiscussDrafts(); 

			// 显示图片
			Intent intent = getIntent();
			DiscussDraft discussdraft = (DiscussDraft) intent
					.getSerializableExtra("discuss_draft");
			// When the launching intent marks the discussion as collected, the drawing is posted
			// at once, and success then closes the screen a second later; the post runs in the
			// background while init carries on.
			boolean bCollected = intent.getBooleanExtra("discuss_collect", false);
			if (bCollected) {
				this.m_bPostCollected = true;
				postAnswer();
			}
			// The intent must carry "discuss_draft"; its user code names the local image, so code
			// A7 gives discuss_graffiti-A7.jpg under the lesson image folder.
			m_strMemberCode = discussdraft.getUserCode();
			String strFileName = String.format("discuss_graffiti-%s.jpg", m_strMemberCode);
			strFileName = (ComFunction.getImagePath(this,".allrun_active_lesson",strFileName));
			File file = new File(strFileName);
			// Without that file the canvas keeps no background image.
			if (file.exists()) {
				Bitmap image = BitmapFactory.decodeFile(strFileName); 
				m_PaintView.setBackgroundImage(image);
			}

			//提交后延时恢复绘图...
			m_Handler=new Handler();
			// Restores the state after a post: clearing m_bPost makes a later 529 action post
			// again, drawing and controls come back on, the pen style goes to 0 and the state text
			// is reset.
			m_Runnable=new Runnable(){
				@Override
				public void run() {
					m_bPost = false;
					m_bEnabled = true;
					m_PaintView.setPenStyle(0);
					m_ButtonPost.setEnabled(true);
					m_PaintView.setEnabled(true);
					m_TextViewState.setText(R.string.common_state);
					setControlEnabled(true);
				}	
			};

			// groupChoose acts only when m_bEnabled is already true at this point.
			groupChoose();
		}
	}

	/**
	 * Handles the two screens this activity starts for a result: the group chooser and the draft
	 * viewer.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//必须调用基类方法...
		super.onActivityResult(requestCode, resultCode, data);

		//分组选择...
		if(requestCode == REQUEST_GROUP_CHOOSE)
		{
			//处理返回码...
			if(resultCode == RESULT_OK)
			{
				//取得分组信息...
				final Group group; 
				// With RESULT_OK the result intent must carry a "group"; its code is parsed as an
				// integer both for joining and for storing.
				group = (Group) data.getSerializableExtra("group");

				//加入讨论组...
				new EasyThread<Object>()
				{

					@Override
					protected Object doBackground()
					{
						//加入讨论组...
						Object objError;
						// A null result means success; onExecuteResult casts any other value to
						// Exception for the error message.
						objError = NarrateTeacherConnect.joinGroup(Integer.parseInt(group.getGroupCode()));

						return objError;
					}

					@Override
					protected void onExecuteResult(Object result)
					{
						if(result != null)
						{
							//提示加入讨论组失败...
							String strTitle = getResources().getString(R.string.groupdiscuss_join_group_failed);
							String strMessage = ((Exception)result).toString();
							ComFunction.showError(GroupDiscussMemberActivity.this, strTitle, strMessage);
						}
						else
						{
							// On success drawing is enabled, and the stored GroupIndex is what
							// later 535 actions are compared against.
							m_bEnabled = true;
							m_PaintView.setEnabled(true);

							//保存组索引...
							AsApp.Classroom.GroupIndex = Integer.parseInt(group.getGroupCode());

							//显示组名...
							m_TextViewGroupName.setText(group.getGroupName());
						}
					}
				};
			}
		}
		else if(requestCode == REQUEST_DISCUSS_DRAFT)
		{	
			if(resultCode == RESULT_OK)
			{
				// 取得传回的草图信息...
				DiscussDraft discussdraft = (DiscussDraft) data
						.getSerializableExtra("discuss_draft");
				m_strMemberCode = discussdraft.getUserCode();
				String strFileName = String.format("discuss_graffiti-%s.jpg", m_strMemberCode);
				strFileName = (ComFunction.getImagePath(this, ".allrun_active_lesson", strFileName));
				File file = new File(strFileName);
				if (file.exists()) {
					Bitmap image = BitmapFactory.decodeFile(strFileName); 
					Matrix matrix=new Matrix();
					int imageWidth=image.getWidth();
					int imageHeight=image.getHeight();
					// Small images are enlarged: 400x800 is under 500 on one side and becomes
					// 1200x2400, while 600x600 is copied with an identity matrix.
					if(imageWidth<500 || imageHeight<500) {						
						matrix.postScale(3.0F,3.0F);
					}
					// The filter flag set to true smooths the enlarged pixels; the scaled copy,
					// not the decoded file, becomes the background.
					Bitmap bitmap=Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),matrix,true);
					m_PaintView.setBackgroundImage(bitmap);
				}
			}
		}
	}

	/**
	 * Snapshots the screen into the lesson review folder as GroupKey plus ".jpg", so GroupKey 3
	 * gives 3.jpg, then records a ReviewQuestion of main type 3 for it; a failure to record is
	 * shown as an error, not thrown. It runs inside postAnswer's doBackground.
	 */
	private void addReviewInfo() {
		String strReviewFileName = new StringBuilder(String.valueOf(
				AsApp.Classroom.GroupKey)).append(".jpg").toString();
		String strFileName = new StringBuilder(String.valueOf(
				AppFunction.getReviewPath(getApplicationContext(),
						AsApp.Classroom.LessonInfo))).append(
				strReviewFileName).toString();
		ComFunction.screenSnap(this, strFileName, false);

		ReviewQuestion question = new ReviewQuestion();
		question.setImageFileName(strReviewFileName);
		question.setMainType(3);
		try {
			AppFunction.addReviewQuestion(this, question);
		} catch (Exception e) {
			String strTitle = getString(R.string.classroomreview_data_add_failed);
			ComFunction.showError(this, strTitle, e.getMessage());
		}
	}

	//提交讨论结果...
	private void postAnswer()
	{
		//提交讨论结果...
		new EasyThread<Object>()
		{

			@Override
			protected Object doBackground()
			{
				//取得提交的数据(用户编码、用户姓名、图片名、图片数据)...
				String strUserCode = AsApp.Classroom.Identity.getUserCode();
				String strUserName = AsApp.Classroom.Identity.getUserName();
				String strFileName = String.format("discuss_graffiti-%s.jpg", strUserCode);
				strFileName = (ComFunction.getImagePath(getApplicationContext(), ".allrun_active_lesson", strFileName));

				//取得图片数据内容...
				byte[] binPicture = m_PaintView.getDrawData();
				// A failed save is only shown as an error; the same bytes are still snapshotted
				// and sent.
				try {
					ComFunction.byteSaveToFile(strFileName, binPicture);
				} catch (Exception e) {
					String strTitle = getString(R.string.common_file_save_failed);
					ComFunction.showError(GroupDiscussMemberActivity.this, strTitle, e.getMessage());
				}

				addReviewInfo();

				Object objError;
				// A leader sends the drawing as the group's result without a user code or name;
				// any other member sends it as a draft tagged with both.
				if (AsApp.Classroom.isLeader()) {
					objError = NarrateTeacherConnect.postDiscussResult(binPicture);
				} else {
					//提交草图...
					objError = NarrateTeacherConnect.postDiscussDraft(strUserCode, strUserName, binPicture);
				}

				return objError;
			}

			@Override
			protected void onExecuteResult(Object result)
			{
				// On failure the drawing flag and post button are enabled again so the user can
				// retry; m_bPost stays false.
				if(result != null)
				{
					//提示提交讨论结果失败...
					//开启绘图...
					m_bEnabled = true;
					m_ButtonPost.setEnabled(true);

					String strTitle = getResources().getString(R.string.common_post_failed);
					String strMessage = ((Exception)result).toString();
					ComFunction.showError(GroupDiscussMemberActivity.this, strTitle, strMessage);

				}
				else
				{
					//标记图片已提交...
					//禁止绘图...
					m_bEnabled = false;
					// m_bPost true makes a later 529 action return without posting twice; the
					// keyboard is hidden, and text entry and the toolbox are set INVISIBLE (value
					// 4).
					m_bPost = true;
					m_PaintView.setEnabled(false);

					setControlEnabled(false);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(editText.getWindowToken(),0); //强制隐藏键盘
					m_LinearEditText.setVisibility(4);
					//隐藏工具箱...
					m_ViewPractice.setVisibility(4);

					m_TextViewState.setText(R.string.state_post);

					// Only a collected post closes the screen, after the notice shown to the user.
					if (m_bPostCollected) {
						String strMessage = getResources().getString(R.string.common_post_collected);
						ComFunction.MsgBox(GroupDiscussMemberActivity.this, strMessage);
						// The screen closes one second later, so the collected notice can be seen.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					}

				}
			}

		};

	}

	/**
	 * The null checks keep this from failing if it runs before init has found these views.
	 */
	@Override
	protected void setControlEnabled(boolean bEnabled)
	{
		//基类运算...
		super.setControlEnabled(bEnabled);

		//设置控件的Enabled属性...
		if(m_PaintView != null) m_PaintView.setEnabled(bEnabled);
		if(m_ButtonResourceList != null) m_ButtonResourceList.setEnabled(bEnabled);
		if(m_ButtonViewDiscuss != null) m_ButtonViewDiscuss.setEnabled(bEnabled);
		if(m_ButtonBecomeLeader != null) m_ButtonBecomeLeader.setEnabled(bEnabled);
		if(m_ButtonExitGroup!= null) m_ButtonExitGroup.setEnabled(bEnabled);
	}
	
	/**
	 * Dispatches classroom broadcasts by action name, so the intent's action must not be null.
	 */
	protected void onCallback(Intent intent)
	{
		//调用基类方法...
		super.onCallback(intent);

		//取得动作名称...
		String strAction = intent.getAction();

		//禁止绘图...
		if(strAction.equals("broadcast" + 529))
		{
			// Cancels any pending re-enable and locks the controls; if the drawing was already
			// posted nothing more is sent, otherwise the post is marked collected so its success
			// closes the screen.
			m_bForceEnd = true;
			if (m_Handler != null) m_Handler.removeCallbacks(m_Runnable);
			m_bEnabled = false;
			setControlEnabled(false);

			//提交答案...
			if (m_bPost) {
				return ;
			}
			m_bPostCollected = true;
			m_view.setVisibility(View.VISIBLE);
			m_PaintView.suo();
			postAnswer();
		}

		//草图提交...
		else if(strAction.equals("broadcast" + 533))
		{
			// Only the leader keeps drafts; for anyone else this action is ignored.
			if (AsApp.Classroom.isLeader()) {
				// 取得传回的草图信息...
				DiscussDraft discussdraft = (DiscussDraft) intent
						.getSerializableExtra("discuss_draft");
	
				// 避免重复的草图信息
				String strMemberCode = discussdraft.getUserCode();

				// 添加进草图集合...
				int nCount = m_DiscussDrafts.size();
				// Removes the first draft with the same user code before appending, so drafts [A,
				// B] followed by a new A become [B, A].
				for (int i = 0; i < nCount; ++i) {
					if (m_DiscussDrafts.get(i).getUserCode()
							.equals(strMemberCode)) {
						m_DiscussDrafts.remove(i);
						break;
					}
				}
				m_DiscussDrafts.add(discussdraft);
				
				String strFileName = String.format("discuss_graffiti-%s.jpg", strMemberCode);
				// The image is written only when the built name has no directory part: code 7
				// passes, but code ../x gives a name whose last component is x.jpg, so the draft
				// stays in the list with no file saved.
				if (isPlainFileName(strFileName)) {
					strFileName = (ComFunction.getImagePath(this, ".allrun_active_lesson", strFileName));
					try {
						ComFunction.byteSaveToFile(strFileName, discussdraft.getImage());
					} catch (Exception e) {
						String strTitle = getString(R.string.common_file_save_failed);
						ComFunction.showError(GroupDiscussMemberActivity.this, strTitle, e.getMessage());
					}
				}
			}
		}

		//分组状态改变...
		else if(strAction.equals("broadcast" + 535))
		{
			//取得成员信息...
			int nGroup = intent.getIntExtra("group_index", 0);
			String strUserCode = intent.getStringExtra("user_code");
			String strUserName = intent.getStringExtra("user_name");
			//分组组长
			if(AsApp.Classroom.GroupLeaderName == "") {
				m_TextViewleaderName.setText("组长：   暂无");
			}else {
				m_TextViewleaderName.setText("组长：   "+AsApp.Classroom.GroupLeaderName);
			}
			
			// No user code means the group has no leader: the stored leader code and name are
			// cleared and the become-leader button is shown.
			if (strUserCode == null) {
				m_bIslader = false;
				m_ButtonBecomeLeader.setVisibility(View.VISIBLE);
				m_ButtonViewDiscuss.setVisibility(View.GONE);
				AsApp.Classroom.GroupLeaderCode = "";
				AsApp.Classroom.GroupLeaderName = "";
				if(AsApp.Classroom.GroupLeaderName == "") {
					m_TextViewleaderName.setText("组长：   暂无");
				}else {
					m_TextViewleaderName.setText("组长：   "+AsApp.Classroom.GroupLeaderName);
				}
				
			} else if (nGroup == AsApp.Classroom.GroupIndex) {
				AsApp.Classroom.GroupIndex = nGroup;
				//是否被选为组长
				AsApp.Classroom.GroupLeaderCode = strUserCode;
				AsApp.Classroom.GroupLeaderName = strUserName;
				m_bPostFlag = intent.getBooleanExtra("post_flag", false);
				m_bIslader =true;
				m_ButtonBecomeLeader.setVisibility(View.GONE);
				if(AsApp.Classroom.GroupLeaderName == "") {
					m_TextViewleaderName.setText("组长：   暂无");
				}else {
					m_TextViewleaderName.setText("组长："+"   "+AsApp.Classroom.GroupLeaderName);
					m_bIslader =true;
				}
				// The success notice and the view-discussion button appear only when
				// AsApp.Classroom.isLeader() reports true after the update.
				if (AsApp.Classroom.isLeader()) {
					m_ButtonViewDiscuss.setVisibility(View.VISIBLE);
					String strContent = getString(R.string.groupdiscuss_become_leader_successed);
					ComFunction.MsgBox(this, strContent);
					if(AsApp.Classroom.GroupLeaderName == "") {
						m_TextViewleaderName.setText("组长：   暂无");
					}else {
						m_TextViewleaderName.setText("组长："+"   "+AsApp.Classroom.GroupLeaderName);
						m_bIslader =true;
					}
					
				}
				
			}
		}

		//录播老师端发过来的资源信息...

		else if(strAction.equals("broadcast" + 541))
		{
			// The cast is unchecked; a missing list returns early and keeps any earlier list and
			// button state.
			Serializable serResources = intent.getSerializableExtra("resources");
			ArrayList<ResourceInfo> resourceList = (ArrayList<ResourceInfo>)serResources;
			// 541 with no resources carries no list
			if(resourceList == null)
				return;
			m_ResourceInfos = new ResourceInfos(resourceList);
			m_ButtonResourceList.setVisibility(View.VISIBLE);
		}

		else if(strAction.equals("broadcast" + 577))
		{
			//退出...
			finish();			
		}
	}

	//处理...

	private static boolean isPlainFileName(String strFileName)
	{
		// True only when the name equals its own last path component, so it contains no directory
		// part.
		return strFileName.equals(new File(strFileName).getName());
	}

	/**
	 * Chooses the buttons for a member who can draw; when drawing is disabled it changes nothing.
	 */
	private void groupChoose()
	{
		//根据不同的条件显示分组...!!!									
		if(m_bEnabled){
			m_ButtonBecomeLeader.setVisibility(View.GONE);	
			m_ButtonViewDiscuss.setVisibility(View.VISIBLE);
			setControlEnabled(true);
		}
	}

	//按钮单击...

	public void onButtonResourceListClick(View view)
	{
		//判断是否有资源列表...
		if(m_ResourceInfos != null)
		{
			//显示资源列表选择...
			Bundle bundle=new Bundle();
			// The resource list is handed to ResourceListActivity; no result is expected back.
			bundle.putSerializable("resources",m_ResourceInfos);
			Intent intent = new Intent(GroupDiscussMemberActivity.this,ResourceListActivity.class);
			intent.putExtras(bundle);    			
			startActivity(intent);
		}
	}

	public void onButtonBecomeLeaderClick(View v)
	{
		// Becoming leader needs a joined group, shown here by a non-empty group name; otherwise
		// only a notice appears.
		if (m_TextViewGroupName.getText().equals("")) {
			String strContent = getString(R.string.groupdiscuss_group_empty);
			ComFunction.MsgBox(this, strContent);
		}

		else {
			//提交转身...
			new EasyThread<Object>()
			{

				@Override
				protected Object doBackground()
				{
					// Only a failure is reported here; on success this handler changes nothing on
					// screen.
					Object objError = NarrateTeacherConnect.becomeLeader();
					return objError;
				}

				@Override
				protected void onExecuteResult(Object result)
				{
					if(result != null)
					{
						//提示转身失败...
						String strTitle = getString(R.string.groupdiscuss_become_leader_failed);
						String strMessage = ((Exception)result).toString();
						ComFunction.showError(GroupDiscussMemberActivity.this, strTitle, strMessage);
					}

				}

			};
		}
	}

	public void onButtonViewDiscussClick(View v)
	{
		//传递草图集合...
		Bundle bundle = new Bundle();		
		// The drafts go to DiscussDraftViewActivity, and the draft chosen there comes back through
		// onActivityResult as REQUEST_DISCUSS_DRAFT.
		bundle.putSerializable("discuss_drafts", m_DiscussDrafts);

		//显示成员草图列表...
		Intent intent = new Intent(this, DiscussDraftViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtras(bundle);
		startActivityForResult(intent,REQUEST_DISCUSS_DRAFT);



	}

	public void onButtonExitGroupClick(View v)
	{
		//退出讨论组...
		new EasyThread<Object>()
		{

			@Override
			protected Object doBackground()
			{
				// On success the group name is cleared, a "discuss_exit" broadcast is sent, the
				// chooser opens with m_Groups and this screen finishes.
				Object objError = NarrateTeacherConnect.exitGroup();
				return objError;
			}

			@Override
			protected void onExecuteResult(Object result)
			{
				if(result != null)
				{
					//提示退出组失败...
					String strTitle = getString(R.string.groupdiscuss_exit_group_failed);
					String strMessage = ((Exception)result).toString();
					ComFunction.showError(GroupDiscussMemberActivity.this, strTitle, strMessage);
				}
				else
				{
					m_TextViewGroupName.setText("");

					Intent returnIntent = new Intent("discuss_exit");
					returnIntent.putExtra("discuss_exit", "exit");
					sendBroadcast(returnIntent);

					//显示分组选择...
					Bundle bundle = new Bundle();		
					bundle.putSerializable("groups", m_Groups);			
					Intent intent = new Intent(getApplicationContext(), GroupChooseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();


					//禁止绘图...
					m_bEnabled = false;
					// finish does not tear the activity down at once, so these lines still run and
					// lock the canvas.
					m_PaintView.setEnabled(false);
				}
			}

		};
	}

	@Override
	public void onButtonPostClick(View view)
	{
		// Posting needs a joined group; with one, the base click runs first and the dialog then
		// hands its answer to onTime.
		if (m_TextViewGroupName.getText().equals("")) {
			String strContent = getString(R.string.groupdiscuss_group_empty);
			ComFunction.MsgBox(this, strContent);
		}

		else {
			super.onButtonPostClick(view);

			//弹出对话框...
			String strTitle = getString(R.string.app_name);
			String strMessage = getString(R.string.common_post_confirm);
			m_AlertDialogPost.setOnTimeListener(this);
			m_AlertDialogPost.DialogMy(this, strMessage, strTitle);
		}
	}

	/**
	 * Works only while drawing is enabled: it picks the buttons from m_bIslader and isLeader, then
	 * swaps the arrow and toolbar visibility each time it is clicked.
	 */
	public void onButtonGroupHideClick(View view)
	{		
		if(m_bEnabled){
			if (m_bIslader) {
				m_ButtonBecomeLeader.setVisibility(View.GONE);
				if (AsApp.Classroom.isLeader()) {
					m_ButtonViewDiscuss.setVisibility(View.VISIBLE);
				} else {
					m_ButtonViewDiscuss.setVisibility(View.GONE);
				}
			} else {
				m_ButtonBecomeLeader.setVisibility(View.VISIBLE);	
				m_ButtonViewDiscuss.setVisibility(View.GONE);
			}
			if (RL_Arrow_right.getVisibility() == View.VISIBLE) {
				RL_Arrow_right.setVisibility(View.INVISIBLE);
				RL_Arrow_left.setVisibility(View.VISIBLE);
				layoutToolBar.setVisibility(View.INVISIBLE);
			} else {
				RL_Arrow_right.setVisibility(View.VISIBLE);
				layoutToolBar.setVisibility(View.VISIBLE);
				RL_Arrow_left.setVisibility(View.INVISIBLE);
			}
		}
	}


	@Override
	public void onTime(int m_time) {
		// A value of 1 posts and 0 re-enables drawing; both are ignored once m_bPostCollected is
		// set, and any other value does nothing.
		if (m_time == 1&& !m_bPostCollected) {
			//标记图片已提交...
			//禁止绘图...
			m_view.setVisibility(View.VISIBLE);
			m_PaintView.suo();
			//保存图片...
			postAnswer();

			// For example, a non-leader without post_flag who confirms gets drawing back 5000 ms
			// later, whether or not the post succeeded.
			if(!AsApp.Classroom.isLeader() && !m_bPostFlag && !m_bForceEnd) {
				//5s后可重新提交...
				m_Handler.postDelayed(m_Runnable, POST_ENABLED_WAIT_TIME);
			}
		} else if(m_time == 0&& !m_bPostCollected){
			m_bEnabled = true;
			m_PaintView.setEnabled(true);
			setControlEnabled(true);
		}

	}


}
