/*
 * Shows the splash layout, then does its setup on a background thread: it records the screen size,
 * loads server configuration and stores the package's declared activities in the app-wide AsApp
 * holder. It then launches FirstClassActivity and closes itself. The thread pads its work with a
 * sleep so the splash stays up for about SPLASH_TIME milliseconds in total.
 */
package com.jalvodor.active.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.thread.ThreadUtility;

public class SplashActivity extends Activity 
{
	private final int SPLASH_TIME = 2000;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_splash );
		init();
	}
	
	private void init( )
	{
		new Thread( new Runnable( )
		{
			@Override
			public void run( ) 
			{
				long systime = System.currentTimeMillis( );
				Display display = getWindowManager( ).getDefaultDisplay( );
				display.getSize( AsApp.ScreenSize );
				AppFunction.loadServerConfig( SplashActivity.this.getApplicationContext( ) );
				// If the package lookup fails, the exception is swallowed and setActivities is
				// skipped.
				try { AsApp.setActivities( getPackageManager( ).getPackageInfo( getPackageName( ), PackageManager.GET_ACTIVITIES ).activities ); }
				catch ( PackageManager.NameNotFoundException e ) { }
				long runtime = System.currentTimeMillis( ) - systime;
				// Subtracts the time already spent so slow loading does not lengthen the splash;
				// for example, 2500 ms of work gives -500, which the next line clamps to a 1 ms
				// wait.
				long waittime = SPLASH_TIME - runtime;
				waittime = ( waittime <= 0 ) ? 1 : waittime;
				ThreadUtility.sleep( waittime );
				
				Intent intent = new Intent( getApplication( ), FirstClassActivity.class );
				startActivity( intent );
				finish( );
			}
		} ).start( );
	}
}
