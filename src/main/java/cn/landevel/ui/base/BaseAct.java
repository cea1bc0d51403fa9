package cn.landevel.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import cn.landevel.R;
import cn.landevel.config.AppSession;

/**
 * Act的基类：带动画的关闭、关闭前回调、会话和系统行为广播的回调
 */
public abstract class BaseAct extends Activity {
	private BroadcastReceiver m_FeedbackReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_FeedbackReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onFeedback(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("landevel.action.logout");
		filter.addAction("landevel.action.create.org.ok");
		filter.addAction("landevel.action.token.exception");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(m_FeedbackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below API 33 the app's signature permission keeps other apps' broadcasts out.
			registerReceiver(m_FeedbackReceiver, filter, getPackageName() + ".permission.BROADCAST", null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(m_FeedbackReceiver);
	}

	/**
	 * 关闭并播放退出动画
	 */
	public void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Every way of closing goes through here, so onPreFinish runs before the activity finishes.
	 */
	@Override
	public void finish() {
		onPreFinish();
		super.finish();
	}

	/**
	 * 关闭前回调
	 */
	protected void onPreFinish() {
	}

	protected AppSession getAppSession() {
		return AppSession.getInstance(this);
	}

	/**
	 * 注销、创建机构成功、token异常时回调
	 */
	protected void onFeedback(Intent oIntent) {
	}
}
