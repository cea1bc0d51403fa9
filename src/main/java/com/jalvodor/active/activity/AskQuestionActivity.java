/*
 * Mirrors the user's drawing onto a remote canvas through NarrateTeacherConnect. After the base
 * class initialises the paint view, init hides two buttons and, 500 ms later, clears the remote
 * canvas to the view's size and sets a black pen of width 5. After that, each finished stroke,
 * colour change, undo, clear and width change is sent on its own EasyThread. Failures go to
 * viewError, which uses the static m_Context that init sets and onDestroy clears, and one
 * broadcast action closes the screen.
 */
package com.jalvodor.active.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.jalvodor.active.baseclass.BaseGraffitiReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.thread.ThreadUtility;

import java.util.List;

public class AskQuestionActivity extends BaseGraffitiReceiveActivity
{
	/**
	 * Static so that the static listener and viewError can reach the current screen; it is null
	 * before a successful init and after onDestroy.
	 */
	private static Context m_Context;
	/**
	 * A static listener holds no reference to an activity instance; it sends the point list of
	 * each stroke as one request.
	 */
	private static GraffitiPaintView.GraffitiListener m_GraffitiListener = new GraffitiPaintView.GraffitiListener()
	{
		@Override
		public void onDrawPath(final List<Point> listPoints)
		{
			new EasyThread<Object>()
			{
				@Override
				protected Object doBackground()
				{
					return NarrateTeacherConnect.postDrawPath(listPoints);
				}
				
				@Override
				protected void onExecuteResult(Object object)
				{
					if (object != null)
						viewError((Exception) object);
				}
			};
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_ask_question);

		init();
	}

	@Override
	protected void onDestroy()
	{
		m_Context = null;
		m_bEnabled = false;

		super.onDestroy();
	}

	@Override
	protected void init()
	{
		super.init();

		// If base init failed, no listener or remote setup is done, and m_Context stays null, so
		// errors are not shown.
		if (m_bInitSuccessed)
		{
			m_Context = this;

			m_PaintView.setGraffitiListener(m_GraffitiListener);

			if (m_ButtonInsertText != null)
				m_ButtonInsertText.setVisibility(View.GONE);
			if (m_ButtonSnap != null)
				m_ButtonSnap.setVisibility(View.GONE);
			
			m_PaintView.setPenStyle(0);
			
			// Runs 500 ms later on the main thread, because getWidth and getHeight return 0 until
			// the view has been laid out.
			Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					new EasyThread<Object>()
					{
						// Captured so that the error dialog uses this activity rather than the
						// static m_Context.
						Context context = AskQuestionActivity.this;

						@Override
						protected Object doBackground()
						{
							int width = m_PaintView.getWidth();
							int height = m_PaintView.getHeight();
							// Steps run in order with 100 ms pauses, each only if the step before
							// returned null, so the first exception is the one returned.
							Exception exception = NarrateTeacherConnect.clear(width, height); 
							
							if (exception == null)
							{
								ThreadUtility.sleep(100);
								exception = NarrateTeacherConnect.setPenColor(Color.BLACK);
								
								if (exception == null)
								{
									ThreadUtility.sleep(100);
									exception = NarrateTeacherConnect.setPenWidth(5); 
									exception = (exception != null) ? exception : null;
								}
							}
							
							return exception;
						}
						
						@Override
						protected void onExecuteResult(Object object)
						{
							if (object != null)
							{
								String msg = getString(R.string.askquestion_init_canvas_failed);
								String detail = ((Exception) object).toString();

								ComFunction.showError(context, msg, detail);
							}
						}
					};
				}
			};
			Handler handler = new Handler();
			handler.postDelayed(runnable, 500);
		}
	}

	@Override
	protected void onCallback(Intent intent)
	{
		super.onCallback(intent);

		String action = intent.getAction();
		String prefix = "broadcast";
		// Turns off m_bEnabled, the paint view and the controls before finish is called.
		if (action.equals(prefix + 522))
		{
			m_bEnabled = false;
			m_PaintView.setEnabled(false);
			setControlEnabled(false);
			
			finish();
		}
	}

	/**
	 * 呼叫NarrateTeacherConnect進行作業出錯時呼叫，報出錯誤訊息。
	 */
	static void viewError(Exception exception)
	{
		// A failure that arrives after onDestroy finds m_Context null and is not shown.
		if (m_Context == null)
			return;
		String msg = m_Context.getResources().getString(R.string.askquestion_operate_failed);
		ComFunction.showError(m_Context, msg, exception.toString());
	}

	@Override
	public void onColorSelect(View view)
	{
		super.onColorSelect(view);
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				// Reads m_nColor on the background thread, after super.onColorSelect has run on
				// the main thread.
				return NarrateTeacherConnect.setPenColor(m_nColor);
			}

			@Override
			protected void onExecuteResult(Object object)
			{
				if (object != null)
					viewError((Exception) object);
			}
		};
	}

	@Override
	public void onButtonUndoClick(View view)
	{
		super.onButtonUndoClick(view);

		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				return NarrateTeacherConnect.undo();
			}

			@Override
			protected void onExecuteResult(Object object)
			{
				if (object != null)
					viewError((Exception) object);
			}
		};
	}

	@Override
	public void onButtonClearClick(View view)
	{
		super.onButtonClearClick(view);

		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				int width = m_PaintView.getWidth();
				int height = m_PaintView.getHeight();
				// Sends the view's current size with the clear command, as init does.
				return NarrateTeacherConnect.clear(width, height);
			}

			@Override
			protected void onExecuteResult(Object object)
			{
				if (object != null)
					viewError((Exception) object);
			}
		};
	}

	@Override
	protected void onButtonPenWidthListener(final int nWidth)
	{
		new EasyThread<Object>()
		{
			@Override
			protected Object doBackground()
			{
				return NarrateTeacherConnect.setPenWidth(nWidth);
			}
			
			@Override
			protected void onExecuteResult(Object object)
			{
				if (object != null)
					viewError((Exception) object);
			}
		};
	}
}
