/*
 * Runs the login screen: on creation it fills the fields from the "muser" preferences and, on a
 * worker, loads the server config if none is set and reconnects NarrateMainConnect. The first
 * window focus presses the login button, which validates input and calls userLogin in the
 * background; the server's verdict arrives later as a "broadcast258" intent in onCallback. Success
 * saves the credentials, stores identity and specification on AsApp.Classroom and opens
 * InteractClassroomActivity; repeated failures close the screen with an "info" extra. The settings
 * screen can return a new server and port, which are tried before being saved.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.cache.KvPreferencer;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.EduIdentity;
import com.jalvodor.active.model.EduSpecification;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.data.IKvRepertory;
import com.jalvodor.socket.connect.NarrateMainConnect;

import java.net.InetSocketAddress;

public class LoginActivity extends BaseReceiveActivity {
	private static final int REQUEST_SETTING = 1;
	
	/**
	 * Hides the platform's RESULT_OK (-1), so setResult here reports 1 and onActivityResult
	 * accepts only a result code of 1.
	 */
	public static final int RESULT_OK = 1;
	
	private EditText m_EditTextUserName;
	private EditText m_EditTextPassword;	
	private Button m_ButtonLogin;
	
	/**
	 * Shared failure count for connection errors, empty fields and failed login calls; the screen
	 * closes only when it equals exactly 3.
	 */
	private int m_nIsErow;
	
	/**
	 * Counts error replies from the server; the second one closes the screen instead of showing a
	 * message box.
	 */
	private int erow=0;
	
	/**
	 * Makes the automatic login in onWindowFocusChanged happen once, though focus can be gained
	 * many times.
	 */
	private boolean m_bAutoLoginDone = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classlogin);
		
		init();
	}
	
	private void init() {
		// If the base class reports a failed setup, the view fields stay null.
		if(m_bInitSuccessed == false)
			return;
		
		ComFunction.showError(this, "正在验证身份", "");
		
		m_EditTextUserName = (EditText) findViewById(R.id.editTextUserName);
		m_EditTextPassword = (EditText) findViewById(R.id.editTextPassword);
		m_ButtonLogin = (Button) findViewById(R.id.buttonLogin);
		
		new EasyThread<Object>(){

			@Override
			protected Object doBackground() {
				//read config
				String server = AsApp.Classroom.Server;
				int nPort = AsApp.Classroom.Port;
				// A null server means no config is loaded yet, so the screen size is captured and
				// the stored server config is read before connecting.
				if(server == null) {
					Display display = getWindowManager().getDefaultDisplay();
					display.getSize(AsApp.ScreenSize);
					
					AppFunction.loadServerConfig(getApplicationContext());
					server = AsApp.Classroom.Server;
					nPort = AsApp.Classroom.Port;
				}
				
				NarrateMainConnect.setContext(getApplicationContext());
				InetSocketAddress address = new InetSocketAddress(server, nPort);
				NarrateMainConnect.setContext(LoginActivity.this);
				NarrateMainConnect.setAddress(address);
				// Any earlier connection is dropped first, so connect always starts with the
				// current address.
				NarrateMainConnect.disconnect();
				return NarrateMainConnect.connect();
			}
			
			@Override
			protected void onExecuteResult(Object result) {
				// A non-null result is treated as the connect failure; null means success and
				// needs no message.
				if(result != null) {
					String strInfo; 
					String strDetail;
					
					// The first failure keeps the progress title and adds the detail; later
					// failures switch to the connect-failed text.
					if(m_nIsErow == 0) {
						strDetail = ((Exception) result).toString();
						ComFunction.showError(LoginActivity.this, "正在验证身份", strDetail);
					} else {
						strInfo = getString(R.string.login_connect_failed);
						strDetail = ((Exception) result).toString();
						ComFunction.showError(LoginActivity.this, strInfo, strDetail);
					}
					m_nIsErow++;
				}
			}};
		
		IKvRepertory storage = new KvPreferencer(this.getApplicationContext(),"muser");
		// Empty defaults leave the fields blank when nothing was saved.
		String username = storage.readString("usercode", "");
		String password = storage.readString("password", "");	
		
		m_EditTextUserName.setText(username);
		m_EditTextPassword.setText(password);
	}	
	
	@Override
	protected void onCallback(Intent intent)
	{
		super.onCallback(intent);
		
		String strAction = intent.getAction();
		String strPrefix = "broadcast";
		// "broadcast" + 258 compares against "broadcast258"; an errcode of 0 means the login was
		// accepted.
		if(strAction.equals(strPrefix + 258)) {
			int errcode = intent.getIntExtra("errcode", -1);
			if(errcode != 0) {
				String strInfo;
				
				switch(errcode) {
				case 1:
					strInfo = getResources().getString(R.string.common_parameter_error);
					erow+=1;
					break;
				case 2:
					strInfo = getResources().getString(R.string.login_user_types_not_match);
					erow+=1;
					break;
				case 3:
					strInfo = getResources().getString(R.string.login_user_password_error);
					erow+=1;
					break;
				default:
					strInfo = getResources().getString(R.string.common_unknown_error);
					erow+=1;
					break;
				}
				// First error: erow becomes 1 and a message box is shown; second error: erow
				// becomes 2 and the screen returns 1 with the message as "info".
				if(erow > 1) {
					Intent data = new Intent();
					data.putExtra("info", strInfo);
					setResult(RESULT_OK, data);	
					
					finish();
				} else {
					ComFunction.MsgBox(this, strInfo);
				}
					
			} else {
				IKvRepertory storage = new KvPreferencer(getApplicationContext(),"muser");
				// The user name is saved trimmed, matching what onLoginClick sent, while the
				// password is saved as typed.
				storage.writeString("usercode", m_EditTextUserName.getText().toString().trim());
				storage.writeString("password", m_EditTextPassword.getText().toString());
				AsApp.Classroom.Identity = (EduIdentity)intent.getSerializableExtra("identity");
				AsApp.Classroom.Specification = (EduSpecification)intent.getSerializableExtra("specification");
				
				Intent launchIntent = new Intent();
				launchIntent.setClass(getApplication(), InteractClassroomActivity.class);
				// Brings an existing classroom screen to the front instead of stacking another
				// one.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(launchIntent);
				
				finish();
				
				// After finishing, "broadcast4" is sent to announce the successful login.
				Intent responseInfoIntent = new Intent(strPrefix + 4);
				sendBroadcast(responseInfoIntent);
			}
		} else if (strAction.equals(strPrefix + 770)) {
			// The "broadcast770" action re-enables the login button.
			m_ButtonLogin.setEnabled(true);
		}
	}
	
	@Override
	protected void onActivityResult(
			int requestCode, 
			int resultCode,
			Intent data){
		if(requestCode == REQUEST_SETTING &&
				resultCode == RESULT_OK){
			final String strServer = data.getStringExtra("server");
			// A missing port extra gives 0.
			final int nPort = data.getIntExtra("port", 0);
			
			new EasyThread<Object>() {

				@Override
				protected Object doBackground() {
					InetSocketAddress address = new InetSocketAddress(strServer, nPort);
					NarrateMainConnect.setContext(LoginActivity.this);
					NarrateMainConnect.setAddress(address);
					NarrateMainConnect.disconnect();
					return NarrateMainConnect.connect();
				}

				@Override
				protected void onExecuteResult(Object result) {
					if(result != null) {
						String strInfo = getString(R.string.login_connect_failed);
						String strDetail = ((Exception) result).toString();
						ComFunction.showError(LoginActivity.this, strInfo, strDetail);						
					} else {
						// The new server and port are kept and saved only after a connection to
						// them succeeds.
						AsApp.Classroom.Server = strServer;
						AsApp.Classroom.Port = nPort;
						AppFunction.saveServerConfig(getApplicationContext());
						
						m_ButtonLogin.setEnabled(true);
					}
					
				}};
		}
	}	
	
	public void onLoginClick(View view){
		final String username = m_EditTextUserName.getText().toString().trim();
		final String password = m_EditTextPassword.getText().toString();
		//judge user name
		if(username.length() == 0) {
			String strMessage = getResources().getString(R.string.login_enter_user_name);
			ComFunction.MsgBox(this, strMessage);
			
			// Example: three presses with an empty user name raise the count 1, 2, 3, and the
			// third one closes the screen with this message.
			m_nIsErow++;
			
			if(m_nIsErow==3)
			{				
				Intent data = new Intent();
				data.putExtra("info", strMessage);
				setResult(RESULT_OK, data);	
				
				finish();
			}
			return;
		}
		if(password.length() == 0) {
			String strMessage = getResources().getString(R.string.login_enter_password);
			ComFunction.MsgBox(this, strMessage);
			
			m_nIsErow++;
			
			if(m_nIsErow==3)
			{				
				Intent data = new Intent();
				data.putExtra("info", strMessage);
				setResult(RESULT_OK, data);	
				
				finish();
			}
			
			return;
		}	
		
		// Disabled while the call runs so it cannot be sent twice; onExecuteResult turns it back
		// on.
		m_ButtonLogin.setEnabled(false);
		new EasyThread<Object>() {

			@Override
			protected Object doBackground() {
				// Only the send can fail here; the server's answer comes later through onCallback.
				return NarrateMainConnect.userLogin(null, username, password);
			}

			@Override
			protected void onExecuteResult(Object result) {
				m_ButtonLogin.setEnabled(true);
				
				if(result != null) {
					String strInfo = getString(R.string.login_connect_failed);
					String strDetail = ((Exception) result).toString();
					ComFunction.showError(LoginActivity.this, strInfo, strDetail);
					
					m_nIsErow++;
					
					if(m_nIsErow==3){
						Intent data = new Intent();
						data.putExtra("info", strInfo);
						setResult(RESULT_OK, data);	
						
						finish();
					}
					
				}
					
			}};
	}
	
	public void onSettingClick(View view) {
		Intent intent = new Intent(getApplication(), SettingActivity.class);
		// Passes the current server and port so the settings screen can start from them.
		intent.putExtra("server", AsApp.Classroom.Server);
		intent.putExtra("port", AsApp.Classroom.Port);
		startActivityForResult(intent, REQUEST_SETTING);
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On the first focus the login button is clicked for the user, submitting the saved
        // credentials that init filled in.
        if(hasFocus && !m_bAutoLoginDone){
        	m_bAutoLoginDone = true;
        	m_ButtonLogin.performClick();  	
        }
    }
}
