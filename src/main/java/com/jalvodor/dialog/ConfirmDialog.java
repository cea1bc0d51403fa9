/*
 * Shows a light-themed dialog that counts down once per second. It calls the listener either when
 * the count reaches zero or when cancel is pressed. A Timer thread posts each count to a handler,
 * which puts the count before the stored message. Counts above zero update the text; 0 reports
 * onTime(1), closes the dialog and stops the timer; cancel reports onTime(0). setOnTimeListener
 * must be called before DialogMy, because both paths call the listener with no null check.
 */
package com.jalvodor.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class ConfirmDialog
{	
	/**
	 * Next count to post, decremented on the timer thread and reset to 3 whenever the countdown
	 * ends or is cancelled, so the next DialogMy starts again from 3.
	 */
	private int m_nTimer = 3;
	private int m_nState = 0;
	public static int m_nTime= 213;
	private String m_Message;
	private AlertDialog m_dialog;
	private Timer m_Timer;
	
	
	public interface OnTimeListener
	{
		public abstract void onTime( int nState );
	}

	private OnTimeListener mOnTimeListener;
	
	public void setOnTimeListener(OnTimeListener listener) 
	{
		mOnTimeListener = listener; 
	}
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler( )
	{
		@Override
		public void handleMessage( Message msg )
		{
			super.handleMessage( msg );
			if( msg.what > 0 )
			{

				// A count of 2 and a message " seconds" give the text "2 seconds".
				m_dialog.setMessage(""+msg.what+m_Message);

				if( m_nTime == 0 )
				{
					m_dialog.dismiss();
					m_dialog.cancel();
					m_Timer.cancel();
				}
			}
			if( msg.what == 0 )
			{
				mOnTimeListener.onTime(1);		
				m_dialog.dismiss();
				m_Timer.cancel();
				m_nTimer = 3;
			}
			
		};
	};  	
	
	@SuppressLint("NewApi")
	public void DialogMy( Context context, 
			String msg, String title )
    {
		m_Message = msg;
    	m_Timer = new Timer();
    	m_dialog = new AlertDialog.Builder(context, 
    			AlertDialog.THEME_HOLO_LIGHT ).create();
        m_dialog.setTitle("学生端");
        m_dialog.setMessage(msg);
        m_dialog.setButton("取消", new DialogInterface.OnClickListener() 
        {
			
			@Override
			public void onClick( DialogInterface dialog, int which ) 
			{
				dialog.dismiss();
				dialog.cancel();
				
				m_Timer.cancel();
				
				m_nTimer =3;
				
				mOnTimeListener.onTime(0);

			}
		});
        m_dialog.setCancelable(false);
        m_dialog.setCanceledOnTouchOutside(false);
        m_dialog.show();
        m_Timer.schedule( new TimerTask()
        {
			@Override
			public void run() 
			{
				Message msg =  new Message( );
				// The post-decrement sends the current value, so the first tick at delay 0 sends
				// 3, then 2, 1 and 0.
				msg.what = m_nTimer--;
				handler.sendMessage(msg);
			}
		}, 0, 1000);   
    }
	
	public void close()
	{
	    if( m_Timer != null )
	        m_Timer.cancel();
	}
}
