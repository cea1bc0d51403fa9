/*
 * Runs submitted tasks one at a time on a single background thread. supply pushes a task, its
 * optional callback and its tag onto three parallel stacks under a write lock, then notifies
 * m_Signal. The worker thread, started by start, pops the newest entry, runs it and reports the
 * result to the callback. stop clears every pending entry, wakes the worker and joins it, so a
 * later start can launch a fresh thread.
 */
package com.jalvodor.thread;

import java.util.Stack;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 
 * 描述后台异步任务处理器
 * 
 */
public class TaskAsynchor implements Runnable {

	/**
	 * 同步锁
	 */
	private ReentrantReadWriteLock m_TaskLock;

	/**
	 * 任务堆栈
	 */
	private Stack<ITask> m_Tasks;

	/**
	 * 回调堆栈
	 */
	private Stack<ITaskCallback> m_Callbacks;

	/**
	 * 标志堆栈
	 */
	private Stack<Object> m_Tags;

	/**
	 * 是否持续
	 */
	private volatile boolean m_Continue;

	/**
	 * 等待事件
	 */
	private WaitEvent m_WaitEvent;

	/**
	 * 线程对象
	 */
	private Thread m_Thread;

	/**
	 * 等待监视器
	 */
	private Object m_Signal;

	/**
	 * 建立后台异步任务处理器
	 */
	public TaskAsynchor() {
		m_TaskLock = new ReentrantReadWriteLock();
		m_Tasks = new Stack<ITask>();
		m_Callbacks = new Stack<ITaskCallback>();
		m_Tags = new Stack<Object>();
		m_Continue = true;
		m_WaitEvent = new WaitEvent();
		m_Thread = null;
		m_Signal = new Object();
	}

	/**
	 * 执行任务
	 */
	private void execute() {
		while (m_Continue) {
			while (m_Tasks.isEmpty()) {
				synchronized (m_Signal) {
					if (m_Continue && m_Tasks.isEmpty()) {
						try {
							m_Signal.wait();
						} catch (InterruptedException e) {
						}
					}
				}
				// A wake-up sent by stop lands here with the flag cleared, so the worker exits
				// without popping.
				if (!m_Continue) {
					return;
				}
			}
			m_TaskLock.writeLock().lock();
			// The three stacks are always pushed and popped together under the write lock, so
			// their entries stay aligned. Order is last in, first out: supplying A and then B runs
			// B first.
			ITask task = m_Tasks.pop();
			ITaskCallback callback = m_Callbacks.pop();
			Object tag = m_Tags.pop();
			m_TaskLock.writeLock().unlock();

			// If stop cleared the flag after the pop, the popped task is dropped, not run.
			if (!m_Continue) {
				return;
			}

			Exception error = null;
			try {
				task.execute();
			} catch (Exception e) {
				error = e;
			}

			// A null callback is allowed. Exceptions thrown by the callback are swallowed so the
			// loop keeps serving tasks.
			if (callback != null) {
				try {
					if (error == null) {
						callback.onComplete(task, tag);
					} else {
						callback.onException(task, tag, error);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void run() {
		// Only the thread created by start may run the loop; any other caller gets
		// IllegalStateException.
		if (Thread.currentThread() != m_Thread) {
			throw new IllegalStateException();
		}
		execute();
	}

	/**
	 * 添加任务
	 * 
	 * @param task
	 *            任务
	 * @param callback
	 *            回调
	 * @param tag
	 *            标志
	 */
	public void supply(ITask task, ITaskCallback callback, Object tag) {

		if (task == null) {
			throw new IllegalArgumentException();
		}

		m_TaskLock.writeLock().lock();
		m_Tasks.push(task);
		m_Callbacks.push(callback);
		m_Tags.push(tag);
		m_TaskLock.writeLock().unlock();
		// Wakes the worker; it checks the stack under the same monitor before waiting, so the
		// wake-up is not lost.
		m_WaitEvent.awake();
		synchronized (m_Signal) {
			m_Signal.notifyAll();
		}
	}

	/**
	 * 获取剩余任务数
	 * 
	 * @return 个数
	 */
	public int getHoldCount() {
		m_TaskLock.readLock().lock();
		int count = m_Tasks.size();
		m_TaskLock.readLock().unlock();
		return count;
	}

	/**
	 * 启动解析线程
	 */
	public synchronized void start() {
		if (m_Thread == null) {
			m_Continue = true;
			m_Thread = new Thread(this);
			m_Thread.start();
		}
	}

	/**
	 * 停止解析线程
	 */
	public synchronized void stop() {
		if (m_Thread != null) {
			// The flag is cleared before the stacks are emptied and the worker is notified, so a
			// waiting worker returns instead of running leftovers. The join still waits for a task
			// that is already running.
			m_Continue = false;
			m_TaskLock.writeLock().lock();
			m_Tasks.clear();
			m_Callbacks.clear();
			m_Tags.clear();
			m_TaskLock.writeLock().unlock();
			m_WaitEvent.awake();
			synchronized (m_Signal) {
				m_Signal.notifyAll();
			}
			try {
				m_Thread.join();
			} catch (Exception e) {
			}
			m_Thread = null;
		}
	}

}
