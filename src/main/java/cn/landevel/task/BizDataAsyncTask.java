package cn.landevel.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.NetWorkNotAvailableException;
import cn.jalvodor.exception.OperationTimeOutException;
import cn.jalvodor.exception.TokenAuthExpire;
import cn.jalvodor.exception.TokenAuthFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.R;
import cn.landevel.config.App;
import cn.landevel.config.AppSession;
import cn.landevel.ui.activitys.LoginAct;

/**
 * 业务数据异步任务：doExecute在后台执行，结果或异常回到主线程分发。
 * 默认的异常处理按异常类型给出提示；token异常时清除会话、发送token异常广播并打开登录界面。
 */
public abstract class BizDataAsyncTask<T> extends AsyncTask<Void, Void, Boolean> {

	private T m_Result;
	private ZYException m_Exception;
	private BizFailure m_Failure;

	protected abstract T doExecute() throws ZYException, BizFailure;

	protected abstract void onExecuteSucceeded(T result);

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// doExecute runs on the AsyncTask worker thread, so implementations must not touch
			// views. Only ZYException and BizFailure are caught here; unchecked exceptions are
			// not.
			m_Result = doExecute();
			return true;
		} catch (ZYException e) {
			m_Exception = e;
		} catch (BizFailure e) {
			m_Failure = e;
		}
		// On false exactly one of m_Exception and m_Failure has been set, which is what
		// onPostExecute relies on.
		return false;
	}

	/**
	 * Not called once the task is cancelled, so a cancelled task reports nothing.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			onExecuteSucceeded(m_Result);
		} else if (m_Failure != null) {
			onExecuteFailure(m_Failure);
		} else {
			// Reached only when doExecute threw a ZYException, so the argument is not null.
			onExecuteException(m_Exception);
		}
	}

	protected void onExecuteException(ZYException exception) {
		Context context = App.getAppContext();
		if (exception instanceof NetWorkNotAvailableException) {
			App.Logger.t(context, R.string.network_not_available);
		} else if (exception instanceof OperationTimeOutException) {
			App.Logger.t(context, R.string.msg_operation_timeout);
		} else {
			App.Logger.t(context, R.string.opreation_failure);
		}
	}

	protected void onExecuteFailure(BizFailure failure) {
		Context context = App.getAppContext();
		// The session is cleared before the broadcast and the login screen start, so anything
		// reacting to either finds no auth info left.
		if (failure instanceof TokenAuthFailure || failure instanceof TokenAuthExpire) {
			App.Logger.t(context, failure instanceof TokenAuthExpire ? R.string.auth_expire : R.string.auth_failure);
			AppSession.getInstance(context).clearAuthInfo();
			context.sendBroadcast(new Intent("landevel.action.token.exception"));
			// The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required;
			// CLEAR_TASK drops the activities already in the task.
			context.startActivity(new Intent(context, LoginAct.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		} else if (failure.getMessage() != null) {
			// A failure with a message shows the server's text as is; only a null message falls
			// back to the generic string.
			Toast.makeText(context, failure.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			App.Logger.t(context, R.string.opreation_failure);
		}
	}
}
