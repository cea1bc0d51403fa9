/*
 * Shows a question image from the intent's file path beside a QuickSlidingMenu answer card. The
 * card's OK callback posts the numbered answer as type 9. An optional countdown updates the card's
 * time label each second and calls setHideKeyBoard on the card at zero, and broadcast 517 makes
 * the same call. onButtonHideClick toggles the card, giving the image the full screen width or 60%
 * of it.
 */
package com.jalvodor.active.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.weight.QuickSlidingMenu;
import com.jalvodor.weight.ZoomImageView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 批量答题：显示题目图片，通过答题卡提交答案
 */
public class BatchAnswerActivity extends BaseReceiveActivity
{
	private WindowManager m_Manager;
	private ZoomImageView m_ZoomImageView;
	private RelativeLayout RL_Arrow_left;
	private RelativeLayout RL_Arrow_right;
	private QuickSlidingMenu RL_Answer;
	/**
	 * Screen width read once in init. It is the base for both image widths in onButtonHideClick.
	 */
	private int n_width;
	
	private Timer m_Timer;
	private int m_nTimeLimit;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		super.setContentView( R.layout.activity_batchanswer );
		
		init();
	}

	private void init()
	{
		Intent intent = getIntent();
		String strFileName = intent.getStringExtra( "filename" );
				
		m_Manager = ( WindowManager ) getSystemService( Context.WINDOW_SERVICE );
		n_width = m_Manager.getDefaultDisplay().getWidth();
		m_ZoomImageView = ( ZoomImageView ) findViewById( R.id.zoomImageView );
		RL_Answer = ( QuickSlidingMenu ) findViewById( R.id.answer_layout );
		RL_Arrow_left = (RelativeLayout) findViewById( R.id.rl_arrow_left );
		RL_Arrow_right = (RelativeLayout) findViewById( R.id.rl_arrow_right );
		
		RL_Answer.setAnswerCard( answerCard );
		
		if ( null != strFileName )
		{
			File file = new File( strFileName );
			if ( file.exists() )
			{
				Bitmap image = BitmapFactory.decodeFile( strFileName );
				
				m_ZoomImageView.setImageBitmap( image );
				AppFunction.getReviewFileName( strFileName );
			}
		}
		
		m_nTimeLimit = intent.getIntExtra("time_limit11", 0);
		
		m_Timer = new Timer();
		if (m_nTimeLimit != 0) {
			// Shows the starting value before the first tick, for example "30s".
			RL_Answer.setTime(m_nTimeLimit + "s");
		    m_Timer.schedule(new TimerTask()
			{
			    @Override
			    public void run()
			    {
		    		Message msg = new Message();
					// Post-decrement works as in the barrage screen: a limit of 30 sends 30 at 1 s
					// and 0 at 31 s.
					msg.what = m_nTimeLimit--;
					handler.sendMessage(msg);
			    }
			}, 1000, 1000);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		if ( null != m_Timer )
		{
			m_Timer.cancel();
		}
		handler.removeCallbacksAndMessages( null );
		super.onDestroy();
	}
	
	final Handler handler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			super.handleMessage( msg );
			// Ticks below zero are ignored; the timer runs until the activity is destroyed.
			if ( msg.what >= 0 )
			{
				RL_Answer.setTime( msg.what + "s" );
				// At zero only setHideKeyBoard is called; no answer is posted from here.
				if ( msg.what == 0 )
				{
					RL_Answer.setHideKeyBoard();
				}
			}
		};
	};
	
	public void onButtonHideClick(View v ) {
		if (RL_Arrow_right.getVisibility() == View.VISIBLE) {
			RL_Arrow_right.setVisibility(View.GONE);
			RL_Arrow_left.setVisibility(View.VISIBLE);
			RL_Answer.setVisibility(View.GONE);
			ViewGroup.LayoutParams layout = m_ZoomImageView.getLayoutParams();
			// With the card hidden, the image takes the full screen width.
			layout.width = n_width * 1;
			m_ZoomImageView.setLayoutParams(layout);
			m_ZoomImageView.setCurrentStatus(1);
			m_ZoomImageView.postInvalidate();
		} else {
			m_ZoomImageView.postInvalidate();
			RL_Arrow_right.setVisibility(View.VISIBLE);
			RL_Answer.setVisibility(View.VISIBLE);
			RL_Arrow_left.setVisibility(View.GONE);
			ViewGroup.LayoutParams layout = m_ZoomImageView.getLayoutParams();
			// With the card shown, the image takes 60% of the width; for example, 1080 becomes
			// 648.
			layout.width = (int) (n_width * 0.6);
			m_ZoomImageView.setCurrentStatus(1);
			m_ZoomImageView.setLayoutParams(layout);
		}
	}
	
	public QuickSlidingMenu.AnswerCard answerCard = new QuickSlidingMenu.AnswerCard() {
		
		@Override
		public void OnClickOK(int nNumnber,String strAnswer) {
			postAnswer(nNumnber, strAnswer);
		}
	};
	
	/**
	 * 发布答案
	 */
	private void postAnswer(final int number,final String strAnswerCard)
	{
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				// The result is null on success or an Exception on failure.
				return NarrateTeacherConnect.postAnswer( 9, number, strAnswerCard );
			}
			
			@Override
			protected void onExecuteResult( Object result )
			{
				// Only failures are reported; a successful post gives no feedback here.
				if ( null != result )
				{
					String strError = getResources().getString( R.string.common_post_failed ) ;
					String strException = ( ( Exception ) result ).toString();
					ComFunction.showError( BatchAnswerActivity.this, strError, strException );
				}
			}
		};
	}
	
	@Override
	protected void onCallback( Intent intent )
	{
		super.onCallback( intent );
		
		String strAction = intent.getAction();

		// Broadcast 517 has the same effect on the card as the countdown reaching zero.
		if ( strAction.equals( "broadcast" + 517 ) )
		{
			RL_Answer.setHideKeyBoard();
		}
	}
}
