/*
 * Runs a group-discussion drawing screen. It joins the group named in the launching intent, lets
 * the student draw, and submits the drawing: as the group result when the local user is leader,
 * otherwise as a draft tagged with the user's code and name. Numbered "broadcast" actions reach
 * onCallback and drive forced collection, draft gathering by the leader, leader changes, resource
 * lists and closing. Submitting goes through a ConfirmDialog whose onTime answer starts postAnswer
 * on an EasyThread; on success the screen locks, and after a collection request it closes. The
 * flags m_bEnabled, m_bPost, m_bPostCollected and m_bForceEnd, plus shared fields in
 * AsApp.Classroom, coordinate these paths.
 */
package com.jalvodor.active.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.jalvodor.active.graffiti.GraffitiData;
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

public class GroupDiscussActivity extends BaseGraffitiReceiveActivity implements ConfirmDialog.OnTimeListener{


	/**
	 * 协作中-小组讨论（提交）界面 
	 * 
	 * 处理的广播 action 编号（"broadcast" + 编号）
	 * 529	收集作答，未提交时自动提交
	 * 533	接收组员草稿（仅组长）
	 * 535	更新组长信息
	 * 541	更新资源列表
	 * 517	关闭界面
	 * 577	收起键盘并关闭界面
	 * 545	收起键盘
	 */
	public static String m_strLeader;		
	/**
	 * Static, so it is shared by every instance. It is set only after a successful join, while
	 * m_strLeader is rewritten on each 535 update.
	 */
	public static String m_strGroupName;	
	
	/**
	 * Stays null until a 541 broadcast carries a list, and the resource button ignores clicks
	 * until then.
	 */
	private ResourceInfos m_ResourceInfos;
	/**
	 * Passed as the "groups" extra when leaving for GroupChooseActivity.
	 */
	private Groups m_Groups;
	private ConfirmDialog m_AlertDialogPost;
	private TextView m_TextViewState;
	private TextView m_TextViewGroupName;
	private TextView m_TextViewleaderName;
	private Button m_ButtonResourceList;
	private Button m_ButtonBecomeLeader;
	private Button m_ButtonViewDiscuss;
	private Button m_ButtonExitGroup;
	private RelativeLayout layoutToolBar;
	/**
	 * Drafts available to the leader's draft viewer, with at most one entry per user code once the
	 * 533 handler has replaced duplicates.
	 */
	private DiscussDrafts m_DiscussDrafts;
	/**
	 * Matched in onActivityResult to recognise the draft viewer's answer.
	 */
	private static final int REQUEST_DISCUSS_DRAFT = 2;
	
	private Handler m_Handler;
	private View m_view;
	private Runnable m_Runnable;
	/**
	 * Set by action 529 so that onTime no longer schedules m_Runnable to reopen editing.
	 */
	private boolean m_bForceEnd;
	private final int POST_ENABLED_WAIT_TIME = 5000; // 结束后的可提交等待时间(毫秒)
	private boolean m_bPost;			// 是否完成提交
	/**
	 * Copied from the "post_flag" extra of a 535 update; when true, a non-leader is not re-enabled
	 * after posting.
	 */
	private boolean m_bPostFlag;
	/**
	 * Once true, onTime ignores dialog answers and a successful post closes the screen.
	 */
	private boolean m_bPostCollected = false; // 是否已提交收集
	/**
	 * User code of the draft last picked in the viewer; null until the first pick.
	 */
	private String m_strMemberCode;
	/**
	 * Snapshot of the local drawing, taken before opening the draft viewer and restored when the
	 * user's own draft is picked again.
	 */
	private GraffitiData m_GraffitiData;
	/**
	 * Decides whether onButtonGroupHideClick shows the become-leader button or the view-discuss
	 * button; cleared when 535 reports no leader.
	 */
	private boolean m_bIslader= true;
	private RelativeLayout RL_Arrow_left;

	private RelativeLayout RL_Arrow_right;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up every view by id.
		super.setContentView(R.layout.activity_group_discuss);

		IntentFilter intentFilter=new IntentFilter("discuss_exit");	
		// The receiver finishes the screen on any "discuss_exit" broadcast; onDestroy unregisters
		// it, and unregistering a receiver that was never registered throws, so the two must stay
		// paired.
		registerReceiver(receiver, intentFilter);
				
		init();		
	}
	
	@Override
	protected void onDestroy() {
		m_bEnabled = false;
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	protected void init(){
		// When the base class reports a failed setup, nothing below runs and every view field
		// stays null.
		if (!m_bInitSuccessed) {
			return;
		}
		super.init();

		m_bPost = false;
		m_bPostFlag = false;
		m_bForceEnd = false;

		m_AlertDialogPost = new ConfirmDialog();

		m_view = (View)findViewById(R.id.view_Practice);
		m_TextViewGroupName = (TextView) findViewById(R.id.textViewGroupName);		
		m_TextViewleaderName = (TextView) findViewById(R.id.textViewleaderName);
		layoutToolBar = (RelativeLayout)this.findViewById(R.id.layoutToolBar);

		m_TextViewState = (TextView) findViewById(R.id.textViewState);

		m_ButtonResourceList = (Button) findViewById(R.id.btn_resource_list);
		m_ButtonBecomeLeader = (Button) findViewById(R.id.btn_become_leader);
		m_ButtonViewDiscuss = (Button) findViewById(R.id.btn_view_discuss);
		m_ButtonExitGroup = (Button) findViewById(R.id.btn_exit_group);
		RL_Arrow_left=(RelativeLayout) findViewById(R.id.rl_arrow_left);
		RL_Arrow_right=(RelativeLayout) findViewById(R.id.rl_arrow_right);



		

		// 绘画list
		m_DiscussDrafts = new DiscussDrafts();
		// Seeds the list with an image-less entry for the local user so the leader can pick their
		// own drawing in the viewer; onActivityResult restores it from m_GraffitiData rather than
		// from a file.
		DiscussDraft discussdraft = new DiscussDraft();
		discussdraft.setUserCode(AsApp.Classroom.Identity.getUserCode());
		discussdraft.setUserName(AsApp.Classroom.Identity.getUserName());
		m_DiscussDrafts.add(discussdraft);

		Intent intent = this.getIntent();
		// The "group" extra is required, and its group code must parse as an int both for joining
		// and for AsApp.Classroom.GroupIndex.
		final Group group = (Group) intent.getSerializableExtra("group");

		boolean bCollected = intent.getBooleanExtra("discuss_collect", false);
		// Collection was requested before this screen opened, so the drawing is submitted at once
		// and the screen closes after a successful post.
		if (bCollected) {
			m_bPostCollected = true;
			m_view.setVisibility(View.VISIBLE);
			m_PaintView.suo();
			this.postAnswer();
		}
		
		// 加入组
		new EasyThread<Object>(){
			protected Object doBackground()
			{
				// Returns null on success; any other result is treated as an Exception in
				// onExecuteResult.
				return NarrateTeacherConnect.joinGroup(Integer.parseInt(group.getGroupCode()));
			}

			protected void onExecuteResult(Object oResult) {
				if(oResult != null){		
					String strMessage = getResources().getString(R.string.groupdiscuss_join_group_failed);
					String strDetail = ((Exception)oResult).toString();
					ComFunction.showError(GroupDiscussActivity.this,
							strMessage, strDetail);	
				}
				else
				{
					// Drawing is only enabled after a successful join, and GroupIndex is stored so
					// that 535 updates can be matched to this group.
					m_bEnabled = true;
					m_PaintView.setEnabled(true);
					AsApp.Classroom.GroupIndex = Integer.parseInt(group.getGroupCode());
					m_TextViewGroupName.setText(group.getGroupName());	
					m_strGroupName= group.getGroupName();
				}
			}
		};

		m_Handler = new Handler();
		// Restores the editable state after a post. It is scheduled only from onTime, after
		// POST_ENABLED_WAIT_TIME, and is cancelled by action 529.
		m_Runnable = new Runnable()
		{ 		
			public void run() 
			{
				m_bPost = false;
				m_bEnabled = true;
				m_ButtonPost.setEnabled(true);
				m_PaintView.setEnabled(true);
				m_PaintView.setPenStyle(0);		
				m_TextViewState.setText(R.string.common_state);	

				setControlEnabled(true);
			}
		};		

		// Acts only if m_bEnabled is already true at this point.
		groupChoose();
	}

	@Override
	protected void onActivityResult(int iRequestCode, int iResultCode, Intent oData) {
		super.onActivityResult(iRequestCode, iResultCode, oData);
		// The draft viewer returns the picked draft; any other result leaves the canvas unchanged.
		if(iRequestCode == REQUEST_DISCUSS_DRAFT
				&& iResultCode == RESULT_OK){

			m_PaintView.clear();
			DiscussDraft oDiscussDraft = (DiscussDraft)oData.getSerializableExtra("discuss_draft");

			m_strMemberCode = oDiscussDraft.getUserCode();
			// The user's own draft is rebuilt from the saved graffiti with no background; any
			// other member's draft is shown as a background image read from disk.
			if(m_strMemberCode.equals(AsApp.Classroom.Identity.getUserCode())){
				m_PaintView.setBackgroundImage(null);
				m_PaintView.setDrawGraffiti(m_GraffitiData);
				m_PaintView.invalidate();			
			}
			else{

				// Uses the same "discuss_graffiti-<userCode>.jpg" name that the 533 handler
				// writes, so a draft can only be shown after it has been received.
				String strFileName = String.format("discuss_graffiti-%s.jpg", m_strMemberCode);
				strFileName = ComFunction.getImagePath(this, ".allrun_active_lesson", strFileName);

				File file = new File(strFileName);
				// A missing file leaves the canvas cleared with no background.
				if(file.exists()){
					Bitmap bitmap = BitmapFactory.decodeFile(strFileName);			
					Matrix matrix = new Matrix();
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// Either side below 500 triggers a threefold enlargement. For example, 400x800
					// becomes 1200x2400, while 600x600 stays as it is.
					if ((width < 500) || (height < 500)) {
						matrix.postScale(3, 3);
					}
					Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					m_PaintView.setBackgroundImage(scaledBitmap);					
				}


			}
		}
	}	

	/**
	 * 添加复习信息
	 */
	private void addReviewInfo(){
		// The screenshot is named after the group key and stored in the lesson's review folder,
		// then recorded as a review question of main type 3.
		String strReviewFileName = AsApp.Classroom.GroupKey + ".jpg";
		String strFileName = AppFunction.getReviewPath(this.getApplicationContext(),
				AsApp.Classroom.LessonInfo) + strReviewFileName;
		ComFunction.screenSnap(this, strFileName, false);

		ReviewQuestion oReviewQuestion = new ReviewQuestion();
		oReviewQuestion.setImageFileName(strReviewFileName);
		oReviewQuestion.setMainType(3);
		try {
			// A failure is shown to the user but not rethrown, so postAnswer still goes on to send
			// the drawing.
			AppFunction.addReviewQuestion(this, oReviewQuestion);

		} catch (Exception e) {
			String strMessage = getString(R.string.classroomreview_data_add_failed);
			ComFunction.showError(GroupDiscussActivity.this,
					strMessage, e.getMessage());
		}
	}	
	private void postAnswer(){
		
		

		new EasyThread<Object>(){
			protected Object doBackground()
			{
				String strFileName;
				String strUserCode = AsApp.Classroom.Identity.getUserCode();
				String strUserName = AsApp.Classroom.Identity.getUserName();

				strFileName = String.format("discuss_graffiti-%s.jpg", strUserCode);
				strFileName = ComFunction.getImagePath(getApplicationContext(), ".allrun_active_lesson", strFileName);

				// The same bytes are written to the local file and sent to the server.
				byte[] bByte = m_PaintView.getDrawData();
				try { 
					ComFunction.byteSaveToFile(strFileName, bByte);
				} catch (Exception e) {
					String strMessage = getString(R.string.common_file_save_failed);
					ComFunction.showError(GroupDiscussActivity.this,
							strMessage, e.getMessage());
				}

				addReviewInfo();

				// The leader sends the group result; everyone else sends a draft tagged with their
				// user code and name.
				if(AsApp.Classroom.isLeader())
				{
					return NarrateTeacherConnect.postDiscussResult(bByte);
				}
				else 
				{
					return NarrateTeacherConnect.postDiscussDraft(strUserCode, strUserName, bByte);
				}
			}

			protected void onExecuteResult(Object oResult) {
				if(oResult != null){	
					// On failure, posting is enabled again so the user can retry.
					m_bEnabled = true;
					m_ButtonPost.setEnabled(true);
					String strMessage = getResources().getString(R.string.common_post_failed);
					String strDetail = ((Exception)oResult).toString();
					ComFunction.showError(GroupDiscussActivity.this,
							strMessage, strDetail);	
				}
				else{
					m_bEnabled = false;
					// m_bPost makes a later 529 close the screen at once instead of posting again.
					m_bPost = true;
					m_PaintView.setPenStyle(1);
					setControlEnabled(false);

					//强制编辑框收回						
					final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);							
					inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					m_LinearEditText.setVisibility(View.INVISIBLE);
					m_ViewPractice.setVisibility(View.INVISIBLE);

					m_TextViewState.setText(R.string.state_post);
				
					// Only a collected post closes the screen; a voluntary post stays open and may
					// be reopened later by m_Runnable.
					if(m_bPostCollected){
						String strMessage = getResources().getString(R.string.common_post_collected);
						ComFunction.MsgBox(GroupDiscussActivity.this, strMessage);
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
	
	@Override
	protected void setControlEnabled(boolean cEnabled){
		super.setControlEnabled(cEnabled);
		// The null checks let this run even when init returned early and the buttons were never
		// looked up.
		if(m_ButtonResourceList != null)
			m_ButtonResourceList.setEnabled(cEnabled);
		if(m_ButtonViewDiscuss != null)
			m_ButtonViewDiscuss.setEnabled(cEnabled);
		if(m_ButtonBecomeLeader != null)
			m_ButtonBecomeLeader.setEnabled(cEnabled);
		if(m_ButtonExitGroup != null)
			m_ButtonExitGroup.setEnabled(cEnabled);
	}	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCallback(Intent intent) {
		super.onCallback(intent);

		String strAction = intent.getAction();
		String strPrefix = "broadcast";
		// Forced collection. It cancels any pending re-enable so editing cannot reopen. If the
		// user has not posted yet, the drawing is submitted and the collected path closes the
		// screen; if they already posted, the screen closes immediately.
		if(strAction.equals(strPrefix + 529))
		{
			m_bForceEnd = true;
			if (m_Handler != null) m_Handler.removeCallbacks(m_Runnable);
			m_bEnabled = false;				
			setControlEnabled(false);
			if(!m_bPost){
				m_bPostCollected = true;
				m_view.setVisibility(View.VISIBLE);
				m_PaintView.suo();
				postAnswer();
			}
			else{
				finish();
			}


		}
		else if(strAction.equals(strPrefix + 533))
		{
			// 组长接收组员草稿
			if(AsApp.Classroom.isLeader())
			{
				// Any earlier draft from the same user is removed and the new one appended. For
				// example, [self, A] receiving a new draft from A becomes [self, A'].
				DiscussDraft oDiscussDraft = (DiscussDraft)intent.getSerializableExtra("discuss_draft");
				String strUserCode = oDiscussDraft.getUserCode();

				int iCount = m_DiscussDrafts.size();
				for(int i = 0; i < iCount; i++){
					if(m_DiscussDrafts.get(i).getUserCode().equals(strUserCode)){
						m_DiscussDrafts.remove(i);
						break;
					}
				}		
				m_DiscussDrafts.add(oDiscussDraft);

				// Saved to disk so onActivityResult can load it as a background when the leader
				// picks this member.
				String strFileName = String.format("discuss_graffiti-%s.jpg", strUserCode);
				strFileName = ComFunction.getImagePath(this, ".allrun_active_lesson", strFileName);
				try { 
					ComFunction.byteSaveToFile(strFileName, oDiscussDraft.getImage());
				} catch (Exception e) {
					String strMessage = getString(R.string.common_file_save_failed);
					ComFunction.showError(GroupDiscussActivity.this,
							strMessage, e.getMessage());
				}


			}
		}
		else if(strAction.equals(strPrefix + 535))
		{	
			int iGroupIndex = intent.getIntExtra("group_index",0);
			String strGroupLeaderCode = intent.getStringExtra("user_code");
			String strGroupLeaderName = intent.getStringExtra("user_name");		
			
		// The label and m_strLeader always get the same text: a placeholder when no leader name is
		// stored, otherwise the name.
		if(AsApp.Classroom.GroupLeaderName == "")
		{		
		m_TextViewleaderName.setText("组长："+"   暂无");
		m_strLeader="组长："+"   暂无";
		}
		else 
		{
			m_TextViewleaderName.setText("组长："+"   "+	AsApp.Classroom.GroupLeaderName);
			m_strLeader="组长："+"   "+	AsApp.Classroom.GroupLeaderName;
		}
			// A missing user code means the group has no leader, so the shared leader fields are
			// cleared and the become-leader button is offered.
			if(strGroupLeaderCode ==null)
			{
				m_bIslader=false;
				m_ButtonBecomeLeader.setVisibility(View.VISIBLE);
				m_ButtonViewDiscuss.setVisibility(View.GONE);
	
				AsApp.Classroom.GroupLeaderCode = "";

				AsApp.Classroom.GroupLeaderName = "";
				
				if(AsApp.Classroom.GroupLeaderName == "")
				{		
					m_TextViewleaderName.setText("组长："+"   暂无");
					m_strLeader="组长："+"   暂无";
				}
				else {
					m_TextViewleaderName.setText("组长："+"   "+	AsApp.Classroom.GroupLeaderName);
					m_strLeader="组长："+"   "+	AsApp.Classroom.GroupLeaderName;
				}
				
			}
			else
			{
				// Leader data is stored only for this student's own group; updates for other
				// groups change nothing beyond the label refresh above.
				if(iGroupIndex == AsApp.Classroom.GroupIndex)
				{
					AsApp.Classroom.GroupIndex = iGroupIndex;
					AsApp.Classroom.GroupLeaderCode = strGroupLeaderCode;
					AsApp.Classroom.GroupLeaderName = strGroupLeaderName;						
					m_bPostFlag = intent.getBooleanExtra("post_flag", false);

					m_bIslader =true;
					m_ButtonBecomeLeader.setVisibility(View.GONE);

					if(AsApp.Classroom.GroupLeaderName == "")
							{		
								m_TextViewleaderName.setText("组长："+"   暂无");
								m_strLeader="组长："+"   暂无";
							}
							else {
								m_TextViewleaderName.setText("组长："+"   "+	AsApp.Classroom.GroupLeaderName);
								m_strLeader="组长："+"   "+	AsApp.Classroom.GroupLeaderName;
								m_bIslader =true;
							}
										// Only when the local user has become leader does the
										// view-discuss button appear and the success message show.
										if(AsApp.Classroom.isLeader())
										{
											m_ButtonViewDiscuss.setVisibility(View.VISIBLE);
											String strMessage = getString(R.string.groupdiscuss_become_leader_successed);
											ComFunction.MsgBox(GroupDiscussActivity.this, strMessage);	
											if(AsApp.Classroom.GroupLeaderName == "")
											{		
												m_TextViewleaderName.setText("组长："+"   暂无");
												m_strLeader="组长："+"   暂无";
											}
											else
											{
											m_TextViewleaderName.setText("组长："+"   "+	AsApp.Classroom.GroupLeaderName);
											m_strLeader="组长："+"   "+	AsApp.Classroom.GroupLeaderName;
											m_bIslader =true;
											}
										}
												
					}
			}
		}
		else if(strAction.equals(strPrefix + 541))
		{	
			Serializable oSerializable = intent.getSerializableExtra("resources");
			@SuppressWarnings("unchecked")
			ArrayList<ResourceInfo> arrayResourceInfo = (ArrayList<ResourceInfo>)oSerializable;
			// 541 with no resources carries no list
			if(arrayResourceInfo == null)
				return;

			m_ResourceInfos = new ResourceInfos(arrayResourceInfo);
			m_ButtonResourceList.setVisibility(View.VISIBLE);
		}
		else if(strAction.equals(strPrefix + 517))
		{
			finish();
		} 
		else if(strAction.equals(strPrefix + 577))
		{
			// The keyboard is hidden before finishing, so the soft input does not stay on screen.
			hideKeyboard();
			finish();
		}
		else if(strAction.equals(strPrefix + 545))
		{
			hideKeyboard();
		}
	}

	private void groupChoose(){
		// The leader controls are shown only while drawing is enabled.
		if (m_bEnabled){
		m_ButtonBecomeLeader.setVisibility(View.VISIBLE);
		m_ButtonViewDiscuss.setVisibility(View.GONE);
		this.setControlEnabled(true);
		}
	}

	//广播监听用于关闭
		BroadcastReceiver receiver= new BroadcastReceiver() {
			// This also fires for the broadcast that onButtonExitGroupClick sends.
			@Override
			public void onReceive(Context context, Intent intent) {		
				finish();	

			}
		};
		
		
	public void onButtonResourceListClick(View v){
		if(m_ResourceInfos != null){
			Bundle bundle = new Bundle();					
			bundle.putSerializable("resources", m_ResourceInfos);

			Intent oIntent = new Intent(GroupDiscussActivity.this,
					ResourceListActivity.class);
			oIntent.putExtras(bundle);
			startActivity(oIntent);
		}
	}

	public void onButtonBecomeLeaderClick(View v){
		// An empty group name means no group is joined, so a leader request is refused.
		if(m_TextViewGroupName.getText().equals("")){
			String strMessage = getString(R.string.groupdiscuss_group_empty);
			ComFunction.MsgBox(GroupDiscussActivity.this, strMessage);	
		}
		else{
			new EasyThread<Object>(){
				protected Object doBackground()
				{
					// Success changes nothing here; the new leader is shown when the following 535
					// update arrives.
					return NarrateTeacherConnect.becomeLeader();
				}

				protected void onExecuteResult(Object oResult) {
					if(oResult != null){					
						String strMessage = getString(R.string.groupdiscuss_become_leader_failed);
						String strDetail = ((Exception)oResult).toString();
						ComFunction.showError(GroupDiscussActivity.this,
								strMessage, strDetail);	
					}
				}
			};
		}
	}

	public void onButtonViewDiscussClick(View v){

		// 保存自己的涂鸦，以便从草稿查看返回时恢复
		if(m_strMemberCode == null || m_strMemberCode.equals(AsApp.Classroom.Identity.getUserCode())){
			m_GraffitiData = m_PaintView.getDrawGraffiti().clone();
		}

		Bundle bundle = new Bundle();				
		bundle.putSerializable("discuss_drafts", m_DiscussDrafts);

		Intent intent = new Intent(this, DiscussDraftViewActivity.class);
		// REORDER_TO_FRONT brings an existing viewer instance forward instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtras(bundle);	
		startActivityForResult(intent, REQUEST_DISCUSS_DRAFT);	
	}

	public void onButtonExitGroupClick(View v){
		new EasyThread<Object>(){
			protected Object doBackground()
			{
				return NarrateTeacherConnect.exitGroup();
			}

			protected void onExecuteResult(Object oResult) {
				if(oResult != null){					
					String strMessage = getString(R.string.groupdiscuss_exit_group_failed);
					String strDetail = ((Exception)oResult).toString();
					ComFunction.showError(GroupDiscussActivity.this,
							strMessage, strDetail);	
				}
				else{
					// Clearing the name makes the post and leader buttons refuse from now on.
					m_TextViewGroupName.setText("");

					Intent intent=new Intent("discuss_exit");
					intent.putExtra("discuss_exit","exit");
					// Other screens listening for "discuss_exit" finish, and so does this one
					// through its own receiver.
					GroupDiscussActivity.this.sendBroadcast(intent);

					Bundle bundle = new Bundle();						
					bundle.putSerializable("groups", m_Groups);

					Intent oIntent=new Intent(getApplicationContext(),GroupChooseActivity.class);						
					oIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					oIntent.putExtras(bundle);
					GroupDiscussActivity.this.startActivity(oIntent);	
					GroupDiscussActivity.this.finish();
					m_bEnabled = false;		
					m_PaintView.setPenStyle(1);
				}
			}
		};
	}

	// 完成作答
	public void onButtonPostClick(View v){
		// Posting requires a joined group, which is shown by a non-empty group name.
		if(m_TextViewGroupName.getText().equals("")){
			String strMessage = getString(R.string.groupdiscuss_group_empty);
			ComFunction.MsgBox(GroupDiscussActivity.this, strMessage);	
		}
		else{
			super.onButtonPostClick(v);

			String strTitle = getString(R.string.app_name);
			String strMessage = getString(R.string.common_post_confirm);
			// The dialog reports the user's answer through onTime.
			m_AlertDialogPost.setOnTimeListener(this);	
			m_AlertDialogPost.DialogMy(GroupDiscussActivity.this, strMessage, strTitle);				
		}
	}

	public void onButtonGroupHideClick(View v)
	{
		if(m_bEnabled){
			if (m_bIslader) {
				m_ButtonBecomeLeader.setVisibility(View.GONE);
				if(AsApp.Classroom.isLeader())
				{
					m_ButtonViewDiscuss.setVisibility(View.VISIBLE);
				}
				else 
				{
					m_ButtonViewDiscuss.setVisibility(View.GONE);
				}
				
			}
			else
			{
				m_ButtonBecomeLeader.setVisibility(View.VISIBLE);
				m_ButtonViewDiscuss.setVisibility(View.GONE);
			}

			// A visibility of 0 is View.VISIBLE, so each click toggles between the right arrow
			// with the toolbar and the left arrow alone.
			if(RL_Arrow_right.getVisibility()==0){
				RL_Arrow_right.setVisibility(View.INVISIBLE);
				RL_Arrow_left.setVisibility(View.VISIBLE);
				layoutToolBar.setVisibility(View.INVISIBLE);
			}
			else {
				RL_Arrow_right.setVisibility(View.VISIBLE);
				layoutToolBar.setVisibility(View.VISIBLE);
				RL_Arrow_left.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void onTime(int m_time) {
		// A value of 1 posts the drawing and 0 restores editing; both are ignored once a
		// collection has been requested.
		if(m_time==1 && !m_bPostCollected){
			m_view.setVisibility(View.VISIBLE);
			m_PaintView.suo();
			postAnswer();

			// 非组长且未被强制结束时，等待后恢复可提交状态
			if(!AsApp.Classroom.isLeader() && !m_bPostFlag && !m_bForceEnd)	
				m_Handler.postDelayed(m_Runnable, POST_ENABLED_WAIT_TIME );	
		}else if(m_time==0 && !m_bPostCollected){
			m_bEnabled = true;
			m_PaintView.setEnabled(true);
			setControlEnabled(true);
		}
	}

	@Override
	public void hideKeyboard() {
		super.hideKeyboard();

		InputMethodManager imm =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is hidden only when an input method is active and the focused view has a
		// window token.
		if (imm.isActive()){
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
