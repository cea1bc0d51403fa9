/*
 * Signs a user in to the homework service and lets them edit the two server addresses. init
 * preselects school or family mode from the time of day and the weekday, loads the server settings
 * if needed and fills the fields with the saved credentials. onLoginClick checks the input, points
 * AsApp.Homework.Server at the school or family address and authenticates on an EasyThread. On
 * success it saves the credentials, stores the identity and moves to HomeworkActivity.
 * onSettingClick opens SettingActivity, and onActivityResult stores and saves the addresses it
 * returns.
 */
package com.jalvodor.homework.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalvodor.active.baseclass.BaseActivity;
import com.jalvodor.active.cache.KvPreferencer;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.common.DateUtility;
import com.jalvodor.data.IKvRepertory;
import com.jalvodor.homework.model.HomeworkIdentity;
import com.jalvodor.http.utils.HttpApi;

import java.util.Date;

public class LoginHomeworkActivity extends BaseActivity
{
    /**
     * Request code that ties the SettingActivity launch to its result in onActivityResult.
     */
    private static final int REQUEST_SETTING = 1;
    
    private RadioButton m_RadioButtonInSchool;
    private RadioButton m_RadioButtonInFamily;
    private EditText m_EditTextUserName;
    private EditText m_EditTextPassword;
    private Button m_ButtonLogin;
    /**
     * Kept as a field so the background result callback can dismiss it.
     */
    private AlertDialog m_LoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_homework_login);
        this.init();
    }
    
    private void init()
    {
        m_RadioButtonInSchool = (RadioButton) findViewById(R.id.radioInSchool);
        m_RadioButtonInFamily = (RadioButton) findViewById(R.id.radioInFamily);
        m_EditTextUserName = (EditText) findViewById(R.id.editTextUserName);
        m_EditTextPassword = (EditText) findViewById(R.id.editTextPassword);
        m_ButtonLogin = (Button) findViewById(R.id.buttonLogin);

        // The pattern keeps today's date and appends a fixed clock time, giving the morning and
        // evening bounds for today; school mode is preselected only on a weekday between them.
        String strMorning = DateUtility.format(new Date(), "yyyy-MM-dd 5:59:59");
        String strNight = DateUtility.format(new Date(), "yyyy-MM-dd 16:59:59");
        Date dtMorning, dtNight;
        try {
            dtMorning = DateUtility.parse(strMorning);
            dtNight = DateUtility.parse(strNight);
        }
        catch (Exception e) {
            dtMorning = new Date();
            dtNight = new Date();
        }
        long nMorning = DateUtility.getUnixTime(dtMorning);
        long nNight = DateUtility.getUnixTime(dtNight);
        long nNow = DateUtility.getUnixTime();
        int nWeek = ComFunction.getWeek(null);
        boolean isWeekend = (nWeek == 0 || nWeek == 6);//星期天或星期六
        if (nNow < nMorning || nNow > nNight || isWeekend == true) {   //离校
            m_RadioButtonInFamily.setChecked(true);
        }
        else {
            m_RadioButtonInSchool.setChecked(true);
        }

        String server = AsApp.Homework.Server;
        // Saved server settings are loaded only when no active server is set yet.
        if (server == null) {
            AppFunction.loadServerConfig(getApplicationContext());
        }
        // The same store and keys are written after a successful login, so the fields show the
        // last accepted credentials.
        final IKvRepertory storage = new KvPreferencer(getApplicationContext(), "muser_homework");
        String strUserName = storage.readString("usercode", "");
        String strPassword = storage.readString("password", "");
        m_EditTextUserName.setText(strUserName);
        m_EditTextPassword.setText(strPassword);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // SettingActivity defines its own RESULT_OK as 1, which hides Activity.RESULT_OK (-1). The
        // check must use SettingActivity's value because that is the code it sets. Its cancel code
        // 2 changes nothing here.
        if (requestCode == REQUEST_SETTING && resultCode == SettingActivity.RESULT_OK) {
            String schoolServer = data.getStringExtra("school_server");
            AsApp.Homework.SchoolServer = schoolServer;
            AsApp.Homework.FamilyServer = data.getStringExtra("family_server");
            AppFunction.saveServerConfig(getApplicationContext());
        }
    }
    
    public void onLoginClick(View v)
    {
        // The user name is trimmed, but the password is kept exactly as typed.
        final String username = m_EditTextUserName.getText().toString().trim();
        final String password = m_EditTextPassword.getText().toString();
        if (username.length() == 0) {
            String msg = getResources().getString(R.string.login_enter_user_name);
            ComFunction.MsgBox(this, msg);
            return;
        }
        else if (password.length() == 0) {
            String msg = getResources().getString(R.string.login_enter_password);
            ComFunction.MsgBox(this, msg);
            return;
        }

        boolean bInSchool = this.m_RadioButtonInSchool.isChecked();
        // The active server is chosen from the radio buttons on each attempt, so switching mode
        // only needs another tap on login.
        if (bInSchool) {
            AsApp.Homework.Server = AsApp.Homework.SchoolServer;
        }
        else {
            AsApp.Homework.Server = AsApp.Homework.FamilyServer;
        }
        
        String msg = this.getString(R.string.homework_login_logining);
        m_LoadingDialog = ComFunction.loadingView(this, msg);

        // Disabled until the result arrives, so a second tap cannot start a parallel request.
        m_ButtonLogin.setEnabled(false);
        new EasyThread<Object>() {
            @Override
            protected Object doBackground()
            {
                Object result = null;
                try {
                    HttpApi api = new HttpApi();
                    result = api.authent(username, password);
                }
                catch (Exception e) {
                    // The exception is returned rather than thrown, so onExecuteResult can tell
                    // failure from success by the class of the result.
                    result = e;
                }
                return result;
            }

            @Override
            protected void onExecuteResult(Object result)
            {
                m_ButtonLogin.setEnabled(true);

                if (m_LoadingDialog != null)
                    m_LoadingDialog.dismiss();
                
                // Any result that is not exactly a HomeworkIdentity is treated as the caught
                // exception, and its text is shown.
                if (result.getClass() != HomeworkIdentity.class) {
                    String msg = getString(R.string.homework_login_login_failed);
                    String error = ((Exception)result).toString();
                    ComFunction.showError(LoginHomeworkActivity.this, msg, error);
                    return;
                }

                final IKvRepertory storage = new KvPreferencer(getApplicationContext(), "muser_homework");
                storage.writeString("usercode", username);
                storage.writeString("password", password);

                AsApp.Homework.Identity = (HomeworkIdentity) result;
                Intent intent = new Intent(getApplication(), HomeworkActivity.class);
                // REORDER_TO_FRONT brings an existing HomeworkActivity forward instead of stacking
                // a new one; the login screen then finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        };
    }
    
    public void onSettingClick(View v)
    {
        Intent intent = new Intent(getApplication(), SettingActivity.class);
        // The current addresses are passed so the settings screen opens with them filled in.
        intent.putExtra("school_server", AsApp.Homework.SchoolServer);
        intent.putExtra("family_server", AsApp.Homework.FamilyServer);
        startActivityForResult(intent, REQUEST_SETTING);
    }
}
