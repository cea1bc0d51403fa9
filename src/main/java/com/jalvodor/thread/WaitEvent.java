/*
 * Wraps its own monitor: await blocks until awake or awakeAll notifies it, and waits again if
 * interrupted.
 */
package com.jalvodor.thread;

/**
 * 描述等待通知事件
 * 
 */
public class WaitEvent {

	/**
	 * 等待事件信号
	 */
	public synchronized void await() {
		while (true) {
			try {
				wait();
				break;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 唤醒一个等待者
	 */
	public synchronized void awake() {
		notify();
	}

	/**
	 * 唤醒所有等待者
	 */
	public synchronized void awakeAll() {
		notifyAll();
	}

}
