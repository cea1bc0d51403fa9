package cn.landevel.util;

import android.content.Context;

import cn.landevel.R;

import com.jalvodor.dialog.ConfirmCancelDialog;

/**
 * 有确定和取消按键的提示，文字取自资源；按键分别回调onOk和onCancel
 */
public class PromptOkCancel extends ConfirmCancelDialog {
	/**
	 * Kept to resolve the string resources passed to show.
	 */
	private Context m_Context;

	public PromptOkCancel(Context context) {
		super(context);
		m_Context = context;
	}

	public void show(int title, int message) {
		show(title, message, R.string.ok, R.string.cancel);
	}

	public void show(int title, int message, int ok, int cancel) {
		// The message string goes before the title, the reverse of this method's own parameters.
		show(m_Context.getString(message), m_Context.getString(title), m_Context.getString(ok),
				m_Context.getString(cancel));
	}

	@Override
	protected void onOkClick() {
		onOk();
	}

	@Override
	protected void onCancelClick() {
		onCancel();
	}

	/**
	 * Subclasses override these to act on the buttons; by default they do nothing.
	 */
	protected void onOk() {}

	protected void onCancel() {}
}
