package com.jalvodor.thread;

/**
 * 描述线程实用类
 * 
 */
public class ThreadUtility {

	/**
	 * 片段休眠
	 * 
	 * @param milliseconds
	 *            毫秒
	 */
	public static void sleep(long milliseconds) {
		// Interruption ends the sleep early and is swallowed, so the thread's interrupt status
		// stays cleared.
		try {
			Thread.sleep(milliseconds);
		} catch (Exception e) {
		}
	}

}
