/*
 * Settings screen that wires six clickable views to one click handler in onCreate and dispatches
 * on the view id in onClick. Tapping the control row loads the classroom server config and passes
 * its host and port to SettingActivity, while the other rows open password reset or about, or
 * start a version check. Clearing the cache asks for confirmation first, then deletes the app's
 * external-storage folder on a BizDataAsyncTask while a WaitingView is shown. Destroying the
 * screen also closes the NarrateMainConnect connection and stops its check.
 */
package cn.landevel.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jalvodor.android.utils.FileUtil;
import cn.jalvodor.android.widget.WaitingView;
import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.R;
import cn.landevel.config.App;
import cn.landevel.config.AppConfig;
import cn.landevel.local.AppLocalCache;
import cn.landevel.model.User;
import cn.landevel.task.BizDataAsyncTask;
import cn.landevel.ui.base.BaseAct;
import cn.landevel.util.CheckVersionUtil;
import cn.landevel.util.PromptOkCancel;
import cn.landevel.util.ToastUtil;

import com.jalvodor.active.activity.SettingActivity;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.socket.connect.NarrateMainConnect;

import java.io.File;

/**
 * 设置界面
 * 
 */
public class SettingAct extends BaseAct implements View.OnClickListener
{

    private Button m_BtnBack;
    
    private LinearLayout m_llsetting;
    
    private LinearLayout m_llCheckVersion;

    private LinearLayout m_llChangePassword;

    private LinearLayout m_llClearCache;
    
    private LinearLayout m_llAbout;

    private WaitingView m_WaitingView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Registers this screen through App.addActivity so the app-wide activity list includes it.
        App.addActivity(this);
        
        m_llsetting = (LinearLayout) findViewById(R.id.ll_set_control);
        m_BtnBack = (Button) findViewById(R.id.btn_back);
        m_llCheckVersion = (LinearLayout) findViewById(R.id.ll_check_version);
        m_llChangePassword = (LinearLayout) findViewById(R.id.ll_change_password);
        m_llClearCache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        m_llAbout = (LinearLayout) findViewById(R.id.ll_about);
        m_WaitingView = (WaitingView) findViewById(R.id.waiting_view);

        // The rows and the back button all share this activity as listener, so onClick needs a
        // case for each id set here; an id without one falls to default and does nothing.
        m_llsetting.setOnClickListener(this);
        m_BtnBack.setOnClickListener(this);
        m_llChangePassword.setOnClickListener(this);
        m_llClearCache.setOnClickListener(this);
        m_llAbout.setOnClickListener(this);
        m_llCheckVersion.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Runs each time this screen is destroyed, including a plain back tap, so leaving settings
        // always drops the socket connection and stops its check.
        NarrateMainConnect.disconnect();
        NarrateMainConnect.stopCheck();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
            	
            	finish();
            	
            	break;
            	
            case R.id.ll_set_control:
            	
            	// Called before AsApp.Classroom is read, so the Server and Port put into the
            	// extras are the values read after this config load.
            	AppFunction.loadServerConfig(getApplicationContext());
            	String server = AsApp.Classroom.Server;
        		int port = AsApp.Classroom.Port;
            	
            	Intent intent = new Intent(getApplication(), SettingActivity.class);
            	
            	intent.putExtra("server", server);
            	intent.putExtra("port", port);
            	
            	startActivity(intent);
            	
                break;

            case R.id.ll_change_password:
                
            	User user = App.getCurrentUser();
                // Reset is offered only when a user is logged in, the stored phone number is
                // non-empty after trimming, and the account is not a school account; the untrimmed
                // number is passed as the account.
                if (user != null && !TextUtils.isEmpty(AppConfig.getPhoneNumber().trim()) && !AppLocalCache.getIsSchool())
                {
                    Intent resetIntent = new Intent(this, PasswordResetAct.class);
                    resetIntent.putExtra("account", AppConfig.getPhoneNumber());
                    startActivity(resetIntent);
                }
                else
                {
                    ToastUtil.showShortToast(this, R.string.feed_never_login_in_home);
                }
                break;

            case R.id.ll_clear_cache://清除缓存
                clearCache();
                break;

            case R.id.ll_about://关于
            	
            	Intent intent11 = new Intent(this, AboutAct.class);
            	startActivity(intent11);
                
                break;

            case R.id.ll_check_version:
                // The toast is shown before the check starts, so the user gets feedback while
                // CheckVersionUtil works.
                ToastUtil.showShortToast(this, R.string.detecting_new_version);
                CheckVersionUtil versionUtil = new CheckVersionUtil(this);
                versionUtil.checkVersion(false);
                break;

            default:
                break;
        }
    }

    private void clearCache()
    {
        // Nothing is deleted until the user confirms; each confirmation builds and starts a new
        // task and stores it in clearCacheTask.
        new PromptOkCancel(this)
        {
            @Override
            protected void onOk()
            {

                clearCacheTask = new BizDataAsyncTask<Void>()
                {

                    @Override
                    protected void onExecuteSucceeded(Void result)
                    {
                        ToastUtil.showShortToast(SettingAct.this, R.string.clear_cache_succeed);
                    }

                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                        // Shown before doExecute runs and hidden again in onPostExecute.
                        m_WaitingView.show();
                    }

                    @Override
                    protected void onPostExecute(Boolean result)
                    {
                        super.onPostExecute(result);
                        m_WaitingView.hide();
                    }

                    @Override
                    protected Void doExecute() throws ZYException, BizFailure
                    {
                        
                    	// Targets the landevel folder at the external storage root; if that folder
                    	// is absent the task deletes nothing and returns normally.
                    	File dir = new File(Environment.getExternalStorageDirectory(),"landevel");
                        if (dir.exists())
                        {
                            FileUtil.deleteDir(dir, false);
                        }
                        
                        return null;
                    }
                };
                clearCacheTask.execute();
            }
        }.show(R.string.prompt, R.string.confirm_clear_cache);
    }

    /**
     * Holds the most recently started clear-cache task, assigned in the confirmation handler.
     */
    BizDataAsyncTask<Void> clearCacheTask;
}
