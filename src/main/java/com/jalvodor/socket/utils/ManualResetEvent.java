package com.jalvodor.socket.utils;

/**
 * 手动复位事件：置位后保持有信号，直到 Reset。
 *
 */
public class ManualResetEvent {

	/**
	 * Changed by Set and Reset under the instance lock; once set, it stays true until Reset.
	 */
	private boolean m_bSignaled;

	/**
	 * 构造函数
	 * @param initialState 初始是否有信号
	 */
	public ManualResetEvent(boolean initialState){
		m_bSignaled = initialState;
	}

	/**
	 * 置信号
	 */
	public synchronized void Set(){
		m_bSignaled = true;
	}

	/**
	 * 复位
	 */
	public synchronized void Reset(){
		m_bSignaled = false;
	}

}
