/*
 * Login screen with two modes chosen by the home and school toggles. Home mode runs a background
 * task that gets an access token, fetches user info and caches the result in the app session.
 * School mode connects the classroom socket from setServerSetting. A broadcast whose action is
 * "broadcast" + 769 then triggers onLoginClick, and one with "broadcast" + 258 delivers an errcode
 * result to onCallback. State shared across these steps: server and port in AsApp.Classroom, and
 * the "muser" preference store holding the last school credentials. On tablets a dialog first
 * offers a download and exits the app.
 */
package cn.landevel.ui.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalvodor.android.utils.ActivityUtil;
import cn.jalvodor.android.utils.DeviceUtil;
import cn.jalvodor.android.utils.SoftInputUtil;
import cn.jalvodor.android.widget.WaitingView;
import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.jalvodor.java.utils.StringUtil;
import cn.landevel.R;
import cn.landevel.api.biz.Oauth2Biz;
import cn.landevel.api.biz.UserBiz;
import cn.landevel.config.App;
import cn.landevel.config.AppConfig;
import cn.landevel.config.AppSession;
import cn.landevel.local.AppLocalCache;
import cn.landevel.model.Auth;
import cn.landevel.model.Token;
import cn.landevel.model.User;
import cn.landevel.task.BizDataAsyncTask;
import cn.landevel.ui.base.BaseReceiverAct;

import com.jalvodor.active.activity.SettingActivity;
import com.jalvodor.active.cache.KvPreferencer;
import com.jalvodor.active.model.EduIdentity;
import com.jalvodor.active.model.EduSpecification;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.common.DateUtility;
import com.jalvodor.data.IKvRepertory;
import com.jalvodor.dialog.ConfirmCancelDialog;
import com.jalvodor.socket.connect.NarrateMainConnect;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Date;

public class LoginAct extends BaseReceiverAct implements View.OnClickListener {

	private EditText m_EdtAccount;
	private EditText m_EdtPassword;
	private Button m_BtnLogin;
	private ImageView m_imageClosePassword;
	private ImageView m_imageCloseText;
	private WaitingView m_WaitingView;
	/**
	 * Kept in a field so onDestroy can cancel a login still in flight.
	 */
	private BizDataAsyncTask<Auth> loginTask;

	/**
	 * Trimmed values taken by the latest login() call; doLogin receives them as final copies for
	 * its task.
	 */
	private String account;
	private String password;

	// 在家/在校登录方式
	private TextView m_TvAtHome, m_TvAtSchool;
	private RelativeLayout m_RlAtHome, m_RlAtSchool;
	/**
	 * Set only by resetAtSchool; login() uses it to pick the socket or the token path.
	 */
	private boolean m_bIsSchool;

	/**
	 * Copied from AsApp.Classroom after loadServerConfig and sent to SettingActivity as extras.
	 */
	private String server;
	private int port;
	private TextView m_set;

	private static final int REQUEST_SETTING = 1;

	private AlertDialog m_DialogIsPad; // 如果是平板设备，提示示用户下载平板端

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		/* 加入到activity列表，方便退出清空处理 */
		App.addActivity(this);
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The fields exist by now because init ran in onCreate; a "user" Parcelable extra
		// overwrites both the account and the password text.
		if (intent != null) {
			User user = intent.getParcelableExtra("user");
			if (user != null) {
				m_EdtAccount.setText(user.getPhoneNumber());
				m_EdtPassword.setText(user.getPassword());
			}
		}
	}
	/**
	 * 初始化启动选项
	 * */
	@SuppressLint("HandlerLeak")
	private void init() {
		// The tablet check runs before any view is bound, so the dialog can appear over an empty
		// layout.
		if (WelcomeAct.isPad(this)) {
			onTextMsg();
		}
		m_RlAtHome = (RelativeLayout) findViewById(R.id.rl_at_home);
		m_RlAtSchool = (RelativeLayout) findViewById(R.id.rl_at_school);
		m_TvAtHome = (TextView) findViewById(R.id.tv_at_home);
		m_imageCloseText = (ImageView) findViewById(R.id.btn_clearText);
		m_imageClosePassword = (ImageView) findViewById(R.id.btn_clearPassWord);
		m_TvAtSchool = (TextView) findViewById(R.id.tv_at_school);
		m_EdtAccount = (EditText) findViewById(R.id.edt_account);
		m_EdtPassword = (EditText) findViewById(R.id.edt_password);
		m_BtnLogin = (Button) findViewById(R.id.btn_login);
		m_set = (TextView) findViewById(R.id.tv_set);
		m_WaitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);

		m_BtnLogin.setOnClickListener(this);
		m_imageClosePassword.setOnClickListener(this);
		m_imageCloseText.setOnClickListener(this);
		m_RlAtHome.setOnClickListener(this);
		m_RlAtSchool.setOnClickListener(this);

		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		tvVersion.setText("V" + DeviceUtil.getVesionName(this)
				+ getString(R.string.ayx));

		// 获取服务器IP和端口号
		AppFunction.loadServerConfig(getApplicationContext());
		server = AsApp.Classroom.Server;
		port = AsApp.Classroom.Port;

		m_set.setOnClickListener(selectSet);

		// The pattern embeds fixed clock times, so only today's date is taken from the Date; if
		// parsing fails, both bounds fall back to the current moment.
		String strMorning = DateUtility.format(new Date(), "yyyy-MM-dd 5:59:59");
		String strNight = DateUtility.format(new Date(), "yyyy-MM-dd 16:59:59");

		// 将时间格式转换成时间数值
		Date dtMorning, dtNight;
		try {
			dtMorning = DateUtility.parse(strMorning);
			dtNight = DateUtility.parse(strNight);
		} catch (Exception ex) {
			dtMorning = new Date();
			dtNight = new Date();
		}

		// 取时间数值
		long nMorning = DateUtility.getUnixTime(dtMorning);
		long nNight = DateUtility.getUnixTime(dtNight);
		long nNow = DateUtility.getUnixTime();

		// 获取今天星期几
		int nWeek = getWeek(null);
		// getWeek returns 0 for Sunday and 6 for Saturday.
		boolean isWeekend = nWeek == 0 || nWeek == 6;

		//默认设置为校园网络
		if (nNow >= nMorning && nNow <= nNight && !isWeekend) {
			resetAtSchool(true);
		} else {
			resetAtSchool(true);
		}

		if (AppLocalCache.getChangeSchoolState()) {
			if (AppLocalCache.getIsSchool()) {
				resetAtSchool(true);
			} else {
				resetAtSchool(true);
			}
		}

		// This reads the same "muser" keys as resetAtSchool, so the account and password fields
		// end up with the last successful school login.
		if (m_bIsSchool) {
			// 如果勾选为学校登录， 则自动填入上次成功登录的用户名和密码
			IKvRepertory storage = new KvPreferencer(getApplicationContext(),
					"muser");
			String username = storage.readString("usercode", "");
			String password = storage.readString("password", "");
			m_EdtAccount.setText(username);
			m_EdtPassword.setText(password);
		} else {
			m_EdtAccount.setText(AppConfig.getPhoneNumber()); // 填入上次登录用户名
		}
	}

	/**
	 * Clears both toggles and then selects one. School mode fills the stored school credentials,
	 * which are empty strings before any successful school login. Home mode fills the last saved
	 * phone number and clears the password.
	 */
	private void resetAtSchool(boolean isSchool) {
		m_TvAtHome.setSelected(false);
		m_TvAtSchool.setSelected(false);
		if (isSchool) {
			m_TvAtSchool.setSelected(true);
			m_bIsSchool = true;

			// 如果勾选为学校登录， 则自动填入上次成功登录的用户名和密码
			IKvRepertory storage = new KvPreferencer(getApplicationContext(),
					"muser");
			String username = storage.readString("usercode", "");
			String password = storage.readString("password", "");
			m_EdtAccount.setText(username);
			m_EdtPassword.setText(password);
		} else {
			m_TvAtHome.setSelected(true);
			m_bIsSchool = false;
			m_EdtAccount.setText(AppConfig.getPhoneNumber()); // 填入上次登录用户名
			m_EdtPassword.setText("");
		}
	}

	/**
	 * 设置连接
	 * */
	private void setServerSetting() {
		// In the background: if no server is loaded yet, it measures the screen into
		// AsApp.ScreenSize and loads the config. It then points the connection at this activity
		// and the address, and reconnects.
		new EasyThread<Object>() {
			@SuppressLint("NewApi")
			@Override
			protected Object doBackground() {
				Object result = null;
				String server = AsApp.Classroom.Server;
				int port = AsApp.Classroom.Port;

				if (server == null) {
					Display display = getWindowManager().getDefaultDisplay();
					display.getSize(AsApp.ScreenSize);
					AppFunction.loadServerConfig(getApplicationContext());
					server = AsApp.Classroom.Server;
					port = AsApp.Classroom.Port;
				}

				NarrateMainConnect.setContext(LoginAct.this);
				InetSocketAddress address = new InetSocketAddress(server, port);
				NarrateMainConnect.setAddress(address);
				// Dropping any previous connection first means connect() opens a fresh one to the
				// new address.
				NarrateMainConnect.disconnect();
				result = NarrateMainConnect.connect();
				return result;
			}

			@Override
			protected void onExecuteResult(Object result) {
				// A null result means success; any other result is treated as an Exception and
				// shown as a connect failure.
				if (result != null) {
					String info = getString(R.string.login_connect_failed);
					String error = ((Exception) result).toString();
					ComFunction.showError(LoginAct.this, info, error);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_at_home:
			resetAtSchool(false);
			break;
		case R.id.rl_at_school:
			resetAtSchool(true);
			break;
		case R.id.btn_clearText:
			// 清空文本框
			m_EdtAccount.setText(null);
			break;
		case R.id.btn_clearPassWord:
			// 清空文本框
			m_EdtPassword.setText(null);
			break;
		case R.id.btn_login:
			login();
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the trimmed account before the password, showing a toast and focusing the first
	 * empty field. Only when both are present does it hide the keyboard and branch on the mode.
	 * The chosen mode is saved right away, before any login result is known.
	 */
	private void login() {
		account = m_EdtAccount.getText().toString().trim();
		password = m_EdtPassword.getText().toString().trim();
		if (StringUtil.isEmpty(account)) {
			App.Logger.t(App.getAppContext(), R.string.msg_account_empty);
			m_EdtAccount.requestFocus();
		} else if (StringUtil.isEmpty(password)) {
			App.Logger.t(App.getAppContext(), R.string.msg_password_empty);
			m_EdtPassword.requestFocus();
		} else {
			SoftInputUtil.hideSoftKeyboard(m_EdtAccount);

			if (!m_bIsSchool) {
				doLogin(account, password);
			} else {
				setServerSetting();
			}
			AppLocalCache.setIsSchool(m_bIsSchool);
		}
	}

	private void doLogin(final String account, final String password) {
		// execute service.
		loginTask = new BizDataAsyncTask<Auth>() {
			@Override
			protected Auth doExecute() throws ZYException, BizFailure {
				User user = new User(account, password);
				// The phone number and password are saved before authentication, so they stay
				// stored even when the token request fails.
				AppConfig.savePhoneNumber(account);
				AppConfig.savePassword(password);
				// The token is fetched first because the user-info call needs its access token;
				// both are bundled into the Auth passed to onExecuteSucceeded.
				Token token = Oauth2Biz.accessToken(user);
				user = UserBiz.getUserInfo(token.getAccessToken());
				return new Auth(token.getAccessToken(), user);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				m_WaitingView.show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				m_WaitingView.hide();
			}

			@Override
			protected void onExecuteSucceeded(Auth result) {
				User user = result.getUser();
				// Users of type "T" get a message and nothing is cached.
				if ("T".equals(user.getUserType())) {
					App.Logger.t(LoginAct.this, R.string.msg_user_twi_teacher_type);
				} else {
					// An inited value of 1 caches the auth persistently and moves on to
					// WelcomeAct. Any other value caches it without persistence and stays on this
					// screen with a message.
					if (user.getInited() == 1) {
						cacheAuthInfo(result, true);
						ActivityUtil.startActivity(LoginAct.this, new Intent(LoginAct.this, WelcomeAct.class));

						finish();
					} else {
						cacheAuthInfo(result, false);
						App.Logger.t(LoginAct.this, R.string.msg_user_not_init);
					}
				}
			}
		};
		loginTask.execute();
	}

	/**
	 * Passes the persistence flag straight through to the app session's cache.
	 */
	private void cacheAuthInfo(Auth auth, boolean persistence) {
		AppSession session = getAppSession();
		session.cacheAuthInfo(auth, persistence);
	}

	@Override
	public void onBackPressed() {
		// Back exits the whole app instead of returning to a previous screen.
		App.exit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels an unfinished login task, then closes the classroom connection and stops its
		// check, so no callbacks reach a destroyed activity.
		if (loginTask != null) {
			loginTask.cancel(true);
		}

		/* 关闭连接 */
		NarrateMainConnect.disconnect();
		NarrateMainConnect.stopCheck();
	}

	/**
	 * 登陆
	 */

	public void onLoginClick() {
		// Sends the socket login on a background thread; a non-null result is cast to Exception
		// and shown as a connect failure.
		final String username = m_EdtAccount.getText().toString().trim();
		final String password = m_EdtPassword.getText().toString();

		new EasyThread<Object>() {
			@Override
			protected Object doBackground() {
				Object result = null;
				result = NarrateMainConnect.userLogin(null, username, password);
				return result;
			}

			@Override
			protected void onExecuteResult(Object result) {
				if (result != null) {
					String info = getString(R.string.login_connect_failed);
					String error = ((Exception) result).toString();
					ComFunction.showError(LoginAct.this, info, error);
				}

			}
		};

	}

	@Override
	protected void onCallback(Intent intent) {
		super.onCallback(intent);

		String action = intent.getAction();

		// A missing errcode defaults to -1 and falls to the unknown-error message. Codes 1 to 3
		// each show their own message.
		if (action.equals("broadcast" + 258)) {
			// 连接服务器
			int errcode = intent.getIntExtra("errcode", -1);
			switch (errcode) {
				case 0:
					// 获取身份信息
					AsApp.Classroom.Identity = (EduIdentity) intent
							.getSerializableExtra("identity");

					// 获取教学规格
					AsApp.Classroom.Specification = (EduSpecification) intent
							.getSerializableExtra("specification");
					// After finish() the views can still be read, so the credentials saved below
					// are the ones just used. They go to "muser", where resetAtSchool reads them
					// next time.
					startActivity(new Intent(this, WelcomeAct.class));
					finish();

					IKvRepertory storage = new KvPreferencer(
							getApplicationContext(), "muser");
					storage.writeString("name",
							AsApp.Classroom.Identity.getUserName());
					storage.writeString("usercode", m_EdtAccount.getText().toString().trim());
					storage.writeString("password", m_EdtPassword.getText().toString());
					break;

				case 1: // 参数错误
					ComFunction.MsgBox(LoginAct.this, getResources().getString(
							R.string.common_parameter_error));
					break;
				case 2: // 用户类型不匹配
					ComFunction.MsgBox(LoginAct.this, getResources().getString(
							R.string.login_user_types_not_match));
					break;
				case 3: // 用户密码错误
					ComFunction.MsgBox(LoginAct.this, getResources().getString(
							R.string.login_user_password_error));
					break;
				default:
					ComFunction.MsgBox(LoginAct.this, getResources().getString(
							R.string.common_unknown_error));
					break;
				}
		} else if (action.equals("broadcast" + 769)) {
			Context context = NarrateMainConnect.getContext();
			// Logs in only when the connection's context is a LoginAct, which setServerSetting
			// sets; other screens sharing the connection do not trigger it.
			if (context != null && context.getClass() == this.getClass()) {
				// 登陆
				onLoginClick();
			}
		}

	}

	// 获取星期几,0表示星期天,1表示星期一,...6表示星期六
	public static int getWeek(Date dt) {
		// A null argument means the current moment.
		Date date = null;
		if (dt == null) {
			date = new Date();
		} else {
			date = dt;
		}

		int[] weeks = { 0, 1, 2, 3, 4, 5, 6 };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0
		// to 6. For example, Wednesday is 4 and becomes index 3. The weeks array maps each index
		// to the same value.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weeks[w];
	}

	/**
	 * Shows a confirm dialog with fixed text. OK opens a browser at a download page, dismisses the
	 * dialog and exits; cancel exits as well, so the app closes either way.
	 */
	public void onTextMsg(){
		String title = "提示", info = "当前版本是手机端版本，不适应平板设备，是否下载最新的平板端？", buttonYes = "下载", buttonNo = "退出";
		m_DialogIsPad = new ConfirmCancelDialog(this) {

			@Override
			protected void onOkClick() {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://downloads.example/hdkt_ayx_student_android_mobile.php");
				intent.setData(content_url);
				LoginAct.this.startActivity(intent);
				m_DialogIsPad.dismiss();
				App.exit();
			}

			@Override
			protected void onCancelClick() {
				App.exit();
			}

		}.show(info, title, buttonYes, buttonNo);
	}

	/**
	 * Reloads the server config each time, so SettingActivity receives the current server and
	 * port. It is started with startActivity, so no result comes back here.
	 */
	View.OnClickListener selectSet = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 获取服务器IP和端口号
			AppFunction.loadServerConfig(getApplicationContext());
			server = AsApp.Classroom.Server;
			port = AsApp.Classroom.Port;
			
			Intent i = new Intent(getApplication(), SettingActivity.class);
			i.putExtra("server", server);
			i.putExtra("port", port);
			startActivity(i);
		}
	}; 
}
