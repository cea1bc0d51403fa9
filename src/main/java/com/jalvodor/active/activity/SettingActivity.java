/*
 * Lets the user enter the control server's IPv4 address in four fields plus a port, checks them,
 * and reconnects the main connection in the background. init fills the fields from the launching
 * intent's "server" and "port" extras. onOKClick checks the input and copies the values into the
 * static strServer and nports. It then shows the waiting view and runs disconnect-then-connect off
 * the UI thread; a successful connect stores the values in AsApp.Classroom and the saved server
 * config. onCallback reacts to the connection broadcasts by returning RESULT_OK with the address
 * and finishing, and onDestroy disconnects and stops the connection check.
 */
package com.jalvodor.active.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jalvodor.android.widget.WaitingView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.common.Convert;
import com.jalvodor.socket.connect.NarrateMainConnect;

import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingActivity extends BaseReceiveActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_new);
		init();
	}
	
	private EditText m_EditTextServerFirst;
	private EditText m_EditTextServerSecond;
	private EditText m_EditTextServerThrid;
	private EditText m_EditTextServerFourth;
	private EditText m_EditTextPort;
	private LinearLayout m_linearLayoutSetting;
	private WaitingView m_WaitingView;
	
	/**
	 * Hides the soft keyboard on entry, pushes the settings block down by a share of the screen
	 * height, and pre-fills the fields from the intent extras.
	 */
	private void init() {
		getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		//*********************设置LinearLayout距顶部的距离为屏幕高度的1/3.5*************//
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int nHeight = dm.heightPixels;
	    // The top offset is the screen height divided by 3.5, then truncated. For example, a
	    // 1920-pixel-high screen gives 548.57, so nTop is 548.
	    float fTop=(float) (nHeight/3.5);
	    int nTop=(int)fTop;
		
		m_EditTextServerFirst = (EditText) findViewById(R.id.editTextServerFirst);

		m_EditTextServerSecond = (EditText) findViewById(R.id.editTextServerSecond);

		m_EditTextServerThrid = (EditText) findViewById(R.id.editTextServerThird);

		m_EditTextServerFourth = (EditText) findViewById(R.id.editTextServerFourth);

		m_EditTextPort = (EditText) findViewById(R.id.editTextPort);

		m_linearLayoutSetting= (LinearLayout) findViewById(R.id.ll_setting_new);
		
		// The margin is changed on the layout params object the layout already holds, so no
		// setLayoutParams call follows.
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) m_linearLayoutSetting.getLayoutParams();
		margin.setMargins(0, nTop, 0, 0);

		m_WaitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);

		// 初始化
		Intent intent = getIntent();

		// 设置服务器IP地址
		String strServer = intent.getStringExtra("server");

		String[] strsAdress = strServer.split("\\.");

		if (strsAdress.length >= 4) {
			m_EditTextServerFirst.setText(strsAdress[0].toString());
			m_EditTextServerSecond.setText(strsAdress[1].toString());
			m_EditTextServerThrid.setText(strsAdress[2].toString());
			m_EditTextServerFourth.setText(strsAdress[3].toString());
		}

		// 设置服务器端口
		int nPort = intent.getIntExtra("port", 0);
		
		// A missing "port" extra reads as 0, which is shown as "0".
		m_EditTextPort.setText(Integer.toString(nPort));
	}

	/**
	 * Checks stop at the first failure: a message is shown and focus moves to the field to
	 * correct.
	 */
	public void onOKClick(View v) {

		String strServer1 = m_EditTextServerFirst.getText().toString().trim();
		String strServer2 = m_EditTextServerSecond.getText().toString().trim();
		String strServer3 = m_EditTextServerThrid.getText().toString().trim();
		String strServer4 = m_EditTextServerFourth.getText().toString().trim();
		
		// The empty-address message appears only when all four fields are blank. Partly filled
		// fields fall through to the format check.
		if (strServer1.length() == 0 && strServer2.length() == 0 && strServer3.length() == 0 && strServer4.length() == 0) {
			String info = getResources().getString(R.string.setting_address_empty);
			ComFunction.MsgBox(this, info);
			m_EditTextServerFirst.requestFocus();
			return;
		}
		// The trimmed parts are joined with dots so that a single regex can check the whole
		// address.
		String strAddress = strServer1+"."+strServer2+"."+strServer3+"."+strServer4;
		
		boolean isIpaddr = isboolIp(strAddress);
		
		if (isIpaddr!=true) {
			String info = getResources().getString(R.string.setting_address_error);
			ComFunction.MsgBox(this, info);
			m_EditTextServerFirst.requestFocus();
			return;
		}

		// Text that Convert cannot turn into a number falls back to 0, which the range check below
		// rejects.
		int nPort = Convert.toInteger(m_EditTextPort.getText().toString(), 0);

		// Only ports 1024 to 65535 pass, so 80 or 0 are refused.
		if (nPort < 1024 || nPort > 65535) {
			String info = getResources().getString(R.string.setting_port_error);
			ComFunction.MsgBox(this, info);
			m_EditTextPort.requestFocus();
			return;
		}

		// The statics hold the address and port for the background task and for onCallback, which
		// runs after the broadcast arrives.
		strServer = m_EditTextServerFirst.getText().toString()+"."
				+m_EditTextServerSecond.getText().toString()+"."
				+m_EditTextServerThrid.getText().toString()+"."
				+m_EditTextServerFourth.getText().toString();
		nports = nPort;

		// 显示等待窗口
		m_WaitingView.show();

		// 启动连接主控端服务
		new EasyThread<Object>() {

			protected Object doBackground() {
				// The connection gets this activity as its context before connecting; onCallback
				// compares against that context. The old connection is dropped before the new
				// connect. The connect result, an Exception or null, is returned for
				// onExecuteResult.
				InetSocketAddress address = new InetSocketAddress(strServer, nports);
				NarrateMainConnect.setContext(SettingActivity.this);
				NarrateMainConnect.setAddress(address);

				// 断开原有连接
				NarrateMainConnect.disconnect();

				// 连接主控端服务
				Exception e = NarrateMainConnect.connect();

				// 返回处理结果
				return e;
			}

			@Override
			protected void onExecuteResult(Object t) {

				// A non-null result is the connect exception and is shown as an error. Only a null
				// result stores the address in AsApp.Classroom and saves the server config.
				if (t != null) {
					// 提示错误信息
					String info = SettingActivity.this.getString(R.string.login_connect_failed);
					String error = ((Exception) t).toString();
					ComFunction.showError(SettingActivity.this, info, error);
				} else {
					// 保存配置信息
					AsApp.Classroom.Server = strServer;
					AsApp.Classroom.Port = nports;
					AppFunction.saveServerConfig(SettingActivity.this.getApplicationContext());
				}
			}
		};

	}
	/*
	 *验证IP格式
	 */
	public boolean isboolIp(String ipAddress){
		String ip="([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";  
		Pattern pattern = Pattern.compile(ip);  
		Matcher matcher = pattern.matcher(ipAddress);  
		return matcher.matches(); 
	}

	public void onCancelClick(View v) {
		Intent intent = new Intent();
		// Cancel hands back this class's RESULT_CANCEL, which is 2, with an empty intent.
		SettingActivity.this.setResult(SettingActivity.RESULT_CANCEL, intent);
		// 关闭该界面的Activity
		finish();
	}

	/**
	 * These codes hide the Activity result constants, so setResult(RESULT_OK, ...) in this class
	 * sends 1.
	 */
	public final static int RESULT_OK = 1;
	public final static int RESULT_CANCEL = 2;

	/**
	 * Static, so the values from the last OK press outlive this instance and are shared with the
	 * background task.
	 */
	public static String strServer;
	public static int nports;

	@Override
	protected void onCallback(Intent intent) {
		super.onCallback(intent);
		String action = intent.getAction();
		String prefix = "broadcast";
		// For "broadcast769" the waiting view is always hidden. The screen returns the address and
		// closes only when the connection's context has this class, so a connect started from
		// another screen does not close this one.
		if (action.equals(prefix + 769)) {
			// 仅当连接所属的窗口为当前窗口时才关闭
			m_WaitingView.hide();
			Context context = NarrateMainConnect.getContext();
			if (context != null && context.getClass() == this.getClass()) {
				setResult(RESULT_OK, new Intent().putExtra("server", strServer).putExtra("port", nports));
				finish();
			}
		} else if (action.equals(prefix + 771)) {
			// For "broadcast771" a failure message is shown and the screen stays open for another
			// try.
			m_WaitingView.hide();
			String info = getResources().getString(R.string.control_connect_failed);
			ComFunction.MsgBox(this, info);
		}
	}

	/**
	 * Leaving the screen drops the main connection and stops its check.
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		NarrateMainConnect.disconnect();
		NarrateMainConnect.stopCheck();
	}
}
