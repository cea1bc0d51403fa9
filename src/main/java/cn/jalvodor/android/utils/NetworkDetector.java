/*
 * Answers connectivity questions through the system ConnectivityManager, looked up from the
 * application context on every call. Each method falls back to false, or -1 for the type, when the
 * manager, the NetworkInfo asked for, or its availability is missing, so callers get a plain
 * answer with no null checks.
 */
package cn.jalvodor.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetector {

	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(connectivityManager != null) {
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			
			if(activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
				result = true;
			}
		}
		
		return result;
	}
	
	public static boolean isWifiAvailable(Context context) {
		boolean result = false;
		
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(connectivityManager != null) {
			// Asks about the Wi-Fi network whether or not it is the active one, so Wi-Fi and
			// mobile can both report true at the same time.
			NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			if(wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
				result = true;
			}
		}
		
		return result;
	}
	
	public static boolean isMobileAvailable(Context context) {
		boolean result = false;
		
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(connectivityManager != null) {
			NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			if(mobileNetworkInfo != null && mobileNetworkInfo.isAvailable()) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the ConnectivityManager type constant of the active network, such as TYPE_WIFI or
	 * TYPE_MOBILE, or -1 when no network is active and available.
	 */
	public static int getConnectionType(Context context) {
		int type = -1;
		
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				
		if(connectivityManager != null) {
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			
			if(activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
				type = activeNetworkInfo.getType();
			}
		}
		
		return type;
	}
	
}
