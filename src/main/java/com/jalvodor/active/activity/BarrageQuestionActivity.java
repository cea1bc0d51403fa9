/*
 * Shows a question image passed by file path in the intent, lets the user type a remark, and posts
 * that remark as answer type 5 through NarrateTeacherConnect after saving the drawn image data and
 * a review screenshot. A post starts from one of three places: the confirm dialog's onTime
 * callback, the countdown reaching zero, or broadcast 517. The last two check m_bPost and
 * m_bPosting first, so they do not start a second post. A Timer thread sends a falling second
 * count to the main-thread handler. onDestroy cancels that timer and clears the handler queue so
 * no tick or delayed finish runs after teardown.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * 界面名称：弹幕提问
 * 主要功能：画板，图片载入，图片保存，答案发送，截屏保存，答案发送
 * @remark 支持屏幕截图方法
 */
public class BarrageQuestionActivity extends BaseReceiveActivity implements ConfirmDialog.OnTimeListener
{
	// 图片控件
	private ZoomImageView m_PaintView;
	// 发布按钮
	private Button m_ButtonPost;
	// 备注编辑框
	private EditText m_EditTextRemark;
	private ImageButton m_ButtonArrowUp;
	private ImageButton m_ButtonArrowDown;
	private LinearLayout m_LinearLayoutToolbar;
	private RelativeLayout m_RelativeLayoutArrowUp;
	private RelativeLayout m_RelativeLayoutArrowDown;
	private TextView m_TextViewLength;
	
	private ConfirmDialog m_AlertDialogPost;

	private InputMethodManager m_imm;
	
	private String m_strReviewFileName;
	/**
	 * Set true only after a successful post. Once set, tapping the remark box has no effect and
	 * the automatic post paths are skipped.
	 */
	private boolean m_bPost;
	/**
	 * True when the post was forced by timeout or broadcast 517 rather than confirmed by the user.
	 * On success it makes the activity show the collected notice and close one second later.
	 */
	private boolean m_bPostCollected = false;
	/**
	 * True from the start of postAnswer until a failed result arrives. Success leaves it set
	 * because the activity then finishes.
	 */
	private boolean m_bPosting = false;
	/**
	 * Overlay shown while typing or posting. Tapping it hides the keyboard and the overlay itself.
	 */
	private View m_view;
	/**
	 * Seconds left. It comes from the intent, and the timer thread decrements it once per tick.
	 */
	private int m_nTimeLimit;
	
	private Timer m_Timer;
	private WebView mWebView;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_barrage_question );

		init();
	}

	@Override
	protected void onDestroy()
	{
		if ( null != m_Timer )
			m_Timer.cancel();
		handler.removeCallbacksAndMessages( null );
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init()
	{
		// m_bInitSuccessed comes from the base class. If it is false, no view is bound and no
		// listener or timer is set up.
		if ( !m_bInitSuccessed )
			return;

		m_bPost = false;
		m_AlertDialogPost = new ConfirmDialog();

		mWebView = (WebView)findViewById(R.id.web_time);
		mWebView.setVisibility(View.VISIBLE);
		m_view = (View)findViewById(R.id.view_Practice);

		m_ButtonPost = ( Button ) findViewById( R.id.btn_post );

		m_ButtonArrowUp = (ImageButton) findViewById( R.id.imageButton_arrow_up );
		m_ButtonArrowDown = (ImageButton) findViewById( R.id.imageButton_arrow_down );
		m_LinearLayoutToolbar = (LinearLayout) findViewById( R.id.linearLayout_toolbar );
		m_TextViewLength = ( TextView ) findViewById( R.id.textView_length );
		m_TextViewLength.setText( "0字" );

		m_PaintView = ( ZoomImageView ) findViewById( R.id.zoomView );

		m_RelativeLayoutArrowUp = (RelativeLayout) findViewById( R.id.relativeLayout_arrow_up );
		m_RelativeLayoutArrowDown = (RelativeLayout) findViewById( R.id.relativeLayout_arrow_down );
		m_imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );

		m_EditTextRemark = ( EditText ) findViewById( R.id.txtRemark );
		m_EditTextRemark.addTextChangedListener( textWatcher );
		m_EditTextRemark.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if ( !m_bPost )
				{
					getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
					m_EditTextRemark.setBackgroundResource( R.drawable.bg_edittext_focused );
					m_view.setVisibility( View.VISIBLE );
				}
			}
		} );

		m_RelativeLayoutArrowUp.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// 4 is View.INVISIBLE, so the up arrow only opens a hidden toolbar and swaps which
				// arrow is shown.
				if ( 4 == m_LinearLayoutToolbar.getVisibility() )
				{
					m_RelativeLayoutArrowUp.setVisibility( View.INVISIBLE );
					m_RelativeLayoutArrowDown.setVisibility( View.VISIBLE );
					m_LinearLayoutToolbar.setVisibility( View.VISIBLE );
				}
			}
		} );
		m_RelativeLayoutArrowDown.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// 0 is View.VISIBLE, so the down arrow only closes an open toolbar, and it also
				// drops the keyboard.
				if ( 0 == m_LinearLayoutToolbar.getVisibility() )
				{
					m_RelativeLayoutArrowUp.setVisibility( View.VISIBLE );
					m_RelativeLayoutArrowDown.setVisibility( View.INVISIBLE );
					m_LinearLayoutToolbar.setVisibility( View.INVISIBLE );
					m_imm.hideSoftInputFromWindow( m_EditTextRemark.getWindowToken(), 0 ); // 强制隐藏键盘
				}
			}
		} );
		// The arrow buttons repeat their container's handlers, so a tap on either the icon or its
		// surrounding layout toggles the toolbar.
		m_ButtonArrowUp.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if ( 4 == m_LinearLayoutToolbar.getVisibility() )
				{
					m_RelativeLayoutArrowUp.setVisibility( View.INVISIBLE );
					m_RelativeLayoutArrowDown.setVisibility( View.VISIBLE );
					m_LinearLayoutToolbar.setVisibility( View.VISIBLE );
				}
			}
		} );
		m_ButtonArrowDown.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if ( 0 == m_LinearLayoutToolbar.getVisibility() )
				{
					m_RelativeLayoutArrowUp.setVisibility( View.VISIBLE );
					m_RelativeLayoutArrowDown.setVisibility( View.INVISIBLE );
					m_LinearLayoutToolbar.setVisibility( View.INVISIBLE );
					m_imm.hideSoftInputFromWindow( m_EditTextRemark.getWindowToken(), 0 ); // 强制隐藏键盘
				}
			}
		} );

		Intent intent = getIntent();
		String strFileName = intent.getStringExtra( "filename" );
		// A value of 0 means no countdown: no task is scheduled and the web view is hidden below.
		m_nTimeLimit = intent.getIntExtra("time_limit11", 0);
		
		mWebView.getSettings().setDefaultTextEncodingName("utf-8"); 
		mWebView.getSettings().setJavaScriptEnabled(true); // 可用JS 
		mWebView.setBackgroundColor(0);
		// The limit is appended as the query string of the bundled page.
		mWebView.loadUrl("file:///android_asset/testwhile.html?"+m_nTimeLimit);
		
		m_Timer = new Timer();
		if (m_nTimeLimit != 0) {
		    m_Timer.schedule(new TimerTask()
			{
			    @Override
			    public void run()
			    {
		    		Message msg = new Message();
					// Post-decrement sends the value before lowering it. With a limit of 30, the
					// first tick at 1 s sends 30 and the tick at 31 s sends 0.
					msg.what = m_nTimeLimit--;
					handler.sendMessage(msg);
			    }
			}, 1000, 1000);
		} else {
			mWebView.setVisibility(View.GONE);
		}

		if ( null != strFileName )
		{
			File file = new File( strFileName );
			if ( file.exists() )
			{
				Bitmap image = BitmapFactory.decodeFile( strFileName );

				/* 如果图片宽或高小于 500 就缩放到3倍，否则保持原始尺寸 */
				Matrix matrix = new Matrix();
				int width = image.getWidth();
				int height = image.getHeight();
				// Either side under 500 triples both sides. For example, 400x800 becomes
				// 1200x2400, while 600x600 stays as it is.
				if ( width < 500 || height < 500 )
					matrix.postScale( 3f, 3f );

				Bitmap bitmap = Bitmap.createBitmap( image, 0, 0, image.getWidth(), image.getHeight(), matrix, true );

				m_PaintView.setImageBitmap( bitmap );
				// addReviewInfo later saves the screenshot under this name.
				m_strReviewFileName = ComFunction.getReviewFileName( strFileName );
			}
		}
		m_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_imm.hideSoftInputFromWindow( m_EditTextRemark.getWindowToken(), 0 ); // 强制隐藏键盘
		        m_view.setVisibility(View.GONE);
			}
		});
	}

	final Handler handler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			super.handleMessage( msg );
			// Ticks below zero only arrive if the timer was not cancelled at zero, for example
			// when a post was already running. They are ignored.
			if ( msg.what >= 0 )
			{
				// Runs the automatic post once, and only if nothing has been posted or is in
				// flight. Cancelling the timer stops further ticks.
				if ( msg.what == 0 && !m_bPost && !m_bPosting )
				{
					m_bPostCollected = true;
					m_view.setVisibility( View.VISIBLE );
					postAnswer();
					mWebView.setVisibility(View.GONE);
					m_Timer.cancel();
				}
			}
		};
	};
	
	/**
	 * 更新当前照片基本信息表
	 */
	private void addReviewInfo()
	{
		// 截图保存
		String strReviewFileName = AppFunction.getReviewPath( getApplicationContext(), AsApp.Classroom.LessonInfo ) + m_strReviewFileName;
		// Captures the screen into the lesson's review directory, so the remark as typed appears
		// in the review image.
		ComFunction.screenSnap( this, strReviewFileName, false );
		
        ReviewQuestion review = new ReviewQuestion();
        
        review.setImageFileName( m_strReviewFileName );
        review.setMainType( 0 );
        // Question type 5 matches the answer type sent in postAnswer.
        review.setQuestionType( 5 );
        
        // A failure to record the review entry is only reported; the post still goes ahead.
        try
        {
        	AppFunction.addReviewQuestion( this, review );
        }
        catch ( Exception ex )
        {
        	String strError = getString( R.string.classroomreview_data_add_failed );
			ComFunction.showError( this, strError, ex.getMessage() );
        }
        
	}
	
	/**
	 * 发布答案
	 */
	private void postAnswer()
	{
		// Set before the background work starts, so the handler and the 517 broadcast skip a
		// second post while this one runs.
		m_bPosting = true;
		new EasyThread<Object>() 
		{
			@Override
			protected Object doBackground()
			{
				// 图片后台保存
				String strImageFileName = ComFunction.getImagePath( getApplicationContext(), ".allrun_active_lesson", "barrage_question" + ".jpg" );
				byte[] bData = m_PaintView.getDrawData();
				
				// A failed save is reported, and the remark is still sent.
				try
				{
					ComFunction.byteSaveToFile( strImageFileName, bData );
				}
				catch (Exception ex)
				{
					String strError = getString( R.string.common_file_save_failed );
					ComFunction.showError( BarrageQuestionActivity.this, strError, ex.getMessage() );
				}
				
				// 复习截图后台保存
				addReviewInfo();
				
				String strRemark = m_EditTextRemark.getText().toString();
				if ( null == strRemark )
				{
					return null;
				}
				else
				{
					// 把换行符替换掉
					strRemark = strRemark.replace( "\n", "　" );
					// The result is null on success or an Exception on failure, as onExecuteResult
					// expects.
					return NarrateTeacherConnect.postAnswer( 5, strRemark, 0);
				}
			}
			
			@Override
			protected void onExecuteResult( Object result )
			{
				if ( null != result )
				{
					// Clearing the flag on failure lets a later trigger retry, and m_bPost stays
					// false.
					m_bPosting = false;
					String strError = getResources().getString( R.string.common_post_failed ) ;
					String strException = ( ( Exception ) result ).toString();
					ComFunction.showError( BarrageQuestionActivity.this, strError, strException );
				}
				else
				{
					// Once posted, the remark box is locked and the post button disabled, then the
					// screen closes, a second after the collected notice if there is one.
					m_bPost = true;
					
					// 强制隐藏键盘
					m_imm.hideSoftInputFromWindow( m_EditTextRemark.getWindowToken(), 0 );
					
					m_ButtonPost.setEnabled( false );
					m_EditTextRemark.setKeyListener( null );
					m_EditTextRemark.setLongClickable( false );
					m_EditTextRemark.setBackgroundResource( R.drawable.bg_edittext_normal );
					
					if ( m_bPostCollected )
					{
						String strError = getResources().getString( R.string.common_post_collected );
						ComFunction.MsgBox(BarrageQuestionActivity.this, strError);
						// The screen closes one second later, so the collected notice can be seen.
						handler.postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					}
					else
						finish();
				}
				
			}
		};
	}

	@Override
	protected void onCallback( Intent intent )
	{
		super.onCallback( intent );

		String strAction = intent.getAction();

		// Broadcast 517 locks input whether or not a post is needed, then forces a post unless one
		// is done or running.
		if ( strAction.equals( "broadcast" + 517 ) )
		{
			m_EditTextRemark.setKeyListener( null );
			m_EditTextRemark.setLongClickable( false );

			m_ButtonPost.setEnabled( false );
			if ( !m_bPost && !m_bPosting )
			{
				m_bPostCollected = true;
				m_view.setVisibility( View.VISIBLE );
				m_AlertDialogPost.close();
				postAnswer();
				mWebView.setVisibility(View.GONE);
				m_Timer.cancel();
			}
		}
		else if ( strAction.equals( "broadcast" + 577 ) )
		{
			m_AlertDialogPost.close();
			finish();
		}
		else if (strAction.equals( "broadcast" + 545 )) {
			hideKeyboard();
		}
	}
	
	/**
	 * Only opens the confirm dialog; the post itself starts from onTime.
	 */
	public void onButtonPostClick( View v )
	{
		m_view.setVisibility( View.GONE );
		String strTitle = getString( R.string.app_name );
		String strContent = getString( R.string.common_post_confirm );

		// 强制隐藏键盘
		m_imm.hideSoftInputFromWindow( m_EditTextRemark.getWindowToken(), 0 );
		m_AlertDialogPost.setOnTimeListener(this);
		m_AlertDialogPost.DialogMy(this, strContent, strTitle);
	}

	@Override
	public void onTime(int m_time) {
		// A value of 1 is taken as confirmation. Only m_bPostCollected is checked here, so a
		// forced post already under way blocks this one, but a failed user post can be confirmed
		// again.
		if (m_time == 1) {
			if (!m_bPostCollected) {
				m_view.setVisibility( View.VISIBLE );
				mWebView.setVisibility(View.GONE);
				m_Timer.cancel();
				postAnswer();
			}
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged( CharSequence s, int start, int before, int count )
		{
			// Shows the remark's character count followed by 字, for example "12字".
			m_TextViewLength.setText( String.valueOf( s.length() ) + "字" );
		}

		@Override
		public void beforeTextChanged( CharSequence s, int start, int count, int after )
		{
		}

		@Override
		public void afterTextChanged( Editable s )
		{
		}
	};
	
	@Override
	public void hideKeyboard() {
		super.hideKeyboard();
		
		InputMethodManager inputManager = (InputMethodManager)   
        		this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		// Hides the keyboard only when a focused view with a window token exists.
		if(inputManager.isActive()){       		 
				//隐藏软键盘 
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
				{ 
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
				} 
		}
	}
}
