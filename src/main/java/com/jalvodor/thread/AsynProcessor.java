package com.jalvodor.thread;

import com.jalvodor.common.Trackfactor;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 描述异步处理器
 * 
 */
public abstract class AsynProcessor extends Trackfactor {

	/**
	 * 引导器
	 */
	private AsynBridle m_Bridle = null;

	/**
	 * 线程引用
	 */
	private AtomicReference<Thread> m_Reference = new AtomicReference<Thread>(
			null);

	/**
	 * 执行处理
	 * 
	 * @param bridle
	 *            引导器
	 */
	protected abstract void execute(AsynBridle bridle);

	/**
	 * 启动之前
	 * 
	 * @param bridle
	 *            引导器
	 */
	protected void PriorStart(AsynBridle bridle) {
	}

	/**
	 * 启动之后
	 * 
	 * @param bridle
	 *            引导器
	 */
	protected void PosteriorStart(AsynBridle bridle) {
	}

	/**
	 * 停止之前
	 */
	protected void PriorInterrupt() {
	}

	/**
	 * 停止之后
	 */
	protected void PosteriorInterrupt() {
	}

	/**
	 * 实现启动处理流程内部函数
	 * 
	 * @param tag
	 *            作用域
	 */
	private void doStart(Object tag) {
		Thread thread = m_Reference.get();
		if (thread == null) {
			m_Bridle = new AsynBridle(tag);
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker is handed the bridle and should poll it; on return the reference
					// is cleared if it still holds this thread, so a later start() can launch a new thread.
					execute(m_Bridle);
					m_Reference.compareAndSet(Thread.currentThread(), null);
				}
			});
			// The reference is set before the thread starts, so a second start() under the lock
			// sees it and does nothing.
			m_Reference.set(t);
			PriorStart(m_Bridle);
			t.start();
			PosteriorStart(m_Bridle);
		}
	}

	/**
	 * 实现停止处理流程内部函数
	 * 
	 * @param millis
	 *            等待线程结束的时间,0表示不等待，-1表示无限等待
	 */
	private void doStop(int millis) {
		// getAndSet claims the thread once; a repeated or concurrent stop finds null and returns
		// at once.
		Thread thread = m_Reference.getAndSet(null);
		if (thread != null) {
			// Abort comes before interrupt so a worker woken by the interrupt already sees
			// isAborted() as true.
			m_Bridle.abort();
			PriorInterrupt();
			thread.interrupt();
			PosteriorInterrupt();
			// Zero skips joining, -1 waits without limit; an interrupted or timed-out join is
			// ignored.
			if (millis != 0) {
				try {
					if (millis == -1) {
						thread.join();
					} else {
						thread.join(millis);
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * 启动线程
	 * 
	 * @param tag
	 *            标签
	 */
	public synchronized void start(Object tag) {
		doStart(tag);
	}

	/**
	 * 启动线程
	 */
	public synchronized void start() {
		doStart(null);
	}

	/**
	 * 停止线程
	 * 
	 * @param millis
	 *            把握执行时间
	 */
	public synchronized void stop(int millis) {
		// Negative values are rejected here, so only the no-argument stop() reaches the unbounded
		// wait.
		if (millis < 0) {
			throw new IllegalArgumentException("millis");
		}
		doStop(millis);
	}

	/**
	 * 停止线程
	 */
	public synchronized void stop() {
		doStop(-1);
	}
}
