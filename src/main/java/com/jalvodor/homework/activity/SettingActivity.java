/*
 * Edits the school and family server addresses and returns them to the caller. init fills both
 * fields from the launching intent. onOKClick checks that both are non-empty, ends each with a
 * slash and returns them with RESULT_OK, while onCancelClick returns RESULT_CANCEL with no data.
 */
package com.jalvodor.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.utils.ComFunction;

public class SettingActivity extends Activity
{
    /**
     * Custom codes 1 and 2, so callers must compare against these, not Activity.RESULT_OK.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCEL = 2;
    
    private EditText m_EditTextSchoolServer;
    private EditText m_EditTextFamilyServer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_homework_setting);
        this.init();
    }
    
    private void init()
    {
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        m_EditTextSchoolServer = (EditText) findViewById(R.id.editTextSchoolServer);
        m_EditTextFamilyServer = (EditText) findViewById(R.id.editTextFamilyServer);

        Intent intent = getIntent();
        String server;
        server = intent.getStringExtra("school_server");
        m_EditTextSchoolServer.setText(server);
        server = intent.getStringExtra("family_server");
        m_EditTextFamilyServer.setText(server);
    }
    
    public void onOKClick(View v)
    {
        String school_server = m_EditTextSchoolServer.getText().toString().trim();
        // Fields are checked in order, school first; the first empty one gets a message and focus,
        // and nothing is returned.
        if (school_server.length() == 0) {
            String msg = getResources().getString(R.string.setting_school_address_empty);
            ComFunction.MsgBox(this, msg);
            m_EditTextSchoolServer.requestFocus();
            return;
        }
        // A trailing slash is added only when absent, so "abc" becomes "abc/" and "abc/" stays as
        // it is.
        if (!school_server.endsWith("/")) {
            school_server += "/";
        }
        
        String family_server = m_EditTextFamilyServer.getText().toString().trim();
        if (family_server.length() == 0) {
            String msg = getResources().getString(R.string.setting_family_address_empty);
            ComFunction.MsgBox(this, msg);
            m_EditTextFamilyServer.requestFocus();
            return;
        }
        if (!family_server.endsWith("/")) {
            family_server += "/";
        }
        
        Intent intent = new Intent();
        intent.putExtra("school_server", school_server);
        intent.putExtra("family_server", family_server);
        setResult(RESULT_OK, intent);
        finish();
    }
    
    public void onCancelClick(View v)
    {
        // The intent carries no extras; a caller checking for RESULT_OK reads nothing from it.
        Intent intent = new Intent();
        setResult(RESULT_CANCEL, intent);
        finish();
    }
}
