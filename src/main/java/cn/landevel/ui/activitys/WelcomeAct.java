/*
 * Splash screen that shows a background image, decides up front whether login is needed, and after
 * a 1.5-second delay records the screen size and the app's declared activities in AsApp. It then
 * opens LoginAct, GuideAct or MainAct and finishes itself. A back press sets a flag that the
 * delayed task checks, so leaving early cancels that navigation.
 */
package cn.landevel.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.widget.RelativeLayout;

import cn.jalvodor.android.utils.ActivityUtil;
import cn.landevel.R;
import cn.landevel.local.AppLocalCache;
import cn.landevel.local.data.UserSqlHelper;
import cn.landevel.model.User;
import cn.landevel.ui.base.BaseAct;

import com.jalvodor.active.cache.KvPreferencer;
import com.jalvodor.actives.AsApp;
import com.jalvodor.data.IKvRepertory;

/**
 * 欢迎界面
 */
public class WelcomeAct extends BaseAct {
	private boolean m_bFinished = false;// 用户是否已按返回键退出

	@SuppressLint("NewApi")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		RelativeLayout rl_welcome = (RelativeLayout) findViewById(R.id.rl_welcome);
		rl_welcome.setBackgroundResource(R.drawable.welcome);
		
		// Evaluated once, before the delay, so credential changes made during the 1500 ms wait are
		// not seen.
		final boolean needLogin = needLogin();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	Display display = getWindowManager().getDefaultDisplay();
            	// Fills AsApp.ScreenSize in place with the default display's size.
            	display.getSize(AsApp.ScreenSize);

                initActivities();
                // False only after onBackPressed ran during the wait; in that case no next screen
                // is started.
                if (!m_bFinished) {
                	if(needLogin){
                		ActivityUtil.startActivity(WelcomeAct.this, new Intent(WelcomeAct.this, LoginAct.class));
                	}else if (!AppLocalCache.isGuideReaded()) {
                		ActivityUtil.startActivity(WelcomeAct.this, new Intent(WelcomeAct.this, GuideAct.class));
                    }else{
						ActivityUtil.startActivity(WelcomeAct.this, new Intent(WelcomeAct.this, MainAct.class));
					}
                    // Finishing here means pressing back from the started screen does not return
                    // to the splash.
                    finish();
                }
            }
        }, 1500);
	}

	/**
	 * 获取本应用声明的Activity信息
	 */
	private void initActivities() {
		String pkgname = this.getPackageName();
		PackageManager pkgManager = this.getPackageManager();
		PackageInfo pinfo = null;
		try {
			// On NameNotFoundException pinfo stays null, and AsApp's activity list is not set.
			pinfo = pkgManager.getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pinfo != null) {
			ActivityInfo[] acts = pinfo.activities;
			AsApp.setActivities(acts);
		}
	}

	/**
	 * 判断是否需要登录：
	 *  学校模式下，本地无学校账号或密码则需登录
	 *  机构模式下，无有效服务器地址或本地无已登录用户则需登录
	 */
	private boolean needLogin() {
		IKvRepertory userRep = new KvPreferencer(getApplicationContext(),"muser");
		String usercode = userRep.readString("usercode","");
		String password = userRep.readString("password","");
		UserSqlHelper uh = UserSqlHelper.getInstance(WelcomeAct.this);
		User currUser = uh.getLoginedUser();
		
		String url = "http://load.service.example";
		boolean issch = AppLocalCache.getIsSchool();
		if(issch){
			// School mode needs login when either stored value is missing or blank, e.g. a
			// usercode of "  " trims to "".
			return usercode == null || usercode.trim().equals("") || password == null || password.trim().equals(""); 
		}else {
			// The constant url passes every url check, so here the result depends only on whether
			// a logged-in user with a non-empty usercode exists.
			return url == null || url.trim().equals("") || !url.startsWith("http") || url.equals("error") || currUser == null || currUser.getUsercode() == null || "".equals(currUser.getUsercode());
		}
	}

	@Override
	public void onBackPressed() {
		m_bFinished = true;
		finish();
	}
	
	/**
     * 判断是否为pad
     */
    public static boolean isPad(Context context){
        // The mask keeps only the size bits, so large and xlarge layouts count as a pad, while
        // small and normal do not.
        if ((context.getResources().getConfiguration().screenLayout  
                & Configuration.SCREENLAYOUT_SIZE_MASK)  
                >= Configuration.SCREENLAYOUT_SIZE_LARGE) {  
                 return true;  
             } else {  
                 return false;  
             } 
    }
		
}
