package com.jalvodor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jalvodor.active.classes.R;

/**
 * Service that shows the activity_lockscreen layout as a full-screen overlay window for as long as
 * the service lives. Binding is not supported.
 */
public class LockScreenService extends Service {
	private WindowManager m_WindowManager = null;
	private View m_View;
	public static boolean m_bIsOrientation = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}
	
	@Override
	public void onDestroy() {
		// The view may never have been added if createView failed, so errors here are only logged
		// and the service still shuts down.
		try { m_WindowManager.removeView(m_View); } 
		catch (Exception e) { e.printStackTrace(); }
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
	
	private void init(){
		createView();
	}
	
	private void createView(){
		LayoutInflater li = LayoutInflater.from(this);
		this.m_View = li.inflate(R.layout.activity_lockscreen, null);
		// The window manager is taken from the application context, and onDestroy removes the view
		// through the same instance.
		m_WindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// 以下都是WindowManager.LayoutParams的相关属性
		WindowManager.LayoutParams Params = new WindowManager.LayoutParams();
		// 窗口类型
		Params.type = WindowManager.LayoutParams.TYPE_TOAST;
		// 窗口不获取焦点
		Params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Anchors the window at the top-left corner, so x and y of 0 with FILL_PARENT size cover
		// the whole screen.
		Params.gravity = Gravity.LEFT | Gravity.TOP;
		Params.x = 0;
		Params.y = 0;
		// 根据当前屏幕方向设置窗口方向
		if (!isScreenChange())
			Params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		else
			Params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		Params.flags |= 0x1030007;
		// 设置窗口的大小
		Params.width = WindowManager.LayoutParams.FILL_PARENT;
		Params.height = WindowManager.LayoutParams.FILL_PARENT;
		Params.format = PixelFormat.RGBA_8888;
		// The overlay appears as soon as the service is created. It is removed only in onDestroy.
		m_WindowManager.addView(this.m_View, Params);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	/** 横竖屏 */
	public boolean isScreenChange() {
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向

		if(ori == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			return true;
		}else if(ori == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			return false;
		}
		
		return false;
	}
}
