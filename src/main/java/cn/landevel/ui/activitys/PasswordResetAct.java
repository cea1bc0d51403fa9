/*
 * Sets a new password for the account named in the intent. updatePassword checks the two fields,
 * and doUpdatePassword calls TrustAppBiz.updatePassword in the background. On success it announces
 * the change, and doLogout clears the session and opens the login screen.
 */
package cn.landevel.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jalvodor.android.utils.ActivityUtil;
import cn.jalvodor.android.utils.SoftInputUtil;
import cn.jalvodor.android.widget.WaitingView;
import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.jalvodor.java.utils.StringUtil;
import cn.landevel.R;
import cn.landevel.api.biz.TrustAppBiz;
import cn.landevel.config.App;
import cn.landevel.task.BizDataAsyncTask;
import cn.landevel.task.EasyLocalTask;
import cn.landevel.ui.base.BaseReceiverAct;

/**
 * 修改密码
 */
public class PasswordResetAct extends BaseReceiverAct {
	/**
	 * Account from the "account" extra; it is sent with the new password and included in the
	 * success broadcast.
	 */
	private String accountPhone;

	private BizDataAsyncTask<Void> updatePasswordTask;

	private EditText edtPwd;
	private EditText edtPwdRepeat;
	private WaitingView waitingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		accountPhone = getIntent().getStringExtra("account");

		waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
		edtPwd = (EditText) findViewById(R.id.edt_password);
		edtPwdRepeat = (EditText) findViewById(R.id.edt_password_repeat);
		Button btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoftInputUtil.hideSoftKeyboard(edtPwd);
				updatePassword();
			}
		});
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishWithAnim();
			}
		});
	}

	private void updatePassword() {
		// Both fields are trimmed, so surrounding spaces neither count toward the length nor break
		// the match.
		final String password = edtPwd.getText().toString().trim();
		String passwordRepeat = edtPwdRepeat.getText().toString().trim();

		if (StringUtil.isEmpty(password)) {
			App.Logger.t(this, R.string.msg_password_empty);
			edtPwd.requestFocus();
			return;
		}
		// The trimmed length must be 6 to 20, so "abcde" (5) is rejected and a 20-character
		// password passes.
		if ((edtPwd.getText().toString().trim()).length() < 6 || (edtPwd.getText().toString().trim()).length() > 20)
		{
			App.Logger.t(this, R.string.msg_pwd_out_range);// 密码应为6-20位字符
			edtPwd.requestFocus();
			return;
		}
		// Focus moves to the repeat field because that is the one that disagrees.
		if (!password.equals(passwordRepeat)) {
			App.Logger.t(this, R.string.msg_password_not_same);
			edtPwdRepeat.requestFocus();
			return;
		}

		doUpdatePassword(password);
	}

	private void doUpdatePassword(final String password) {
		updatePasswordTask = new BizDataAsyncTask<Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				// A false return is turned into BizFailure so the success path never runs for a
				// rejected change.
				if (!TrustAppBiz.updatePassword(accountPhone, password)) {
					throw new BizFailure(getString(R.string.opreation_failure));
				}
				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				App.Logger.t(PasswordResetAct.this, R.string.reset_password_success);

				// The broadcast carries the account so listeners can tell which account changed.
				Intent intent = new Intent("landevel.action.reset.password.ok");
				intent.putExtra("account", accountPhone);
				sendBroadcast(intent);
				PasswordResetAct.this.finish();
				// 注销当前登录用户
				doLogout();
			}
		};

		updatePasswordTask.execute();
	}

	@Override
	protected void onPreFinish() {
		super.onPreFinish();
		// Cancels a running update when the screen finishes through onPreFinish.
		if (updatePasswordTask != null) {
			updatePasswordTask.cancel(true);
		}
	}

	private void doLogout() {
		new EasyLocalTask<Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Clearing the token and the stored user logs the account out locally; the logout
				// broadcast and the login screen follow once this is done.
				getAppSession().clearAuthInfo();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				waitingView.hide();
				// The logout broadcast is sent only after the auth info is cleared, and then the
				// login screen is started.
				sendBroadcast(new Intent("landevel.action.logout"));
				ActivityUtil.startActivity(PasswordResetAct.this, new Intent(PasswordResetAct.this, LoginAct.class),
						false);
				PasswordResetAct.this.finish();
			}
		}.execute();
	}
}
