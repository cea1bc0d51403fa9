/*
 * Shows a non-cancelable alert dialog with a title, a message and one button. Every overload
 * resolves its resource ids to strings and delegates to the three-string show, with R.string.ok as
 * the default label. Subclasses override onOk to react when the button is pressed.
 */
package cn.landevel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.landevel.R;

/**
 * 只有确定按键的提示
 */
public class PromptOk {
	private Context m_Context;
	
	public PromptOk(Context context) {
		m_Context = context;
	}
	
	public void show(String title, String message, String btn) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		dialog.setTitle(title);
		// Back and outside touches cannot close it, so the button is the only way out.
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.setPositiveButton(btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onOk();
			}
		});
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}
	
	public void show(int title, int message) {
		show(m_Context.getString(title),
				m_Context.getString(message),
				m_Context.getString(R.string.ok));
	}
	
	public void show(String title, int message) {
		show(title,
				m_Context.getString(message),
				m_Context.getString(R.string.ok));
	}
	
	public void show(int title, String message) {
		show(m_Context.getString(title),
				message,
				m_Context.getString(R.string.ok));
	}
	
	public void show(int title, int message, int btn) {
		show(m_Context.getString(title),
				m_Context.getString(message),
				m_Context.getString(btn));
	}
	
	/**
	 * No-op by default.
	 */
	protected void onOk() {}
}
