package com.jalvodor.thread;

/**
 * 描述异步编程引导结构
 * 
 */
public class AsynBridle {

	/**
	 * 所有者
	 */
	private Object m_Tag;

	/**
	 * 运行状态
	 */
	private volatile boolean m_Running;

	/**
	 * 建立异步引导结构
	 * 
	 * @param tag
	 *            所有者
	 */
	public AsynBridle(Object tag) {
		// The tag is stored as given; running starts true, so a new bridle is live until abort()
		// is called.
		m_Tag = tag;
		m_Running = true;
	}

	/**
	 * 中止运行
	 */
	public void abort() {
		// Volatile, so a worker polling isRunning() sees this on its next check without locking.
		m_Running = false;
	}
	
	/**
	 * 获取运行状态
	 * @return 状态真或假
	 */
	public boolean isRunning(){
		return m_Running;
	}
	
	/**
	 * 获取已经中断状态
	 * @return 状态真或假
	 */
	public boolean isAborted(){
		return !m_Running;
	}

	/**
	 * 获取所有者
	 * 
	 * @return 对象
	 */
	public Object tag() {
		return m_Tag;
	}
}
