package cn.landevel.poll;

import android.content.Intent;

import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.api.biz.UserBiz;
import cn.landevel.config.App;
import cn.landevel.config.ExtraConfig;
import cn.landevel.local.AppLocalCache;
import cn.landevel.model.BaseMessage;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 未读消息数轮询：每隔AppLocalCache.DEFAULT_POLLING_INTERVAL毫秒调用UserBiz.countNew，
 * 然后广播landevel.action.new.message.count.changed。
 * 
 * The broadcast carries one int extra per message type, named by the type number (e.g. "5" for
 * the school circle, "9" for homework), holding its unread count.
 */
public class MessageCountPollThread extends Thread {

	private static MessageCountPollThread m_Instance;

	private final Object m_Lock = new Object();

	private volatile boolean m_bRunning = true;

	private boolean m_bImmediately = false;

	private MessageCountPollThread() {
		super("MessageCountPollThread");
		setDaemon(true);
	}

	/**
	 * A stopped thread cannot run again, so a new one is made after stopPolling.
	 */
	public static synchronized MessageCountPollThread getInstance() {
		if (m_Instance == null || !m_Instance.m_bRunning) {
			m_Instance = new MessageCountPollThread();
		}
		return m_Instance;
	}

	public synchronized void startPolling() {
		if (getState() == State.NEW) {
			start();
		}
	}

	public void stopPolling() {
		synchronized (m_Lock) {
			m_bRunning = false;
			m_Lock.notifyAll();
		}
	}

	/**
	 * 立即轮询一次，不等间隔结束；线程未启动时无效
	 */
	public void executeImmediately() {
		synchronized (m_Lock) {
			m_bImmediately = true;
			m_Lock.notifyAll();
		}
	}

	@Override
	public void run() {
		while (m_bRunning) {
			poll();
			synchronized (m_Lock) {
				if (m_bRunning && !m_bImmediately) {
					try {
						m_Lock.wait(AppLocalCache.DEFAULT_POLLING_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
				m_bImmediately = false;
			}
		}
	}

	private void poll() {
		String json;
		try {
			json = UserBiz.countNew();
		} catch (BizFailure e) {
			return;
		} catch (ZYException e) {
			return;
		}
		if (json == null || !m_bRunning) {
			return;
		}
		Intent intent = new Intent(ExtraConfig.BaseReceiverAction.ACTION_NEW_MESSAGE_COUNT_CHANGED);
		try {
			JSONArray messages = new JSONArray(json);
			for (int i = 0; i < messages.length(); i++) {
				BaseMessage message = new BaseMessage(messages.getJSONObject(i));
				String key = String.valueOf(message.getType());
				intent.putExtra(key, intent.getIntExtra(key, 0) + message.getUnreadCount());
			}
		} catch (JSONException e) {
			return;
		}
		App.getAppContext().sendBroadcast(intent);
	}
}
