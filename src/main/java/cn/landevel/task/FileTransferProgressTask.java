package cn.landevel.task;

import android.app.ProgressDialog;
import android.content.Context;

import cn.jalvodor.exception.NetWorkNotAvailableException;
import cn.jalvodor.exception.OperationTimeOutException;
import cn.jalvodor.exception.ZYException;
import cn.landevel.R;
import cn.landevel.config.App;

import java.io.FileNotFoundException;

/**
 * 文件上传/下载任务：执行期间显示进度对话框，文件异常时给出文件相关的提示
 */
public abstract class FileTransferProgressTask<T> extends BizDataAsyncTask<T> {

	private ProgressDialog m_Dialog;

	/**
	 * @param titleRes 对话框中显示的进行中文字，如"正在上传"
	 * @param actionRes 对话框标题，即传输动作，如"上传"
	 */
	public FileTransferProgressTask(Context context, int titleRes, int actionRes) {
		// The context must be able to show a dialog, in practice an activity.
		m_Dialog = new ProgressDialog(context);
		m_Dialog.setTitle(actionRes);
		m_Dialog.setMessage(context.getString(titleRes));
		// Back cannot close the dialog, so it is dismissed only in onPostExecute or onCancelled.
		m_Dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		m_Dialog.show();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Dismissed before the result is dispatched, so a message or the login screen is not
		// covered by the dialog.
		m_Dialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		m_Dialog.dismiss();
	}

	/**
	 * Network and timeout failures keep the general messages; a missing local file gets its own
	 * message, and any other failure is a transfer error.
	 */
	@Override
	protected void onExecuteException(ZYException exception) {
		if (exception instanceof NetWorkNotAvailableException || exception instanceof OperationTimeOutException) {
			super.onExecuteException(exception);
		} else if (exception.getCause() instanceof FileNotFoundException) {
			App.Logger.t(App.getAppContext(), R.string.msg_file_may_be_deleted);
		} else {
			App.Logger.t(App.getAppContext(), R.string.msg_file_transfer_exception);
		}
	}
}
