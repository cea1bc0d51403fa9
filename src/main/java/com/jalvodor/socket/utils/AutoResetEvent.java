package com.jalvodor.socket.utils;

/**
 * 自动复位事件：WaitOne 等到信号后立即复位，一次信号只放行一个等待者。
 *
 */
public class AutoResetEvent {

	private boolean m_bSignaled;

	/**
	 * 构造函数
	 * @param initialState 初始是否有信号
	 */
	public AutoResetEvent(boolean initialState){
		m_bSignaled = initialState;
	}

	/**
	 * 等待信号，取得后复位
	 */
	public synchronized void WaitOne() throws InterruptedException {
		// The loop re-checks the flag, so a wake-up that comes without Set puts the thread back to
		// waiting.
		while(!m_bSignaled){
			wait();
		}
		m_bSignaled = false;
	}

	/**
	 * 置信号，唤醒一个等待者
	 */
	public synchronized void Set(){
		m_bSignaled = true;
		notify();
	}

}
