/*
 * Displays one student's answer image. It reads a user code from the launching intent, starts a
 * background query for that code, and fills in the name and picture when a matching broadcast
 * reaches onCallback. Two other broadcast actions close the screen, and one of them first sets
 * DataInformationActivity.s_bTakeUp.
 */
package com.jalvodor.active.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.socket.connect.NarrateTeacherConnect;

public class SubjectResultActivity extends BaseReceiveActivity 
{
	private TextView  	m_TvUserName;
	private ImageView 	m_ViewBackground;
	/**
	 * User code from the intent; onCallback compares incoming broadcasts against it, so a
	 * broadcast carrying a different code changes nothing.
	 */
	private String m_strUserCode;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_subject_result );
		init( );
	}
	
	private void init( )
	{
		m_TvUserName    = (TextView)  findViewById( R.id.tv_subject_user_name );
		m_ViewBackground= (ImageView) findViewById( R.id.view_background_image );
		
		findViewById( R.id.btn_subject_colse ).setOnClickListener( new View.OnClickListener( ) 
		{
			@Override
			public void onClick( View v ) 
			{ 
				finish( );
			}
		} );
		
		m_strUserCode = getIntent( ).getStringExtra( "subject_user_name" );
		// Without a code, the background query is not started.
		if( "".equals( m_strUserCode ) || m_strUserCode == null || m_strUserCode.length( ) == 0 )
		{
			return;
		}
		getUserResult( );
	}
	
	private void getUserResult( )
	{
		// The name and image come from the broadcast handled in onCallback, not from this result.
		new EasyThread<Object>( )
		{
			@Override
			protected Object doBackground( )
			{
				// 查询用户图像
				return NarrateTeacherConnect.getSubjectResult( m_strUserCode );
			}

			@Override
			protected void onExecuteResult( Object t )
			{
				
			}
		};
	}
	
	@SuppressLint( "ShowToast" )
	@Override
	protected void onCallback( Intent intent ) 
	{
		super.onCallback( intent );
		String action = intent.getAction( );
		String prefix = "broadcast";
		// Actions are matched as the prefix joined to a number; for example, prefix + 579 gives
		// "broadcast579".
		if( action.equals( prefix + 579 ) )
		{
			String userCode = intent.getStringExtra( "user_code" );
			String userName = intent.getStringExtra( "user_name" );
			
			if( userCode.equals( m_strUserCode ) )
			{
				m_TvUserName.setText( "学生姓名：" + userName );
				String key = intent.getStringExtra( "image_data" );
				// The extra holds a key rather than the image, so the bytes are fetched through
				// getData.
				byte[] imageBytes = NarrateTeacherConnect.getData( key );
				// If the bytes are null, reading their length throws and the catch shows the retry
				// toast. Bytes that fail to decode give a null bitmap, which leaves the current
				// image in place.
				try 
				{
					Bitmap bitmap = BitmapFactory.decodeByteArray( imageBytes, 0, imageBytes.length );
					if( bitmap != null )
					{
						m_ViewBackground.setImageBitmap( bitmap );
					}
				} 
				catch( Exception e ) 
				{
					Toast.makeText( this, "答题图片获取失败，请重试", 0 ).show( );
				}
			}
		}
		else if( action.equals( prefix + 517 ) )
		{
			// Sets the static flag in DataInformationActivity before closing; action 577 closes
			// without setting it.
			DataInformationActivity.s_bTakeUp = true;
			finish( );
		}
		else if( action.equals( prefix + 577 ) )
		{
			finish( );
		}
	}
}
